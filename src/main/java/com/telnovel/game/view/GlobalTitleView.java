/*
 * Inflates the title layout into itself, finds its parts once in the constructor, and wires back,
 * search bar, search button and more button to its own onClick. The right custom button gets no
 * listener here, only what the screen passes to setRightDiyBtnOnClickListener. The search bar, the
 * search button and the more menu all go through startSearch, which reports the optional event and
 * opens the search page with the set category. The other setters each change one part's
 * visibility, text or background.
 */
package com.telnovel.game.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.BIStatistics;

/**
 * The title bar of a screen: back button, title (or a search bar in its place), a count badge,
 * search and "more" buttons and one right button the screen sets up itself. Back hands on to the
 * activity's back handling, which finishes it unless the screen says otherwise.
 */
public class GlobalTitleView extends LinearLayout implements View.OnClickListener {

	private ImageButton mBackBtn;
	private TextView mTitleText;
	private TextView mSearchBar;
	private TextView mDependenceView;
	private ImageButton mSearchBtn;
	private ImageButton mMoreBtn;
	private Button mRightDiyBtn;

	/** Reported with a tap on search; none when empty. */
	private String mSearchEventId;
	/** What the search page searches, e.g. "game". */
	private String mCategory;

	public GlobalTitleView(Context context) {
		// Delegates so both constructors run the same setup.
		this(context, null);
	}

	public GlobalTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The bar sets its own background colour and a 48 dp minimum height in code, independent
		// of the layout that contains it.
		setBackgroundColor(getResources().getColor(R.color.global_title_head_bg));
		setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics()));
		// Attaching with true makes this LinearLayout the parent of the inflated views, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.global_title, this, true);
		mBackBtn = (ImageButton) findViewById(R.id.global_title_back);
		mTitleText = (TextView) findViewById(R.id.global_title_text);
		mSearchBar = (TextView) findViewById(R.id.global_title_search_bar);
		mDependenceView = (TextView) findViewById(R.id.global_title_dependence);
		mSearchBtn = (ImageButton) findViewById(R.id.global_title_search_btn);
		mMoreBtn = (ImageButton) findViewById(R.id.global_title_more_btn);
		mRightDiyBtn = (Button) findViewById(R.id.global_title_right_custom_btn);
		mBackBtn.setOnClickListener(this);
		mSearchBar.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.global_title_back) {
			// onBackPressed is called only when the view's context is an Activity; under any other
			// context a tap on back does nothing.
			if (getContext() instanceof Activity) {
				((Activity) getContext()).onBackPressed();
			}
		} else if (id == R.id.global_title_search_bar || id == R.id.global_title_search_btn) {
			startSearch();
		} else if (id == R.id.global_title_more_btn) {
			showMoreMenu();
		}
	}

	private void startSearch() {
		if (!TextUtils.isEmpty(mSearchEventId)) {
			// An unset or empty id reports nothing, but the search page opens either way.
			BIStatistics.setEvent(mSearchEventId, null);
		}
		// mCategory is passed on as is, null if setCategory was never called.
		PageCtrl.start2SearchPage(getContext(), mCategory);
	}

	/**
	 * "More": a drop-down with the way back to the home screen and search.
	 */
	private void showMoreMenu() {
		// Inflated with a null parent, so the XML root's layout params are not applied; the
		// popup's WRAP_CONTENT size governs instead.
		View content = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_title_more, null);
		// The last argument makes the popup focusable, so it takes input while shown.
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		content.findViewById(R.id.title_more_home).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each entry dismisses the popup before acting, so it is not left open over the
				// next screen.
				popup.dismiss();
				goHome();
			}
		});
		content.findViewById(R.id.title_more_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				startSearch();
			}
		});
		popup.showAsDropDown(mMoreBtn);
	}

	/**
	 * Back to the app's start screen, closing the screens above it.
	 */
	private void goHome() {
		Context context = getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// A package with no launcher activity gets a null intent, and the tap then does nothing.
		if (intent == null) {
			return;
		}
		// CLEAR_TOP closes the activities above the start screen when it is already in the task;
		// NEW_TASK lets the start go through a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public void setTitle(int resId) {
		mTitleText.setText(resId);
	}

	public void setTitleShow(boolean show) {
		mTitleText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setBackVisible(boolean visible) {
		mBackBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setMoreBtnVisible(boolean visible) {
		mMoreBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSearchVisible(boolean visible) {
		mSearchBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSearchBarVisible(boolean visible) {
		mSearchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSearchBarText(String text) {
		mSearchBar.setText(text);
	}

	public void setSearchEventId(String eventId) {
		mSearchEventId = eventId;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public void setDependenceViewShow(boolean show) {
		mDependenceView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setDependenceViewText(String text) {
		mDependenceView.setText(text);
	}

	public void setDependenceViewBgRes(int resId) {
		mDependenceView.setBackgroundResource(resId);
	}

	/**
	 * Exposed so a screen can change the button in ways the setters below do not cover.
	 */
	public Button getRightDiyBtn() {
		return mRightDiyBtn;
	}

	public void setRightDiyBtnVisible(boolean visible) {
		mRightDiyBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightDiyBtnIcon(int resId) {
		// The icon is set as the background, so it is stretched to the button's size behind any
		// text.
		mRightDiyBtn.setBackgroundResource(resId);
	}

	public void setRightDiyBtnText(String text) {
		mRightDiyBtn.setText(text);
	}

	public void setRightDiyBtnTextColor(int color) {
		mRightDiyBtn.setTextColor(color);
	}

	public void setRightDiyBtnTextSize(float size) {
		mRightDiyBtn.setTextSize(size);
	}

	public void setRightDiyBtnOnClickListener(View.OnClickListener listener) {
		mRightDiyBtn.setOnClickListener(listener);
	}
}
