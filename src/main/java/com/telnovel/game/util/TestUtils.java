/*
 * Writes checkpoint logs under one tag, only when BuildConfig.DEBUG is true.
 */
package com.telnovel.game.util;

import com.telnovel.game.cucc.BuildConfig;

/**
 * Checkpoint logs for testing the app; a release build stays quiet.
 */
public class TestUtils {

	private static final String TAG = "TestUtils";

	public static void logI(String msg) {
		if (BuildConfig.DEBUG) {
			L.i(TAG, msg);
		}
	}

	public static void logE(String msg) {
		if (BuildConfig.DEBUG) {
			L.e(TAG, msg);
		}
	}
}
