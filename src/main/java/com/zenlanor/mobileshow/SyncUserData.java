/*
 * A lazily created process-wide singleton whose only work here is to drop the stored signed-in
 * show user through UserDBUtil.
 */
package com.zenlanor.mobileshow;

import android.content.Context;

import com.zenlanor.lib173.db.UserDBUtil;

/**
 * The signed-in user's show data kept on the device: its show profile, whose show number
 * (masterNo) is the user's anchor id.
 */
public class SyncUserData {

	private static SyncUserData sInstance;

	/**
	 * Synchronized, so two threads that call it first at the same moment still share one instance;
	 * nothing ever resets it.
	 */
	public static synchronized SyncUserData getInstance() {
		if (sInstance == null) {
			sInstance = new SyncUserData();
		}
		return sInstance;
	}

	private SyncUserData() {
	}

	/**
	 * Forgets the signed-in user's stored profile and with it the anchor id, so that nothing of
	 * the user stays on the device after logout. Runs while the user is still signed in.
	 */
	public void clearAnchorId(Context context) {
		UserDBUtil.deleteLoginShowUser();
	}
}
