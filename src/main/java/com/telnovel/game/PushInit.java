/*
 * setTag and deleteTag share getTag, so the tag removed is always the one set for the same type
 * and id. setInitPushTag walks two parallel arrays, so SWITCHES[i] and SWITCH_TYPES[i] must stay
 * in the same order and be the same length. It only sets tags for switches that are on and never
 * removes tags for switches that are off.
 */
package com.telnovel.game;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.SPUtils.SwitchForSP;

/**
 * 信鸽推送的标签. 推送开关的标签是 "推送类型_" (如 "28_"), 订阅主播的标签是 "masterId_推送类型".
 * 推送类型: 1 视频, 2 囧图, 3 资讯, 9 直播, 24 游戏, 28 秀场.
 */
public class PushInit {

    private static final String TAG = "PushInit";

    /** setTag/deleteTag 的 type: 1 秀场主播, 4 游戏直播主播 */
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_LIVE = 4;

    private static final SwitchForSP[] SWITCHES = {SwitchForSP.SP_VIDEOPUSH_NAME, SwitchForSP.SP_JIONGPUSH_NAME,
            SwitchForSP.SP_NEWSPUSH_NAME, SwitchForSP.SP_LIVEPUSH_NAME, SwitchForSP.SP_GAMEPUSH_NAME,
            SwitchForSP.SP_SHOWINGPUSH_NAME};
    /**
     * Matches SWITCHES by index: the video switch gives "1_", the show switch gives "28_".
     */
    private static final String[] SWITCH_TYPES = {"1", "2", "3", "9", "24", "28"};

    public static void setTag(int type, String id) {
        String tag = getTag(type, id);
        L.i(TAG, "set tag " + tag);
        XGPushManager.setTag(MainApplication.getContext(), tag);
    }

    public static void deleteTag(int type, String id) {
        String tag = getTag(type, id);
        L.i(TAG, "delete tag " + tag);
        XGPushManager.deleteTag(MainApplication.getContext(), tag);
    }

    /**
     * Any type other than TYPE_LIVE becomes a show tag: getTag(4, "123") gives "123_9", while
     * getTag(1, "123") and any other type give "123_28".
     */
    static String getTag(int type, String id) {
        return id + "_" + (type == TYPE_LIVE ? "9" : "28");
    }

    /** 按推送开关设置各类推送的标签 */
    public static void setInitPushTag(Context context) {
        SPUtils spUtils = new SPUtils(context);
        for (int i = 0; i < SWITCHES.length; i++) {
            if (spUtils.getData(SWITCHES[i])) {
                XGPushManager.setTag(context, SWITCH_TYPES[i] + "_");
            }
        }
    }
}
