/*
 * Formats two facts about the device as strings. One is a user-agent line built from the package
 * name, its versionName and the platform's release and model. The other is the screen size in
 * pixels.
 */
package com.zenlanor.mobileshow.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * What the requests tell the server of the phone: its user agent and its screen.
 */
public class PhoneUtils {

    /** "package/version (Linux; Android release; model)", e.g. "com.telnovel.game.cucc/1.0 (Linux; Android 15; Pixel)". */
    public static String getDeviceUA(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

    /** The screen as "width*height" in pixels, e.g. "480*800". */
    public static String getPhoneDisplayMetrics(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The display metrics follow the current orientation, so the same phone reports "800*480"
        // when it is turned.
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
