/*
 * Declares the section table and the URIs through which BaseProvider serves it. Each row pairs a
 * sectionId with a title and a numeric position that sets the display order. createTable is meant
 * for a new database only.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Picture (囧图) sections in their display order.
 */
public class SectionProvider extends BaseProvider {

	public static final String TABLE_PATH = "section";
	public final static String AUTHORITY =  packageName + ".SectionProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		/**
		 * sectionId is a separate value from the local _ID and is stored as an integer.
		 */
		public static final String sectionId = "sectionId";
		public static final String title = "title";
		/**
		 * position is an integer, so ORDER BY position is numeric: 2 comes before 10.
		 */
		public static final String position = "position";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		sqlBuf.append(Columns.sectionId).append(" integer, ");
		sqlBuf.append(Columns.title).append(" text, ");
		sqlBuf.append(Columns.position).append(" integer ");
		sqlBuf.append(");");

		// Plain CREATE TABLE, so execSQL throws on a database that already has section.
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
		// Only digits are accepted after the path, as in .../section/4.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
