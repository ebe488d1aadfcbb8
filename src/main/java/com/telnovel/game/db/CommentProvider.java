/*
 * Provider over the table of comments the user has posted: the topic it belongs to, the text, the
 * author's name and the posting time. BaseProvider supplies every operation; this class adds the
 * schema, authority, URIs and matcher for the whole table and for one row by _ID.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Comments the user has posted: the topic (an album or news id) and what was said.
 */
public class CommentProvider extends BaseProvider {

	/**
	 * TABLE_PATH names both the SQL table and the URI path segment.
	 */
	public static final String TABLE_PATH = "comment";
	public final static String AUTHORITY =  packageName + ".CommentProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String topicId = "topicId";	//评论的对象
		public static final String content = "content";
		public static final String authorName = "authorName";
		public static final String time = "time";	//发表时间(ms)
	}

	/**
	 * Plain CREATE TABLE, so this must run only on a database without the table.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// topicId is text, so an album id and a news id of the same value share one key here;
		// callers filter with selection on it.
		sqlBuf.append(Columns.topicId).append(" text, ");
		sqlBuf.append(Columns.content).append(" text, ");
		sqlBuf.append(Columns.authorName).append(" text, ");
		// Stored as an integer count of milliseconds, so ordering by time in sortOrder gives
		// posting order.
		sqlBuf.append(Columns.time).append(" integer ");
		sqlBuf.append(");");

		db.execSQL(sqlBuf.toString());
	}

	@Override
	public String getAuthority() {
		return AUTHORITY;
	}

	@Override
	public String getTablePath() {
		return TABLE_PATH;
	}

	@Override
	public UriMatcher getUriMatcher() {
		return sURLMatcher;
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	/**
	 * Built after AUTHORITY and TABLE_PATH, which are declared above and set first.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
