/*
 * A chosen filter value that also serves as a filter-bar header. The key is both the value sent
 * and the header id, so setKey also changes which header it is.
 */
package com.telnovel.game.bean;

import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

/**
 * A filter of the game rank: name is the filter (the query key sent), key the value chosen. As a
 * header of the filter bar, key is its id and name its title.
 */
public class FilterCategoryTag implements HeaderObject {

	private static final long serialVersionUID = 1L;

	private String name;
	private String key;

	public FilterCategoryTag(String name, String key) {
		this.name = name;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String getHeaderId() {
		// May be "" when it comes from a tag without a key in GLFilterCategoryRow.
		return key;
	}

	@Override
	public String getHeaderTitle() {
		return name;
	}

	@Override
	public String getColor() {
		return null;
	}

	@Override
	public boolean isMark() {
		return false;
	}
}
