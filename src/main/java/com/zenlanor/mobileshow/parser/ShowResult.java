/*
 * Recognises a successful show API answer by its code field, which the room parsers check before
 * they read obj.
 */
package com.zenlanor.mobileshow.parser;

import org.json.JSONObject;

/**
 * The show API's answer frame: {"code":"000000","msg":"...","obj":...}; "000000" is success.
 */
class ShowResult {

	static final String CODE_SUCC = "000000";

	static boolean isSucc(JSONObject json) {
		return json != null && CODE_SUCC.equals(json.optString("code"));
	}
}
