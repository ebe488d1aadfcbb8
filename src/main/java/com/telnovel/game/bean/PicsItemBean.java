/*
 * One picture with its title, its address and the orderts cursor used for paging.
 */
package com.telnovel.game.bean;

/**
 * One picture of a game's picture list. orderts is its place in the list: the next page starts
 * after the last one's. isAd marks the ad slot the screen splices in; it is not in the answer.
 */
public class PicsItemBean {

	private String title;
	private String pic;
	private String orderts;
	/**
	 * transient, so Gson neither reads nor writes it. It is false for every parsed item until
	 * setIsAd is called.
	 */
	private transient boolean isAd;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getOrderts() {
		return orderts;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}
}
