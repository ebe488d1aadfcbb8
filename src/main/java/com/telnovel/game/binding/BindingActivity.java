/*
 * Reads the number from the input field when the bind button is pressed, checks it with
 * isMobileNumber, and only then finishes with the number as its result. An invalid number shows a
 * toast and keeps the screen open. The caller must start this screen with
 * BindingUtils.REQUEST_CODE_BINDING for the result to be kept.
 */
package com.telnovel.game.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 手机绑定页: the user enters a mobile number; a valid one is handed back to the caller (extra
 * EXTRA_PHONE, RESULT_OK), whose BindingUtils.dispatchActivityResult keeps it.
 */
public class BindingActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_PHONE = "phone";

	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(getString(R.string.bindMobilePhone));
		etPhone = (EditText) findViewById(R.id.etBindingPhone);
		findViewById(R.id.btnBinding).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBinding) {
			// Trimming lets spaces typed around the number pass the check, and the trimmed text is
			// what gets returned.
			String phone = etPhone.getText().toString().trim();
			if (!isMobileNumber(phone)) {
				UIHelper.toast(this, R.string.bindPhoneInvalid);
				return;
			}
			// The number travels only in the result Intent; nothing is saved here.
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_PHONE, phone));
			finish();
		}
	}

	/** 11 digits starting with 1. */
	static boolean isMobileNumber(String phone) {
		// The isEmpty test guards against null before matches, which must match the whole string.
		// "12345678901" passes, while ten digits, twelve digits, a leading "+" or a first digit
		// other than 1 fails.
		return !TextUtils.isEmpty(phone) && phone.matches("1\\d{10}");
	}
}
