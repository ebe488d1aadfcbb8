/*
 * Keeps the signed-in passport user in one static field and reports each change through
 * LoginObservable. login passes the user it is handed through the application's check, and only a
 * successful check stores the user, notifies observers and calls back; logout clears the field and
 * notifies. showLoginDialog only builds a dialog whose buttons go straight to the callback, and it
 * signs nobody in. The field is plain static state, shared by every caller in the process.
 */
package com.zenlanor.mobileshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zenlanor.mobileshow.ShowMainApplication;
import com.zenlanor.mobileshow.bean.PPUserBean;

/**
 * The passport sign-in state. The sign-in itself is a service apart: it hands the user it signed
 * in to {@link #login}; until then, and after {@link #logout}, nobody is signed in. Each change is
 * told to LoginObservable's observers.
 */
public class PPUtil {

    /** Answer of the application's check of a user a sign-in handed over. */
    public interface CheckCallback {
        void onCheckSuccess();

        void onCheckFail();
    }

    public interface LoginCallback {
        void onLoginSuccess(PPUserBean ppUserBean);

        void onLoginFail(String msg);

        void onCancel();
    }

    /**
     * Null means nobody is signed in. isLogined, getLoginedUser and RequestBuilder's passport
     * values all read this one field.
     */
    private static PPUserBean sLoginedUser;

    public static boolean isLogined() {
        return sLoginedUser != null;
    }

    /** The signed-in user, or null. */
    public static PPUserBean getLoginedUser() {
        return sLoginedUser;
    }

    /**
     * Takes the user a sign-in returned. The application checks it first
     * (ShowMainApplication.doCheckCallback); only a user that passes is kept.
     */
    public static void login(Context context, final PPUserBean user, final LoginCallback callback) {
        // Storing the user and notifying happen only inside onCheckSuccess, so a failed check
        // leaves any previous user in place and tells observers nothing. callback is used without
        // a null check, so callers must pass one.
        PPUtil.CheckCallback check = new PPUtil.CheckCallback() {
            @Override
            public void onCheckSuccess() {
                // The field is set before observers and the callback run, so both already see the
                // new user through getLoginedUser.
                sLoginedUser = user;
                LoginObservable.getInstance().notifyLoginChanged(user);
                callback.onLoginSuccess(user);
            }

            @Override
            public void onCheckFail() {
                callback.onLoginFail("登录校验失败");
            }
        };
        // The application context decides the path. Under ShowMainApplication the check goes to
        // doCheckCallback; under any other application the user is accepted at once, inside this
        // call.
        Context app = context.getApplicationContext();
        if (app instanceof ShowMainApplication) {
            ((ShowMainApplication) app).doCheckCallback(check, user);
        } else {
            check.onCheckSuccess();
        }
    }

    /** Signs the user out; observers hear of it only if someone was signed in. */
    public static void logout() {
        // Because of this guard, a second logout in a row sends nothing to observers.
        if (sLoginedUser == null) {
            return;
        }
        sLoginedUser = null;
        LoginObservable.getInstance().notifyLoginChanged(null);
    }

    /**
     * Asks the user to sign in. No sign-in service runs here, so choosing to sign in reports a
     * failure; dismissing the dialog reports a cancel. Empty texts take the defaults.
     */
    public static void showLoginDialog(Context context, final LoginCallback callback, String title,
            String message, String loginText, String cancelText) {
        // context must be able to show a dialog, which in practice means an Activity rather than
        // the application context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(TextUtils.isEmpty(title) ? "登录" : title);
        // An empty message leaves the dialog with no message area; unlike the title and buttons,
        // it has no default.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(TextUtils.isEmpty(loginText) ? "登录" : loginText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button never signs anyone in: it always reports this fixed
                        // failure text, and the user stays signed out.
                        callback.onLoginFail("登录服务不可用");
                    }
                });
        builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                });
        // Back or a touch outside cancels the dialog and reports onCancel, as the negative button
        // does. The negative button dismisses rather than cancels, so each dialog reports one
        // outcome.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
        builder.show();
    }
}
