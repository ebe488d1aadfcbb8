/*
 * A HorizontalScrollView holding one TabStrip row, which setViewPager fills with a TextView per
 * page before registering an internal listener on the pager. The selected index lives in
 * TabStrip.selected. A tap sets the pager's page, and the pager then reports onPageSelected, which
 * updates the index, restyles every tab through updateTabs, scrolls the tab to the middle and
 * forwards to the outside listener. Style setters store a value and restyle at once, so they work
 * before or after setViewPager.
 */
package com.telnovel.game.view.SlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs over a ViewPager, a tab per page with the page's title. A tap on a tab shows its
 * page; the tab of the shown page takes the selected colour, text size and background, with an
 * indicator line under it and dividers between the tabs. The pager's page changes are handed on to
 * the listener of setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

	/**
	 * Defaults: black text for the selected tab and grey for the rest, both 16 sp, and no selected
	 * background while 0.
	 */
	private int mSelectedColor = 0xFF000000;
	private int mUnSelectedColor = 0xFF666666;
	private float mTextSize = 16;
	private float mSelectedTextSize = 16;
	private int mSelectBitmap;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport makes the strip at least as wide as the scroll view, so a few tabs spread
		// over the whole width.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setSelectedColor(int color) {
		mSelectedColor = color;
		updateTabs();
	}

	public void setUnSelectedColor(int color) {
		mUnSelectedColor = color;
		updateTabs();
	}

	/** The colours of the dividers between tabs, taken in turn. */
	public void setDividerColors(int... colors) {
		mTabStrip.dividerColors = colors;
		mTabStrip.invalidate();
	}

	/** The colours of the line under the selected tab, taken in turn by position. */
	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.indicatorColors = colors;
		mTabStrip.invalidate();
	}

	/** The text size of a tab not selected, in sp. */
	public void setTextSize(int size) {
		mTextSize = size;
		updateTabs();
	}

	/** The text size of the selected tab, in sp. */
	public void setSelectedTextsize(int size) {
		mSelectedTextSize = size;
		updateTabs();
	}

	/** The background of the selected tab. */
	public void setSelectBitmap(int drawableRes) {
		mSelectBitmap = drawableRes;
		updateTabs();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/** Builds a tab per page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager viewPager) {
		// Tabs of an earlier pager are removed first; a null pager leaves the strip empty.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		// A new listener is added on every call, and the outside listener is reached through it
		// rather than being added to the pager.
		viewPager.addOnPageChangeListener(new InternalViewPagerListener());
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gets no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			int pad = dp(12);
			tab.setPadding(pad, 0, pad, 0);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title);
			// Copied to a final local so each click listener keeps its own page index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the mViewPager field as it is at click time.
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab the same share of the strip's width, whatever
			// its title length.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Starts on the pager's current page, which need not be 0.
		mTabStrip.selected = viewPager.getCurrentItem();
		updateTabs();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void updateTabs() {
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			TextView tab = (TextView) mTabStrip.getChildAt(i);
			boolean selected = i == mTabStrip.selected;
			tab.setSelected(selected);
			tab.setTextColor(selected ? mSelectedColor : mUnSelectedColor);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? mSelectedTextSize : mTextSize);
			if (selected && mSelectBitmap != 0) {
				tab.setBackgroundResource(mSelectBitmap);
			} else {
				// Unselected tabs lose any background, including one set outside this class.
				tab.setBackgroundDrawable(null);
			}
		}
		mTabStrip.invalidate();
	}

	private void scrollToTab(int position) {
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Centres the tab: with a 360 px view and a 120 px tab at left 400, this scrolls to
			// 400 - (360 - 120) / 2 = 280, so the tab sits at 120..240 on screen. A negative
			// target near the start is clamped to 0 by the scroll view.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Scrolling is only forwarded, so the indicator jumps on selection and does not follow
			// a drag.
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mTabStrip.selected = position;
			updateTabs();
			scrollToTab(position);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** The row of tabs; draws the dividers and the selected tab's line. */
	private class TabStrip extends LinearLayout {

		/**
		 * Written by setViewPager and onPageSelected, read by updateTabs and onDraw.
		 */
		int selected;
		int[] dividerColors = { 0x1A000000 };
		int[] indicatorColors = { 0xFF33B5E5 };
		private final Paint mPaint = new Paint();

		TabStrip(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			// A LinearLayout without a background skips onDraw; this turns drawing back on so the
			// lines appear.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int height = getHeight();
			int count = getChildCount();
			if (dividerColors != null && dividerColors.length > 0) {
				mPaint.setStrokeWidth(dp(1));
				// One divider follows each tab but the last, from a quarter to three quarters of
				// the height. Colours repeat by index, so with two colours dividers 0, 1 and 2 use
				// colours 0, 1 and 0.
				for (int i = 0; i < count - 1; i++) {
					View tab = getChildAt(i);
					mPaint.setColor(dividerColors[i % dividerColors.length]);
					canvas.drawLine(tab.getRight(), height / 4, tab.getRight(), height * 3 / 4, mPaint);
				}
			}
			// getChildAt gives null when selected is out of range, as with no tabs, and then no
			// indicator is drawn; otherwise the line is 3 dp high along the bottom edge.
			View tab = getChildAt(selected);
			if (tab != null && indicatorColors != null && indicatorColors.length > 0) {
				mPaint.setColor(indicatorColors[selected % indicatorColors.length]);
				canvas.drawRect(tab.getLeft(), height - dp(3), tab.getRight(), height, mPaint);
			}
		}
	}
}
