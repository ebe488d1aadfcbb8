package com.zenlanor.mobileshow.parser;

import com.zenlanor.mobileshow.bean.ShowUserBean;

import org.json.JSONObject;

/**
 * The signed-in user's show profile: {"code":"000000","obj":{"userName":..,"masterNo":..,
 * "jinbi":..,"fanLevel":..,"masterLevel":..}}.
 */
public class ShowGetUserInfoParser {

	public ShowUserBean showuserbean;
	private boolean succ;

	public ShowGetUserInfoParser(String content) {
		try {
			JSONObject json = new JSONObject(content);
			succ = ShowResult.isSucc(json);
			JSONObject obj = json.optJSONObject("obj");
			if (succ && obj != null) {
				showuserbean = new ShowUserBean();
				showuserbean.setUserName(obj.optString("userName", ""));
				showuserbean.setMasterNo(obj.optString("masterNo", ""));
				showuserbean.setJinbi(obj.optString("jinbi", ""));
				showuserbean.setFanLevel(obj.optString("fanLevel", ""));
				showuserbean.setMasterLevel(obj.optString("masterLevel", ""));
			}
		} catch (Exception e) {
			succ = false;
		}
	}

	public boolean isSucc() {
		return succ;
	}
}
