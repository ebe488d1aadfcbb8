package com.telnovel.game.shouyougame.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.bean.AppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's in-memory copy of the app list, keyed by package name. Every list it hands out
 * is a fresh copy. Download states as the download library gives them: 1 pending, 2 running,
 * 4 paused, 8 downloaded, 16 failed, 32 installed, 64 waiting for a free slot.
 */
public class AppCacheManager
{
    private final Map<String, AppModel> mApps = new LinkedHashMap<String, AppModel>();

    public synchronized void putAppList(List<AppModel> appList)
    {
        if (appList == null)
        {
            return;
        }
        for (AppModel app : appList)
        {
            if (app != null && !ToolUtil.isEmptyString(app.getPackageName()))
            {
                mApps.put(app.getPackageName(), app);
            }
        }
    }

    public synchronized List<AppModel> getAppList()
    {
        return new ArrayList<AppModel>(mApps.values());
    }

    /**
     * Empties the cache; AppManager then puts the whole new list.
     */
    public synchronized void clearDownload()
    {
        mApps.clear();
    }

    public synchronized void putApp(String packageName, AppModel app)
    {
        mApps.put(packageName, app);
    }

    public synchronized void removeApp(String packageName)
    {
        mApps.remove(packageName);
    }

    public synchronized AppModel getAppByPackage(String packageName)
    {
        return packageName == null ? null : mApps.get(packageName);
    }

    public synchronized AppModel getAppByGameCode(int gameCode)
    {
        for (AppModel app : mApps.values())
        {
            if (app.getGameId() == gameCode)
            {
                return app;
            }
        }
        return null;
    }

    public synchronized AppModel getAppByDownloadId(long downloadId)
    {
        for (AppModel app : mApps.values())
        {
            if (app.getDownloadId() == downloadId)
            {
                return app;
            }
        }
        return null;
    }

    /**
     * The app of that package while it is a download task (not finished, or downloaded and not
     * installed yet); null otherwise.
     */
    public synchronized AppModel getDownloadByPackageName(String packageName)
    {
        AppModel app = getAppByPackage(packageName);
        return app != null && isDownloadTask(app) ? app : null;
    }

    /**
     * Apps that have a newer version and whose update the user did not ignore.
     */
    public synchronized List<AppModel> getUpdateList()
    {
        List<AppModel> list = new ArrayList<AppModel>();
        for (AppModel app : mApps.values())
        {
            if (app.isNeedUpdate() && !app.isIgnoreUpdate())
            {
                list.add(app);
            }
        }
        return list;
    }

    /**
     * Every download task: unfinished ones and downloaded ones not installed yet.
     */
    public synchronized List<AppModel> getDownloadingList()
    {
        List<AppModel> list = new ArrayList<AppModel>();
        for (AppModel app : mApps.values())
        {
            if (isDownloadTask(app))
            {
                list.add(app);
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Unfinished download tasks, in the order they were added.
     */
    public synchronized List<AppModel> getRunningList()
    {
        List<AppModel> list = new ArrayList<AppModel>();
        for (AppModel app : mApps.values())
        {
            if (isDownloadTask(app) && app.getDownloadState() != 8)
            {
                list.add(app);
            }
        }
        Collections.sort(list);
        return list;
    }

    public synchronized List<AppModel> getDownloadedList()
    {
        return getListByState(8);
    }

    public synchronized List<AppModel> getInstalledList()
    {
        return getListByState(32);
    }

    private List<AppModel> getListByState(int state)
    {
        List<AppModel> list = new ArrayList<AppModel>();
        for (AppModel app : mApps.values())
        {
            if (app.getDownloadState() == state)
            {
                list.add(app);
            }
        }
        Collections.sort(list);
        return list;
    }

    private static boolean isDownloadTask(AppModel app)
    {
        switch (app.getDownloadState())
        {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 64:
                return true;
            default:
                return false;
        }
    }

    /**
     * The packages the user installed (no system apps), this app left out.
     */
    public List<PackageInfo> getLocalPackageInfos(Context context)
    {
        List<PackageInfo> list = new ArrayList<PackageInfo>();
        String self = context.getPackageName();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0))
        {
            boolean system = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!system && !self.equals(info.packageName))
            {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The installed package of that name, null when it is not installed.
     */
    public PackageInfo getLocalPackageInfo(Context context, String packageName)
    {
        if (packageName == null)
        {
            return null;
        }
        try
        {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }
}
