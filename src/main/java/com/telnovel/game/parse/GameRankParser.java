/*
 * Reads one page of a rank list answer into a GameRankInfo holding the total row count as text and
 * the page's games in order.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.GameRankDetail;
import com.telnovel.game.bean.GameRankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of a rank list: {"result":{"rowCount":45,"content":[{"gameCode":..,"gameName":..,"strategyId":..}, ...]}}
 */
public class GameRankParser {

	/**
	 * Same as the constructor.
	 */
	public static GameRankParser newInstance() {
		return new GameRankParser();
	}

	/** Null when the answer has no result or is not JSON; rowCount "0" when absent. */
	public GameRankInfo parserToResultInfo(String json) {
		try {
			JSONObject result = new JSONObject(json).optJSONObject("result");
			if (result == null) {
				return null;
			}
			ArrayList<GameRankDetail> games = new ArrayList<GameRankDetail>();
			JSONArray array = result.optJSONArray("content");
			// A missing content array counts as 0 entries, giving an empty game list rather than
			// null.
			int count = array == null ? 0 : array.length();
			for (int i = 0; i < count; i++) {
				JSONObject game = array.optJSONObject(i);
				// Entries that are not JSON objects are skipped.
				if (game != null) {
					games.add(GameRankDetail.createFromJSON(game));
				}
			}
			// rowCount stays text; a numeric value comes back as its string form.
			return new GameRankInfo(result.optString("rowCount", "0"), games);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
