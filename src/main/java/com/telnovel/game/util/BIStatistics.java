/*
 * Lets screens log a plain event, an event with values, or an ad action in one call each. Events
 * go to CYAgent and ad actions to the base class's show report.
 */
package com.telnovel.game.util;

import android.text.TextUtils;

import com.telnovel.game.MainApplication;
import com.zenlanor.statistics.CYAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event and ad reports (BI): events go to CYAgent, ads to the show module.
 */
public class BIStatistics extends BIBaseStatistics {

	/**
	 * An event with its values; with none (null or empty) it is a plain event.
	 */
	public static void setEvent(String eventId, Map<String, String> values) {
		if (values == null || values.isEmpty()) {
			setEvent(eventId);
			return;
		}
		L.i("统计埋点统计：" + eventId + " " + values);
		CYAgent.onEvent(MainApplication.getContext(), eventId, values);
	}

	/**
	 * An event with one value.
	 */
	public static void setEvent(String eventId, String key, String value) {
		// Wraps a single key and value into a map and goes through the map form, which logs and
		// sends it.
		Map<String, String> values = new HashMap<String, String>();
		values.put(key, value);
		setEvent(eventId, values);
	}

	/**
	 * An ad shown or clicked: the event eventId (if any) and a show report
	 * {"action":"ad","homeid":adId,"homename":adTitle,"type":display|click}.
	 */
	public static void setAD(String adId, String adTitle, String eventId, ADAction action) {
		// The event is sent before the show report. A null or empty eventId sends only the report.
		if (!TextUtils.isEmpty(eventId)) {
			setEvent(eventId);
		}
		try {
			JSONObject json = setShowBaseData(ActionKind.ad, adId, adTitle, null, new JSONObject());
			json.put("type", action);
			showMethod(json);
		} catch (JSONException e) {
			L.e("setAD: " + e);
		}
	}

	/**
	 * The group of four a list position (0-based) falls in, as a path part: 0-3 give "/1-4",
	 * 4-7 "/5-8".
	 */
	public static String get14Section(int position) {
		// Negative positions count as 0, so -3 gives "/1-4". Position 9 gives 9/4*4+1 = 9, hence
		// "/9-12".
		int first = Math.max(position, 0) / 4 * 4 + 1;
		return "/" + first + "-" + (first + 3);
	}
}
