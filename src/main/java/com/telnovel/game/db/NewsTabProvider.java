/*
 * Declares the news table, its content URI and the matcher codes that BaseProvider reads through
 * the overridden getters to reach it.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class NewsTabProvider extends BaseProvider {

	public static final String TABLE_PATH = "NewsTabTable";
	public final static String AUTHORITY =  packageName + ".NewsTabProvider";
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	/**
	 * These constants also serve as the SQL column names written by createTable; isVideo and
	 * imageDate are stored as text like the rest.
	 */
	public static class Columns implements BaseColumns {
		
		public static final String timestamp = "timestamp";
		public static final String gameCode = "gameCode";
		
		public static final String newsId = "newsId";
		public static final String name = "name";
		public static final String sourceURL = "sourceURL";
		public static final String picURL = "picURL";
		public static final String typeKind = "typeKind";
		
		public static final String imageDate = "imageDate";
		public static final String isVideo = "isVideo";
	}
	
	/**
	 * Fails if the table already exists, so it must run only when the table is new: in onCreate or
	 * in the upgrade from version 6.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();
		
		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		sqlBuf.append(Columns.timestamp).append(" text, ");
		sqlBuf.append(Columns.gameCode).append(" text, ");
		sqlBuf.append(Columns.newsId).append(" text, ");
		sqlBuf.append(Columns.sourceURL).append(" text, ");
		sqlBuf.append(Columns.name).append(" text, ");
		sqlBuf.append(Columns.picURL).append(" text, ");
		sqlBuf.append(Columns.typeKind).append(" text, ");
		sqlBuf.append(Columns.imageDate).append(" text, ");
		sqlBuf.append(Columns.isVideo).append(" text ");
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
	 * Code 1 is the whole table and code 2 a single row given by a numeric id; the static block
	 * runs after AUTHORITY is set because it comes later in the class.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

	
}
