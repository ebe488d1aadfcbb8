/*
 * The game codes are read from GameSubscribeProvider into a JSONArray, for example rows "a" and
 * "b" give ["a","b"], and sent in one request under the logged-in user's uid. Nothing is sent when
 * no one is logged in or there are no subscriptions. The answer is only logged, so a failed sync
 * is not retried here.
 */
package com.telnovel.game;

import android.content.Context;
import android.database.Cursor;

import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.util.PPUtil;
import com.telnovel.game.db.GameSubscribeProvider;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;

import org.json.JSONArray;

/**
 * 登录后把本机订阅的游戏同步到登录用户的账号上
 */
public class SyncUserData {

    private static final String TAG = "SyncUserData";

    public static void syncUserData() {
        if (!PPUtil.isLogined()) {
            return;
        }
        Context context = MainApplication.getContext();
        JSONArray gameCodes = new JSONArray();
        // Only the gameCode column is asked for, so index 0 below is that column.
        Cursor cursor = context.getContentResolver().query(GameSubscribeProvider.CONTENT_URI,
                new String[]{GameSubscribeProvider.Columns.gameCode}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                gameCodes.put(cursor.getString(0));
            }
            cursor.close();
        }
        // An empty list sends no request.
        if (gameCodes.length() == 0) {
            return;
        }
        RequestManager.requestData(RequestBuilder.getAddGameSubscribe(PPUtil.getLoginedUser().getUid(), gameCodes),
                new RequestManager.DataLoadListener() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        L.d(TAG, "synced " + content);
                    }

                    @Override
                    public void onFailure(Throwable error, String errMsg) {
                        L.d(TAG, "sync failed " + errMsg);
                    }

                    @Override
                    public void onCacheLoaded(String content) {
                    }
                }, RequestManager.NETWORK_ONLY);
    }
}
