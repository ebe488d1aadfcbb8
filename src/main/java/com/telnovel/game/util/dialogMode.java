/*
 * A two-button dialog whose texts can be set at any time. Each setter stores its text and calls
 * applyTexts, which does nothing until onCreate has found the views and then copies every stored
 * text onto them. onCreate also calls applyTexts, so texts set before show() appear once the
 * dialog is built. A click first closes the dialog, then calls the callback chosen by the button's
 * id.
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnovel.game.cucc.R;

/**
 * Dialog with a title, a message and two buttons; each button closes it and tells the callback
 * (sure: positiveButton, cancel: negativeButton). Texts may be set before or after show().
 */
public class dialogMode extends Dialog implements View.OnClickListener {

	public interface buttonCallBack {
		void positiveButton();

		void negativeButton();
	}

	private final buttonCallBack mCallBack;
	private String mTitleText;
	private String mShowText;
	private String mSureText;
	private String mCancelText;
	private TextView mTitleView;
	private TextView mMessageView;
	private Button mSureBtn;
	private Button mCancelBtn;

	public dialogMode(Context context, int theme, buttonCallBack callBack) {
		super(context, theme);
		mCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mode_layout);
		mTitleView = (TextView) findViewById(R.id.dialog_title);
		mMessageView = (TextView) findViewById(R.id.dialog_message);
		mSureBtn = (Button) findViewById(R.id.dialog_sure);
		mCancelBtn = (Button) findViewById(R.id.dialog_cancel);
		mSureBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		applyTexts();
	}

	private void applyTexts() {
		// The views are null before onCreate; the stored texts are applied then.
		if (mTitleView == null) {
			return;
		}
		if (mTitleText != null) {
			mTitleView.setText(mTitleText);
		}
		// A null title hides the title view, so setting it back to null after show hides it again.
		// Sure and cancel keep the layout's own text while their text is null.
		mTitleView.setVisibility(mTitleText == null ? View.GONE : View.VISIBLE);
		mMessageView.setText(mShowText);
		if (mSureText != null) {
			mSureBtn.setText(mSureText);
		}
		if (mCancelText != null) {
			mCancelBtn.setText(mCancelText);
		}
	}

	public void setShowTitleText(String text) {
		mTitleText = text;
		applyTexts();
	}

	public void setShowText(String text) {
		mShowText = text;
		applyTexts();
	}

	public void setShowSureText(String text) {
		mSureText = text;
		applyTexts();
	}

	public void setShowCancelText(String text) {
		mCancelText = text;
		applyTexts();
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the callback runs, and also when there is no callback.
		dismiss();
		if (mCallBack == null) {
			return;
		}
		if (v.getId() == R.id.dialog_sure) {
			mCallBack.positiveButton();
		} else if (v.getId() == R.id.dialog_cancel) {
			mCallBack.negativeButton();
		}
	}
}
