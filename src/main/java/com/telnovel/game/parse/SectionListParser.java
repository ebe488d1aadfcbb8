/*
 * Reads the section list answer into Section objects in answer order, skipping entries that yield
 * none.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 囧图分组列表: {"result":[{"sectionId":1,"title":"..."}, ...]}
 */
public class SectionListParser {

	/** The sections in their order; empty when the answer holds none or is not JSON. */
	public static List<Section> parseToSectionList(String json) {
		List<Section> sections = new ArrayList<Section>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("result");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					Section section = Section.createFromJSON(array.optJSONObject(i));
					if (section != null) {
						sections.add(section);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sections;
	}
}
