/*
 * On each broadcast it reads a JSON warning saved in shared preferences and falls back to the app
 * name when the warning has no title. It then posts one notification whose tap runs the default
 * start intent that PushUtil builds.
 */
package com.telnovel.game.xinge.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.PushUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地提醒: the re-engagement alarm that MainActivityNew.awakeApp sets (android.cyou.mobileme.game_video_awake)
 * shows the stored warning's title and content; a tap opens the app's start.
 */
public class LocalPushReceiver extends BroadcastReceiver {

	/**
	 * A fixed id, so every alarm posts its notification under the same id.
	 */
	private static final int NOTIFY_ID = 3569;

	@Override
	public void onReceive(Context context, Intent intent) {
		String stored = SharedPreferenceManager.read(context, "sp_name_local_push_warning", "pref_key_push_warning_notLogin", "");
		JSONObject warning;
		// Stored text that does not parse becomes an empty object, so the title falls back below
		// and optString gives empty content.
		try {
			warning = new JSONObject(stored);
		} catch (JSONException e) {
			warning = new JSONObject();
		}
		String title = warning.optString("title");
		if (TextUtils.isEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		Intent start = PushUtil.getDefaultActivityIntent(context, new Intent());
		UIHelper.showNotification(context, NOTIFY_ID, title, warning.optString("content"), start);
	}
}
