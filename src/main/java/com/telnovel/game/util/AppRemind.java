/*
 * Keeps a launch counter and a one-time flag in its own SharedPreferences file. Each isNeedPraise
 * call counts a launch and answers whether to prompt now.
 */
package com.telnovel.game.util;

import android.content.Context;

/**
 * 好评提醒: 记录启动次数, 启动满 PRAISE_START_COUNT 次后提醒一次(force 为 true 时不看次数).
 */
public class AppRemind {

    private static final String SP_NAME = "sp_name_app_remind";
    private static final String KEY_START_COUNT = "start_count";
    private static final String KEY_PRAISED = "praised";
    private static final int PRAISE_START_COUNT = 10;

    private Context mContext;
    private boolean mForce;

    public AppRemind(Context context, boolean force) {
        mContext = context;
        mForce = force;
    }

    /**
     * Counts on every call until the prompt is due, so it should be called once per launch. The
     * tenth call reads 9, writes 10, sets the flag and returns true. From then on every call
     * returns false without counting. With force, the first unflagged call already returns true.
     */
    public boolean isNeedPraise() {
        if (SharedPreferenceManager.read(mContext, SP_NAME, KEY_PRAISED, false)) {
            return false;
        }
        int count = SharedPreferenceManager.read(mContext, SP_NAME, KEY_START_COUNT, 0) + 1;
        SharedPreferenceManager.write(mContext, SP_NAME, KEY_START_COUNT, count);
        if (mForce || count >= PRAISE_START_COUNT) {
            SharedPreferenceManager.write(mContext, SP_NAME, KEY_PRAISED, true);
            return true;
        }
        return false;
    }
}
