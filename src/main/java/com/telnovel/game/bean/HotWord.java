/*
 * A hot search word parsed from JSON, with its suggestion flag.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

/**
 * 搜索热词: a word of a search category; suggestWord 1 marks the one the search bar suggests.
 */
public class HotWord {

	private String word;
	private int suggestWord;

	/** Null for null json. */
	public static HotWord createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		HotWord hotWord = new HotWord();
		hotWord.word = json.optString("word");
		// A missing key gives 0, so the word is then not the suggested one.
		hotWord.suggestWord = json.optInt("suggestWord");
		return hotWord;
	}

	public String getWord() {
		return word;
	}

	public int getSuggestWord() {
		return suggestWord;
	}
}
