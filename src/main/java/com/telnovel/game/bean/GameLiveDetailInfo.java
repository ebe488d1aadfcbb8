/*
 * A live room held as text fields. It is built in one of three ways from the live API's answer:
 * parserVideoLiveDetail makes a fresh room, parserLiveInfo lays an answer over a copy of a known
 * room, and createFromJSON sets fields on a given object. Both parsers first pass the answer
 * through succObj, which only lets through a success code with an object under "obj". Only keys
 * that are present and not null are written, so a partial answer never blanks fields it does not
 * mention.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A game live room: its stream, title and cover, its game and its anchor (the master). The live
 * API answers {"code":"000000","msg":"","obj":{...}} with the room's keys (the field names) in
 * obj; the live lists give the same keys per room. Two rooms are equal when their room ids are.
 */
public class GameLiveDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String CODE_SUCC = "000000";

	private String liveRoomId;
	private String liveRoomName;
	private String liveTitle;
	private String url;
	private String normalImg;
	private String viewSum;
	private String gameId;
	private String gameCode;
	private String gameName;
	private String masterId;
	private String masterLevel;
	private String userName;
	private String userImg;

	public GameLiveDetailInfo() {
	}

	/**
	 * Copies every field, so that parserLiveInfo can change the copy while old stays as it was.
	 */
	private GameLiveDetailInfo(GameLiveDetailInfo other) {
		liveRoomId = other.liveRoomId;
		liveRoomName = other.liveRoomName;
		liveTitle = other.liveTitle;
		url = other.url;
		normalImg = other.normalImg;
		viewSum = other.viewSum;
		gameId = other.gameId;
		gameCode = other.gameCode;
		gameName = other.gameName;
		masterId = other.masterId;
		masterLevel = other.masterLevel;
		userName = other.userName;
		userImg = other.userImg;
	}

	/**
	 * The room of a live API answer (the room info); a key the answer lacks stays null. Null when
	 * the answer is not a success or not JSON.
	 */
	public static GameLiveDetailInfo parserVideoLiveDetail(String content) {
		JSONObject obj = succObj(content);
		// Because the target is fresh, any key absent from obj stays null.
		return obj == null ? null : createFromJSON(obj, new GameLiveDetailInfo());
	}

	/**
	 * The live info answer laid over the room known so far (old may be null): what the answer
	 * gives replaces, the rest is kept. old itself is left as it is. Null when the answer is not a
	 * success or not JSON.
	 */
	public static GameLiveDetailInfo parserLiveInfo(String content, GameLiveDetailInfo old) {
		JSONObject obj = succObj(content);
		if (obj == null) {
			return null;
		}
		// For example, take old with liveRoomId "r1" and the answer
		// {"code":"000000","obj":{"viewSum":1200}}. The result is a new object with liveRoomId
		// "r1" and viewSum "1200", and old keeps its former viewSum.
		return createFromJSON(obj, old == null ? new GameLiveDetailInfo() : new GameLiveDetailInfo(old));
	}

	/** Sets on info each room key that json has; numbers are taken as their text. */
	public static GameLiveDetailInfo createFromJSON(JSONObject json, GameLiveDetailInfo info) {
		// Changes and returns the info that is passed in; no copy is made here. Callers that must
		// keep their object pass a copy, as parserLiveInfo does.
		info.liveRoomId = opt(json, "liveRoomId", info.liveRoomId);
		info.liveRoomName = opt(json, "liveRoomName", info.liveRoomName);
		info.liveTitle = opt(json, "liveTitle", info.liveTitle);
		info.url = opt(json, "url", info.url);
		info.normalImg = opt(json, "normalImg", info.normalImg);
		info.viewSum = opt(json, "viewSum", info.viewSum);
		info.gameId = opt(json, "gameId", info.gameId);
		info.gameCode = opt(json, "gameCode", info.gameCode);
		info.gameName = opt(json, "gameName", info.gameName);
		info.masterId = opt(json, "masterId", info.masterId);
		info.masterLevel = opt(json, "masterLevel", info.masterLevel);
		info.userName = opt(json, "userName", info.userName);
		info.userImg = opt(json, "userImg", info.userImg);
		return info;
	}

	private static JSONObject succObj(String content) {
		// Any exception while parsing, such as text that is not JSON, gives null instead of
		// reaching the caller.
		try {
			JSONObject json = new JSONObject(content);
			// Any code other than "000000", including a missing code, is treated as a failure.
			if (!CODE_SUCC.equals(json.optString("code"))) {
				return null;
			}
			// Null when "obj" is missing or is not an object, so both parsers return null for it.
			return json.optJSONObject("obj");
		} catch (Exception e) {
			return null;
		}
	}

	private static String opt(JSONObject json, String key, String current) {
		// An absent key or a JSON null keeps the current value. Anything else is turned into text,
		// so a number such as 1200 becomes "1200".
		return json.has(key) && !json.isNull(key) ? json.optString(key) : current;
	}

	public String getLiveRoomId() {
		return liveRoomId;
	}

	public void setLiveRoomId(String liveRoomId) {
		this.liveRoomId = liveRoomId;
	}

	public String getLiveRoomName() {
		return liveRoomName;
	}

	public String getLiveTitle() {
		return liveTitle;
	}

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}

	public String getUrl() {
		return url;
	}

	public String getNormalImg() {
		return normalImg;
	}

	public void setNormalImg(String normalImg) {
		this.normalImg = normalImg;
	}

	/** The number of viewers, as text. */
	public String getViewSum() {
		return viewSum;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameCode() {
		return gameCode;
	}

	public String getGameName() {
		return gameName;
	}

	public String getMasterId() {
		return masterId;
	}

	public String getMasterLevel() {
		return masterLevel;
	}

	public String getUserName() {
		return userName;
	}

	/** The anchor's head photo. */
	public String getUserImg() {
		return userImg;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A room without an id is equal only to itself, even when compared with another room that
		// also has no id.
		if (!(o instanceof GameLiveDetailInfo) || liveRoomId == null) {
			return false;
		}
		return liveRoomId.equals(((GameLiveDetailInfo) o).liveRoomId);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal room ids give equal hashes, and a null id hashes to 0.
		return liveRoomId == null ? 0 : liveRoomId.hashCode();
	}
}
