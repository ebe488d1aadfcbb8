/*
 * Reads one strategy entry from JSON into a read-only serializable holder. There are no setters,
 * so createFromJSON is the only way its fields are filled.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 攻略: a game's strategy section. ts is the time of its last update, bts the time of the update
 * its marker (bubble) was last cleared at.
 */
public class Strategy implements Serializable {

	private static final long serialVersionUID = 1L;

	private long sid;
	private String name;
	private String gamecode;
	private int type;
	private String ts;
	private String bts;

	/** Null for null json. */
	public static Strategy createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		Strategy strategy = new Strategy();
		strategy.sid = json.optLong("sid");
		strategy.name = json.optString("name");
		strategy.gamecode = json.optString("gamecode");
		// optInt yields 0 when "type" is missing.
		strategy.type = json.optInt("type");
		// Both times are kept as the answer's raw strings and never parsed here; a missing key
		// becomes the empty string, so comparing ts with bts is left to the caller.
		strategy.ts = json.optString("ts");
		strategy.bts = json.optString("bts");
		return strategy;
	}

	public long getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getGamecode() {
		return gamecode;
	}

	public int getType() {
		return type;
	}

	public String getTs() {
		return ts;
	}

	public String getBts() {
		return bts;
	}
}
