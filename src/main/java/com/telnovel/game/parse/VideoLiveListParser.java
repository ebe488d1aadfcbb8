package com.telnovel.game.parse;

import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.bean.VideoLiveListInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of live rooms (RequestBuilder.getVideoLiveListRequest):
 * {"result":{"more":0,"content":[{"liveRoomId":..,"liveTitle":..,"normalImg":..,"userName":..}, ...]}};
 * a room's keys are GameLiveDetailInfo's.
 */
public class VideoLiveListParser {

	/** The rooms in order; null when the answer has no result or is not JSON. */
	public static VideoLiveListInfo parserToChannelInfo(String content) {
		try {
			JSONObject result = new JSONObject(content).optJSONObject("result");
			if (result == null) {
				return null;
			}
			ArrayList<GameLiveDetailInfo> rooms = new ArrayList<GameLiveDetailInfo>();
			JSONArray array = result.optJSONArray("content");
			int count = array == null ? 0 : array.length();
			for (int i = 0; i < count; i++) {
				JSONObject room = array.optJSONObject(i);
				if (room != null) {
					rooms.add(GameLiveDetailInfo.createFromJSON(room, new GameLiveDetailInfo()));
				}
			}
			VideoLiveListInfo info = new VideoLiveListInfo();
			info.setDataList(rooms);
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
