/*
 * Shows a short toast with the application context, skipping a null context or null text instead
 * of throwing.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {

	/**
	 * Shows text as a short toast; a null context or text shows nothing.
	 */
	public static void showMessageText(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
