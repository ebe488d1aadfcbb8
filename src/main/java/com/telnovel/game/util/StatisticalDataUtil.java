/*
 * Builds JSON records of user actions and hands them to BIBaseStatistics.setBIModule under module
 * "v2" or "v3". Any JSONException is logged and the record is dropped. setTalkingData instead
 * forwards one key/value event to TCAgent with the application context.
 */
package com.telnovel.game.util;

import com.telnovel.game.MainApplication;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user views, shares or subscribes to, reported to BI as the "v2" and "v3" modules, and
 * TalkingData events.
 */
public class StatisticalDataUtil extends BIBaseStatistics {

	private static final String MODULE_V2 = "v2";
	private static final String MODULE_V3 = "v3";

	/** The kind of item; reported by name. */
	public enum ItemType {
		/**
		 * The constants' names are the reported itemtype text.
		 */
		NEWS, VIDEO, LIVE, PICS, JIONG, WALKTHROUGH, RANK, PHONE_BIND
	}

	/** What was done with it; reported by name. */
	public enum OperatorType {
		/**
		 * The constants' names are the reported operator text.
		 */
		VIEW, SHARE, SUBSCRIBE, CANCEL_SUBSCRIBE, UNBIND
	}

	/**
	 * One action on one item: {"name","id","itemtype","operator","gamecode","platform","result",
	 * "fromtype","fromname"}; a null value leaves its key out.
	 *
	 * @param fromType the kind of list it was reached from, e.g. ItemType.RANK + ""
	 * @param fromName that list's name
	 */
	public static void setV2Data(String name, String id, ItemType itemType, OperatorType operatorType,
			String gameCode, String gamePlatform, String result, String fromType, String fromName) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", name);
			json.put("id", id);
			// The enum goes in as an object and is written out as its name when the JSON is turned
			// into text.
			json.put("itemtype", itemType);
			json.put("operator", operatorType);
			json.put("gamecode", gameCode);
			json.put("platform", gamePlatform);
			json.put("result", result);
			json.put("fromtype", fromType);
			json.put("fromname", fromName);
			// The record is handed over as JSON text, not as an object.
			setBIModule(MODULE_V2, json.toString());
		} catch (JSONException e) {
			L.e("setV2Data: " + e);
		}
	}

	/**
	 * One action on a live anchor or other item of a game: {"name","id","gamecode","itemtype",
	 * "operator"}.
	 */
	public static void setV3Data(String name, String id, String gameCode, ItemType itemType,
			OperatorType operatorType) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", name);
			json.put("id", id);
			json.put("gamecode", gameCode);
			json.put("itemtype", itemType);
			json.put("operator", operatorType);
			setBIModule(MODULE_V3, json.toString());
		} catch (JSONException e) {
			L.e("setV3Data: " + e);
		}
	}

	/**
	 * A TalkingData event with a label and one value.
	 */
	public static void setTalkingData(String eventId, String label, String key, String value) {
		// One map entry per event; a null key or value is passed on as given.
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(key, value);
		// Uses MainApplication's context, so callers need no context of their own.
		TCAgent.onEvent(MainApplication.getContext(), eventId, label, values);
	}
}
