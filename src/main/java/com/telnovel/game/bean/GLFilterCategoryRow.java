/*
 * Parses one filter: the required nameEn, then each element of the optional tag array as a
 * FilterCategoryTag.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filter of the game library's screening panel: nameEn is the query key it is sent under
 * (e.g. "gameType"), each tag one value to choose (its name shown, its key sent).
 */
public class GLFilterCategoryRow {

	private String nameEn;
	private List<FilterCategoryTag> filterCategoryTag = new ArrayList<FilterCategoryTag>();

	public static GLFilterCategoryRow createFromJSON(JSONObject json) throws JSONException {
		GLFilterCategoryRow row = new GLFilterCategoryRow();
		// Required. A missing nameEn throws JSONException.
		row.nameEn = json.getString("nameEn");
		// An absent array gives a row with no tags.
		JSONArray tags = json.optJSONArray("filterCategoryTag");
		int count = tags == null ? 0 : tags.length();
		for (int i = 0; i < count; i++) {
			JSONObject tag = tags.getJSONObject(i);
			// A missing name or key becomes "". Such a tag then has "" as its header id.
			row.filterCategoryTag.add(new FilterCategoryTag(tag.optString("name"), tag.optString("key")));
		}
		return row;
	}

	public String getNameEn() {
		return nameEn;
	}

	public List<FilterCategoryTag> getFilterCategoryTag() {
		return filterCategoryTag;
	}
}
