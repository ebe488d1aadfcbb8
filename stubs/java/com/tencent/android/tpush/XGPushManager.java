// Stand-in for Tencent push's manager (com.tencent.android.tpush.XGPushManager), which no registry serves:
// registration, tags and the activity in front are kept in memory; nothing is sent and no push arrives. Each
// registration, unregistration and tag operation succeeds and is reported, as the service does, to the app's
// receiver (an XGPushBaseReceiver registered in the manifest for ACTION_FEEDBACK) by a broadcast.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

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
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        report(context, feedback(XGPushBaseReceiver.OPERATION_REGISTER).putExtra(XGPushBaseReceiver.EXTRA_REGISTRATION,
                new XGPushRegisterResult(0L, deviceId, "", "", (short) 0, token)));
    }

    /** Unregisters the device, which drops its token and tags. */
    public static synchronized void unregisterPush(Context context) {
        token = null;
        TAGS.clear();
        report(context, feedback(XGPushBaseReceiver.OPERATION_UNREGISTER));
    }

    public static synchronized void setTag(Context context, String tagName) {
        TAGS.add(tagName);
        report(context, feedback(XGPushBaseReceiver.OPERATION_SET_TAG).putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
    }

    public static synchronized void deleteTag(Context context, String tagName) {
        TAGS.remove(tagName);
        report(context, feedback(XGPushBaseReceiver.OPERATION_DELETE_TAG).putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
    }

    private static Intent feedback(int operation) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, operation)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, XGPushBaseReceiver.SUCCESS);
    }

    /** Hands the result to the app's receiver. */
    private static void report(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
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
