/*
 * Shows a ViewPager of remote pictures with a half-transparent title bar and a row of dots, and
 * turns pages from a main-looper Handler. setViews replaces the page data, rebuilds the dots, goes
 * back to page 0 and restarts the timer. restartSlipping is the one place that first schedules
 * mSlipper, and each run of mSlipper posts itself again. dispatchTouchEvent pauses the timer, and
 * the linked list's scrolling, for as long as a finger is down. onMeasure gives the gallery the
 * pictures' ratio once setTargetWH was called, else 160 dp, and 0 while the root is hidden.
 */
package com.telnovel.game.view.autoslippingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture gallery that turns its pages by itself (setAutoSlipping) every looper time, with a dot
 * per page and the shown page's title below. With setAutoLooper(true) it goes on from the last
 * page to the first; else it stops there. A tap on a page is reported 1-based. As a list header
 * (initXlistView) the list leaves sideways drags on the gallery to it.
 */
public class AutoSlippingViewPager extends FrameLayout {

	public interface OnPageItemClickListener {
		/** position: 1 for the first page. */
		void onItemClicked(int position);
	}

	/**
	 * Milliseconds; also used when a non-positive time is given.
	 */
	private static final int DEFAULT_LOOPER_TIME = 3000;

	private final FrameLayout mRootView;
	private final ViewPager mPager;
	private final LinearLayout mTitleBar;
	private final TextView mTitle;
	private final LinearLayout mIndicator;

	private final List<HeaderImageInfo> mInfos = new ArrayList<HeaderImageInfo>();
	/**
	 * Posts to the main looper, so mSlipper always runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPageItemClickListener mListener;
	private XListView mListView;

	private int mIndicatorNor = R.drawable.icon_indicator_nor2;
	private int mIndicatorSel = R.drawable.icon_indicator_sel2;
	private int mIndicatorPadding;
	/**
	 * 0 means no ratio is set; onMeasure then uses a fixed 160 dp.
	 */
	private int mTargetW;
	private int mTargetH;
	private int mLooperTime = DEFAULT_LOOPER_TIME;
	private boolean mAutoLooper;
	private boolean mAutoSlipping;
	private boolean mTitleEnable = true;
	/** A finger is on the gallery: a sideways fling then turns pages, it does not leave the screen. */
	private boolean mTouching;

	private final Runnable mSlipper = new Runnable() {
		@Override
		public void run() {
			int count = mInfos.size();
			// Returning without posting again ends the cycle until restartSlipping runs.
			if (!mAutoSlipping || count < 2) {
				return;
			}
			// Example: with 3 pages, from page 2 next is 3, which becomes 0 when looping; without
			// looping, auto turning switches off and the last page stays.
			int next = mPager.getCurrentItem() + 1;
			if (next >= count) {
				if (!mAutoLooper) {
					mAutoSlipping = false;
					return;
				}
				next = 0;
			}
			// The jump back to page 0 is not animated, so it does not scroll back over every page.
			mPager.setCurrentItem(next, next != 0);
			// Only one run is pending at a time, since restartSlipping removes any earlier one
			// before posting.
			mHandler.postDelayed(this, mLooperTime);
		}
	};

	public AutoSlippingViewPager(Context context) {
		this(context, null);
	}

	public AutoSlippingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRootView = new FrameLayout(context);
		mPager = new ViewPager(context);
		// ViewPager saves and restores its state only when it has an id.
		mPager.setId(R.id.auto_slipping_pager);
		mRootView.addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mTitleBar = new LinearLayout(context);
		mTitleBar.setOrientation(LinearLayout.HORIZONTAL);
		mTitleBar.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(8);
		mTitleBar.setPadding(pad, pad / 2, pad, pad / 2);
		mTitleBar.setBackgroundColor(0x80000000);
		mTitle = new TextView(context);
		mTitle.setTextColor(0xFFFFFFFF);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		// Weight 1 gives the title all the room the dots leave, ellipsized at the end.
		mTitleBar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		mIndicator.setGravity(Gravity.CENTER_VERTICAL);
		mTitleBar.addView(mIndicator, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mRootView.addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// The root's height set here is replaced on every measure pass.
		addView(mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mIndicatorPadding = dp(6);

		mPager.setAdapter(new ImagePagerAdapter());
		// Title and dots follow every page change, whether by swipe, timer or setCurrentPage.
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitleAndIndicator(position);
			}
		});
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setOnPageItemClickListener(OnPageItemClickListener listener) {
		mListener = listener;
	}

	/** The list this gallery heads: it stops scrolling while a finger is on the gallery. */
	public void initXlistView(XListView listView) {
		mListView = listView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			// The pending turn is dropped as soon as a finger lands, so the page does not move
			// under it.
			mHandler.removeCallbacks(mSlipper);
			if (mListView != null) {
				mListView.setScrollable(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (mListView != null) {
				mListView.setScrollable(true);
			}
			// Release starts a whole new looper time, so a page stays at least that long after a
			// touch.
			restartSlipping();
			break;
		}
		// Children still get every event, so the pager keeps its swipes.
		return super.dispatchTouchEvent(ev);
	}

	public void showRootView() {
		mRootView.setVisibility(View.VISIBLE);
	}

	/** The gallery takes no room, e.g. as a list header while there are no pictures. */
	public void hideRootView() {
		mRootView.setVisibility(View.GONE);
	}

	/** False while a finger is on the shown gallery, whose sideways drags turn its pages. */
	public boolean canScrollBack() {
		// Example: touching a shown gallery with pages gives false; a hidden or empty gallery
		// never gives false.
		return !(mTouching && mRootView.getVisibility() == View.VISIBLE && !mInfos.isEmpty());
	}

	/** The pages, one per picture; starts on the first. */
	public void setViews(List<? extends HeaderImageInfo> views) {
		mInfos.clear();
		if (views != null) {
			mInfos.addAll(views);
		}
		mIndicator.removeAllViews();
		for (int i = 0; i < mInfos.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// No margin before the first dot, so the padding only separates dots.
			lp.leftMargin = i == 0 ? 0 : mIndicatorPadding;
			mIndicator.addView(dot, lp);
		}
		// getItemPosition answers POSITION_NONE, so this rebuilds every page from the new list.
		mPager.getAdapter().notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
		updateTitleAndIndicator(0);
		// With fewer than two pages nothing is posted.
		restartSlipping();
	}

	/** Takes all pages away and stops turning them. */
	public void removeViews() {
		setViews(null);
		// Also clears the flag, so pages set later don't turn until setAutoSlipping(true).
		stopAutoSlipping();
	}

	public void setCurrentPage(int page) {
		if (page >= 0 && page < mInfos.size()) {
			// Jumps without animation and leaves the pending turn at its old time.
			mPager.setCurrentItem(page, false);
			updateTitleAndIndicator(page);
		}
	}

	/** Whether the gallery goes on from its last page to the first. */
	public void setAutoLooper(boolean autoLooper) {
		mAutoLooper = autoLooper;
	}

	/** Starts (true) or stops turning the pages by themselves. */
	public void setAutoSlipping(boolean autoSlipping) {
		mAutoSlipping = autoSlipping;
		restartSlipping();
	}

	public void stopAutoSlipping() {
		setAutoSlipping(false);
	}

	/** The time a page stays, in ms. */
	public void setLooperTime(int looperTime) {
		// Example: 0 or -5 gives 3000 ms; the new time applies to the next turn at once.
		mLooperTime = looperTime > 0 ? looperTime : DEFAULT_LOOPER_TIME;
		restartSlipping();
	}

	/** The room between two dots, in dp. */
	public void setIndicatorPadding(int padding) {
		mIndicatorPadding = dp(padding);
		// Starts at 1, since the first dot never has a left margin.
		for (int i = 1; i < mIndicator.getChildCount(); i++) {
			((LinearLayout.LayoutParams) mIndicator.getChildAt(i).getLayoutParams()).leftMargin = mIndicatorPadding;
		}
		mIndicator.requestLayout();
	}

	/** The dot of a page not shown and of the page shown. */
	public void setIndicatorDrawable(int normalRes, int selectedRes) {
		mIndicatorNor = normalRes;
		mIndicatorSel = selectedRes;
		updateTitleAndIndicator(mPager.getCurrentItem());
	}

	/** The pictures' width and height: the gallery keeps their ratio, its height following its width. */
	public void setTargetWH(int width, int height) {
		mTargetW = width;
		mTargetH = height;
		requestLayout();
	}

	public void setTitleBackground(int resId) {
		mTitleBar.setBackgroundResource(resId);
	}

	/** Whether the page's title is shown beside the dots. */
	public void setTitleEnable(boolean enable) {
		mTitleEnable = enable;
		mTitle.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (mTargetW > 0 && mTargetH > 0 && width > 0) {
			// Example: a 720 x 360 target at width 1080 gives 1080 * 360 / 720 = 540 px;
			// multiplying first keeps integer division from losing the ratio.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mTargetH / mTargetW, MeasureSpec.EXACTLY);
			mRootView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		} else {
			// Without a ratio the root asks for 160 dp and the frame wraps it.
			mRootView.getLayoutParams().height = dp(160);
		}
		if (mRootView.getVisibility() == View.GONE) {
			// Forcing 0 collapses the frame itself, which the gone root alone would not do once a
			// height is forced.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaves no pending callback to this view once it is off the window; a later
		// restartSlipping posts again.
		mHandler.removeCallbacks(mSlipper);
		super.onDetachedFromWindow();
	}

	private void restartSlipping() {
		mHandler.removeCallbacks(mSlipper);
		if (mAutoSlipping && !mTouching && mInfos.size() > 1) {
			mHandler.postDelayed(mSlipper, mLooperTime);
		}
	}

	private void updateTitleAndIndicator(int position) {
		// Out of range, such as page 0 of an empty list, clears the title.
		HeaderImageInfo info = position >= 0 && position < mInfos.size() ? mInfos.get(position) : null;
		mTitle.setText(info == null ? null : info.getTitle());
		mTitle.setVisibility(mTitleEnable ? View.VISIBLE : View.GONE);
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			((ImageView) mIndicator.getChildAt(i)).setImageResource(i == position ? mIndicatorSel : mIndicatorNor);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new view per page; pages leaving the pager's kept range go in destroyItem and are
			// made again when needed.
			ImageLoadView image = new ImageLoadView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setDefBitmapResID(R.drawable.def_gray_normal);
			image.loadImage(mInfos.get(position).getImageUrl());
			// The captured position stays right because every data change rebuilds all pages.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClicked(position + 1);
					}
				}
			});
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
