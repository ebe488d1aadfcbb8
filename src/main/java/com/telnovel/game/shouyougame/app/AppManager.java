/*
 * Keeps the app list held by the framework's AppCacheManager and the database table behind
 * AppStorage in step. initAppList seeds the cache from storage, and reloadAppList asks
 * ServerWrapper for the installed-app list. On success, refreshInstalledAppList copies local
 * version info from installed packages onto the server models and merges them into the cached
 * list. refreshAppList then replaces the cache and rewrites storage through notifyAppStorage.
 * Single-app adds and removes write the cache first and storage second, both keyed by package
 * name.
 */
package com.telnovel.game.shouyougame.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.MainApplication;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.shouyougame.task.TaskMarkTool;
import com.telnovel.game.util.L;

import java.util.ArrayList;
import java.util.List;

public class AppManager
{
    private static final String    TAG     = AppManager.class.getSimpleName();

    /**
     * Obtained by casting the application context to MainApplication, so the constructor throws
     * ClassCastException under any other Application class.
     */
    private CyouSYFramework        mFramework;
    private Context                mApplicationContext;
    private AppStorage             mAppStorage;
    private AppCacheManager        mCacheManager;

    /**
     * Fired once per reloadAppList, whether the server call succeeded or failed, so a waiting
     * screen is always released.
     */
    public interface AppManageCallback
    {
        public void onAppListRefresh();
    }

    public AppManager(Context context)
    {
        mApplicationContext = context.getApplicationContext();
        mFramework = ((MainApplication) mApplicationContext).getCyouSYFramework();
        mAppStorage = new AppStorage(mApplicationContext);
        mCacheManager = mFramework.getAppCacheManager();
    }

    /**
     * load the stored app models into the app cache
     */
    public void initAppList()
    {
        L.d(TAG, "initAppList");
        List<AppModel> list = null;
        try
        {
            // A null where clause reads every row; any parse or database exception is swallowed,
            // leaving list null for putAppList.
            list = mAppStorage.gets(null);
        }
        catch (Exception e)
        {
        }
        mCacheManager.putAppList(list);
    }

    public synchronized void notifyAppStorage()
    {
        L.d(TAG, "notifyAppStorage");
        // The whole table is rebuilt from the cache: clearing first drops rows whose package is no
        // longer cached, because put only updates or inserts by package.
        List<AppModel> notifyAppList = mCacheManager.getAppList();
        clearAppStorage();
        putToAppStorage(notifyAppList);
    }

    private void clearAppStorage()
    {
        mAppStorage.clear();
    }

    /**
     * load the app list, and determine which app in the list is installed in local
     * 
     * @param callback invoked after the list is refreshed, may be null
     */
    public void reloadAppList(final AppManageCallback callback)
    {
        L.d(TAG, "reloadAppList");
        ServerWrapper server = new ServerWrapper(mApplicationContext);
        server.getLocalAppList(new IResultReceiver()
        {

            @Override
            public void receiveResult(ATaskMark mark, Object result, Response httpInfo, Exception e)
            {
                // Only STATUS_OK results are cast to a list; on any other status the callback
                // still runs so the caller is not left waiting.
                if (mark.getTaskStatus() == ATaskMark.STATUS_OK)
                {
                    @SuppressWarnings("unchecked")
                    List<AppModel> installedAppList = (List<AppModel>) result;
                    refreshInstalledAppList(installedAppList, callback);
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onAppListRefresh();
                    }
                }
            }

        }, TaskMarkTool.getInstance().getAppTaskMark(), 1);
    }

    public synchronized void refreshInstalledAppList(List<AppModel> installedAppList, AppManageCallback callback)
    {
        L.d(TAG, "refreshInstalledAppList");
        List<AppModel> allAppList = mCacheManager.getAppList();
        List<PackageInfo> packageList = mFramework.getAppCacheManager().getLocalPackageInfos(mApplicationContext);
        // For every server model, the state is reset to 32 and the local version is copied from
        // the installed package with the same name. needUpdate is true only when an installed code
        // is positive and below the server's: local 5 against server 7 gives true, while 0 (not
        // installed) or 7 gives false.
        for (AppModel serverModel : installedAppList)
        {
            serverModel.setDownloadState(32);
            for (PackageInfo packageLocal : packageList)
            {
                if (packageLocal.packageName.equals(serverModel.getPackageName()))
                {
                    serverModel.setLocalVersion(packageLocal.versionName);
                    serverModel.setLocalVersionCode(packageLocal.versionCode);
                }
            }
            if (serverModel.getLocalVersionCode() > 0
                    && serverModel.getLocalVersionCode() < serverModel.getVersionCode())
            {
                serverModel.setNeedUpdate(true);
            }
            else
            {
                serverModel.setNeedUpdate(false);
            }
        }
        List<AppModel> removeList = new ArrayList<AppModel>();
        removeList.clear();
        // Each cached model equal to some server model (by AppModel.equals) hands over its
        // ignoreUpdate flag and is queued for removal. Example: cache [A, B] and server [B', C]
        // become [A, B', C], and B' keeps B's ignore flag.
        for (AppModel androidGameModel : allAppList)
            for (AppModel serverModel : installedAppList)
            {
                if (serverModel.equals(androidGameModel))
                {
                    serverModel.setIgnoreUpdate(androidGameModel.isIgnoreUpdate());
                    removeList.add(androidGameModel);
                }
            }
        allAppList.removeAll(removeList);
        allAppList.addAll(installedAppList);
        refreshAppList(allAppList, callback);
    }

    /**
     * Synchronized with the other list writers so a cache replacement and its storage rewrite are
     * not interleaved with another refresh.
     */
    public synchronized void refreshAppList(List<AppModel> allAppList, AppManageCallback callback)
    {
        L.d(TAG, "refreshAppList");
        // On a null or empty list, the download cache and the storage table are cleared, but
        // putAppList is not called.
        if (allAppList == null || allAppList.size() == 0)
        {
            mCacheManager.clearDownload();
            clearAppStorage();
            if (callback != null)
            {
                callback.onAppListRefresh();
            }
            return;
        }
        // Download entries are cleared before the new list goes in; notifyAppStorage then persists
        // exactly what the cache now holds.
        mCacheManager.clearDownload();
        mCacheManager.putAppList(allAppList);
        notifyAppStorage();

        if (callback != null)
        {
            callback.onAppListRefresh();
        }
    }

    /**
     * Package name is the key in both the cache and the table, so models without one are never
     * stored or removed.
     */
    public static boolean checkAvailableApp(AppModel app)
    {
        return app != null && !ToolUtil.isEmptyString(app.getPackageName());
    }

    public void addApp(AppModel app)
    {
        if (checkAvailableApp(app))
        {
            mCacheManager.putApp(app.getPackageName(), app);
            putToAppStorage(app);
        }
    }

    public void removeApp(AppModel app)
    {
        if (checkAvailableApp(app))
        {
            removeAppByPackageName(app.getPackageName());
        }
    }

    public void removeAppByPackageName(String pkgName)
    {
        if (!ToolUtil.isEmptyString(pkgName))
        {
            mCacheManager.removeApp(pkgName);
            removeFromAppStorage(pkgName);
        }
    }

    /**
     * An id of 0 means no download has been enqueued, as in AppThread.startDownload, so nothing is
     * looked up.
     */
    public void removeAppByDownloadId(long downloadId)
    {
        if (downloadId != 0)
        {
            AppModel app = mCacheManager.getAppByDownloadId(downloadId);
            // The lookup may return null; removeApp's checkAvailableApp guard turns that into a
            // no-op.
            removeApp(app);
        }
    }

    public AppModel getAppByPackage(String packageName)
    {
        return mCacheManager.getAppByPackage(packageName);
    }

    public AppModel getAppByGameCode(int gamecode)
    {
        return mCacheManager.getAppByGameCode(gamecode);
    }

    public AppModel getAppByDownloadId(long downloadId)
    {
        return mCacheManager.getAppByDownloadId(downloadId);
    }

    private void putToAppStorage(AppModel app)
    {
        mAppStorage.put(app);
    }

    private void putToAppStorage(List<AppModel> allAppList)
    {
        mAppStorage.putList(allAppList);
    }

    private void removeFromAppStorage(String packageName)
    {
        mAppStorage.delete(packageName);
    }
}
