/*
 * Supports the gift hint: init fetches the gifts now on offer, from the network with the cache as
 * fallback, and hands each parsed result to a listener. getUserGiftList and addUserGiftList read
 * and write a gift list as a JSON array string in the sp_name_gift_hint preferences, under a key
 * the caller picks. A caller compares the fetched list with the one it recorded and then records
 * the new one, so both calls must use the same key.
 */
package com.telnovel.game.gift;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.parse.TopLineParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyounet.bean.UserGiftModel;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.zenlanor.lib.net.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 礼包提示: fetches the gifts now on offer, so that a screen can tell the ones its user has not
 * looked at from those it recorded (under its own preference key) when the user last did.
 */
public class GiftHintManager {

	private static final String TAG = "GiftHintManager";
	/**
	 * Every key shares this one preference file; separate keys keep one screen's record from
	 * overwriting another's.
	 */
	private static final String SP_NAME = "sp_name_gift_hint";

	public interface GiftHintListener {
		/** The gifts on offer; null when they could not be had. */
		void onGetHintResult(ArrayList<UserGiftModel> userGifts);
	}

	/** Asks for the gifts on offer; the listener hears on the main thread. */
	public static void init(Context context, final GiftHintListener listener) {
		RequestManager.requestData(RequestBuilder.getTopLineGift(), new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// Network content goes through TopLineParser.parseGiftList before reaching the
				// listener.
				listener.onGetHintResult(TopLineParser.parseGiftList(content));
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.d(TAG, "gift hint failed: " + errMsg);
				// Null, not an empty list, marks the failure, as GiftHintListener states.
				listener.onGetHintResult(null);
			}

			@Override
			public void onCacheLoaded(String content) {
				// Cached content goes through the same parser, so the listener cannot tell it from
				// a network answer.
				listener.onGetHintResult(TopLineParser.parseGiftList(content));
			}
		}, RequestManager.NETWORK_ELSE_CACHE);
	}

	/** The gifts recorded under key; empty when none are. */
	public static ArrayList<UserGiftModel> getUserGiftList(Context context, String key) {
		ArrayList<UserGiftModel> gifts = new ArrayList<UserGiftModel>();
		// The "" default makes a never-written key return the empty list.
		String stored = SharedPreferenceManager.read(context, SP_NAME, key, "");
		if (TextUtils.isEmpty(stored)) {
			return gifts;
		}
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for a non-object entry; any null gift is skipped rather
				// than added.
				UserGiftModel gift = UserGiftModel.createFromJSON(array.optJSONObject(i));
				if (gift != null) {
					gifts.add(gift);
				}
			}
		} catch (JSONException e) {
			// When the stored text is not a JSON array, the list comes back empty.
			L.e(TAG, "bad gift record under " + key);
		}
		return gifts;
	}

	/** Records gifts under key, in place of what was recorded; null records none. */
	public static void addUserGiftList(Context context, ArrayList<UserGiftModel> gifts, String key) {
		// The write always happens, so a null or empty list stores "[]", which reads back as an
		// empty list.
		JSONArray array = new JSONArray();
		if (gifts != null) {
			for (UserGiftModel gift : gifts) {
				array.put(gift.toJSON());
			}
		}
		SharedPreferenceManager.write(context, SP_NAME, key, array.toString());
	}
}
