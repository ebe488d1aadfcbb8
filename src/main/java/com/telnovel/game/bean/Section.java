/*
 * Reads one JSON object into a section and serves it to the scrollable-header widget through
 * HeaderObject. createFromJSON fills the id and title, and the header methods report the id as
 * text, the title, no colour and no mark.
 */
package com.telnovel.game.bean;

import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import org.json.JSONObject;

/**
 * 囧图分组: one section of the 囧图 pictures, shown as a header of the 囧图 page.
 */
public class Section implements HeaderObject {

	private static final long serialVersionUID = 1L;

	private long sectionId;
	private String title;

	/** Null for null json. */
	public static Section createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		Section section = new Section();
		// optLong and optString do not throw on a missing key: a missing sectionId becomes 0 and a
		// missing title becomes the empty string.
		section.sectionId = json.optLong("sectionId");
		section.title = json.optString("title");
		return section;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getHeaderId() {
		// The numeric id rendered as text, so 42 becomes "42"; every section whose JSON lacked an
		// id shares "0".
		return String.valueOf(sectionId);
	}

	@Override
	public String getHeaderTitle() {
		return title;
	}

	/** Sections use the bar's default colour. */
	@Override
	public String getColor() {
		return null;
	}

	@Override
	public boolean isMark() {
		return false;
	}
}
