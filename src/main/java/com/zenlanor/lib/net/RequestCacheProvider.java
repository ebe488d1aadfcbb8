package com.zenlanor.lib.net;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The request cache: the last answer of each request, under its cache key, with the request's type
 * and the time it was stored. A row inserted under a key already present replaces it.
 */
public class RequestCacheProvider extends ContentProvider {

    public static final String AUTHORITY = "com.telnovel.game.cucc.RequestCacheProvider";
    public static final String TABLE_PATH = "request_cache";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PATH);

    private static final String DB_NAME = "request_cache.db";
    private static final int DB_VERSION = 1;

    public static class Columns implements BaseColumns {
        public static final String cacheKey = "cacheKey";
        /** Request.reqType, "" for a request without one. */
        public static final String requestType = "requestType";
        public static final String content = "content";
        public static final String cacheTime = "cacheTime";
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE_PATH, projection, selection, selectionArgs, null, null,
                sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE_PATH, null, values);
        return id < 0 ? null : Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(TABLE_PATH, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(TABLE_PATH, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.zenlanor." + TABLE_PATH;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_PATH + " (" + Columns._ID + " integer primary key autoincrement, "
                    + Columns.cacheKey + " text unique on conflict replace, " + Columns.requestType + " text, "
                    + Columns.content + " text, " + Columns.cacheTime + " integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PATH);
            onCreate(db);
        }
    }
}
