/*
 * Declares the table of push message records, its content URI and the matcher codes that
 * BaseProvider reads through the overridden getters. Each row holds one push: its title and
 * description, jump link, game package and download details, and flags for deletion and reading.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class PushTabProvider extends BaseProvider {

	public static final String TABLE_PATH = "PushTabTable";
	public final static String AUTHORITY =  packageName + ".PushTabProvider";
	
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	/**
	 * Each constant is both a key for callers and the SQL column name, and createTable below must
	 * list every one of them.
	 */
	public static class Columns implements BaseColumns {
		
		public static final String keyValueType = "keyValueType";  
		public static final String keyValueSource = "keyValueSource";
		public static final String keyValueIconUrl = "keyValueIconUrl";
		public static final String messageTitle = "messageTitle";
		public static final String pushType = "pushType";
		public static final String pushTime = "pushTime";
		public static final String keyValuePackageName = "keyValuePackageName"; //推送所选游戏包名
		public static final String keyValueDownLoadUrl = "keyValueDownLoadUrl"; //推送的下载地址
		public static final String keyValueURL = "keyValueURL"; //推送的跳转链接
		public static final String gameName = "gameName"; //推送的游戏名称
		/**
		 * isDelete and reader are text columns like all the others, so callers must agree on the
		 * text they store for true and false.
		 */
		public static final String isDelete = "isDelete"; //推送是否被删除
		public static final String detailType = "detailType"; //跳转业务类型
		public static final String username = "username"; //用户名称
		public static final String reader = "reader"; //该条信息是否被阅读
		
		public static final String keyValueId = "keyValueId";
		public static final String keyValueMd5 = "keyValueMd5"; //推送所选游戏MD5
		public static final String keyValueTitle = "keyValueTitle"; //跳转图文标题
		public static final String messageId = "messageId";
		public static final String messageDetail = "messageDetail"; //推送的通知描述
	
		
	}
	
	/**
	 * Builds the statement in column order. A column added here reaches existing installs only
	 * through a matching ALTER TABLE in DatabaseHelper.onUpgrade, because onCreate runs only on
	 * new databases. It throws if the table already exists.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();
		
		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		sqlBuf.append(Columns.keyValueType).append(" text, ");
		sqlBuf.append(Columns.keyValueSource).append(" text, ");
		sqlBuf.append(Columns.keyValueIconUrl).append(" text, ");
		sqlBuf.append(Columns.messageTitle).append(" text, ");
		sqlBuf.append(Columns.pushType).append(" text, ");
		sqlBuf.append(Columns.pushTime).append(" text, ");
		sqlBuf.append(Columns.keyValuePackageName).append(" text, ");
		sqlBuf.append(Columns.keyValueDownLoadUrl).append(" text, ");
		sqlBuf.append(Columns.keyValueURL).append(" text, ");
		sqlBuf.append(Columns.gameName).append(" text, ");
		sqlBuf.append(Columns.isDelete).append(" text, ");
		sqlBuf.append(Columns.detailType).append(" text, ");
		sqlBuf.append(Columns.username).append(" text, ");
		sqlBuf.append(Columns.reader).append(" text, ");
		sqlBuf.append(Columns.keyValueId).append(" text, ");
		sqlBuf.append(Columns.keyValueMd5).append(" text, ");
		sqlBuf.append(Columns.keyValueTitle).append(" text, ");
		sqlBuf.append(Columns.messageId).append(" text, ");
		sqlBuf.append(Columns.messageDetail).append(" text ");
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
	 * Code 1 covers the whole table and code 2 one row by numeric id; keep this below AUTHORITY so
	 * the static block reads it after it is set.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, 1);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", 2);
	}

}
