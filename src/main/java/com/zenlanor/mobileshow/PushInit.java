/*
 * Thin wrappers that log, then add or remove one push tag for this device through the push
 * service, using the process-wide context.
 */
package com.zenlanor.mobileshow;

import com.tencent.android.tpush.XGPushManager;
import com.telnovel.game.util.L;

/**
 * The show module's push tags, set and removed by their full name (e.g. "SHOW_N", or an anchor's
 * "masterId_28") through the push service.
 */
public class PushInit {

	private static final String TAG = "PushInit";

	/**
	 * ShowMainApplication.onCreate must have run first, since both calls read the static context
	 * it sets.
	 */
	public static void XGSetTag(String tagName) {
		L.i(TAG, "set tag " + tagName);
		XGPushManager.setTag(ShowMainApplication.context, tagName);
	}

	public static void XGDeleteTag(String tagName) {
		L.i(TAG, "delete tag " + tagName);
		XGPushManager.deleteTag(ShowMainApplication.context, tagName);
	}
}
