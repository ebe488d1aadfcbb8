/*
 * Keeps two lists. mData is the caller's list: setData installs it and getData hands it out for
 * appending. mShown is a snapshot taken on every notifyDataSetChanged, and getCount, getItem and
 * getView read only the snapshot. The snapshot keeps the count the list view sees in step with the
 * rows it draws, so appends made between notifications can't push positions past what is shown.
 * The mode set through setListOrMoreFragment only decides whether the rank number is visible.
 */
package com.telnovel.game.adapt;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.GameDetail;
import com.telnovel.game.cucc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the game library: the place (in a category list, mode 0; not in the screening
 * results, mode 1), the name and what the game has (gifts, live, strategy, videos). The list shows
 * the data as of the last notifyDataSetChanged, so that the owner may add to getData() before
 * telling.
 */
public class GameLibraryAdapter extends BaseAdapter {

	private final Context mContext;
	private int mListOrMoreFragment;
	private List<GameDetail> mData = new ArrayList<GameDetail>();
	private List<GameDetail> mShown = new ArrayList<GameDetail>();

	public GameLibraryAdapter(Context context) {
		mContext = context;
	}

	/** 0: a category's rank list, 1: the screening results. */
	public void setListOrMoreFragment(int listOrMoreFragment) {
		mListOrMoreFragment = listOrMoreFragment;
	}

	/** Replaces the rows, shown at once. */
	public void setData(List<GameDetail> data) {
		// Kept by reference, not copied. The copy is taken in notifyDataSetChanged, which runs
		// right after.
		mData = data == null ? new ArrayList<GameDetail>() : data;
		notifyDataSetChanged();
	}

	/** The rows' list itself: what is added to it shows with the next notifyDataSetChanged. */
	public List<GameDetail> getData() {
		return mData;
	}

	@Override
	public void notifyDataSetChanged() {
		// The snapshot is taken before super, so list views asking for the count during the
		// notification already see the new rows.
		mShown = new ArrayList<GameDetail>(mData);
		super.notifyDataSetChanged();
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
		GameDetail game = mShown.get(position);
		TextView index = (TextView) convertView.findViewById(R.id.rank_index);
		// Only mode 0 shows the index; 1 and any other value hide it. The text is set either way.
		index.setVisibility(mListOrMoreFragment == 0 ? View.VISIBLE : View.GONE);
		// Places count from 1, so position 0 shows 1 and position 9 shows 10.
		index.setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.rank_name)).setText(game.getGameName());
		// Each flag counts when it is above zero, checked in the order gift, live, strategy,
		// video. For example, a game with gifts and a strategy but no live or video gets the gift
		// and strategy tags joined by a space; a game with none gets an empty line.
		List<String> tags = new ArrayList<String>();
		if (game.getIsExistGift() > 0) {
			tags.add(mContext.getString(R.string.rank_tag_gift));
		}
		if (game.getLive() > 0) {
			tags.add(mContext.getString(R.string.rank_tag_live));
		}
		if (game.getStrategyId() > 0) {
			tags.add(mContext.getString(R.string.rank_tag_strategy));
		}
		if (game.getGameRec() > 0) {
			tags.add(mContext.getString(R.string.rank_tag_video));
		}
		((TextView) convertView.findViewById(R.id.rank_tags)).setText(TextUtils.join(" ", tags));
		return convertView;
	}
}
