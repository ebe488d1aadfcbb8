/*
 * Keeps the bound mobile number in a private preference file under one key. Having a non-empty
 * stored number is the whole of "bound".
 */
package com.telnovel.game.binding;

import android.content.Context;
import android.text.TextUtils;

import com.telnovel.game.util.SharedPreferenceManager;

/**
 * 手机绑定状态缓存: 已绑定的手机号存在本地, 有号即为已绑定.
 */
public class BindingManager {

	private static final String SP_NAME = "sp_name_binding";
	private static final String KEY_PHONE = "pref_key_binding_phone";

	/**
	 * 记下绑定成功的手机号
	 */
	public static void saveAccount(Context context, String phone) {
		// A null number is stored as "", which isLogin reads as not bound, so saving null amounts
		// to clearing.
		SharedPreferenceManager.write(context, SP_NAME, KEY_PHONE, phone == null ? "" : phone);
	}

	public static String getLoginPhone(Context context) {
		// Gives "" when nothing has been saved yet.
		return SharedPreferenceManager.read(context, SP_NAME, KEY_PHONE, "");
	}

	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(getLoginPhone(context));
	}

	/**
	 * 清除绑定状态缓存
	 */
	public static void clearAccount(Context context) {
		// Writes "" rather than removing the key; getLoginPhone and isLogin read both the same
		// way.
		SharedPreferenceManager.write(context, SP_NAME, KEY_PHONE, "");
	}
}
