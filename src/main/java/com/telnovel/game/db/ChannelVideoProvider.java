/*
 * Provider over the link table that places videos in channels: each row pairs a channel_id with a
 * video_id and the video's position in that channel. BaseProvider handles all access; this class
 * defines the schema, authority, URIs and the matcher for the table and for one row by _ID.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Which videos (video_id, the video table's vid) a channel lists, in order.
 */
public class ChannelVideoProvider extends BaseProvider {

	/**
	 * Used both as the SQL table name and the URI path.
	 */
	public static final String TABLE_PATH = "channelvideo";
	public final static String AUTHORITY =  packageName + ".ChannelVideoProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String channel_id = "channel_id";
		public static final String video_id = "video_id";
		public static final String position = "position";
	}

	/**
	 * CREATE TABLE without IF NOT EXISTS, so this must run only when the table is missing.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// channel_id and video_id carry no foreign key, so deleting a channel or a video leaves
		// its link rows until callers delete them.
		sqlBuf.append(Columns.channel_id).append(" integer, ");
		sqlBuf.append(Columns.video_id).append(" integer, ");
		// Order within a channel comes only from sorting on position in a query.
		sqlBuf.append(Columns.position).append(" integer ");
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
	 * Registered after AUTHORITY is set, since static initialisers run in declaration order.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
