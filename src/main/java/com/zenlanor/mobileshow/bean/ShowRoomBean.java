/*
 * One flat bean serves both list items and room info. createFromJSON reads every key, and missing
 * keys fall back to defaults, so list entries leave the info-only fields null, zero or false.
 */
package com.zenlanor.mobileshow.bean;

import org.json.JSONObject;

/**
 * A show room as the room lists and the room info give it: the anchor, the cover, the viewers
 * now, whether the anchor is on air, and the room's tag. The room info also gives the stream
 * (liveId), the anchor's level and fans, and whether the signed-in user follows the anchor.
 */
public class ShowRoomBean {

	public String roomId;
	public String picUrl;
	/** The tag's colour as hex without '#', e.g. "FF6600". */
	public String tagColor;
	public String tagName;
	public String nickName;
	/**
	 * A missing count parses as 0 through optLong.
	 */
	public long userCount;
	/**
	 * A missing isLiving reads as false, which ShowRoomActivity treats as off air.
	 */
	public boolean isLiving;

	public String masterId;
	public String liveId;
	public String headPicUrl;
	/**
	 * 0 when absent; NativeSourceUtils clamps it to a badge index.
	 */
	public int masterLevel;
	public long fansCount;
	public boolean isSubscribed;

	/** The room of json (keys are the field names), or null for no json. */
	public static ShowRoomBean createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		ShowRoomBean bean = new ShowRoomBean();
		bean.roomId = json.optString("roomId", null);
		bean.picUrl = json.optString("picUrl", null);
		bean.tagColor = json.optString("tagColor", null);
		bean.tagName = json.optString("tagName", null);
		bean.nickName = json.optString("nickName", null);
		bean.userCount = json.optLong("userCount");
		bean.isLiving = json.optBoolean("isLiving");
		bean.masterId = json.optString("masterId", null);
		bean.liveId = json.optString("liveId", null);
		bean.headPicUrl = json.optString("headPicUrl", null);
		bean.masterLevel = json.optInt("masterLevel");
		bean.fansCount = json.optLong("fansCount");
		bean.isSubscribed = json.optBoolean("isSubscribed");
		return bean;
	}

	@Override
	public String toString() {
		// Logs only the identity and list fields, not the stream or follow state.
		return "ShowRoomBean[roomId=" + roomId + ", nickName=" + nickName + ", userCount=" + userCount
				+ ", isLiving=" + isLiving + ", tagName=" + tagName + "]";
	}
}
