/*
 * Implements query, insert, update, delete and getType once for every one-table provider. Each
 * subclass supplies only its authority, table name, matcher and content URI. Every call runs match
 * on the URI first, and where() narrows a row URI to its _ID. Each successful write notifies the
 * table's content URI so cursors returned by query reload.
 */
package com.telnovel.game.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * A provider over one table of the app's database (DatabaseHelper). Each subclass registers two
 * codes on its UriMatcher: 1 for the whole table (getContentUri()), 2 for one row by its _ID
 * (getContentUri()/#). A change through either notifies the table's URI.
 */
public abstract class BaseProvider extends ContentProvider {

	/** The app's package; the providers' authorities are this plus their class name. */
	public static String packageName = "com.telnovel.game.cucc";

	/**
	 * The codes each subclass matcher must return; match throws for anything else.
	 */
	public static final int CODE_ALL = 1;
	public static final int CODE_ONE = 2;

	public abstract String getAuthority();

	public abstract String getTablePath();

	public abstract UriMatcher getUriMatcher();

	public abstract Uri getContentUri();

	@Override
	public boolean onCreate() {
		return true;
	}

	protected SQLiteDatabase getDatabase() {
		// The writable database is fetched per call from the shared DatabaseHelper instance, so
		// onCreate needs no setup.
		return DatabaseHelper.getInstance(getContext()).getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// where() also calls match, so an unknown URI throws IllegalArgumentException before any
		// SQL runs.
		Cursor c = getDatabase().query(getTablePath(), projection, where(uri, selection), selectionArgs,
				null, null, sortOrder);
		// The cursor watches the table's URI, not the query URI, so a change to any row reloads
		// it.
		c.setNotificationUri(getContext().getContentResolver(), getContentUri());
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Insert only takes the table URI; inserting at a row URI throws.
		if (match(uri) != CODE_ALL) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		long id = getDatabase().insert(getTablePath(), null, values);
		// SQLiteDatabase.insert returns -1 on failure; null is returned then, and no change is
		// notified.
		if (id < 0) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(getContentUri(), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = getDatabase().update(getTablePath(), values, where(uri, selection), selectionArgs);
		// Nothing is notified when no row changed, so observers do not reload for nothing.
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = getDatabase().delete(getTablePath(), where(uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Row URIs get the item type and table URIs the dir type, each followed by the authority
		// and table path.
		return (match(uri) == CODE_ONE ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.")
				+ getAuthority() + "." + getTablePath();
	}

	private int match(Uri uri) {
		int code = getUriMatcher().match(uri);
		if (code != CODE_ALL && code != CODE_ONE) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return code;
	}

	/** The caller's selection, narrowed to the row of a CODE_ONE URI. */
	private String where(Uri uri, String selection) {
		if (match(uri) == CODE_ALL) {
			return selection;
		}
		// For ".../bubble/5" with selection "sid=?" this gives "_id=5 AND (sid=?)". The
		// parentheses keep an OR in the caller's selection from reaching rows other than 5.
		String row = BaseColumns._ID + "=" + ContentUris.parseId(uri);
		return TextUtils.isEmpty(selection) ? row : row + " AND (" + selection + ")";
	}

	private void notifyChange() {
		// Even a single-row change notifies the whole table URI, matching what query registers.
		getContext().getContentResolver().notifyChange(getContentUri(), null);
	}
}
