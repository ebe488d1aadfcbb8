/*
 * A one-field comment editor that hands its text back through setResult and posts nothing itself.
 * Send trims the text, refuses an empty one with a toast, and otherwise returns the text and
 * closes.
 */
package com.telnovel.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.UIHelper;

/**
 * Writes a comment: send hands the text back to the caller under "extra_comment_content" with
 * result code 1, which posts it; an empty text is not sent.
 */
public class CommentActivity extends Activity {

	public static final String EXTRA_COMMENT_CONTENT = "extra_comment_content";
	public static final int RESULT_COMMENT = 1;

	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_edit);
		mEditText = (EditText) findViewById(R.id.comment_edit_text);
		findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a text of only spaces counts as empty and is refused.
				String content = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					UIHelper.toast(CommentActivity.this, R.string.comment_content_empty);
					return;
				}
				// Leaving with back sets no result, so the caller gets RESULT_CANCELED and no
				// extra.
				setResult(RESULT_COMMENT, new Intent().putExtra(EXTRA_COMMENT_CONTENT, content));
				finish();
			}
		});
	}
}
