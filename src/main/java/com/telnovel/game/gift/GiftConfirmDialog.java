/*
 * Shows a confirmation dialog with a title, a message and two buttons. Listeners may be set before
 * or after showing, because the button handlers read the fields at click time. A set listener
 * replaces the default dismiss, so it must dismiss the dialog itself if the dialog should close.
 */
package com.telnovel.game.gift;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.cucc.R;

/**
 * A title, a question and confirm/cancel buttons. Each button calls the listener set for it,
 * which decides whether to dismiss; a button without a listener just closes the dialog.
 */
public class GiftConfirmDialog extends Dialog {

	private final String mTitle;
	private final String mMessage;
	/**
	 * Null until set; while null, the button just dismisses the dialog.
	 */
	private View.OnClickListener mConfirmListener;
	private View.OnClickListener mCancelListener;

	public GiftConfirmDialog(Activity activity, String title, String message) {
		// Uses the Transparent_Dialog style as the dialog's theme.
		super(activity, R.style.Transparent_Dialog);
		mTitle = title;
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Texts are set in onCreate, which runs on the first show, so title and message are fixed
		// when the dialog is constructed.
		setContentView(R.layout.dialog_mode_layout);
		((TextView) findViewById(R.id.dialog_title)).setText(mTitle);
		((TextView) findViewById(R.id.dialog_message)).setText(mMessage);
		findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConfirmListener != null) {
					mConfirmListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelListener != null) {
					mCancelListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}

	public void setConfirmListener(View.OnClickListener listener) {
		mConfirmListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}
}
