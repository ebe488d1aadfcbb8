/*
 * A focusable popup at the bottom of the screen that lays the gift list out as a ViewPager of
 * GridView pages, with one ShowGiftAdapter per page. setGiftList builds the pages and restores the
 * choice from ShowRoomActivity's kept gift id and page. When a page's adapter reports a pick, the
 * other pages' adapters are reset and the label is updated. mSelectedGift is static, so every
 * instance shares it and it outlives the window.
 */
package com.zenlanor.mobileshow.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.act.ShowRoomActivity;
import com.zenlanor.mobileshow.adapter.ShowGiftAdapter;
import com.zenlanor.mobileshow.bean.ShowGiftBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel of a show room: the gifts in pages of PAGE_SIZE, one gift chosen at a time over
 * all pages. The choice is kept (mSelectedGift, and ShowRoomActivity's page and gift id), so the
 * panel opens again on it.
 */
public class ShowGiftPopupWindow extends PopupWindow {

	/** The gift chosen, or null. */
	public static ShowGiftBean mSelectedGift;

	/**
	 * Gifts per page. For example, 20 gifts make three pages holding 8, 8 and 4.
	 */
	public static final int PAGE_SIZE = 8;

	private final Activity mActivity;
	private final ViewPager mPager;
	private final TextView mSelectedText;
	private final List<GridView> mPages = new ArrayList<GridView>();
	private final List<ShowGiftAdapter> mAdapters = new ArrayList<ShowGiftAdapter>();

	public ShowGiftPopupWindow(Activity activity) {
		// The last constructor argument makes the window focusable, so it receives key input such
		// as back.
		super(View.inflate(activity, R.layout.mshow_popwindow_gift, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		mPager = (ViewPager) getContentView().findViewById(R.id.vp_show_gift);
		mSelectedText = (TextView) getContentView().findViewById(R.id.tv_show_gift_selected);
		// Setting a background, even a transparent one (colour 0), is what lets outside touches
		// and back dismiss a PopupWindow on older platforms.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	/** The gifts to offer; the kept choice is taken back if the gift is among them. */
	public void setGiftList(List<ShowGiftBean> gifts) {
		// Earlier pages, adapters and the static choice are dropped first, so each call starts
		// fresh.
		mPages.clear();
		mAdapters.clear();
		mSelectedGift = null;
		// Worked example: 20 gifts give start values 0, 8 and 16, page numbers 0, 1 and 2, and
		// subList ends of 8, 16 and 20.
		for (int start = 0; start < gifts.size(); start += PAGE_SIZE) {
			// pageNum is final so that each page's listener captures its own index.
			final int pageNum = start / PAGE_SIZE;
			// The slice is copied because subList is only a view over gifts, and a later change to
			// gifts would invalidate it.
			List<ShowGiftBean> pageGifts = new ArrayList<ShowGiftBean>(
					gifts.subList(start, Math.min(start + PAGE_SIZE, gifts.size())));
			for (ShowGiftBean gift : pageGifts) {
				// A gift is selected only when its id is non-empty and equals
				// ShowRoomActivity.mSelectedGiftId. Every other gift is explicitly unselected,
				// which clears flags left on the same beans from earlier use. If several gifts
				// share the id, the last one becomes mSelectedGift.
				boolean kept = !TextUtils.isEmpty(gift.getGiftId()) && gift.getGiftId().equals(ShowRoomActivity.mSelectedGiftId);
				gift.setSelected(kept);
				if (kept) {
					mSelectedGift = gift;
				}
			}
			ShowGiftAdapter adapter = new ShowGiftAdapter(mActivity);
			adapter.setList(pageGifts);
			adapter.setPageNum(pageNum);
			adapter.setPopGift(this);
			adapter.setOnItemSelectListener(new ShowGiftAdapter.onItemSelectListener() {
				@Override
				public void onItemSelected() {
					onGiftSelected(pageNum);
				}
			});
			GridView grid = (GridView) View.inflate(mActivity, R.layout.mshow_gift_gridview, null);
			grid.setAdapter(adapter);
			mPages.add(grid);
			mAdapters.add(adapter);
		}
		// A new PagerAdapter over mPages is built on every call. Pages are plain views, added and
		// removed by position, and each view is its own key.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The kept page is restored only if a gift matched and the index is still in range. For
		// example, with 12 gifts (two pages) a kept page 2 is ignored. The kept page is not
		// checked against the page where the matching gift was found.
		if (mSelectedGift != null && ShowRoomActivity.mGiftSelectedPageNum < mPages.size()) {
			mPager.setCurrentItem(ShowRoomActivity.mGiftSelectedPageNum);
		}
		showSelected();
	}

	/** A gift of page pageNum was chosen: the other pages drop their choice. */
	private void onGiftSelected(int pageNum) {
		// Only the other pages are reset, and the picking page's adapter keeps its own choice;
		// this keeps at most one gift selected across all pages.
		for (int i = 0; i < mAdapters.size(); i++) {
			if (i != pageNum) {
				mAdapters.get(i).resetDataSelectedStatus();
			}
		}
		showSelected();
	}

	/**
	 * Reads the static mSelectedGift, so the label shows whatever last set that field.
	 */
	private void showSelected() {
		if (mSelectedGift == null) {
			mSelectedText.setText("请选择礼物");
		} else {
			// For example, a gift named A priced 10 shows as "A  悦币:10", with two spaces before
			// the price label.
			mSelectedText.setText(mSelectedGift.getGiftName() + "  悦币:" + mSelectedGift.getGiftPrice());
		}
	}

	/** Opens at the bottom of the screen of anchor. */
	public void show(View anchor) {
		// Gravity BOTTOM with offsets 0, 0 places the window flush with the bottom edge; anchor
		// only supplies the window token.
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
