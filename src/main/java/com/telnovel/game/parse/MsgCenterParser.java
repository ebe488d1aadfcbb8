/*
 * Reads a message-center answer into PushTab objects, one per result entry, stamped with the user
 * and push type the caller gives.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.PushTab;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心的推送列表: {"result":[{"messageId":..,"messageTitle":..,"messageDetail":..,"pushTime":..,
 * "detailType":..,"gameName":..,"keyValueURL":..,"keyValueType":..,"keyValueId":..,"keyValueTitle":..,
 * "keyValueSource":..,"keyValueIconUrl":..,"keyValueDownLoadUrl":..,"keyValueMd5":..,
 * "keyValuePackageName":..}, ...]}
 */
public class MsgCenterParser {

	/**
	 * The messages in their order, each for user (username) and of the push type type (3 the
	 * subscribed anchors' pushes, 4 the pushes to everyone); empty when the answer holds none or is
	 * not JSON.
	 */
	public static List<PushTab> createFromJSON(String content, String user, long type) {
		// Returned as is on every exit, so callers get a list even on bad input.
		List<PushTab> pushTabs = new ArrayList<PushTab>();
		try {
			JSONArray array = new JSONObject(content).optJSONArray("result");
			if (array == null) {
				return pushTabs;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				// Non-object entries are skipped, so positions can differ from the answer's.
				if (json == null) {
					continue;
				}
				PushTab pushTab = new PushTab();
				// optString gives an empty string for any absent key, so no field is left null.
				pushTab.setMessageId(json.optString("messageId"));
				pushTab.setMessageTitle(json.optString("messageTitle"));
				pushTab.setMessageDetail(json.optString("messageDetail"));
				pushTab.setPushTime(json.optString("pushTime"));
				pushTab.setDetailType(json.optString("detailType"));
				pushTab.setGameName(json.optString("gameName"));
				pushTab.setKeyValueURL(json.optString("keyValueURL"));
				pushTab.setKeyValueType(json.optString("keyValueType"));
				pushTab.setKeyValueId(json.optString("keyValueId"));
				pushTab.setKeyValueTitle(json.optString("keyValueTitle"));
				pushTab.setKeyValueSource(json.optString("keyValueSource"));
				pushTab.setKeyValueIconUrl(json.optString("keyValueIconUrl"));
				pushTab.setKeyValueDownLoadUrl(json.optString("keyValueDownLoadUrl"));
				pushTab.setKeyValueMd5(json.optString("keyValueMd5"));
				pushTab.setKeyValuePackageName(json.optString("keyValuePackageName"));
				pushTab.setUsername(user);
				// Stored as text, e.g. type 4 becomes "4".
				pushTab.setPushType(String.valueOf(type));
				pushTabs.add(pushTab);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pushTabs;
	}
}
