/*
 * Connects the binding screen to the stored state. A caller passes every onActivityResult here,
 * and a completed binding is saved through BindingManager with a toast; unbind clears the stored
 * number.
 */
package com.telnovel.game.binding;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.UIHelper;

/**
 * 手机绑定操作: the binding screen's result is kept through BindingManager; unbind forgets it.
 */
public class BindingUtils {

	/** The request code BindingActivity is started with. */
	public static final int REQUEST_CODE_BINDING = 14851;

	/**
	 * Takes any activity result; only a completed binding (REQUEST_CODE_BINDING, RESULT_OK, a
	 * number in the data) is acted on: the number is kept and the user told.
	 */
	public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Any other request, a cancelled screen or missing data is ignored silently, so callers
		// can forward every result unfiltered.
		if (requestCode != REQUEST_CODE_BINDING || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		String phone = data.getStringExtra(BindingActivity.EXTRA_PHONE);
		// An empty number is neither saved nor announced.
		if (!TextUtils.isEmpty(phone)) {
			BindingManager.saveAccount(activity, phone);
			UIHelper.toast(activity, R.string.bindSuccess);
		}
	}

	/** 解除绑定 */
	public static void unbind(Activity activity) {
		// Clears and toasts even when no number was bound.
		BindingManager.clearAccount(activity);
		UIHelper.toast(activity, R.string.unbindSuccess);
	}
}
