/*
 * Defines what the header bar needs from each item: an id it keys saved selections on, a title, an
 * optional selected-text colour and a mark flag. Implementations must stay Serializable.
 */
package com.zenlanor.lib173.widget.scrollableheader;

import java.io.Serializable;

/**
 * One item of a ScrollableHeader bar. Headers travel in bundles and intents, so they are
 * Serializable.
 */
public interface HeaderObject extends Serializable {

	/** Identifies the header; the bar saves and restores selections by it. */
	String getHeaderId();

	String getHeaderTitle();

	/** Text colour of the selected header as hex digits without '#', e.g. "FF0000", or null for the default. */
	String getColor();

	/** A marked header is drawn with the mark background while it is not selected. */
	boolean isMark();
}
