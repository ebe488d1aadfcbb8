/*
 * Declares the subdownloads table, which holds one row per segment of a download, and its URIs.
 * The overrides give BaseProvider the constants. Each row tracks one segment's source url, target
 * filePath and progress in bytes. Segments belong to a download only through download_id.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The segments of a video download (download_id, the downloads row), each fetched to its own file.
 */
public class SubDownloadProvider extends BaseProvider {

	public static final String TABLE_PATH = "subdownloads";
	public final static String AUTHORITY =  packageName + ".SubDownloadProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String download_id = "download_id";
		public static final String segmentIndex = "segmentIndex";	//分段序号
		public static final String url = "url";
		public static final String filePath = "filePath";
		public static final String totalSize = "totalSize";
		public static final String downloadedSize = "downloadedSize";
		public static final String status = "status";
	}

	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// There is no foreign key, so deleting the downloads row leaves its segments behind until
		// they are deleted by download_id.
		sqlBuf.append(Columns.download_id).append(" integer, ");
		// Segment order is kept only in segmentIndex, since _ID just follows insertion order.
		// Nothing stops two rows of one download from sharing an index.
		sqlBuf.append(Columns.segmentIndex).append(" integer, ");
		sqlBuf.append(Columns.url).append(" text, ");
		sqlBuf.append(Columns.filePath).append(" text, ");
		// SQLite integers hold up to 8 bytes, so sizes above 2 GB fit, but they must be read with
		// getLong rather than getInt.
		sqlBuf.append(Columns.totalSize).append(" integer, ");
		// A segment that is half done stores, for example, downloadedSize 1048576 against
		// totalSize 2097152.
		sqlBuf.append(Columns.downloadedSize).append(" integer, ");
		// status holds an integer code; this class defines none of its values.
		sqlBuf.append(Columns.status).append(" integer ");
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
		// Single segments are addressed by their local _ID, as in .../subdownloads/15.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
