package com.telnovel.game.shouyougame.config;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.telnovel.game.shouyougame.app.AppManager;

/**
 * Keeps the games module's app list in step with the phone. Each start asks the server which of
 * the installed packages are its games and whether they have updates (AppManager.reloadAppList),
 * then tells the screens (MSG_DOWNLOAD_REFRESH). While it runs, packages installed or removed go
 * to the framework as MSG_APK_INSTALL / MSG_APK_UNINSTALL with the package name; an update's
 * removal of the old version is no uninstall.
 */
public class SYInitService extends Service {

    private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getData() == null) {
                return;
            }
            String packageName = intent.getData().getSchemeSpecificPart();
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                sendMessage(GlobalMessage.MSG_APK_INSTALL, packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                sendMessage(GlobalMessage.MSG_APK_UNINSTALL, packageName);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AppManager(this).reloadAppList(new AppManager.AppManageCallback() {
            @Override
            public void onAppListRefresh() {
                sendMessage(GlobalMessage.MSG_DOWNLOAD_REFRESH, null);
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mPackageReceiver);
        super.onDestroy();
    }

    private void sendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        ((SYFrameworkApplication) getApplication()).getSYFramework().handleMessage(msg);
    }
}
