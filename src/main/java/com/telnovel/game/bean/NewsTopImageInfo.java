/*
 * A header page that also carries a news id. The news picture is stored in the inherited image
 * address.
 */
package com.telnovel.game.bean;

/**
 * A news item shown in the picture header of a news list: its id, big picture and title.
 */
public class NewsTopImageInfo extends HeaderImageInfo {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The big picture of the news. */
	public void setImageUrls(String imageUrls) {
		// Writes the inherited field, so getImageUrl returns this value.
		setImageUrl(imageUrls);
	}
}
