/*
 * A level filter in front of android.util.Log. The lower the level, the more gets through, and the
 * one-argument forms use a fixed tag.
 */
package com.telnovel.game.util;

import android.util.Log;

/**
 * The app's log: messages at or above LOG_LEVEL (android.util.Log's levels) reach the system log.
 */
public class L {

	private static final String TAG = "173";

	/**
	 * VERBOSE by default, so everything logs until setLOG_LEVEL raises it; Log.ERROR, for example,
	 * keeps only e.
	 */
	private static int LOG_LEVEL = Log.VERBOSE;

	public static int getLOG_LEVEL() {
		return LOG_LEVEL;
	}

	public static void setLOG_LEVEL(int level) {
		LOG_LEVEL = level;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL <= Log.DEBUG) {
			// String.valueOf makes a null message log as "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL <= Log.INFO) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
