/*
 * Declares the SubscribeRelTable table and its URIs, handed to BaseProvider by the overrides. Each
 * row holds four integer flags saying which parts of a game the user follows. createTable makes
 * the table once, on a new database.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * What the user follows of each game (one row per gameCode): the game itself, its strategies, its
 * news and its videos, each 1 or 0.
 */
public class SubscribeRelProvider extends BaseProvider {

	public static final String TABLE_PATH = "SubscribeRelTable";
	public final static String AUTHORITY =  packageName + ".SubscribeRelProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String name = "name";
		public static final String gameCode = "gameCode";
		public static final String type = "type";
		public static final String subGame = "subGame";
		public static final String subStrategy = "subStrategy";
		public static final String subNews = "subNews";
		public static final String subVideo = "subVideo";
		public static final String timestamp = "timestamp";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		sqlBuf.append(Columns.name).append(" text, ");
		// gameCode has no unique constraint, so keeping one row per game depends on callers
		// updating the existing row instead of inserting a new one.
		sqlBuf.append(Columns.gameCode).append(" text, ");
		sqlBuf.append(Columns.type).append(" integer, ");
		// Each flag is an integer because SQLite has no boolean. For example, a row with subGame
		// 1, subStrategy 0, subNews 1 and subVideo 0 follows the game and its news only.
		sqlBuf.append(Columns.subGame).append(" integer, ");
		sqlBuf.append(Columns.subStrategy).append(" integer, ");
		sqlBuf.append(Columns.subNews).append(" integer, ");
		sqlBuf.append(Columns.subVideo).append(" integer, ");
		// An integer, so it compares numerically.
		sqlBuf.append(Columns.timestamp).append(" integer ");
		sqlBuf.append(");");

		// A plain CREATE TABLE makes execSQL throw when the table already exists.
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
		// .../SubscribeRelTable gives CODE_ALL and .../SubscribeRelTable/6 gives CODE_ONE.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
