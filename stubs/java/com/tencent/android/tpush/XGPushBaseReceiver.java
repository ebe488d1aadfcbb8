// Stand-in for Tencent push's receiver base (com.tencent.android.tpush.XGPushBaseReceiver), which no registry serves.
// The app's receiver is registered in the manifest for the service's actions; the stand-in manager (XGPushManager)
// reports registration and tag operations to it as FEEDBACK broadcasts, which onReceive hands to the callbacks.
// No push arrives here: a run hands the app a message, a shown or a clicked notification by calling the callback.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final int SUCCESS = 0;

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    /** FEEDBACK extras: which operation, its error code, and the tag or the registration. */
    static final String EXTRA_OPERATION = "operation";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_TAG = "tagName";
    static final String EXTRA_REGISTRATION = "registration";

    static final int OPERATION_REGISTER = 1;
    static final int OPERATION_UNREGISTER = 2;
    static final int OPERATION_SET_TAG = 3;
    static final int OPERATION_DELETE_TAG = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
        switch (intent.getIntExtra(EXTRA_OPERATION, 0)) {
            case OPERATION_REGISTER:
                onRegisterResult(context, errorCode,
                        (XGPushRegisterResult) intent.getSerializableExtra(EXTRA_REGISTRATION));
                break;
            case OPERATION_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case OPERATION_SET_TAG:
                onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
                break;
            case OPERATION_DELETE_TAG:
                onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerMessage);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
