/*
 * Declares the strategy table of subscribed strategies and its URIs, passed to BaseProvider
 * through the overrides. createTable makes the schema once. Names are stored twice: once for
 * display, and once in namePinyin for ordering by name.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The strategies (攻略) the user has subscribed to, with namePinyin to sort them by name.
 */
public class StrategyProvider extends BaseProvider {

	public static final String TABLE_PATH = "strategy";
	public final static String AUTHORITY =  packageName + ".StrategyProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String sid = "sid";
		public static final String name = "name";
		/**
		 * This column is spelled gamecode here but gameCode in other tables. SQLite column names
		 * are case-insensitive, so joins still match. Java code should still use this class's
		 * constant.
		 */
		public static final String gamecode = "gamecode";
		public static final String type = "type";
		public static final String ts = "ts";
		public static final String bts = "bts";
		public static final String namePinyin = "namePinyin";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// sid is an integer kept apart from the local _ID.
		sqlBuf.append(Columns.sid).append(" integer, ");
		sqlBuf.append(Columns.name).append(" text, ");
		sqlBuf.append(Columns.gamecode).append(" text, ");
		sqlBuf.append(Columns.type).append(" integer, ");
		// ts and bts are stored as text, so they compare as strings.
		sqlBuf.append(Columns.ts).append(" text, ");
		sqlBuf.append(Columns.bts).append(" text, ");
		// Under SQLite's default BINARY collation, ORDER BY namePinyin sorts by bytes, so "Zhan"
		// sorts before "an" unless the values share a case.
		sqlBuf.append(Columns.namePinyin).append(" text ");
		sqlBuf.append(");");

		// Fails if the strategy table already exists.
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
		// "#" only matches digits after the path.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
