/*
 * Keeps which subscribed strategies have newer content than the user has seen, as game codes.
 * initOldStrategy loads the last stored list into the shared static list. requestUserStrategy asks
 * the server, compares each answer's ts with the stored ts, then replaces the list and its stored
 * copy. getDiffStrategyList returns null until one of those has run, so initOldStrategy should run
 * at start.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.bean.Strategy;
import com.telnovel.game.request.RequestBuilder;
import com.zenlanor.lib.net.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 攻略更新提示: which of the strategies the user subscribed to have content newer than the update
 * the user has (the stored ts). The answer of the last check is kept, so that a new start shows it
 * before its own check comes back.
 */
public class StrategyHintManager {

	private static final String TAG = "StrategyHintManager";
	private static final String SP_NAME = "sp_name_strategy_hint";
	private static final String KEY_DIFF = "diff_game_codes";

	public interface StrategyHintListener {
		void onHintResult();
	}

	/**
	 * Shared by all callers; replaced whole, never changed in place.
	 */
	private static List<String> sDiffStrategyList;

	/** Takes up the game codes the last check found updated. */
	public static void initOldStrategy(Context context) {
		List<String> codes = new ArrayList<String>();
		String stored = SharedPreferenceManager.read(context, SP_NAME, KEY_DIFF, "");
		if (!TextUtils.isEmpty(stored)) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					codes.add(array.getString(i));
				}
			} catch (Exception e) {
				// A bad stored value keeps the codes read before the error; the rest are dropped.
				L.e(TAG, "bad stored hint: " + stored);
			}
		}
		sDiffStrategyList = codes;
	}

	/**
	 * Asks the server which subscribed strategies were updated after their stored ts:
	 * {"result":[{"id":sid,"ts":"..."}, ...]}. listener (may be null) hears once the answer is
	 * taken up, or at once when no strategy is subscribed.
	 */
	public static void requestUserStrategy(final Context context, final StrategyHintListener listener) {
		final List<Strategy> strategies = DBUtil.getSubscribeStrategys(context.getContentResolver());
		if (strategies.isEmpty()) {
			// With no subscriptions, the stored list is cleared so no old hint stays.
			setDiff(context, new ArrayList<String>());
			if (listener != null) {
				listener.onHintResult();
			}
			return;
		}
		RequestManager.requestData(RequestBuilder.getStrategyUpdateRequest(strategies),
				new RequestManager.DataLoadListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						setShouldSaveCache(false);
						// A null result, from an answer that is not JSON, keeps the previous list.
						// The listener is still told.
						List<String> diff = parseDiff(content, strategies);
						if (diff != null) {
							setDiff(context, diff);
						}
						if (listener != null) {
							listener.onHintResult();
						}
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						L.d(TAG, "strategy update check failed: " + errMsg);
						if (listener != null) {
							// A failed request keeps the previous list and still tells the
							// listener.
							listener.onHintResult();
						}
					}

					@Override
					public void onCacheLoaded(String content) {
					}
				}, RequestManager.NETWORK_ONLY);
	}

	/** The game codes of the subscribed strategies that have newer content; null before any check. */
	public static List<String> getDiffStrategyList() {
		return sDiffStrategyList;
	}

	/** Null when the answer is not JSON. */
	private static List<String> parseDiff(String content, List<Strategy> strategies) {
		try {
			List<String> diff = new ArrayList<String>();
			JSONArray array = new JSONObject(content).optJSONArray("result");
			if (array == null) {
				// A JSON answer without "result" counts as nothing updated.
				return diff;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				if (json == null) {
					continue;
				}
				for (Strategy strategy : strategies) {
					// Matches by sid. Two updated strategies of one game give one code, because of
					// the contains check.
					if (strategy.getSid() == json.optLong("id") && isNewer(json.optString("ts"), strategy.getTs())
							&& !diff.contains(strategy.getGamecode())) {
						diff.add(strategy.getGamecode());
					}
				}
			}
			return diff;
		} catch (Exception e) {
			L.e(TAG, "bad strategy update answer");
			return null;
		}
	}

	private static boolean isNewer(String ts, String storedTs) {
		try {
			// Numeric ts values compare as numbers, with an empty stored ts counting as 0: "200"
			// after "150" is newer.
			return Long.parseLong(ts) > (TextUtils.isEmpty(storedTs) ? 0L : Long.parseLong(storedTs));
		} catch (NumberFormatException e) {
			// If either value is not a number, any non-empty ts that differs from the stored one
			// counts as newer.
			return !TextUtils.isEmpty(ts) && !ts.equals(storedTs);
		}
	}

	private static void setDiff(Context context, List<String> diff) {
		sDiffStrategyList = diff;
		// Stored as a JSON array string, the form initOldStrategy reads back.
		SharedPreferenceManager.write(context, SP_NAME, KEY_DIFF, new JSONArray(diff).toString());
	}
}
