/*
 * Asks ConnectivityManager for the active network. A null context, a missing service or no active
 * network all read as offline.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class CheckNetWorkStatus {

	/**
	 * True when the active network is connected (or connecting).
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Connecting counts as available, so a request may still fail right after a true answer.
		return info != null && info.isConnectedOrConnecting();
	}
}
