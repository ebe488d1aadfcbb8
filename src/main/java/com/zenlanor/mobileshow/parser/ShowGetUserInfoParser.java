/*
 * Parses in the constructor; callers check isSucc and then read showUserBean. The bean is null on
 * failure, and also when a success answer carries no obj.
 */
package com.zenlanor.mobileshow.parser;

import com.zenlanor.mobileshow.bean.ShowUserBean;

import org.json.JSONObject;

/**
 * The signed-in user's show profile: {"code":"000000","obj":{"userName":..,"masterNo":..,
 * "jinbi":..,"fanLevel":..,"masterLevel":..}}.
 */
public class ShowGetUserInfoParser {

	public ShowUserBean showUserBean;
	private boolean succ;

	public ShowGetUserInfoParser(String content) {
		try {
			JSONObject json = new JSONObject(content);
			succ = ShowResult.isSucc(json);
			JSONObject obj = json.optJSONObject("obj");
			// Missing profile fields become empty strings, never null.
			if (succ && obj != null) {
				showUserBean = new ShowUserBean();
				showUserBean.setUserName(obj.optString("userName", ""));
				showUserBean.setMasterNo(obj.optString("masterNo", ""));
				showUserBean.setJinbi(obj.optString("jinbi", ""));
				showUserBean.setFanLevel(obj.optString("fanLevel", ""));
				showUserBean.setMasterLevel(obj.optString("masterLevel", ""));
			}
		} catch (Exception e) {
			// Unparsable content counts as failure and leaves showUserBean null.
			succ = false;
		}
	}

	public boolean isSucc() {
		return succ;
	}
}
