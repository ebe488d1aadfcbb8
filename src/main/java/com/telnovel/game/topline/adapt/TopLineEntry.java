/*
 * Plain holder filled by its user and read by TopLineAdapter at bind time and on each tap.
 */
package com.telnovel.game.topline.adapt;

import android.content.Intent;

/**
 * A shortcut of the headlines' entry grid: its icon and name, the screen it opens (intent), whether
 * it shows the red dot of something new, and what else a tap does (clickListener, may be null).
 */
public class TopLineEntry {

	/**
	 * Runs on a tap, before the entry's intent is started.
	 */
	public interface OnClickListener {
		void onClick();
	}

	public int iconRes;
	public String name;
	public Intent intent;
	public boolean hasNew;
	public OnClickListener clickListener;
}
