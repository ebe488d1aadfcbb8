/*
 * Provider over the downloads table, where each row tracks one video's download: the local file
 * path, total and downloaded byte counts, state code and quality code. BaseProvider performs all
 * queries and writes and notifies the table URI on change; this class supplies the schema,
 * authority, URIs and the matcher for the table and for one row by _ID.
 */
package com.telnovel.game.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Video downloads: one row per video (video_id, the video table's vid) with its file, sizes, state and
 * quality. The video's title and picture stay in the video table.
 */
public class DownloadProvider extends BaseProvider {

	/**
	 * TABLE_PATH serves as both the SQL table name and the URI path.
	 */
	public static final String TABLE_PATH = "downloads";
	public final static String AUTHORITY =  packageName + ".DownloadProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	public static class Columns implements BaseColumns {

		public static final String video_id = "video_id";
		public static final String filePath = "filePath";
		public static final String totalSize = "totalSize";
		public static final String downloadedSize = "downloadedSize";
		public static final String status = "status";	//下载状态
		public static final String quality = "quality";	//画质
	}

	/**
	 * CREATE TABLE with no IF NOT EXISTS, so this is run only where the table does not exist yet.
	 */
	public static void createTable(SQLiteDatabase db) {
		StringBuffer sqlBuf = new StringBuffer();

		sqlBuf.append("CREATE TABLE ");
		sqlBuf.append(TABLE_PATH);
		sqlBuf.append("(");
		sqlBuf.append(Columns._ID).append(" integer primary key autoincrement, ");
		// video_id has no unique constraint, so keeping one row per video rests on whoever
		// inserts.
		sqlBuf.append(Columns.video_id).append(" integer, ");
		sqlBuf.append(Columns.filePath).append(" text, ");
		// The two sizes are integers so progress can be worked out as downloadedSize over
		// totalSize; a totalSize of 0 must be handled by whoever divides.
		sqlBuf.append(Columns.totalSize).append(" integer, ");
		sqlBuf.append(Columns.downloadedSize).append(" integer, ");
		// status and quality are stored as integer codes whose meanings are defined by the code
		// that writes them.
		sqlBuf.append(Columns.status).append(" integer, ");
		sqlBuf.append(Columns.quality).append(" integer ");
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
	 * The static block runs after AUTHORITY is assigned, because that field is declared first.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
