/*
 * Exposes the play history joined to its videos as one source that can only be read. getTablePath
 * returns a parenthesised subquery instead of a table name, and insert, update and delete throw.
 * The class creates no table of its own, so the history and video tables must both exist before it
 * is queried.
 */
package com.telnovel.game.db;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Read-only view of the play history joined with its videos: every column of the video row
 * (its _ID too) plus the history row's playedTime and playedPosition. Records are changed
 * through HistoryProvider.
 */
public class HistoryVideoProvider extends BaseProvider {

	public static final String TABLE_PATH = "HistoryVideo";
	public final static String AUTHORITY =  packageName + ".HistoryVideoProvider";

	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			Uri.parse("content://" + AUTHORITY), TABLE_PATH);

	/**
	 * The INNER JOIN drops history rows whose video_id has no video with that vid. It also repeats
	 * a history row once for each video row that shares its vid. For example, a history row
	 * (video_id 42, playedPosition 90000) and a single video with vid 42 give one row: that
	 * video's columns plus 90000.
	 */
	private static final String VIEW = "(SELECT " + VideoProvider.TABLE_PATH + ".*, "
			+ HistoryProvider.TABLE_PATH + "." + HistoryProvider.Columns.playedTime + ", "
			+ HistoryProvider.TABLE_PATH + "." + HistoryProvider.Columns.playedPosition
			+ " FROM " + HistoryProvider.TABLE_PATH + " INNER JOIN " + VideoProvider.TABLE_PATH
			+ " ON " + HistoryProvider.TABLE_PATH + "." + HistoryProvider.Columns.video_id + " = "
			+ VideoProvider.TABLE_PATH + "." + VideoProvider.Columns.vid + ")";

	@Override
	public String getAuthority() {
		return AUTHORITY;
	}

	@Override
	public String getTablePath() {
		// Returns the subquery where the other providers return TABLE_PATH; SQLite accepts a
		// parenthesised SELECT in a FROM clause.
		return VIEW;
	}

	@Override
	public UriMatcher getUriMatcher() {
		return sURLMatcher;
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// This, update and delete always throw UnsupportedOperationException, because a join gives
		// no single table to write into.
		throw new UnsupportedOperationException("read-only: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only: " + uri);
	}

	private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// TABLE_PATH is only the URI path segment here; no table or view with that name exists in
		// the database.
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH, CODE_ALL);
		sURLMatcher.addURI(AUTHORITY, TABLE_PATH + "/#", CODE_ONE);
	}
}
