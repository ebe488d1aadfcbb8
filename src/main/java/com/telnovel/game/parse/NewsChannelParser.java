/*
 * Reads the paging figures, row count and more flag, of a channel list answer into a
 * NewsChannelInfo; the content list is left to other code.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.NewsChannelInfo;

import org.json.JSONObject;

/**
 * The paging part of a channel's list answer: {"result":{"rowCount":..,"more":..,"content":[...]}}
 */
public class NewsChannelParser {

	/**
	 * Same as the constructor.
	 */
	public static NewsChannelParser newInstance() {
		return new NewsChannelParser();
	}

	/** Null when the answer has no result or is not JSON. */
	public NewsChannelInfo parserToResultInfo(String json) {
		try {
			JSONObject result = new JSONObject(json).optJSONObject("result");
			if (result == null) {
				return null;
			}
			NewsChannelInfo info = new NewsChannelInfo();
			// optInt gives 0 when either key is absent.
			info.rowCount = result.optInt("rowCount");
			info.more = result.optInt("more");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
