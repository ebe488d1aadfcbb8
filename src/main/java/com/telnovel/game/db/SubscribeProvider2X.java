/*
 * Declares the subscribe2x table and its URIs, served through BaseProvider by way of the
 * overrides. Subscriptions are keyed by a text gameCode, and their order is set by orderindex
 * rather than by _ID or insertion time.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Subscriptions of the 2.x versions: games by code, in the user's order (orderindex).
 */
public class SubscribeProvider2X extends BaseProvider {

	public static final String TABLE_PATH = "subscribe2x";
	public final static String AUTHORITY =  packageName + ".SubscribeProvider2X";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String gameCode = "gameCode";
		public static final String name = "name";
		public static final String type = "type";
		public static final String orderindex = "orderindex";
		public static final String timestamp = "timestamp";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// gameCode is text and not unique, so exact string matching on it identifies a game.
		sqlBuf.append(Columns.gameCode).append(" text, ");
		sqlBuf.append(Columns.name).append(" text, ");
		sqlBuf.append(Columns.type).append(" integer, ");
		// Reordering rewrites orderindex and leaves _ID untouched. For example, moving the item at
		// index 2 to the front turns indexes 0, 1, 2 into 1, 2, 0, and ORDER BY orderindex then
		// returns the moved item first.
		sqlBuf.append(Columns.orderindex).append(" integer, ");
		// timestamp is an integer here, so it sorts numerically, unlike the text timestamp in
		// GalleryTable.
		sqlBuf.append(Columns.timestamp).append(" integer ");
		sqlBuf.append(");");

		// Throws if subscribe2x already exists.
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
		// Digits after the path select one row by _ID.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
