package com.zenlanor.lib173.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlanor.mobileshow.ShowMainApplication;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.bean.ShowUserBean;
import com.zenlanor.mobileshow.util.PPUtil;

/**
 * Local store of show users, one row per passport uid, so the signed-in user's show profile is
 * shown before the server answers.
 */
public class UserDBUtil {

    private static final String DB_NAME = "lib173_user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_SHOW_USER = "show_user";

    private static final String COL_UID = "uid";
    private static final String COL_USER_NAME = "userName";
    private static final String COL_MASTER_NO = "masterNo";
    private static final String COL_JINBI = "jinbi";
    private static final String COL_FAN_LEVEL = "fanLevel";
    private static final String COL_MASTER_LEVEL = "masterLevel";

    private static UserDBHelper sHelper;
    private static Context sHelperContext;

    private static class UserDBHelper extends SQLiteOpenHelper {

        UserDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_SHOW_USER + " (" + COL_UID + " TEXT PRIMARY KEY, "
                    + COL_USER_NAME + " TEXT, " + COL_MASTER_NO + " TEXT, " + COL_JINBI + " TEXT, "
                    + COL_FAN_LEVEL + " TEXT, " + COL_MASTER_LEVEL + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null || sHelperContext != ShowMainApplication.context) {
            sHelperContext = ShowMainApplication.context;
            sHelper = new UserDBHelper(sHelperContext);
        }
        return sHelper.getWritableDatabase();
    }

    /** The signed-in user's stored show profile; null when nobody is signed in or none is stored. */
    public static ShowUserBean getLoginShowUser() {
        PPUserBean ppUser = PPUtil.getLoginedUser();
        if (ppUser == null || ppUser.getUid() == null) {
            return null;
        }
        Cursor cursor = getDatabase().query(TABLE_SHOW_USER, null, COL_UID + "=?",
                new String[]{ppUser.getUid()}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ShowUserBean bean = new ShowUserBean();
            bean.setUserName(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
            bean.setMasterNo(cursor.getString(cursor.getColumnIndex(COL_MASTER_NO)));
            bean.setJinbi(cursor.getString(cursor.getColumnIndex(COL_JINBI)));
            bean.setFanLevel(cursor.getString(cursor.getColumnIndex(COL_FAN_LEVEL)));
            bean.setMasterLevel(cursor.getString(cursor.getColumnIndex(COL_MASTER_LEVEL)));
            return bean;
        } finally {
            cursor.close();
        }
    }

    /** Removes the signed-in user's stored show profile. */
    public static void deleteLoginShowUser() {
        PPUserBean ppUser = PPUtil.getLoginedUser();
        if (ppUser == null || ppUser.getUid() == null) {
            return;
        }
        getDatabase().delete(TABLE_SHOW_USER, COL_UID + "=?", new String[]{ppUser.getUid()});
    }

    /** Stores the show profile the server sent for the signed-in user. */
    public static void addShowUser(ShowUserBean bean) {
        addOrReplaceShowUser(bean);
    }

    /**
     * Stores the signed-in user's show profile, replacing the one stored before. Nothing is stored
     * while nobody is signed in.
     */
    public static void addOrReplaceShowUser(ShowUserBean bean) {
        PPUserBean ppUser = PPUtil.getLoginedUser();
        if (bean == null || ppUser == null || ppUser.getUid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_UID, ppUser.getUid());
        values.put(COL_USER_NAME, bean.getUserName());
        values.put(COL_MASTER_NO, bean.getMasterNo());
        values.put(COL_JINBI, bean.getJinbi());
        values.put(COL_FAN_LEVEL, bean.getFanLevel());
        values.put(COL_MASTER_LEVEL, bean.getMasterLevel());
        getDatabase().insertWithOnConflict(TABLE_SHOW_USER, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
