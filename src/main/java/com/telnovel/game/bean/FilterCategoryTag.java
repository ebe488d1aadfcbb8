package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * A filter of the game rank: name is the filter (the query key sent), key the value chosen. As a
 * header of the filter bar, key is its id and name its title.
 */
public class FilterCategoryTag implements Serializable {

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

	public String getHeaderId() {
		return key;
	}

	public String getHeaderTitle() {
		return name;
	}

	public String getColor() {
		return null;
	}

	public boolean isMark() {
		return false;
	}
}
