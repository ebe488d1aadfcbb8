/*
 * Shows one Photo per row from a list held by reference. Every getView sets the placeholder,
 * passes the photo's width and height to the image view, loads the URL and shows the description
 * only when there is one.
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

/**
 * The pictures of an album, one a row at their own aspect ratio, each with its text.
 */
public class PhotoListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Photo> mPhotos;

	public PhotoListAdapter(Context context, ArrayList<Photo> photos) {
		mContext = context;
		// A null list becomes an empty one, so getCount and getView never see null.
		mPhotos = photos != null ? photos : new ArrayList<Photo>();
	}

	/** The list is shown as it is, not copied; notifyDataSetChanged redraws it. */
	public void setData(ArrayList<Photo> photos) {
		mPhotos = photos != null ? photos : new ArrayList<Photo>();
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_photo_list, null);
		}
		Photo photo = mPhotos.get(position);
		ImageLoadView image = (ImageLoadView) convertView.findViewById(R.id.photo_image);
		TextView desc = (TextView) convertView.findViewById(R.id.photo_desc);
		image.setDefBitmapResID(R.drawable.def_jiongtu);
		// The size is set on every bind, before loading, because a recycled row may last have held
		// a photo of a different size.
		image.setTargetWH(photo.getWidth(), photo.getHeight());
		image.loadImage(photo.getUrl());
		desc.setText(photo.getDesc());
		// GONE removes the text's space, so a photo without a description leaves no blank line
		// under it.
		desc.setVisibility(TextUtils.isEmpty(photo.getDesc()) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
