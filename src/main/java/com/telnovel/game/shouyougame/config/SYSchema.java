/*
 * Defines the SQLite tables of the inner database and how they are rebuilt on upgrade.
 * onInnerDbCreate issues one create-if-not-exists statement per table, each in its own try block,
 * so a failure is logged and the remaining tables are still created. onInnerDbUpdate drops three
 * table names and then calls onInnerDbCreate again, so any table it did not drop keeps its rows.
 * The card database hooks are left empty.
 */
package com.telnovel.game.shouyougame.config;

import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.fz.syframework.db.DbSchema;
import com.zenlanor.fz.syframework.utils.Logger;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.util.L;

public class SYSchema extends DbSchema {
    /**
     * Resolved from the runtime class, so a subclass logs under its own simple name.
     */
    private final String LOG_TAG = this.getClass().getSimpleName();


    @Override
    public void onInnerDbCreate(SQLiteDatabase db) {
        // The ignore-update list is keyed by an autoincrement _id with no unique constraint on
        // pname, so the same package can be inserted more than once.
        try
        {
		    /* 创建忽略更新表 */
            db.execSQL("create table if not exists t_noupdate(_id INTEGER primary key autoincrement, game_id varchar(100),download_url varchar(100),pname varchar(100),gname varchar(100),version varchar(100),versioncode INTEGER,pic_url varchar(100),gsize INTEGER)");
        }
        catch (Exception ex)
        {
            // Log entries read method|table|stack trace, which shows which statement failed while
            // the later statements still run.
            L.e(LOG_TAG, "onInnerDbCreate|"
                    + "t_noupdate" + "|"
                    + ToolUtil.getStackTraceString(ex));
        }

        try
        {
		    /* 创建应用模块下载历史表 */
            db.execSQL("create table if not exists t_download_history(_id INTEGER primary key autoincrement, game_id varchar(100),download_url varchar(100),pname varchar(100),gname varchar(100),version varchar(100),versioncode INTEGER,pic_url varchar(100),download_time INTEGER,download_id INTEGER,state INTEGER,gsize INTEGER)");
        }
        catch (Exception ex)
        {
            L.e(LOG_TAG, "onInnerDbCreate|"
                    + "t_download_history" + "|"
                    + ToolUtil.getStackTraceString(ex));
        }

		/* 创建网页缓存表 */
        try
        {
            // Unlike the other tables, rows here are keyed by a caller-chosen text id declared
            // varchar(50), and each row carries integer create and expire times.
            db.execSQL("create table if not exists t_page_cache(id varchar(50) primary key, content TEXT, row_create_time INTEGER, row_expire_time INTEGER)");
        }
        catch (Exception ex)
        {
            L.e(LOG_TAG, "onInnerDbCreate|"
                    + "t_page_cache" + "|"
                    + ToolUtil.getStackTraceString(ex));
        }

        /* 创建app模块下载表 */
        try
        {
            // Per-package download record: download_state and error_reason hold integer codes,
            // need_update and ignore_update are integer flags, and the local_version columns sit
            // beside the remote version columns.
            db.execSQL("create table if not exists t_app_download(_id INTEGER primary key autoincrement, download_id INTEGER, game_code varchar(100),name varchar(100),package varchar(100), download_url varchar(100),download_state INTEGER, size INTEGER, downloaded_size INTEGER, version varchar(100), versioncode INTEGER, error_reason INTEGER, local_version varchar(100), local_versioncode INTEGER, md5 varchar(100),need_update INTEGER,ignore_update INTEGER,add_time INTEGER,modify_time INTEGER,pic_url varchar(100))");
        }
        catch (Exception ex)
        {
            com.zenlanor.fz.syframework.utils.Logger.e(LOG_TAG, "onInnerDbCreate|"
                    + "t_app_download" + "|"
                    + ToolUtil.getStackTraceString(ex));
        }
    }

    @Override
    public void onInnerDbUpdate(SQLiteDatabase db) {
        try
        {
            // Each drop has its own try block, so a failed drop is logged and the later drops and
            // the rebuild still run. t_download and t_app are not created by onInnerDbCreate, so
            // they are only removed here.
            db.execSQL("DROP TABLE IF EXISTS " + "t_download");
        }
        catch (Exception ex)
        {
            com.zenlanor.fz.syframework.utils.Logger.e(LOG_TAG, "onInnerDbUpdate|"
                    + "t_download" + "|"
                    + ToolUtil.getStackTraceString(ex));
        }
        try
        {
            // Dropping this table means an upgrade empties the download history, because
            // onInnerDbCreate recreates it with no rows.
            db.execSQL("DROP TABLE IF EXISTS "
                    + "t_download_history");
        }
        catch (Exception ex)
        {
            com.zenlanor.fz.syframework.utils.Logger.e(LOG_TAG, "onInnerDbUpdate|"
                    + "t_download_history" + "|"
                    + ToolUtil.getStackTraceString(ex));
        }
        try
        {
            db.execSQL("DROP TABLE IF EXISTS " + "t_app");
        }
        catch (Exception ex)
        {
            Logger.e(LOG_TAG, "onInnerDbUpdate|" + "t_app" + "|"
                    + ToolUtil.getStackTraceString(ex));
        }
        // Recreates t_download_history. t_noupdate, t_page_cache and t_app_download were not
        // dropped, so create-if-not-exists leaves them with their data and their old columns as
        // they were.
        onInnerDbCreate(db);
    }

    /**
     * No tables are defined for the card database; both card hooks do nothing.
     */
    @Override
    public void onCardDbCreate(SQLiteDatabase db) {
    }

    @Override
    public void onCardDbUpdate(SQLiteDatabase db) {
    }

}
