/*
 * Stores the app's on/off switches as booleans in one preferences file. Each switch is keyed by
 * its enum constant's name, so renaming a constant loses the value stored under the old name.
 */
package com.telnovel.game.util;

import android.content.Context;

/**
 * The app's on/off switches, kept in one preferences file under the switch's name. A switch never
 * set is on.
 */
public class SPUtils {

	private static final String SP_NAME = "sp_name_switch";

	/**
	 * Each constant's name() is its preferences key.
	 */
	public enum SwitchForSP {
		/** 自动播放 */
		SP_AUTOPLAY_NAME,
		/** 2G/3G网络播放提醒 */
		SP_NETWARING_NAME,
		/** 游戏推荐(直播页的游戏横幅) */
		SP_GAMERECOMMEND_NAME,
		/** 各类推送: 新闻、手游、囧图、直播、秀场、视频 */
		SP_NEWSPUSH_NAME,
		SP_GAMEPUSH_NAME,
		SP_JIONGPUSH_NAME,
		SP_LIVEPUSH_NAME,
		SP_SHOWINGPUSH_NAME,
		SP_VIDEOPUSH_NAME
	}

	private final Context mContext;

	public SPUtils(Context context) {
		// Keeps the application context when there is one, so the object does not hold on to an
		// Activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void putData(SwitchForSP key, boolean value) {
		SharedPreferenceManager.write(mContext, SP_NAME, key.name(), value);
	}

	public boolean getData(SwitchForSP key) {
		// The default of true makes a switch that was never written read as on.
		return SharedPreferenceManager.read(mContext, SP_NAME, key.name(), true);
	}
}
