/*
 * createFromJSON and toJSON use the same five keys, so a gift written by toJSON reads back equal.
 * Identity is the id alone, so lists and sets find or drop a gift by id whatever its other fields
 * are.
 */
package com.telnovel.game.shouyounet.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包: a gift offered to the users of a game. Two are equal when their ids are.
 */
public class UserGiftModel {

	private int id;
	private String name;
	private String gameCode;
	private String gameName;
	private String icon;

	/** Null for null json. */
	public static UserGiftModel createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		UserGiftModel gift = new UserGiftModel();
		// optInt and optString give 0 and an empty string for missing keys, so a gift without an
		// id equals every other gift without one.
		gift.id = json.optInt("id");
		gift.name = json.optString("name");
		gift.gameCode = json.optString("gameCode");
		gift.gameName = json.optString("gameName");
		gift.icon = json.optString("icon");
		return gift;
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("name", name);
			json.put("gameCode", gameCode);
			json.put("gameName", gameName);
			json.put("icon", icon);
		} catch (JSONException e) {
			// put with a String key never fails
		}
		return json;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGameCode() {
		return gameCode;
	}

	public String getGameName() {
		return gameName;
	}

	public String getIcon() {
		return icon;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UserGiftModel && ((UserGiftModel) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
