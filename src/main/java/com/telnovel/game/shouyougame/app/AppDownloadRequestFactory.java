package com.telnovel.game.shouyougame.app;

import android.net.Uri;
import android.os.Environment;

import com.zenlanor.fz.syframework.SYConfig;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;

/**
 * Builds the download request of an app: its package url into SYConfig.DOWNLOAD_PATH on external
 * storage, as "package_versioncode.apk".
 */
public class AppDownloadRequestFactory
{
    /**
     * @return null when the app has no package url or external storage is not mounted
     */
    public static DownloadManager.Request getAppRequest(AppModel app)
    {
        if (app == null || ToolUtil.isEmptyString(app.getPackageUrl()) || ToolUtil.isEmptyString(app.getPackageName()))
        {
            return null;
        }
        File dir = getDownloadDir();
        if (dir == null)
        {
            return null;
        }
        File apk = new File(dir, app.getPackageName() + "_" + app.getVersionCode() + ".apk");
        // A file left by an earlier download of the same version would be appended to.
        if (apk.exists())
        {
            apk.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.getPackageUrl().trim()));
        request.setDestinationUri(Uri.fromFile(apk));
        return request;
    }

    private static File getDownloadDir()
    {
        if (ToolUtil.isEmptyString(SYConfig.DOWNLOAD_PATH)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), SYConfig.DOWNLOAD_PATH);
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
