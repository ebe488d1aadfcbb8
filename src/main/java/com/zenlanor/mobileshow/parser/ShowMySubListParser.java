/*
 * Unlike the gift parser, a failure gives null, so a failed answer can be told apart from a user
 * who follows nobody, which gives an empty list.
 */
package com.zenlanor.mobileshow.parser;

import com.zenlanor.mobileshow.bean.ShowMySubBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The show anchors the signed-in user follows: {"code":"000000","obj":[anchor...]}, an anchor's
 * keys being ShowMySubBean's field names.
 */
public class ShowMySubListParser {

	/** The anchors in order; null when the answer is not a success or not JSON. */
	public static ArrayList<ShowMySubBean> parseToData(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!ShowResult.isSucc(json)) {
				return null;
			}
			ArrayList<ShowMySubBean> list = new ArrayList<ShowMySubBean>();
			JSONArray array = json.optJSONArray("obj");
			// A success without an obj array yields an empty list.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null) {
					continue;
				}
				ShowMySubBean bean = new ShowMySubBean();
				bean.masterId = item.optString("masterId", null);
				// nickName falls back to an empty string, while masterId, headPicUrl and roomId
				// stay null when missing.
				bean.nickName = item.optString("nickName", "");
				bean.headPicUrl = item.optString("headPicUrl", null);
				bean.roomId = item.optString("roomId", null);
				// A missing isLive reads as false.
				bean.isLive = item.optBoolean("isLive");
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
