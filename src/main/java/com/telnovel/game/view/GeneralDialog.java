/*
 * Holds the message in a field so it can be set before the dialog is built: onCreate copies it
 * onto the view, and setShowText writes straight to the view once that exists.
 */
package com.telnovel.game.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.cucc.R;

/**
 * Confirmation dialog: a message with sure and cancel. Sure closes it and calls
 * GeneralDialogCallBack.sureButton(); cancel only closes it.
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {

	public interface GeneralDialogCallBack {
		void sureButton();
	}

	private final GeneralDialogCallBack mCallBack;
	private String mShowText;
	private TextView mMessageView;

	public GeneralDialog(Context context, int theme, GeneralDialogCallBack callBack) {
		super(context, theme);
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
		mMessageView = (TextView) findViewById(R.id.dialog_message);
		mMessageView.setText(mShowText);
		findViewById(R.id.dialog_sure).setOnClickListener(this);
		findViewById(R.id.dialog_cancel).setOnClickListener(this);
	}

	public void setShowText(String text) {
		mShowText = text;
		// Before onCreate the view is null and only the field is set.
		if (mMessageView != null) {
			mMessageView.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog. The callback runs after dismiss and only for sure, so
		// with a null callback sure acts like cancel.
		dismiss();
		if (v.getId() == R.id.dialog_sure && mCallBack != null) {
			mCallBack.sureButton();
		}
	}
}
