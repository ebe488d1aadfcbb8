/*
 * Reads one version entry from the JSON answer, keyed by the VersionColumns names, into a
 * read-only holder. Every field stays a string, so callers compare type against the reminder codes
 * and parse freq themselves.
 */
package com.telnovel.game.bean;

import com.telnovel.game.parse.ApiColumns.VersionColumns;

import org.json.JSONObject;

/**
 * One entry of the version answer (VersionColumns): the version, where to get it, its notes, and
 * how the user is reminded (type "8" each start, "9" every freq days, "10" forced).
 */
public class VersionInfo {

	private String ver;
	private String url;
	private String info;
	private String type;
	private String freq;

	/** Null for null json. */
	public static VersionInfo createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		VersionInfo vi = new VersionInfo();
		// optString gives the empty string for any missing key, so none of these fields is ever
		// null after createFromJSON.
		vi.ver = json.optString(VersionColumns.ver);
		vi.url = json.optString(VersionColumns.url);
		vi.info = json.optString(VersionColumns.info);
		vi.type = json.optString(VersionColumns.type);
		// freq stays text here; turning it into a number of days is left to the caller, and an
		// empty value must be handled there.
		vi.freq = json.optString(VersionColumns.freq);
		return vi;
	}

	public String getVer() {
		return ver;
	}

	public String getUrl() {
		return url;
	}

	public String getInfo() {
		return info;
	}

	public String getType() {
		return type;
	}

	public String getFreq() {
		return freq;
	}

	@Override
	public String toString() {
		return "VersionInfo [ver=" + ver + ", url=" + url + ", info=" + info + ", type=" + type
				+ ", freq=" + freq + "]";
	}
}
