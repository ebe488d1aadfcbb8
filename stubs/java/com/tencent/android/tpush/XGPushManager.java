// Stand-in for Tencent push's manager (com.tencent.android.tpush.XGPushManager), which no registry serves:
// registration, tags and the activity in front are kept in memory; nothing is sent and no push arrives.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class XGPushManager {

    private static String token;
    private static final Set<String> TAGS = new TreeSet<String>();
    private static String startedActivity;

    /** Registers the device; it keeps its token until unregistered. */
    public static synchronized void registerPush(Context context) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Unregisters the device, which drops its token and tags. */
    public static synchronized void unregisterPush(Context context) {
        token = null;
        TAGS.clear();
    }

    public static synchronized void setTag(Context context, String tagName) {
        TAGS.add(tagName);
    }

    public static synchronized void deleteTag(Context context, String tagName) {
        TAGS.remove(tagName);
    }

    /** Notes the activity in front (for a notification click it would answer). */
    public static synchronized void onActivityStarted(Activity activity) {
        startedActivity = activity.getClass().getName();
    }

    public static synchronized void onActivityStoped(Activity activity) {
        if (activity.getClass().getName().equals(startedActivity)) {
            startedActivity = null;
        }
    }

    /** For tests: whether the device is registered. */
    public static synchronized boolean isRegistered() {
        return token != null;
    }

    /** For tests: the tags set now. */
    public static synchronized Set<String> getTags() {
        return new TreeSet<String>(TAGS);
    }
}
