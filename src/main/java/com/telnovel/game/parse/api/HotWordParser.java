package com.telnovel.game.parse.api;

import com.telnovel.game.bean.HotWord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索热词: {"result":[{"word":"...","suggestWord":1}, ...]}
 */
public class HotWordParser {

	private List<HotWord> mKeywords;

	public HotWordParser(String content) {
		try {
			JSONArray array = new JSONObject(content).optJSONArray("result");
			if (array == null) {
				return;
			}
			List<HotWord> keywords = new ArrayList<HotWord>();
			for (int i = 0; i < array.length(); i++) {
				HotWord hotWord = HotWord.createFromJSON(array.optJSONObject(i));
				if (hotWord != null) {
					keywords.add(hotWord);
				}
			}
			mKeywords = keywords;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The words in their order; null when the answer has no result or is not JSON. */
	public List<HotWord> getKeywords() {
		return mKeywords;
	}
}
