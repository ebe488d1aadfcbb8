/*
 * Wraps an SQLiteOpenHelper that DbFactory builds with a schema and a flag that picks which pair
 * of schema callbacks runs. Every query and write goes through getWritableDatabase, which the
 * helper caches after the first call. A thrown RuntimeException is logged through fail and the
 * call returns a default, so errCode is the only way to tell a failure from an empty result.
 */
package com.zenlanor.fz.syframework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlanor.fz.syframework.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One SQLite database whose tables a DbSchema builds. Each call sets errCode: 0 when it went
 * through, 1 when SQLite threw (the call then answers null, -1 or 0).
 */
public class Database {

	private static final String TAG = "Database";

	/**
	 * Shared by every call and overwritten by each, so read it right after the call whose outcome
	 * it should describe.
	 */
	public volatile int errCode;

	private final Context mContext;

	private final SQLiteOpenHelper mHelper;

	Database(Context context, String name, int version, final DbSchema schema, final boolean card) {
		mContext = context;
		mHelper = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The same schema object serves both databases; card is fixed per instance, so an
				// inner database never runs the card callbacks.
				if (card) {
					schema.onCardDbCreate(db);
				} else {
					schema.onInnerDbCreate(db);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Versions are not passed on: the schema's update method runs once for any rise,
				// whatever the gap.
				if (card) {
					schema.onCardDbUpdate(db);
				} else {
					schema.onInnerDbUpdate(db);
				}
			}
		};
	}

	Context getContext() {
		return mContext;
	}

	/** Opens the database now, which creates or updates its tables. */
	public void open() {
		try {
			mHelper.getWritableDatabase();
			errCode = 0;
		} catch (RuntimeException e) {
			fail(e);
		}
	}

	/** The first column of the first row sql selects, null when there is none. */
	public String getValue(String sql, String... args) {
		Cursor cursor = null;
		try {
			cursor = mHelper.getWritableDatabase().rawQuery(sql, args);
			// For example, SELECT COUNT(*) FROM t on a three-row table returns "3"; a query
			// matching no row returns null with errCode 0.
			String value = cursor.moveToFirst() ? cursor.getString(0) : null;
			errCode = 0;
			return value;
		} catch (RuntimeException e) {
			fail(e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Each row sql selects, column name to text; null when the query failed. */
	public ArrayList<HashMap<String, String>> query(String sql, String... args) {
		Cursor cursor = null;
		try {
			cursor = mHelper.getWritableDatabase().rawQuery(sql, args);
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			String[] columns = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < columns.length; i++) {
					// Every value comes back as text, and a SQL NULL becomes a null map value.
					row.put(columns[i], cursor.getString(i));
				}
				rows.add(row);
			}
			errCode = 0;
			return rows;
		} catch (RuntimeException e) {
			fail(e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The new row's id, -1 when it failed. */
	public long insert(String table, ContentValues values) {
		try {
			// insertOrThrow makes a constraint failure throw, so it lands in the catch and sets
			// errCode.
			long id = mHelper.getWritableDatabase().insertOrThrow(table, null, values);
			errCode = 0;
			return id;
		} catch (RuntimeException e) {
			fail(e);
			return -1;
		}
	}

	/** The number of rows changed. */
	public int update(String table, ContentValues values, String where, String... args) {
		try {
			int rows = mHelper.getWritableDatabase().update(table, values, where, args);
			errCode = 0;
			return rows;
		} catch (RuntimeException e) {
			fail(e);
			// A failure returns 0, just like a where that matched nothing; errCode tells the two
			// apart.
			return 0;
		}
	}

	/** The number of rows deleted; a null where deletes all. */
	public int delete(String table, String where, String[] args) {
		try {
			int rows = mHelper.getWritableDatabase().delete(table, where, args);
			errCode = 0;
			return rows;
		} catch (RuntimeException e) {
			fail(e);
			return 0;
		}
	}

	/**
	 * The transaction methods neither catch nor touch errCode; endTransaction commits only if
	 * setTransactionSuccessful ran after beginTransaction.
	 */
	public void beginTransaction() {
		mHelper.getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		mHelper.getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		mHelper.getWritableDatabase().endTransaction();
	}

	private void fail(RuntimeException e) {
		errCode = 1;
		Logger.e(TAG, e);
	}
}
