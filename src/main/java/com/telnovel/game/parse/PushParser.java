/*
 * Reads the three push answers, each through the shared result helper that takes the "result"
 * object and logs text that is not JSON. News and video become beans, and the local warning is
 * handed on as JSON text.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.Video;
import com.telnovel.game.util.L;

import org.json.JSONObject;

/**
 * The push answers, each {"result":{..}}: a pushed news (RequestBuilder.getPushDetail), a pushed video
 * (RequestBuilder.getVideoPushDetail: {"id":..,"name":..,"img":..,"url":..}) and the local warning
 * (RequestBuilder.getLocalPush: {"title":..,"content":..,"time":..}, time in days).
 */
public class PushParser {

	private static final String TAG = "PushParser";

	/** The pushed news; null when the answer has none or is not JSON. */
	public static NewsDetail parseNews(String content) {
		try {
			// Any exception from the bean's own reading is caught too, so this never throws.
			return NewsDetail.newsCreateFromJSON(result(content));
		} catch (Exception e) {
			L.e(TAG, "bad news answer");
			return null;
		}
	}

	/** The pushed video; null when the answer has none or is not JSON. */
	public static Video parseVideo(String content) {
		JSONObject result = result(content);
		// Null here covers both text that is not JSON and a missing result.
		return result == null ? null : Video.createFromJSON(result);
	}

	/** The warning as the JSON text the tab screen reads; null when the answer has none or is not JSON. */
	public static String parseLocalWarning(String content) {
		JSONObject result = result(content);
		// Re-serialised so the tab screen receives only the result object, not the outer answer.
		return result == null ? null : result.toString();
	}

	/**
	 * Null both for text that is not JSON and for an answer without a result object; only the
	 * former is logged.
	 */
	private static JSONObject result(String content) {
		try {
			return new JSONObject(content).optJSONObject("result");
		} catch (Exception e) {
			L.e(TAG, "bad push answer");
			return null;
		}
	}
}
