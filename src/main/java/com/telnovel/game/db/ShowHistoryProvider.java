/*
 * Declares the ShowHistoryTable table and its URIs; the overrides give BaseProvider the constants.
 * Unlike the other tables, createTable here can safely run again. Rows are read most recent first
 * by ordering on latestTime.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Show rooms the user has watched, latest first by latestTime.
 */
public class ShowHistoryProvider extends BaseProvider {

	public static final String TABLE_PATH = "ShowHistoryTable";
	public final static String AUTHORITY =  packageName + ".ShowHistoryProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String roomId = "roomId";
		public static final String nickName = "nickName";
		public static final String picUrl = "picUrl";
		public static final String latestTime = "latestTime";
	}

	/**
	 * Leaves an existing table as it is, so it can run on an upgraded database too.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		// Because an existing table is kept as it is, changing the column list below does not
		// reach databases that already have this table.
		sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// roomId is text, so "12" and "012" are different rooms.
		sqlBuf.append(Columns.roomId).append(" text, ");
		sqlBuf.append(Columns.nickName).append(" text, ");
		sqlBuf.append(Columns.picUrl).append(" text, ");
		// Integer, so ORDER BY latestTime DESC is numeric. No unique key exists on roomId, so
		// watching a room again should update its row rather than insert a new one.
		sqlBuf.append(Columns.latestTime).append(" integer ");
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

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// .../ShowHistoryTable matches CODE_ALL and .../ShowHistoryTable/9 matches CODE_ONE; any
		// other path matches nothing.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
