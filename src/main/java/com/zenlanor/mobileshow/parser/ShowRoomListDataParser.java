/*
 * Turns the two room-list answers into lists of ShowRoomBean. Each public method parses the text,
 * checks the code through ShowResult and finds the array in its own place inside obj; the shared
 * parseRooms then converts each element. A success answer with no array gives an empty list, while
 * a non-success or unparsable answer gives null, so callers can tell the two cases apart.
 */
package com.zenlanor.mobileshow.parser;

import com.zenlanor.mobileshow.bean.ShowRoomBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The show API's room lists. Answers are {"code":"000000","msg":"","obj":...}:
 * the hot rooms give obj as the array of rooms, the recommended new anchors give
 * obj as {"anchorList":[...]}. A room's keys are ShowRoomBean's field names.
 */
public class ShowRoomListDataParser {

	/** The hot rooms, in order; null when the answer is not a success or not JSON. */
	public static ArrayList<ShowRoomBean> parseToShowRoomList(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!ShowResult.isSucc(json)) {
				return null;
			}
			return parseRooms(json.optJSONArray("obj"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The recommended new anchors' rooms, in order; null when the answer is not a success or not JSON. */
	public static ArrayList<ShowRoomBean> parseRecommendAnchorListData(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!ShowResult.isSucc(json)) {
				return null;
			}
			JSONObject obj = json.optJSONObject("obj");
			// A missing obj and a missing anchorList both reach parseRooms as null, and both give
			// an empty list.
			return parseRooms(obj == null ? null : obj.optJSONArray("anchorList"));
		} catch (Exception e) {
			return null;
		}
	}

	private static ArrayList<ShowRoomBean> parseRooms(JSONArray array) {
		ArrayList<ShowRoomBean> list = new ArrayList<ShowRoomBean>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ShowRoomBean bean = ShowRoomBean.createFromJSON(array.optJSONObject(i));
				// An element that createFromJSON turns into null is skipped, so the list can be
				// shorter than the array. If createFromJSON throws, the catch in the caller makes
				// the whole call return null.
				if (bean != null) {
					list.add(bean);
				}
			}
		}
		return list;
	}
}
