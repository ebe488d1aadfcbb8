/*
 * A sliding-header page with its picture address and title. It is plain and serialisable, and
 * subclasses add their own ids.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * A page of a sliding picture header (AutoSlippingViewPager): its picture and the title shown
 * under it.
 */
public class HeaderImageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String title;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
