/*
 * Shows strategy pictures in a list, one row each. Every picture is loaded at its own width and
 * height with a default image, and its text appears under it. The adapter owns its list.
 * addMoreData appends each page and clearAll empties the list, but neither notifies, so callers
 * follow them with notifyDataSetChanged.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.Photo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a strategy picture list, one a row at their own aspect ratio, each with its text.
 * Pages are added with addMoreData (the adapter keeps its own list); clearAll empties it.
 */
public class StratrgyPhotoListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Filled only by addMoreData, which copies the elements in. Later changes to the caller's list
	 * therefore do not show here.
	 */
	private final ArrayList<Photo> mPhotos = new ArrayList<Photo>();

	public StratrgyPhotoListAdapter(Context context) {
		mContext = context;
	}

	/** Appends the pictures (a null list adds none); notifyDataSetChanged shows them. */
	public void addMoreData(List<Photo> photos) {
		if (photos != null) {
			mPhotos.addAll(photos);
		}
	}

	/**
	 * Does not notify. The list keeps showing stale rows until notifyDataSetChanged is called.
	 */
	public void clearAll() {
		mPhotos.clear();
	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is. The children are looked up again on every call, because
		// no holder is kept.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.strategy_pic_item, null);
		}
		Photo photo = mPhotos.get(position);
		ImageLoadView image = (ImageLoadView) convertView.findViewById(R.id.strategy_pic_image);
		TextView desc = (TextView) convertView.findViewById(R.id.strategy_pic_desc);
		// Every call resets the default picture and the target size, since a recycled view still
		// holds the previous row's values.
		image.setDefBitmapResID(R.drawable.def_jiongtu);
		image.setTargetWH(photo.getWidth(), photo.getHeight());
		image.loadImage(photo.getUrl());
		desc.setText(photo.getDesc());
		// An empty or null text hides the text view, so the picture has no blank line under it.
		desc.setVisibility(TextUtils.isEmpty(photo.getDesc()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
