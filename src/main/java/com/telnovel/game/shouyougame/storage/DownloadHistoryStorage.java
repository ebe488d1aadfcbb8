package com.telnovel.game.shouyougame.storage;

import android.app.Application;
import android.content.ContentValues;

import com.zenlanor.fz.syframework.db.Database;
import com.zenlanor.fz.syframework.db.DbFactory;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.bean.AppModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The games downloaded and installed through the app (table t_download_history), one row per
 * package, newest first.
 */
public class DownloadHistoryStorage
{
    private static final String TABLE_NAME    = "t_download_history";

    private static final String GAME_ID       = "game_id";
    private static final String DOWNLOAD_URL  = "download_url";
    private static final String PNAME         = "pname";
    private static final String GNAME         = "gname";
    private static final String VERSION       = "version";
    private static final String VERSIONCODE   = "versioncode";
    private static final String PIC_URL       = "pic_url";
    private static final String DOWNLOAD_TIME = "download_time";
    private static final String DOWNLOAD_ID   = "download_id";
    private static final String STATE         = "state";
    private static final String GSIZE         = "gsize";

    private Database db;

    public DownloadHistoryStorage(Application application)
    {
        db = new DbFactory().getInstance(application);
    }

    /**
     * Writes the app's row, replacing the one of the same package.
     */
    public boolean put(AppModel app)
    {
        if (db == null || app == null || ToolUtil.isEmptyString(app.getPackageName()))
        {
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put(GAME_ID, app.getGameId());
        cv.put(DOWNLOAD_URL, app.getPackageUrl());
        cv.put(PNAME, app.getPackageName());
        cv.put(GNAME, app.getGameName());
        cv.put(VERSION, app.getVersion());
        cv.put(VERSIONCODE, app.getVersionCode());
        cv.put(PIC_URL, app.getPic());
        cv.put(DOWNLOAD_TIME, app.getDownloadTime() > 0 ? app.getDownloadTime() : System.currentTimeMillis());
        cv.put(DOWNLOAD_ID, app.getDownloadId());
        cv.put(STATE, app.getDownloadState());
        cv.put(GSIZE, app.getSize());
        if (db.update(TABLE_NAME, cv, PNAME + "=?", app.getPackageName()) > 0)
        {
            return true;
        }
        return db.insert(TABLE_NAME, cv) > 0;
    }

    /**
     * where is appended as SQL after " where "; null reads every row. Never null.
     */
    public ArrayList<AppModel> gets(String where)
    {
        ArrayList<AppModel> list = new ArrayList<AppModel>();
        if (db == null)
        {
            return list;
        }
        ArrayList<HashMap<String, String>> rows = db.query("select * from " + TABLE_NAME
                + (where == null ? "" : " where " + where) + " order by " + DOWNLOAD_TIME + " desc");
        if (rows != null)
        {
            for (HashMap<String, String> row : rows)
            {
                AppModel app = new AppModel();
                app.setGameId((int) toLong(row.get(GAME_ID)));
                app.setPackageUrl(row.get(DOWNLOAD_URL));
                app.setPackageName(row.get(PNAME));
                app.setGameName(row.get(GNAME));
                app.setVersion(row.get(VERSION));
                app.setVersionCode((int) toLong(row.get(VERSIONCODE)));
                app.setPic(row.get(PIC_URL));
                app.setDownloadTime(toLong(row.get(DOWNLOAD_TIME)));
                app.setDownloadId(toLong(row.get(DOWNLOAD_ID)));
                app.setDownloadState((int) toLong(row.get(STATE)));
                app.setSize(toLong(row.get(GSIZE)));
                list.add(app);
            }
        }
        return list;
    }

    /**
     * Deletes the row of the app's package.
     */
    public boolean delete(AppModel app)
    {
        if (db == null || app == null || ToolUtil.isEmptyString(app.getPackageName()))
        {
            return false;
        }
        return db.delete(TABLE_NAME, PNAME + "=?", new String[] { app.getPackageName() }) > 0;
    }

    private static long toLong(String value)
    {
        try
        {
            return value == null ? 0 : Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
