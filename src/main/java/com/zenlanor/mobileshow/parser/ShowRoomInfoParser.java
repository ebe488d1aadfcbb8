/*
 * Turns a room-info answer into one ShowRoomBean: the text is parsed as JSON, its code is checked
 * through ShowResult, and obj is handed to ShowRoomBean.createFromJSON.
 */
package com.zenlanor.mobileshow.parser;

import com.zenlanor.mobileshow.bean.ShowRoomBean;

import org.json.JSONObject;

/**
 * A room's info: {"code":"000000","obj":{room}}, the room's keys being ShowRoomBean's field names.
 */
public class ShowRoomInfoParser {

	/** The room, or null when the answer is not a success. */
	public static ShowRoomBean parseToShowRoom(String content) {
		try {
			JSONObject json = new JSONObject(content);
			if (!ShowResult.isSucc(json)) {
				return null;
			}
			return ShowRoomBean.createFromJSON(json.optJSONObject("obj"));
		} catch (Exception e) {
			return null;
		}
	}
}
