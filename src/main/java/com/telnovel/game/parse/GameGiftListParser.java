/*
 * Reads the gift list answer into GameGift objects in answer order, skipping entries that yield
 * none.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.GameGift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动礼包列表: {"result":[{"id":1,"name":"...","content":"..."}, ...]}
 */
public class GameGiftListParser {

	/** The gifts in their order; null when the answer is not JSON. */
	public static List<GameGift> parseToList(String json) {
		try {
			List<GameGift> gifts = new ArrayList<GameGift>();
			// A missing result array gives an empty list; only text that is not JSON reaches the
			// null below.
			JSONArray array = new JSONObject(json).optJSONArray("result");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					GameGift gift = GameGift.createFromJSON(array.optJSONObject(i));
					if (gift != null) {
						gifts.add(gift);
					}
				}
			}
			return gifts;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
