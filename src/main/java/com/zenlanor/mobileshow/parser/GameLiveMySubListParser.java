/*
 * Turns the live API's subscription answer into the same ShowMySubBean used for show
 * subscriptions, renaming its keys on the way. A success with no obj or no list still gives an
 * empty list, while a failure gives null.
 */
package com.zenlanor.mobileshow.parser;

import com.zenlanor.mobileshow.bean.ShowMySubBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The game-live anchors the signed-in user follows, from the live API's subscription list
 * (RequestBuilder.getLiveSubListRequest): {"code":"000000","obj":{"list":[{"masterId":..,
 * "userName":..,"userImg":..,"liveRoomId":..,"liveStatus":1}]}}; liveStatus 1 is on air.
 */
public class GameLiveMySubListParser {

	/** The anchors in order; null when the answer is not a success or not JSON. */
	public static ArrayList<ShowMySubBean> parseToData(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!ShowResult.isSucc(json)) {
				return null;
			}
			ArrayList<ShowMySubBean> list = new ArrayList<ShowMySubBean>();
			JSONObject obj = json.optJSONObject("obj");
			// A missing obj or list is not an error; the loop simply runs zero times.
			JSONArray array = obj == null ? null : obj.optJSONArray("list");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped rather than failing the whole list.
				if (item == null) {
					continue;
				}
				ShowMySubBean bean = new ShowMySubBean();
				bean.masterId = item.optString("masterId", null);
				bean.nickName = item.optString("userName", "");
				bean.headPicUrl = item.optString("userImg", null);
				bean.roomId = item.optString("liveRoomId", null);
				// Any liveStatus other than 1, including a missing one read as 0, means off air.
				bean.isLive = item.optInt("liveStatus") == 1;
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
