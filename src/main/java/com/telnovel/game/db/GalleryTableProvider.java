/*
 * Declares the GalleryTable table, which holds the collected galleries, and its content URIs.
 * createTable runs once on a new database, and the overrides give BaseProvider the constants
 * below. Every column except _ID is text, including the collection timestamp.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Picture galleries the user has collected.
 */
public class GalleryTableProvider extends BaseProvider {

	public static final String TABLE_PATH = "GalleryTable";
	public final static String AUTHORITY =  packageName + ".GalleryTableProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String galleryId = "galleryId";
		public static final String title = "title";
		public static final String picURL = "picURL";
		public static final String url = "url";
		public static final String timestamp = "timestamp";	//收藏的时间
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// galleryId is text, so ids are matched as strings: "07" and "7" name different galleries.
		sqlBuf.append(Columns.galleryId).append(" text, ");
		sqlBuf.append(Columns.title).append(" text, ");
		sqlBuf.append(Columns.picURL).append(" text, ");
		sqlBuf.append(Columns.url).append(" text, ");
		// timestamp is declared text, so ORDER BY compares it character by character. For example,
		// "9" sorts after "10" unless the values have the same length or the query casts them to
		// numbers.
		sqlBuf.append(Columns.timestamp).append(" text ");
		sqlBuf.append(");");

		// A plain CREATE TABLE makes execSQL throw when the table already exists.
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
		// .../GalleryTable/5 matches CODE_ONE because "#" accepts only digits; the bare table path
		// matches CODE_ALL.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
