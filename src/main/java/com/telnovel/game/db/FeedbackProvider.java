/*
 * Declares the feedback table together with its authority and URIs. createTable makes the table
 * once, and the overrides pass the same constants to BaseProvider. A reply is linked to the
 * message it answers only through preId, which holds that message's feedbackId. So a conversation
 * is put back together by following feedbackId values, not local _ID values.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The feedback conversation: the user's messages and the replies (isReply 1), each with the id
 * the server gave it and the message it answers (preId).
 */
public class FeedbackProvider extends BaseProvider {

	public static final String TABLE_PATH = "feedback";
	public final static String AUTHORITY =  packageName + ".FeedbackProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String feedbackId = "feedbackId";
		public static final String preId = "preId";
		public static final String content = "content";
		public static final String time = "time";
		public static final String isReply = "isReply";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		// _ID is the local row key, and AUTOINCREMENT stops SQLite from reusing the ids of deleted
		// rows. feedbackId is a separate value that comes from the server.
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		sqlBuf.append(Columns.feedbackId).append(" integer, ");
		sqlBuf.append(Columns.preId).append(" integer, ");
		sqlBuf.append(Columns.content).append(" text, ");
		// time is an integer column, so ordering the conversation by it is numeric: 9 sorts before
		// 10.
		sqlBuf.append(Columns.time).append(" integer, ");
		// SQLite has no boolean type, so a query for replies filters on the integer value isReply
		// = 1.
		sqlBuf.append(Columns.isReply).append(" integer ");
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

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Two patterns are registered: .../feedback matches the whole conversation and
		// .../feedback/7 matches one row. Every other path returns NO_MATCH.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
