/*
 * Declares the WarnTable table and its URIs, which the overrides give to BaseProvider. Each
 * reminder is tied to a game by gameCode and carries a due time and a flag that records whether it
 * has been shown. createTable is for a new database only.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Local reminders about games, and whether each has been shown.
 */
public class WarnProvider extends BaseProvider {

	public static final String TABLE_PATH = "WarnTable";
	public final static String AUTHORITY =  packageName + ".WarnProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String gameCode = "gameCode";
		public static final String title = "title";
		public static final String content = "content";
		public static final String warnTime = "warnTime";
		public static final String isWarned = "isWarned";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// gameCode is text with no unique constraint, so one game can have several reminders.
		sqlBuf.append(Columns.gameCode).append(" text, ");
		sqlBuf.append(Columns.title).append(" text, ");
		sqlBuf.append(Columns.content).append(" text, ");
		// warnTime is an integer, so a filter such as warnTime <= ? compares numerically.
		sqlBuf.append(Columns.warnTime).append(" integer, ");
		// SQLite has no boolean, so isWarned is an integer. Reminders not yet shown are found by
		// comparing it with the value meaning "shown".
		sqlBuf.append(Columns.isWarned).append(" integer ");
		sqlBuf.append(");");

		// A plain CREATE TABLE makes execSQL throw if WarnTable already exists.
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
		// .../WarnTable gives CODE_ALL and .../WarnTable/3 gives CODE_ONE; anything else gives
		// NO_MATCH.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
