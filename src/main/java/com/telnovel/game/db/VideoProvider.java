/*
 * Declares the video table and its URIs; the overrides pass them to BaseProvider. Other tables
 * refer to a video by vid, not by _ID. HistoryVideoProvider joins history to this table, so this
 * table's columns, _ID included, are the columns that view returns.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Videos the other tables point at by vid: what is needed to show and play one, and the game it
 * belongs to. onUpgrade adds httpUrl, apkUrl, uri, gameCode, gameName and addTime to older tables.
 */
public class VideoProvider extends BaseProvider {

	public static final String TABLE_PATH = "video";
	public final static String AUTHORITY =  packageName + ".VideoProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String vid = "vid";	//视频id
		public static final String title = "title";
		public static final String picUrl = "picUrl";
		public static final String url = "url";	//播放地址
		public static final String httpUrl = "httpUrl";	//网页地址
		public static final String apkUrl = "apkUrl";	//游戏下载地址
		public static final String uri = "uri";
		public static final String gameCode = "gameCode";
		public static final String gameName = "gameName";	//游戏名称
		public static final String addTime = "addTime";	//下载时间
	}

	/**
	 * A fresh table gets all ten columns at once, including those that onUpgrade adds to older
	 * tables.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// vid has no unique constraint, so a second row with the same vid makes every join on vid
		// return that video twice.
		sqlBuf.append(Columns.vid).append(" integer, ");
		sqlBuf.append(Columns.title).append(" text, ");
		sqlBuf.append(Columns.picUrl).append(" text, ");
		sqlBuf.append(Columns.url).append(" text, ");
		sqlBuf.append(Columns.httpUrl).append(" text, ");
		sqlBuf.append(Columns.apkUrl).append(" text, ");
		// The uri column is separate from the url play address and the httpUrl page address.
		sqlBuf.append(Columns.uri).append(" text, ");
		sqlBuf.append(Columns.gameCode).append(" text, ");
		sqlBuf.append(Columns.gameName).append(" text, ");
		// addTime is text, so it sorts as a string rather than as a number.
		sqlBuf.append(Columns.addTime).append(" text ");
		sqlBuf.append(");");

		// Throws if the video table already exists.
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
		// "#" matches digits only, so .../video/8 selects _ID 8, not vid 8.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
