/*
 * Declares the subscribe table, which holds subscribed channels, and its URIs. createTable runs
 * once on a new database, and the overrides give BaseProvider the authority, table name, matcher
 * and base URI.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Video channels the user has subscribed to.
 */
public class SubscribeProvider extends BaseProvider {

	public static final String TABLE_PATH = "subscribe";
	public final static String AUTHORITY =  packageName + ".SubscribeProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String channel_id = "channel_id";
		public static final String name = "name";
		public static final String subscribeTime = "subscribeTime";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// channel_id is an integer with no unique constraint, so callers must check for an
		// existing row to avoid subscribing to a channel twice.
		sqlBuf.append(Columns.channel_id).append(" integer, ");
		sqlBuf.append(Columns.name).append(" text, ");
		// Integer, so ordering by subscribeTime is numeric.
		sqlBuf.append(Columns.subscribeTime).append(" integer ");
		sqlBuf.append(");");

		// A plain CREATE TABLE makes this throw when subscribe already exists.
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
		// .../subscribe gives CODE_ALL and .../subscribe/2 gives CODE_ONE.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
