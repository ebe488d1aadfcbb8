/*
 * Parses in the constructor and keeps code and msg whatever they are, so a caller can spot a taken
 * name through getCode and show getMsg to the user.
 */
package com.zenlanor.mobileshow.parser;

import org.json.JSONObject;

/**
 * The answer to a rename: {"code":"000000","msg":"","obj":{"userName":"the name as stored"}}.
 * A taken name answers code "000006".
 */
public class ShowRenameParser {

	/** The name the server stored, on success. */
	public String name;
	private String code = "";
	private String msg = "";

	public ShowRenameParser(String content) {
		try {
			JSONObject json = new JSONObject(content);
			code = json.optString("code");
			msg = json.optString("msg");
			JSONObject obj = json.optJSONObject("obj");
			if (obj != null) {
				name = obj.optString("userName", null);
			}
		} catch (Exception e) {
			code = "";
			// Unparsable content becomes a generic failure, with an empty code and a fixed
			// message.
			msg = "改名失败";
		}
	}

	public boolean isSucc() {
		// Success needs both the success code and a returned name; a success code without
		// obj.userName counts as failure.
		return ShowResult.CODE_SUCC.equals(code) && name != null;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
