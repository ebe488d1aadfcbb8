/*
 * Declares the GameLiveHistoryTable table, which records watched live rooms, and the URIs that
 * reach it. The overrides supply BaseProvider with the authority, table name, matcher and base
 * URI. createTable must run once before anything is stored.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Game live rooms the user has watched, latest first by latestTime.
 */
public class GameLiveHistoryProvider extends BaseProvider {

	public static final String TABLE_PATH = "GameLiveHistoryTable";
	public final static String AUTHORITY =  packageName + ".GameLiveHistoryProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String roomId = "roomId";
		public static final String roomName = "roomName";
		public static final String logo = "logo";
		public static final String latestTime = "latestTime";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// roomId is text, so rooms are compared as strings: "007" and "7" are different rooms.
		sqlBuf.append(Columns.roomId).append(" text, ");
		sqlBuf.append(Columns.roomName).append(" text, ");
		sqlBuf.append(Columns.logo).append(" text, ");
		// latestTime is an integer, so ORDER BY latestTime DESC puts the most recent visit first.
		// Nothing is unique here, so inserting the same roomId again adds a second row; keeping
		// one row per room means updating the existing row's latestTime instead.
		sqlBuf.append(Columns.latestTime).append(" integer ");
		sqlBuf.append(");");

		// execSQL throws if the table already exists, because the statement has no IF NOT EXISTS.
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
		// Rows are reached as .../GameLiveHistoryTable for the set, or with a numeric _ID appended
		// for a single row.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
