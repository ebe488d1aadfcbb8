package com.telnovel.game.shouyougame.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Message;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.config.GlobalMessage;

import java.io.File;

/**
 * What the screens and the framework do with an app's download: queue, pause, cancel, install, and
 * the bookkeeping after a download or an install ends.
 */
public class AppDownloadManager
{
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private Context mContext;

    public AppDownloadManager(Context context)
    {
        mContext = context.getApplicationContext();
    }

    private CyouSYFramework getFramework()
    {
        return (CyouSYFramework) ((SYFrameworkApplication) mContext).getSYFramework();
    }

    /**
     * Queues the app's download (it starts at once while fewer than 3 run).
     * 
     * @return false when the app has no package name or package url
     */
    public boolean enqueue(AppModel app)
    {
        if (!AppManager.checkAvailableApp(app) || ToolUtil.isEmptyString(app.getPackageUrl()))
        {
            return false;
        }
        CyouSYFramework framework = getFramework();
        // The model queued replaces the cached one, so the local version found earlier goes over.
        AppModel cached = framework.getAppCacheManager().getAppByPackage(app.getPackageName());
        if (cached != null && cached != app)
        {
            app.setLocalVersion(cached.getLocalVersion());
            app.setLocalVersionCode(cached.getLocalVersionCode());
            app.setIgnoreUpdate(cached.isIgnoreUpdate());
        }
        if (app.getAddTime() == 0)
        {
            app.setAddTime(System.currentTimeMillis());
        }
        framework.getDownloadThreadManager().handleAddDownloadTask(app);
        sendRefresh();
        return true;
    }

    public void pause(AppModel app)
    {
        if (AppManager.checkAvailableApp(app))
        {
            getFramework().getDownloadThreadManager().handleStopDownloadTask(app);
            sendRefresh();
        }
    }

    /**
     * Cancels the app's download and deletes what was downloaded.
     */
    public void remove(AppModel app)
    {
        if (AppManager.checkAvailableApp(app))
        {
            getFramework().getDownloadThreadManager().handleCancelDownloadTask(app);
            sendRefresh();
        }
    }

    /**
     * Opens the system installer on the downloaded apk.
     * 
     * @return false when the apk is not there
     */
    public boolean install(AppModel app)
    {
        File apk = getApkFile(app);
        if (apk == null)
        {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            mContext.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    private File getApkFile(AppModel app)
    {
        if (app == null)
        {
            return null;
        }
        String localUri = app.getLocalUri();
        if (ToolUtil.isEmptyString(localUri))
        {
            AppModel cached = getFramework().getAppCacheManager().getAppByPackage(app.getPackageName());
            localUri = cached == null ? null : cached.getLocalUri();
        }
        if (ToolUtil.isEmptyString(localUri))
        {
            return null;
        }
        String path = Uri.parse(localUri).getPath();
        File apk = path == null ? null : new File(path);
        return apk != null && apk.isFile() ? apk : null;
    }

    /**
     * The download ended well (message 2): keep the finished state and offer the install.
     */
    public void succeedDownload(AppModel app)
    {
        if (AppManager.checkAvailableApp(app))
        {
            new AppManager(mContext).addApp(app);
            install(app);
        }
    }

    /**
     * The download failed (message 3): keep the failed state, so it can be queued again.
     */
    public void failDownload(AppModel app)
    {
        if (AppManager.checkAvailableApp(app))
        {
            new AppManager(mContext).addApp(app);
            ToolUtil.toast(mContext, app.getGameName() + "下载失败");
        }
    }

    /**
     * The package was installed (message 4): its app becomes installed at the version now on the
     * phone and goes into the download history.
     */
    public void succeedInstall(String packageName)
    {
        AppManager appManager = new AppManager(mContext);
        AppModel app = appManager.getAppByPackage(packageName);
        if (app == null)
        {
            return;
        }
        PackageInfo info = getFramework().getAppCacheManager().getLocalPackageInfo(mContext, packageName);
        if (info != null)
        {
            app.setLocalVersion(info.versionName);
            app.setLocalVersionCode(info.versionCode);
        }
        app.setNeedUpdate(app.getLocalVersionCode() > 0 && app.getLocalVersionCode() < app.getVersionCode());
        app.setDownloadState(32);
        appManager.addApp(app);
        getFramework().getDownloadHistoryStorage().put(app);
    }

    /**
     * The package was removed from the phone (message 5): an installed app leaves the list and
     * the download history; a download of it stays.
     */
    public void uninstall(String packageName)
    {
        if (ToolUtil.isEmptyString(packageName))
        {
            return;
        }
        AppManager appManager = new AppManager(mContext);
        AppModel app = appManager.getAppByPackage(packageName);
        if (app != null && app.getDownloadState() == 32)
        {
            appManager.removeAppByPackageName(packageName);
        }
        AppModel history = new AppModel();
        history.setPackageName(packageName);
        getFramework().getDownloadHistoryStorage().delete(history);
    }

    private void sendRefresh()
    {
        Message msg = Message.obtain();
        msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
        getFramework().handleMessage(msg);
    }
}
