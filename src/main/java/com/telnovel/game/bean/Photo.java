/*
 * A picture parsed from JSON with its address, text, size and update time. Nothing can be changed
 * after parsing.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One picture: its address, text and size (px, 0 when unknown). lastUpdateTime (ms) is the
 * cursor a strategy picture list pages by.
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String desc;
	private int width;
	private int height;
	private long lastUpdateTime;

	/** Null for null json. */
	public static Photo createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		Photo photo = new Photo();
		// Missing keys give "" for the text and 0 for the size and time, never null.
		photo.url = json.optString("url");
		photo.desc = json.optString("desc");
		photo.width = json.optInt("width");
		photo.height = json.optInt("height");
		photo.lastUpdateTime = json.optLong("lastUpdateTime");
		// For a null json the method returns null before reaching this point, so callers must
		// check for null.
		return photo;
	}

	public String getUrl() {
		return url;
	}

	public String getDesc() {
		return desc;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
}
