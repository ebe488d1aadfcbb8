/*
 * Reads one page of strategy images into a map: "dataList" holds the page's Photo objects and
 * "more" tells whether another page follows.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 攻略图片: {"result":{"more":1,"content":[{"url":..,"desc":..,"lastUpdateTime":..}, ...]}}
 */
public class StrategyParser {

	public static StrategyParser newInstance() {
		return new StrategyParser();
	}

	/**
	 * "dataList": the page's List&lt;Photo&gt;; "more": the answer's more (0 when absent). Null when
	 * the answer has no result or is not JSON.
	 */
	public Map<String, Object> parseImageList(String json) {
		try {
			JSONObject result = new JSONObject(json).optJSONObject("result");
			if (result == null) {
				return null;
			}
			List<Photo> photos = new ArrayList<Photo>();
			JSONArray array = result.optJSONArray("content");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					Photo photo = Photo.createFromJSON(array.optJSONObject(i));
					if (photo != null) {
						photos.add(photo);
					}
				}
			}
			Map<String, Object> datas = new HashMap<String, Object>();
			datas.put("dataList", photos);
			// The value keeps the answer's own type, e.g. "1" stays a String; only an absent key
			// gives Integer 0, so readers must not assume an Integer.
			datas.put("more", result.has("more") ? result.get("more") : Integer.valueOf(0));
			return datas;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
