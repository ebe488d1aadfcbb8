/*
 * Holds the caller's room list by reference. The constructor goes through setData, so a null list
 * becomes an empty one in both places. setData only swaps the reference and doesn't notify, so the
 * owner calls notifyDataSetChanged when the new rooms should appear.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

/**
 * The cells of the related live rooms: the room's cover, its title, the anchor and how many
 * watch. Item i is the room i of the list last handed over.
 */
public class LiveRelatedAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<GameLiveDetailInfo> mData;

	public LiveRelatedAdapter(Context context, ArrayList<GameLiveDetailInfo> data) {
		mContext = context;
		setData(data);
	}

	/** The rooms to show from the next notifyDataSetChanged on. */
	public void setData(ArrayList<GameLiveDetailInfo> data) {
		// Not copied. Changes the owner makes to this list are seen by the next getView, so the
		// owner notifies after every change to keep the count and the rows in step.
		mData = data == null ? new ArrayList<GameLiveDetailInfo>() : data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids don't follow a room when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live_related_view, parent, false);
		}
		GameLiveDetailInfo room = mData.get(position);
		ImageLoadView cover = (ImageLoadView) convertView.findViewById(R.id.iv_live_related_cover);
		// The placeholder is set on each bind, because rows are recycled between rooms.
		cover.setDefBitmapResID(R.drawable.def_gray_normal);
		cover.loadImage(room.getNormalImg());
		((TextView) convertView.findViewById(R.id.tv_live_related_title)).setText(room.getLiveTitle());
		((TextView) convertView.findViewById(R.id.tv_live_related_anchor)).setText(room.getUserName());
		// The viewer count is a string shown as is with the watching suffix. For example, "120"
		// becomes "120人在看", while a null or empty count leaves the field blank instead of showing
		// a bare suffix.
		String viewers = room.getViewSum();
		((TextView) convertView.findViewById(R.id.tv_live_related_count))
				.setText(TextUtils.isEmpty(viewers) ? "" : viewers + "人在看");
		return convertView;
	}
}
