/*
 * Stores AppModel rows in the t_app_download table through the framework's Database, one row per
 * package name. put does an upsert: it looks up _id by package and updates on a hit, otherwise
 * inserts. putList runs many puts inside one transaction. gets rebuilds AppModel objects by
 * parsing each column's string value, and delete and clear remove one package or every row. Column
 * names in T_APP_DOWNLOAD are shared by the write and read paths, so they must match.
 */
package com.telnovel.game.shouyougame.app;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.fz.syframework.db.Database;
import com.zenlanor.fz.syframework.db.DbFactory;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.bean.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 存储下载提供者
 * 
 */
public class AppStorage
{
    /**
     * May be whatever the factory returns; put and gets skip all work when it is null.
     */
    private Database db; // 数据库操作

    public AppStorage(Context context)
    {
        DbFactory df = new DbFactory();
        db = df.getInstance(context);
    }

    public boolean put(AppModel app)
    {
        boolean result = false;
        // Rows are keyed by package name, so a model without one is rejected and put returns
        // false.
        if (db != null && app != null && !ToolUtil.isEmptyString(app.getPackageName()))
        {
            boolean isExsit = false;
            String value = db.getValue("select " + T_APP_DOWNLOAD._ID + " from " + T_APP_DOWNLOAD.TABLE_NAME + " where "
                    + T_APP_DOWNLOAD.PACKAGE + " = ?", app.getPackageName() + "");
            // Writes happen only when the existence lookup reported no error; otherwise put
            // returns false without touching the table.
            if (db.errCode == 0)
            {
                // A non-null _id means a row for this package already exists, which selects update
                // over insert below.
                isExsit = (value != null);
                ContentValues cv = new ContentValues();
                cv.put(T_APP_DOWNLOAD.DOWNLOAD_ID, app.getDownloadId());
                cv.put(T_APP_DOWNLOAD.GAME_CODE, app.getGameId());
                cv.put(T_APP_DOWNLOAD.NAME, app.getGameName());
                cv.put(T_APP_DOWNLOAD.PACKAGE, app.getPackageName());
                cv.put(T_APP_DOWNLOAD.DOWNLOAD_URL, app.getPackageUrl());
                cv.put(T_APP_DOWNLOAD.SIZE, app.getSize());
                cv.put(T_APP_DOWNLOAD.VERSION, app.getVersion());
                cv.put(T_APP_DOWNLOAD.VERSIONCODE, app.getVersionCode());
                cv.put(T_APP_DOWNLOAD.LOCAL_VERSION, app.getLocalVersion());
                cv.put(T_APP_DOWNLOAD.LOCAL_VERSIONCODE, app.getLocalVersionCode());
                cv.put(T_APP_DOWNLOAD.PIC_URL, app.getPic());
                cv.put(T_APP_DOWNLOAD.MD5, app.getMD5());
                cv.put(T_APP_DOWNLOAD.DOWNLOADED_SIZE, app.getDownloadedSize());
                cv.put(T_APP_DOWNLOAD.DOWNLOAD_STATE, app.getDownloadState());
                cv.put(T_APP_DOWNLOAD.ERROR_REASON, app.getErrorReason());
                // Booleans are stored as 1 or 0; gets turns them back by comparing with 1.
                cv.put(T_APP_DOWNLOAD.NEED_UPDATE, app.isNeedUpdate() ? 1 : 0);
                cv.put(T_APP_DOWNLOAD.IGNORE_UPDATE, app.isIgnoreUpdate() ? 1 : 0);
                cv.put(T_APP_DOWNLOAD.ADD_TIME, app.getAddTime());
                cv.put(T_APP_DOWNLOAD.MODIFY_TIME, app.getDownloadTime());
                // Holds the affected-row count for an update or the new row id for an insert; any
                // value above 0 counts as success.
                int rowId;
                if (isExsit)
                {
                    // update
                    rowId = db.update(T_APP_DOWNLOAD.TABLE_NAME, cv, T_APP_DOWNLOAD.PACKAGE + "=?",
                            app.getPackageName());
                }
                else
                {
                    // insert
                    rowId = (int) db.insert(T_APP_DOWNLOAD.TABLE_NAME, cv);
                }
                if (rowId > 0)
                {
                    result = true;
                }
            }
        }
        return result;
    }

    public boolean putList(List<AppModel> appList)
    {
        // Each put's boolean result is ignored, so a failing row does not stop the loop.
        // setTransactionSuccessful is reached only if every put returns without throwing, and
        // endTransaction runs in finally in every case.
        db.beginTransaction();
        try
        {
            Iterator<AppModel> iterator = appList.iterator();
            while (iterator.hasNext())
            {
                AppModel next = iterator.next();
                put(next);
            }
            db.setTransactionSuccessful();
        }
        catch (IllegalStateException e)
        {
            // Only IllegalStateException is turned into false; other exceptions propagate after
            // finally ends the transaction.
            return false;
        }
        finally
        {
            db.endTransaction();
        }
        return true;
    }

    public boolean delete(String pkgName)
    {
        // A null package returns false without querying; otherwise the result is true only if at
        // least one row matched.
        if (pkgName == null)
        {
            return false;
        }
        int deletedRows = db.delete(T_APP_DOWNLOAD.TABLE_NAME, T_APP_DOWNLOAD.PACKAGE + "=?", new String[] { pkgName });
        return deletedRows > 0;
    }

    /**
     * The where text is appended as raw SQL after " where ". Parse failures in any numeric column
     * surface as NumberFormatException through throws Exception.
     */
    public List<AppModel> gets(String where) throws Exception
    {
        List<AppModel> appList = new ArrayList<AppModel>();
        if (db != null)
        {
            String sql = "select * from " + T_APP_DOWNLOAD.TABLE_NAME + (where == null ? "" : " where " + where);
            // Each row is a map from column name to its string value, which is why every numeric
            // field is parsed below.
            ArrayList<HashMap<String, String>> rows = db.query(sql);
            if (rows != null)
            {
                for (HashMap<String, String> row : rows)
                {
                    AppModel app = new AppModel();
                    app.setPackageName(row.get(T_APP_DOWNLOAD.PACKAGE));
                    // A null or non-numeric string in a numeric column throws here and aborts the
                    // whole read; initAppList catches it and keeps a null list.
                    app.setGameId(Integer.valueOf(row.get(T_APP_DOWNLOAD.GAME_CODE)));
                    app.setGameName(row.get(T_APP_DOWNLOAD.NAME));
                    app.setSize(Long.valueOf(row.get(T_APP_DOWNLOAD.SIZE)));
                    app.setDownloadedSize(Long.valueOf(row.get(T_APP_DOWNLOAD.DOWNLOADED_SIZE)));
                    app.setPic(row.get(T_APP_DOWNLOAD.PIC_URL));
                    app.setVersion(row.get(T_APP_DOWNLOAD.VERSION));
                    app.setVersionCode(Integer.valueOf(row.get(T_APP_DOWNLOAD.VERSIONCODE)));
                    app.setLocalVersion(row.get(T_APP_DOWNLOAD.LOCAL_VERSION));
                    app.setLocalVersionCode(Integer.valueOf(row.get(T_APP_DOWNLOAD.LOCAL_VERSIONCODE)));
                    app.setMD5(row.get(T_APP_DOWNLOAD.MD5));
                    app.setDownloadId(Long.valueOf(row.get(T_APP_DOWNLOAD.DOWNLOAD_ID)));
                    app.setDownloadTime(Long.valueOf(row.get(T_APP_DOWNLOAD.MODIFY_TIME)));
                    app.setAddTime(Long.valueOf(row.get(T_APP_DOWNLOAD.ADD_TIME)));
                    app.setDownloadState(Integer.valueOf(row.get(T_APP_DOWNLOAD.DOWNLOAD_STATE)));
                    app.setErrorReason(Integer.valueOf(row.get(T_APP_DOWNLOAD.ERROR_REASON)));
                    // Only a stored 1 reads as true: "1" gives true and "0" or "2" give false.
                    app.setNeedUpdate(Integer.valueOf(row.get(T_APP_DOWNLOAD.NEED_UPDATE)) == 1);
                    app.setIgnoreUpdate(Integer.valueOf(row.get(T_APP_DOWNLOAD.IGNORE_UPDATE)) == 1);
                    app.setPackageUrl(row.get(T_APP_DOWNLOAD.DOWNLOAD_URL));
                    appList.add(app);
                }
            }
        }
        return appList;
    }

    public boolean clear()
    {
        // Null selection and arguments delete every row; an already empty table returns false.
        int deletedRows = db.delete(T_APP_DOWNLOAD.TABLE_NAME, null, null);
        return deletedRows > 0;
    }

    /**
     * Column names used by both put and gets; renaming one changes the key under which values are
     * written and read back.
     */
    public static class T_APP_DOWNLOAD
    {
        /** 表名 */
        public static final String TABLE_NAME          = "t_app_download";

        public static final String _ID                 = "_id";
        public static final String DOWNLOAD_ID         = "download_id";         // Long 下载ID
        public static final String GAME_CODE           = "game_code";           // Int 游戏ID
        public static final String NAME                = "name";                // String 游戏名称
        public static final String PACKAGE             = "package";             // String 包名
        public static final String DOWNLOAD_URL        = "download_url";        // String 下载地址
        public static final String SIZE                = "size";                // Long 下载文件大小
        public static final String VERSION             = "version";             // String 远端版本
        public static final String VERSIONCODE         = "versioncode";         // int 远端版本标识
        public static final String LOCAL_VERSION       = "local_version";       // String 本地版本
        public static final String LOCAL_VERSIONCODE   = "local_versioncode";   // int 本地版本标识
        public static final String PIC_URL             = "pic_url";             // String 图片地址
        public static final String MD5                 = "md5";                 // String
        public static final String DOWNLOADED_SIZE     = "downloaded_size";     // Long 已经下载的文件大小
        public static final String DOWNLOAD_STATE      = "download_state";      // int 下载状态
        public static final String ERROR_REASON        = "error_reason";        // int 错误码
        public static final String NEED_UPDATE         = "need_update";         // Int 更新状态
        public static final String IGNORE_UPDATE       = "ignore_update";       // Int 忽视更新
        public static final String ADD_TIME            = "add_time";            // Long 下载任务添加时间
        public static final String MODIFY_TIME         = "modify_time";         // Long 下载任务中止时间

    }

}
