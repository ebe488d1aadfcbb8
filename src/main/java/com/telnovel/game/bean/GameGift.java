/*
 * One gift parsed from JSON; read-only once created.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

/**
 * 活动礼包: one gift of a game's gift list.
 */
public class GameGift {

	private int id;
	private String name;
	private String content;

	/** Null for null json. */
	public static GameGift createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		GameGift gift = new GameGift();
		// Missing keys give 0 and "", never null.
		gift.id = json.optInt("id");
		gift.name = json.optString("name");
		gift.content = json.optString("content");
		return gift;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
