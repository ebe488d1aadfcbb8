/*
 * Holds server-controlled feature switches as public static fields that other code reads directly.
 * load applies the answer saved at the last start. update applies that answer first, then fetches,
 * applies and saves a new one. Applying is all or nothing: the answer must parse as a JSON object
 * before any switch changes.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.request.RequestBuilder;
import com.zenlanor.lib.net.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switches the server hands out (/rest/sys/sysProperty) for parts of the app: the games tab, ads,
 * app downloads, the other entries of the headlines and the download ads of the live pages. Each
 * is on until the server turns it off; the last answer is kept in
 * com_zenlanor_system_property_switch/system_property and applied again at the next start.
 */
public class SystemProperty {

	public static final String SP_NAME = "com_zenlanor_system_property_switch";
	public static final String SP_KEY = "system_property";

	/** 游戏 tab */
	public static boolean SC_GAME = true;
	/** 广告 */
	public static boolean SC_GUANGGAO = true;
	/** 应用下载 */
	public static boolean SC_APPDOWNLOAD = true;
	/** 其他 (礼包, 图集, ...) */
	public static boolean SC_QITA = true;
	/** 直播页的下载广告 */
	public static boolean SC_PAGE_AD_DOWNLOAD = true;

	/** Applies the kept answer, if any. */
	public static void load(Context context) {
		String json = SharedPreferenceManager.read(context, SP_NAME, SP_KEY, "");
		if (!TextUtils.isEmpty(json)) {
			// An empty or absent stored answer leaves every switch at its current value.
			apply(json);
		}
	}

	/** Applies the kept answer, then asks the server for the switches and applies and keeps its answer. */
	public static void update(final Context context) {
		// The saved answer takes effect before the request returns, so the switches are not
		// briefly at their defaults.
		load(context);
		RequestManager.requestData(RequestBuilder.getUpdateSystemInfo(), new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Only an answer with status 200 is applied and saved.
				if (statusCode == 200) {
					save(context, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String msg) {
				L.e("SystemProperty", "update failed: " + msg);
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		}, RequestManager.NETWORK_ONLY);
	}

	/**
	 * Applies and keeps an answer of the server: a JSON object whose keys are the switches' names,
	 * true/false (or "true"/"false"). A switch the answer leaves out keeps its value. Returns false,
	 * keeping nothing, when the answer is no JSON object.
	 */
	public static boolean save(Context context, String json) {
		if (!apply(json)) {
			return false;
		}
		// The whole answer text is stored, so load re-applies exactly what was applied here.
		SharedPreferenceManager.write(context, SP_NAME, SP_KEY, json);
		return true;
	}

	private static boolean apply(String json) {
		try {
			// The constructor is the only step that throws, so a bad answer leaves every switch as
			// it was.
			JSONObject obj = new JSONObject(json);
			// optBoolean takes true/false or the strings "true"/"false". Any other value keeps the
			// current switch.
			SC_GAME = obj.optBoolean("SC_GAME", SC_GAME);
			SC_GUANGGAO = obj.optBoolean("SC_GUANGGAO", SC_GUANGGAO);
			SC_APPDOWNLOAD = obj.optBoolean("SC_APPDOWNLOAD", SC_APPDOWNLOAD);
			SC_QITA = obj.optBoolean("SC_QITA", SC_QITA);
			SC_PAGE_AD_DOWNLOAD = obj.optBoolean("SC_PAGE_AD_DOWNLOAD", SC_PAGE_AD_DOWNLOAD);
			return true;
		} catch (JSONException e) {
			L.e("SystemProperty", "not a property answer: " + json);
			return false;
		}
	}
}
