package com.telnovel.game.parse.api;

import com.telnovel.game.bean.Channel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video columns (RequestBuilder.getVideoNewsHeader, getVideoLiveChannel):
 * {"result":{"column":[{"id":..,"name":..}, ...]}}, each column a channel of the header bar.
 */
public class VideoNewsParse {

	private final ArrayList<Channel> channelList = new ArrayList<Channel>();

	/** Bad or empty content gives no channels. */
	public VideoNewsParse(String content) {
		try {
			JSONObject result = new JSONObject(content).optJSONObject("result");
			JSONArray columns = result == null ? null : result.optJSONArray("column");
			int count = columns == null ? 0 : columns.length();
			for (int i = 0; i < count; i++) {
				JSONObject column = columns.optJSONObject(i);
				if (column == null) {
					continue;
				}
				Channel channel = new Channel();
				channel.setId(column.optLong("id"));
				channel.setName(column.optString("name"));
				channelList.add(channel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Channel> getChannelList() {
		return channelList;
	}
}
