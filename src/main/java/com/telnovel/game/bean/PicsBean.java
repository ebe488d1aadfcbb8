/*
 * One page of pictures. Both getters replace a missing value, so callers never see null.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

/**
 * One page of a game's pictures: content, and more, the number of pictures after it ("0" on the
 * last page).
 */
public class PicsBean {

	private String more;
	private ArrayList<PicsItemBean> content;

	public String getMore() {
		// A missing count reads as "0", which means no more pages.
		return more == null ? "0" : more;
	}

	/** Empty, never null, for a page without content. */
	public ArrayList<PicsItemBean> getContent() {
		if (content == null) {
			// The list is created once and stored, so items added through the returned list stay
			// in the page.
			content = new ArrayList<PicsItemBean>();
		}
		return content;
	}
}
