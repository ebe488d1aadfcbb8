/*
 * Base Application of the show library. onCreate stores the application context in a static for
 * code that has no Context of its own, such as PushInit, and then configures the shared image
 * loader's disk cache. Subclasses supply the process name, which isMainProcess compares with the
 * package name. They may also override doCheckCallback to vet a user after sign-in.
 */
package com.zenlanor.mobileshow;

import android.app.Application;
import android.content.Context;

import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.afinal.utils.Utils;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.util.PPUtil;

/**
 * The show library's Application: the process-wide context and device uid, and the image cache.
 * The app's Application extends it and says how its process is named.
 */
public abstract class ShowMainApplication extends Application {

    /** The device uid the requests carry; the app's Application sets it at start. */
    public static String IMEI;

    /**
     * Null until onCreate runs, so static callers depend on the Application having been created.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initAfinalCacheShow();
    }

    /**
     * The name of the process this runs in, or null when the system lists none with this pid.
     */
    public abstract String getCurProcessName(Context context);

    /**
     * True in the app's own process (named after its package), false in its other processes.
     */
    public boolean isMainProcess(Context context) {
        // The package name goes first, so a null process name gives false instead of throwing.
        return context.getPackageName().equals(getCurProcessName(context));
    }

    /**
     * 初始化图片加载库
     */
    public void initAfinalCacheShow() {
        FinalBitmap fb = FinalBitmap.getInstance(this);
        // The disk cache goes in an "afinal" folder from Utils.getDiskCacheDir, and the path is
        // configured before init() is called.
        fb.configDiskCachePath(Utils.getDiskCacheDir(this, "afinal").getAbsolutePath());
        fb.init();
    }

    /**
     * Checks a user that a sign-in handed over before it counts as signed in; the show library
     * needs no further check.
     */
    public void doCheckCallback(PPUtil.CheckCallback checkCallback, PPUserBean ppUserBean) {
        // Succeeds at once for every user; a subclass that overrides this decides by ppUserBean
        // instead.
        checkCallback.onCheckSuccess();
    }
}
