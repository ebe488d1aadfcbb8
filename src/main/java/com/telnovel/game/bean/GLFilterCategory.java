/*
 * Parses the filter rows from the "datas" array and hands each element to GLFilterCategoryRow.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game library's screening conditions: {"datas":[row, ...]}, a row per filter.
 */
public class GLFilterCategory {

	private List<GLFilterCategoryRow> datas = new ArrayList<GLFilterCategoryRow>();

	/** A null object (no result) gives no rows. */
	public static GLFilterCategory createFromJSON(JSONObject json) throws JSONException {
		// A null json or a missing "datas" gives an empty list rather than an exception.
		GLFilterCategory category = new GLFilterCategory();
		JSONArray rows = json == null ? null : json.optJSONArray("datas");
		int count = rows == null ? 0 : rows.length();
		for (int i = 0; i < count; i++) {
			// A bad element fails the whole parse with JSONException: one that is not an object
			// here, or one without nameEn in the row parser.
			category.datas.add(GLFilterCategoryRow.createFromJSON(rows.getJSONObject(i)));
		}
		return category;
	}

	public List<GLFilterCategoryRow> getDatas() {
		return datas;
	}
}
