/*
 * Reads one level of the news tree at a time: parseSectionList takes the sections under result,
 * and parseChannelList, given a section's JSON, takes the channels under its "column" key.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.NewsPlatformInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news tree (RequestBuilder.getNews): every node keeps its child columns under "column", as the
 * request nests them: {"result":{"column":[section {.., "column":[channel, ..]}, ..]}}.
 */
public class NewsPlatformListParser {

	/** The child columns of node; null when it has none. */
	public static ArrayList<NewsPlatformInfo> parseChannelList(JSONObject node) throws JSONException {
		// A null node or one without "column" gives null, not an empty list, so callers can tell a
		// leaf apart.
		JSONArray array = node == null ? null : node.optJSONArray("column");
		if (array == null) {
			return null;
		}
		ArrayList<NewsPlatformInfo> list = new ArrayList<NewsPlatformInfo>();
		for (int i = 0; i < array.length(); i++) {
			NewsPlatformInfo info = NewsPlatformInfo.createFromJSON(array.optJSONObject(i));
			if (info != null) {
				list.add(info);
			}
		}
		return list;
	}

	/** The sections of a news tree answer; null when it has none or is not JSON. */
	public static ArrayList<NewsPlatformInfo> parseSectionList(String content) {
		try {
			// A missing result passes null on, so parseChannelList returns null.
			return parseChannelList(new JSONObject(content).optJSONObject("result"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
