/*
 * Reads only mShown, a copy of mData taken at construction and on every notifyDataSetChanged, in
 * the same way as GameLibraryAdapter. setData swaps the reference without copying or notifying, so
 * new rows appear only with the next notification. clear empties the caller's own list as well,
 * because mData is that same list, and then notifies.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.GameRankDetail;
import com.telnovel.game.cucc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a game rank list: place, name, and a strategy mark for games that have one. The
 * list shows the data as of the last notifyDataSetChanged, so that the owner may change its list
 * before telling.
 */
public class NewsRankAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<GameRankDetail> mData;
	private List<GameRankDetail> mShown = new ArrayList<GameRankDetail>();

	public NewsRankAdapter(Context context, ArrayList<GameRankDetail> data) {
		mContext = context;
		// Copied at once so the first layout has rows without needing a notification.
		mData = data;
		mShown = copy(data);
	}

	public void setData(ArrayList<GameRankDetail> data) {
		mData = data;
	}

	/** Empties the list, shown at once. */
	public void clear() {
		// mData is null when null was passed in. Then only the snapshot is emptied.
		if (mData != null) {
			mData.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		mShown = copy(mData);
		super.notifyDataSetChanged();
	}

	private static List<GameRankDetail> copy(List<GameRankDetail> data) {
		// Null becomes an empty list, so getCount returns 0 rather than failing.
		return data == null ? new ArrayList<GameRankDetail>() : new ArrayList<GameRankDetail>(data);
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public Object getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_rank, parent, false);
		}
		GameRankDetail game = mShown.get(position);
		((TextView) convertView.findViewById(R.id.rank_index)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.rank_name)).setText(game.getGameName());
		// A strategy id of "0" or an empty one means the game has no strategy. For example, "15"
		// shows the strategy tag and "0" shows nothing.
		boolean hasStrategy = !"0".equals(game.getStrategyId()) && game.getStrategyId().length() > 0;
		((TextView) convertView.findViewById(R.id.rank_tags)).setText(hasStrategy ? mContext.getString(R.string.rank_tag_strategy) : "");
		return convertView;
	}
}
