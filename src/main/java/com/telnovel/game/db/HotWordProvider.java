/*
 * Declares the hotword table and its URIs, which BaseProvider gets through the overrides. Words
 * are grouped by a free-text category. createTable makes the table once, on a new database.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Search hot words by category; suggestWord marks a recommended one.
 */
public class HotWordProvider extends BaseProvider {

	public static final String TABLE_PATH = "hotword";
	public final static String AUTHORITY =  packageName + ".HotWordProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String category = "category";
		public static final String word = "word";
		public static final String suggestWord = "suggestWord";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// category is text, so the words of one category are selected by exact string equality,
		// which is case-sensitive under SQLite's default collation.
		sqlBuf.append(Columns.category).append(" text, ");
		sqlBuf.append(Columns.word).append(" text, ");
		// SQLite has no boolean, so the recommended flag is an integer and is filtered as
		// suggestWord = 1 or a similar comparison.
		sqlBuf.append(Columns.suggestWord).append(" integer ");
		sqlBuf.append(");");

		// Throws if the hotword table is already there.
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

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// .../hotword gives CODE_ALL and .../hotword/3 gives CODE_ONE.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
