/*
 * Holds an album parsed from JSON, plus client-side state that the JSON never sets. createFromJSON
 * fills the id, title, covers and publicDate. sectionTitle, haveRead and isAd are left at their
 * defaults for the caller to set.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 囧图图册: an album of pictures in a section. publicDate is when it was published (ms); the list
 * pages by it. haveRead and isAd are the client's own: an album the user has opened, and the ad
 * row spliced into the list.
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String sectionTitle;
	private String middleCover;
	private String bigCover;
	private long publicDate;
	private boolean haveRead;
	private boolean isAd;

	/** Null for null json. */
	public static Album createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		Album album = new Album();
		// Keys that are missing give 0 for the numbers and "" for the strings, never null.
		album.id = json.optLong("id");
		album.title = json.optString("title");
		album.middleCover = json.optString("middleCover");
		album.bigCover = json.optString("bigCover");
		album.publicDate = json.optLong("publicDate");
		// sectionTitle, haveRead and isAd are not set here, so they stay null and false.
		return album;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getMiddleCover() {
		return middleCover;
	}

	public void setMiddleCover(String middleCover) {
		this.middleCover = middleCover;
	}

	public String getBigCover() {
		return bigCover;
	}

	public void setBigCover(String bigCover) {
		this.bigCover = bigCover;
	}

	public long getPublicDate() {
		return publicDate;
	}

	public boolean isHaveRead() {
		return haveRead;
	}

	public void setHaveRead(boolean haveRead) {
		this.haveRead = haveRead;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setIsAd(boolean isAd) {
		this.isAd = isAd;
	}
}
