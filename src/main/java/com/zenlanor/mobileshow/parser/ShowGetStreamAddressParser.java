/*
 * A parse error, a failure code or a missing obj all give null, which ShowRoomActivity shows as a
 * failed address.
 */
package com.zenlanor.mobileshow.parser;

import org.json.JSONObject;

/**
 * The stream address the load balancer (gslb) gives for a live id: {"code":"000000","obj":{"url":"..."}}.
 */
public class ShowGetStreamAddressParser {

	/** The stream's url, or null when the answer holds none. */
	public static String parseData(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONObject obj = json.optJSONObject("obj");
			if (!ShowResult.isSucc(json) || obj == null) {
				return null;
			}
			// A missing url also gives null.
			return obj.optString("url", null);
		} catch (Exception e) {
			return null;
		}
	}
}
