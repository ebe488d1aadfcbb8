package com.zenlanor.lib.afinal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {

    /**
     * A cache folder named uniqueName: in the app's external cache when external storage is
     * mounted, else in its internal cache. The folder is not created here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir.getPath() + File.separator + uniqueName);
    }
}
