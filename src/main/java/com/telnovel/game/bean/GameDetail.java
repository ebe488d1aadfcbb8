/*
 * A game from the library list, parsed by createFromJson. The setters let later answers fill in
 * the strategy, gift, live and recommended video counts.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A game of the game library list, with what the later requests add to it: its strategy, gifts,
 * live and recommended video counts.
 */
public class GameDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int gameCode;
	private String gameName;
	private int strategyId;
	private int isExistGift;
	private int live;
	private int gameRec;

	public static GameDetail createFromJson(JSONObject json) {
		// A null json still gives an object: numbers are 0 and the name is null.
		GameDetail game = new GameDetail();
		if (json != null) {
			// Missing number keys give 0 and a missing name gives "", so only the null-json case
			// leaves gameName null.
			game.gameCode = json.optInt("gameCode");
			game.gameName = json.optString("gameName");
			game.strategyId = json.optInt("strategyId");
			game.isExistGift = json.optInt("isExistGift");
			game.live = json.optInt("live");
			game.gameRec = json.optInt("gameRec");
		}
		return game;
	}

	public int getGameCode() {
		return gameCode;
	}

	public String getGameName() {
		return gameName;
	}

	public int getStrategyId() {
		return strategyId;
	}

	public void setStrategyId(int strategyId) {
		this.strategyId = strategyId;
	}

	/** How many gifts the game has (0 for none). */
	public int getIsExistGift() {
		return isExistGift;
	}

	public void setIsExistGift(int isExistGift) {
		this.isExistGift = isExistGift;
	}

	public int getLive() {
		return live;
	}

	public void setLive(int live) {
		this.live = live;
	}

	public int getGameRec() {
		return gameRec;
	}

	public void setGameRec(int gameRec) {
		this.gameRec = gameRec;
	}
}
