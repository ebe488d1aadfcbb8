/*
 * One view for three list states, switched by setEmptyType, which sets the progress bar, the
 * picture and the text together and remembers the type. The remembered type also decides whether
 * setEmptyRes may change the visible text and whether a tap reaches the click listener.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.game.cucc.R;

/**
 * The placeholder a list shows instead of its content: loading (a progress bar), failed (tap to
 * retry: the caller's click listener) or empty (a picture and a text, settable).
 */
public class NormalEmptyView extends RelativeLayout {

	/** 刷新中 */
	public static final int TYPE_LOADING = 1;
	/** 加载失败 */
	public static final int TYPE_FAIL = 2;
	/** 无内容 */
	public static final int TYPE_EMPTY = 3;
	/** 首次加载中 */
	public static final int TYPE_FIRST_LOADING = 4;

	private ProgressBar mProgress;
	private ImageView mImage;
	private TextView mText;
	private int mEmptyType;
	/**
	 * Kept apart from the shown text so it can be set while another state is on screen.
	 */
	private int mEmptyRes = R.string.empty_nodata;

	public NormalEmptyView(Context context) {
		this(context, null);
	}

	public NormalEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.normal_empty, this, true);
		mProgress = (ProgressBar) findViewById(R.id.pb_empty_fail);
		mImage = (ImageView) findViewById(R.id.iv_empty_nocontent);
		mText = (TextView) findViewById(R.id.tv_empty_text);
		// A new view starts in the refreshing state, so taps do nothing until the type changes.
		setEmptyType(TYPE_LOADING);
	}

	/**
	 * 1 and 4 loading (refresh / first load), 2 failed, 3 empty; any other value is taken as
	 * empty.
	 */
	public void setEmptyType(int type) {
		mEmptyType = type;
		switch (type) {
		case TYPE_LOADING:
		case TYPE_FIRST_LOADING:
			mProgress.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the picture's space while loading.
			mImage.setVisibility(View.INVISIBLE);
			// Type 1 shows empty_refreshing and type 4 shows empty_loading.
			mText.setText(type == TYPE_LOADING ? R.string.empty_refreshing : R.string.empty_loading);
			break;
		case TYPE_FAIL:
			mProgress.setVisibility(View.GONE);
			mImage.setVisibility(View.VISIBLE);
			mText.setText(R.string.empty_fail);
			break;
		default:
			mProgress.setVisibility(View.GONE);
			mImage.setVisibility(View.VISIBLE);
			mText.setText(mEmptyRes);
			break;
		}
	}

	public int getEmptyType() {
		return mEmptyType;
	}

	/**
	 * The text shown when empty (type 3).
	 */
	public void setEmptyRes(int stringRes) {
		mEmptyRes = stringRes;
		// Unknown types count as empty here too, matching the default branch of setEmptyType. In
		// the other states only the stored value changes, and it shows on the next switch to
		// empty.
		if (mEmptyType != TYPE_LOADING && mEmptyType != TYPE_FIRST_LOADING && mEmptyType != TYPE_FAIL) {
			mText.setText(stringRes);
		}
	}

	/**
	 * Taps while loading are ignored, so a retry listener does not start a second load.
	 */
	@Override
	public boolean performClick() {
		// Returning false skips the click listener, which runs only through performClick.
		if (mEmptyType == TYPE_LOADING || mEmptyType == TYPE_FIRST_LOADING) {
			return false;
		}
		return super.performClick();
	}
}
