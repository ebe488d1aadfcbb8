/*
 * Declares the favorite table and the URIs that reach it. createTable builds the schema once, and
 * the four overrides hand BaseProvider this provider's authority, table name, matcher and base
 * URI. CONTENT_URI addresses every row, and appending an _ID to it addresses one row.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The user's favourite videos: video_id (the video table's vid) and when it was added.
 */
public class FavoriteProvider extends BaseProvider {

	public static final String TABLE_PATH = "favorite";
	public final static String AUTHORITY =  packageName + ".FavoriteProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String video_id = "video_id";
		public static final String favoriteTime = "favoriteTime";	//收藏时间(ms)
	}

	/**
	 * Uses a plain CREATE TABLE, so execSQL throws if the table already exists; call it only while
	 * creating a new database.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// There is no unique constraint on video_id, so the same video can be favourited twice
		// unless the caller checks first.
		sqlBuf.append(Columns.video_id).append(" integer, ");
		sqlBuf.append(Columns.favoriteTime).append(" integer ");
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
	 * The matcher is declared after AUTHORITY because static initializers run top to bottom, and
	 * the block below reads AUTHORITY when it registers the paths.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// "#" matches one segment of digits only: .../favorite gives CODE_ALL, .../favorite/12
		// gives CODE_ONE, and .../favorite/abc gives NO_MATCH.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
