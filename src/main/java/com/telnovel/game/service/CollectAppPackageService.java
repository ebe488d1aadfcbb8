package com.telnovel.game.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.zenlanor.lib.net.RequestManager;
import com.telnovel.game.parse.ApiColumns;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收集本机安装的非系统应用(名称, 包名, 版本)并提交给服务器, 提交后停止.
 */
public class CollectAppPackageService extends Service {

    private static final String TAG = "CollectAppPackageService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PackageManager pm = getPackageManager();
        JSONArray apps = new JSONArray();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            try {
                JSONObject app = new JSONObject();
                app.put(ApiColumns.AppColumns.name, String.valueOf(info.applicationInfo.loadLabel(pm)));
                app.put(ApiColumns.AppColumns.packageName, info.packageName);
                app.put(ApiColumns.AppColumns.version, info.versionName);
                apps.put(app);
            } catch (JSONException e) {
                L.e(TAG, e.getMessage());
            }
        }
        RequestManager.requestData(RequestBuilder.getAppPackageRequest(apps.toString()), new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.d(TAG, "collected " + statusCode);
                stopSelf();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                L.d(TAG, "collect failed " + error);
                stopSelf();
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        }, RequestManager.NETWORK_ONLY);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
