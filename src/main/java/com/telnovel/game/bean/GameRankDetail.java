/*
 * A rank-list game parsed from JSON; all three fields are kept as text.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A game of a rank list: its code, its name and its strategy ("0" when it has none).
 */
public class GameRankDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gameCode;
	private String gameName;
	private String strategyId;

	public static GameRankDetail createFromJSON(JSONObject json) {
		GameRankDetail game = new GameRankDetail();
		// Missing keys give "" for the code and name.
		game.gameCode = json.optString("gameCode");
		game.gameName = json.optString("gameName");
		// An absent strategyId gives "0" instead of "", which matches the rank list's meaning of
		// no strategy.
		game.strategyId = json.optString("strategyId", "0");
		return game;
	}

	public String getGameCode() {
		return gameCode;
	}

	public String getGameName() {
		return gameName;
	}

	public String getStrategyId() {
		return strategyId;
	}
}
