/*
 * Shows the flat item list in rows of two: row r holds items 2r and 2r+1. getCount rounds up, so a
 * lone last item leaves the right cell invisible. getItemViewType picks a row's kind from its
 * first item's isAd flag, and getView inflates the matching layout; getViewTypeCount lets the list
 * recycle each kind separately. The banner ad arrives separately through setGoodYeParents and is
 * bound into every ad row by bindAd. Neither setter notifies, so the owner calls
 * notifyDataSetChanged after them.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.bean.PicsItemBean;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's pictures, two a row. With ads on (setHaveAD), a row whose first item is an ad slot
 * (PicsItemBean.isAd, the pair PicsActivity splices in) shows the picture-list banner ad across
 * the row instead, and nothing while there is no such ad.
 */
public class PicsAdapter extends BaseAdapter {

	/**
	 * View types must run from 0 to getViewTypeCount() - 1, which here means 0 and 1.
	 */
	private static final int TYPE_PICS = 0;
	private static final int TYPE_AD = 1;

	private Context mContext;
	private boolean mHaveAD;
	private ArrayList<PicsItemBean> mItems = new ArrayList<PicsItemBean>();
	private GoodYe mBannerAd;

	public PicsAdapter(Context context) {
		mContext = context;
	}

	public void setHaveAD(boolean haveAD) {
		mHaveAD = haveAD;
	}

	/** The list is shown as it is, not copied; notifyDataSetChanged redraws it. */
	public void setData(ArrayList<PicsItemBean> items) {
		mItems = items != null ? items : new ArrayList<PicsItemBean>();
	}

	/** Takes the banner ad (picture_banner_AD_0021) of the picture-list ad group, if it has one. */
	public void setGoodYeParents(List<GoodYeParent> goodYeParents) {
		// Cleared first, so a new group without the banner removes the old ad rather than keeping
		// it.
		mBannerAd = null;
		if (goodYeParents == null) {
			return;
		}
		for (GoodYeParent parent : goodYeParents) {
			GoodYe goodYe = parent.getGoodYe();
			// Ads without custom content are skipped, because bindAd reads the picture and title
			// from it. The first match wins.
			if (goodYe != null && goodYe.getCustom() != null
					&& "picture_banner_AD_0021".equals(goodYe.getAdPositionName())) {
				mBannerAd = goodYe;
				return;
			}
		}
	}

	@Override
	public int getCount() {
		// Rounds up. For example, 5 items give 3 rows, the last with only a left cell, and 0 items
		// give 0 rows.
		return (mItems.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// The row's first item stands for the whole row.
		return mItems.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With ads off, an ad-flagged item is drawn as an ordinary picture cell.
		return mHaveAD && mItems.get(position * 2).isAd() ? TYPE_AD : TYPE_PICS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is decided before reuse. The list only hands back a convertView of the same
		// type, so a recycled row already has the matching layout.
		if (getItemViewType(position) == TYPE_AD) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.pics_item_ad_layout, null);
			}
			bindAd(convertView);
			return convertView;
		}
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.pics_item_layout, null);
		}
		// For example, row 2 shows items 4 and 5.
		int left = position * 2;
		bindCell(convertView.findViewById(R.id.pics_left), (ImageLoadView) convertView.findViewById(R.id.pics_left_image),
				(TextView) convertView.findViewById(R.id.pics_left_title), mItems.get(left));
		// Past the end of the list the right cell gets null, which hides it.
		bindCell(convertView.findViewById(R.id.pics_right), (ImageLoadView) convertView.findViewById(R.id.pics_right_image),
				(TextView) convertView.findViewById(R.id.pics_right_title), left + 1 < mItems.size() ? mItems.get(left + 1) : null);
		return convertView;
	}

	private void bindCell(View cell, ImageLoadView image, TextView title, PicsItemBean item) {
		if (item == null) {
			// INVISIBLE keeps the empty cell's space, so the left cell stays where it is in the
			// row.
			cell.setVisibility(View.INVISIBLE);
			return;
		}
		// Made visible again, because a recycled row may have had its right cell hidden.
		cell.setVisibility(View.VISIBLE);
		image.setDefBitmapResID(R.drawable.def_gray_normal);
		image.loadImage(item.getPic());
		title.setText(item.getTitle());
	}

	private void bindAd(View row) {
		ImageLoadView image = (ImageLoadView) row.findViewById(R.id.pics_ad_image);
		TextView title = (TextView) row.findViewById(R.id.pics_ad_title);
		// Held in a final local, so the click listener keeps the ad bound now even if
		// setGoodYeParents later replaces mBannerAd.
		final GoodYe ad = mBannerAd;
		if (ad == null) {
			image.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			// The listener is cleared so that a recycled ad row can't open the previous ad.
			row.setOnClickListener(null);
			return;
		}
		// Both views are shown again, because a recycled row may have hidden them while there was
		// no ad.
		image.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		image.setDefBitmapResID(R.drawable.def_gray_normal);
		image.loadImage(ad.getCustom().getAd_url());
		title.setText(ad.getCustom().getAd_title());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageCtrl.advertisingSkip(mContext, ad);
			}
		});
	}
}
