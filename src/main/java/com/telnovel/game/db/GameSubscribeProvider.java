/*
 * Declares the game subscription table and the content URI through which BaseProvider reaches it;
 * the overridden getters hand BaseProvider the authority, table name, URI and matcher.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class GameSubscribeProvider extends BaseProvider {

	public static final String TABLE_PATH = "GameSubscribeTable";
	public final static String AUTHORITY =  packageName + ".GameSubscribeProvider";
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {
		
		public static final String timestamp = "timestamp";  //游戏订阅的时间
		public static final String gameCode = "gameCode"; 	//游戏Key
		
		public static final String extend1 = "extend1";
		public static final String indexPosition = "indexPosition";
		public static final String gameId = "gameId";
		public static final String name = "name";
		public static final String picURL = "picURL";
		public static final String kind = "kind";

		
	}
	
	/**
	 * A plain CREATE TABLE with no existence check, so it throws if the table exists;
	 * DatabaseHelper calls it once in onCreate and once in the upgrade from version 6. Every
	 * column except _id is text, so indexPosition sorts as text, putting "10" before "9".
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();
		
		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		sqlBuf.append(Columns.timestamp).append(" text, ");
		sqlBuf.append(Columns.gameCode).append(" text, ");
		sqlBuf.append(Columns.extend1).append(" text, ");
		sqlBuf.append(Columns.indexPosition).append(" text, ");
		sqlBuf.append(Columns.gameId).append(" text, ");
		sqlBuf.append(Columns.name).append(" text, ");
		sqlBuf.append(Columns.picURL).append(" text, ");
		sqlBuf.append(Columns.kind).append(" text ");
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
	 * Code 1 matches the whole table and code 2 one row by numeric id. This field must stay below
	 * AUTHORITY, which is computed at class load and would still be null if read earlier.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

}
