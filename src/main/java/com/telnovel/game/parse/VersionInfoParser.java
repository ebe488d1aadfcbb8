/*
 * Reads the version answer into VersionInfo objects in answer order; callers take the first as the
 * newest version and the second as the running one.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.parse.ApiColumns.VersionColumns;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本信息: {"result":[{"version":"3.2.1","url":..,"remark":..,"remind":"8","remindCycle":"3"}, ...]};
 * the first entry is the newest version, the second the one this build runs.
 */
public class VersionInfoParser {

	/** The entries in their order; null when the answer has no result or is not JSON. */
	public static ArrayList<VersionInfo> parseToObjectList(String json) {
		try {
			// The key comes from VersionColumns.nodeName, the same column set the beans use.
			JSONArray array = new JSONObject(json).optJSONArray(VersionColumns.nodeName);
			if (array == null) {
				// Null, not an empty list, tells callers the answer had no array to read.
				return null;
			}
			ArrayList<VersionInfo> list = new ArrayList<VersionInfo>();
			for (int i = 0; i < array.length(); i++) {
				VersionInfo vi = VersionInfo.createFromJSON(array.optJSONObject(i));
				if (vi != null) {
					// Entries that yield no VersionInfo are skipped, so the later entries move up
					// and positions can shift.
					list.add(vi);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
