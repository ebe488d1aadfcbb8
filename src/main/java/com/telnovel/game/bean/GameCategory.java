/*
 * A game category parsed from JSON that serves as a rank-bar header. Equality and hashing both go
 * by id alone, so categories can be found in collections by id.
 */
package com.telnovel.game.bean;

import android.text.TextUtils;

import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game category of the rank pages: a header of their bar (id and name), and the category a game
 * list page asks for.
 */
public class GameCategory implements HeaderObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public static GameCategory createFromJson(JSONObject json) throws JSONException {
		GameCategory category = new GameCategory();
		// Required: a missing id throws JSONException. The name is optional and defaults to "".
		category.id = json.getString("id");
		category.name = json.optString("name");
		return category;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getHeaderId() {
		return id;
	}

	@Override
	public String getHeaderTitle() {
		return name;
	}

	/** Categories are drawn in the header's default colour. */
	@Override
	public String getColor() {
		return null;
	}

	@Override
	public boolean isMark() {
		return false;
	}

	/** Two categories with the same id are the same header (a page finds its header by it). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// A null or empty id is never equal to another object, only to the same instance.
		return o instanceof GameCategory && !TextUtils.isEmpty(id) && id.equals(((GameCategory) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes. A null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
