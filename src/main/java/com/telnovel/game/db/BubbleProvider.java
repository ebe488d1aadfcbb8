/*
 * Provider over the bubble table, which keeps one strategy's sid with its ts and bts text times.
 * All reads and writes go through BaseProvider; this class adds only the table schema, its
 * authority and URIs, and the matcher for the whole table and for one row by _ID.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Update markers of strategies: a strategy (sid) whose ts is newer than bts, the time its marker
 * was last cleared at, shows the marker.
 */
public class BubbleProvider extends BaseProvider {

	public static final String TABLE_PATH = "bubble";
	public final static String AUTHORITY =  packageName + ".BubbleProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String sid = "sid";
		public static final String ts = "ts";
		public static final String bts = "bts";
	}

	/**
	 * Plain CREATE TABLE fails if the table exists, so this must run only on a database that lacks
	 * it.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		// _ID is the key a row URI selects; sid is not unique, so one strategy may have several
		// rows.
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		sqlBuf.append(Columns.sid).append(" integer, ");
		// ts and bts are text, so any comparison between them is a string comparison unless the
		// caller converts them.
		sqlBuf.append(Columns.ts).append(" text, ");
		sqlBuf.append(Columns.bts).append(" text ");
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
	 * The static block runs after AUTHORITY and TABLE_PATH are set because they are declared
	 * earlier in the class, which the matcher depends on.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
