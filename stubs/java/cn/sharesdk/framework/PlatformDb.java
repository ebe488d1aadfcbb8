// Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb), which no registry
// serves: the account's values (token, user id, nickname, ...) kept in the app's preferences.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private final SharedPreferences prefs;

    PlatformDb(Context context, String platformName) {
        prefs = context.getSharedPreferences("cn_sharesdk_weibodb_" + platformName, Context.MODE_PRIVATE);
    }

    /** The value stored under key, or null. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /** Forgets the whole account. */
    public void removeAccount() {
        prefs.edit().clear().commit();
    }
}
