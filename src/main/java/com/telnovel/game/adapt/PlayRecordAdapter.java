/*
 * Shows a list of watched videos in a grid. Each item comes from a recycled or newly inflated
 * view, and its views are cached in a ViewHolder kept in the view's tag. VideoBinder fills the
 * picture and title, formatTime fills the watched-to position, and the mark icon follows
 * mEditState. setData and setEditState only change fields, so the caller must call
 * notifyDataSetChanged before the grid redraws.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;

/**
 * Grid of play records: each video's picture, title and the position it was watched to. In edit
 * state each item also shows whether it is marked.
 */
public class PlayRecordAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * The list is shared with the caller and not copied; it may be null.
	 */
	private ArrayList<Video> mList;
	/**
	 * When true, getView shows each item's mark icon. The change takes effect only on the next
	 * redraw.
	 */
	private boolean mEditState;

	public PlayRecordAdapter(Context context, ArrayList<Video> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Replaces the reference without notifying the grid. A null list gives an empty grid because
	 * getCount then returns 0.
	 */
	public void setData(ArrayList<Video> list) {
		mList = list;
	}

	public boolean isEditState() {
		return mEditState;
	}

	public void setEditState(boolean editState) {
		mEditState = editState;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Video getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated and its four child views are looked up once. A recycled view gets
		// them back from its tag, which saves a findViewById per item.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_play_record_item_layout, parent, false);
			holder = new ViewHolder();
			holder.picture = (ImageLoadView) convertView.findViewById(R.id.iv_play_record_cover);
			holder.title = (TextView) convertView.findViewById(R.id.tv_play_record_title);
			holder.progress = (TextView) convertView.findViewById(R.id.tv_play_record_progress);
			holder.select = (ImageView) convertView.findViewById(R.id.iv_play_record_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Video video = getItem(position);
		VideoBinder.bind(mContext, video, holder.picture, holder.title);
		holder.progress.setText("观看至 " + formatTime(video.getHaveTime()));
		// Both branches set the visibility, because a recycled view may still show the icon from
		// its last item.
		if (mEditState) {
			holder.select.setVisibility(View.VISIBLE);
			holder.select.setImageResource(video.isSelectedState() ? R.drawable.edit_selected : R.drawable.edit_state_bg);
		} else {
			holder.select.setVisibility(View.GONE);
		}
		return convertView;
	}

	/** ms as mm:ss, or h:mm:ss from an hour on. */
	static String formatTime(long ms) {
		// Seconds are truncated. For example, 3725000 ms gives s = 3725, which is 3600 or more, so
		// the result is "1:02:05". 65000 ms gives "01:05", and 999 ms gives "00:00".
		long s = ms / 1000;
		if (s >= 3600) {
			return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	private static class ViewHolder {
		ImageLoadView picture;
		TextView title;
		TextView progress;
		ImageView select;
	}
}
