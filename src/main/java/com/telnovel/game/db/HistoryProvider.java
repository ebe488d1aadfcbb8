/*
 * Declares the history table and its URIs. HistoryVideoProvider joins this table's video_id to the
 * video table's vid to read a history entry together with its video. Changes go through this
 * provider, which passes its constants to BaseProvider through the overrides.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Play history: one row per played video (video_id, the video table's vid), with when it was last
 * played and the position reached.
 */
public class HistoryProvider extends BaseProvider {

	public static final String TABLE_PATH = "history";
	public final static String AUTHORITY =  packageName + ".HistoryProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String video_id = "video_id";
		public static final String playedTime = "playedTime";	//最近播放的时间(ms)
		public static final String playedPosition = "playedPosition";	//播放到的位置(ms)
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// video_id has no unique constraint, so keeping one row per video depends on callers
		// updating the existing row. Two rows for one video would make the joined view return that
		// video twice.
		sqlBuf.append(Columns.video_id).append(" integer, ");
		sqlBuf.append(Columns.playedTime).append(" integer, ");
		// Stored as an integer, so 90000 here means playback stopped 1 minute 30 seconds in.
		sqlBuf.append(Columns.playedPosition).append(" integer ");
		sqlBuf.append(");");

		// Plain CREATE TABLE: this fails if the history table already exists.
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
		// "#" accepts only digits, so .../history/abc matches nothing.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
