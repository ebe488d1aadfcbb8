/*
 * A video channel that can be drawn as a header. The numeric id serves as the header id in text
 * form, and the name as the title.
 */
package com.telnovel.game.bean;

import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

/**
 * A video channel: a header of the video page, and the channel a played video was opened from.
 */
public class Channel implements HeaderObject {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getHeaderId() {
		// For example, id 15 gives "15". A channel whose id was never set gives "0".
		return String.valueOf(id);
	}

	@Override
	public String getHeaderTitle() {
		// Null until setName is called.
		return name;
	}

	/** Channels are drawn in the header's default colour. */
	@Override
	public String getColor() {
		return null;
	}

	/** Channels are never marked. */
	@Override
	public boolean isMark() {
		return false;
	}
}
