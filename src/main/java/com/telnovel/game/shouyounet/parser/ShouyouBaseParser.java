/*
 * parse reads the envelope, keeps code and msg in the instance for getCode, getMsg and isSuccess,
 * and hands obj to the subclass. Use one instance per answer.
 */
package com.telnovel.game.shouyounet.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手游接口应答的解析: 信封为 {"code":"000000","msg":"...","obj":...}, code为"000000"即成功,
 * 子类从obj取出结果.
 */
public abstract class ShouyouBaseParser<T> {

	public static final String CODE_SUCCESS = "000000";

	private String code;
	private String msg;

	/**
	 * 解析应答; 非JSON时抛JSONException, 失败的code交给parseObj自行处理.
	 */
	public T parse(String content) throws JSONException {
		JSONObject json = new JSONObject(content);
		// A missing code reads as empty, so it counts as failure.
		code = json.optString("code");
		msg = json.optString("msg");
		return parseObj(isSuccess(), json.opt("obj"));
	}

	protected abstract T parseObj(boolean success, Object obj) throws JSONException;

	public boolean isSuccess() {
		return CODE_SUCCESS.equals(code);
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
