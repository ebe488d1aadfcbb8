/*
 * Lists one game's gifts of one kind: onCreateView wires a ListView to an adapter over mGifts,
 * makes the NormalEmptyView its empty view and starts loadData. Every answer, from the network,
 * the cache or a failure, goes through show, which replaces mGifts and sets the empty view to the
 * fail or empty state. Tapping the empty view runs loadData again, which first puts the view back
 * in its loading state.
 */
package com.telnovel.game.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.bean.GameGift;
import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.GameGiftListParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.zenlanor.lib.net.RequestManager;
import com.telnovel.game.view.NormalEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表: the gifts of one game (argument "game_code") of one kind ("gift_list_type"), from the
 * strategy gift list request. A failed load can be retried by tapping the empty view.
 */
public class GiftListFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "GiftListFragment";

	private ListView mListView;
	private NormalEmptyView mEmptyView;
	/**
	 * The adapter reads this list directly; show is the only place that changes it.
	 */
	private final List<GameGift> mGifts = new ArrayList<GameGift>();
	private GiftAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_gift_list, container, false);
		mListView = (ListView) root.findViewById(R.id.lvGiftList);
		mEmptyView = (NormalEmptyView) root.findViewById(R.id.nevGiftList);
		mEmptyView.setOnClickListener(this);
		mAdapter = new GiftAdapter(inflater.getContext());
		mListView.setAdapter(mAdapter);
		// The list shows the empty view only while the adapter has no rows, so a loaded list hides
		// the loading, fail and empty states.
		mListView.setEmptyView(mEmptyView);
		loadData();
		return root;
	}

	@Override
	public void onClick(View v) {
		// Only the empty view carries this listener, so a retry can only start while it is
		// showing.
		if (v.getId() == R.id.nevGiftList) {
			loadData();
		}
	}

	private void loadData() {
		Bundle args = getArguments();
		// Both arguments are read as ints and sent as strings; a missing key gives 0, sent as "0".
		// The fragment needs an arguments bundle.
		String gameCode = String.valueOf(args.getInt("game_code"));
		String type = String.valueOf(args.getInt("gift_list_type"));
		// Set before each request, retries included, so the view shows loading until show runs.
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
		RequestManager.requestData(RequestBuilder.getStrategyGiftListRequest(gameCode, type),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						show(GameGiftListParser.parseToList(content));
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						L.d(TAG, "load fail: " + errMsg);
						show(null);
					}

					@Override
					public void onCacheLoaded(String content) {
						show(GameGiftListParser.parseToList(content));
					}
				}, RequestManager.NETWORK_ELSE_CACHE);
	}

	/** Null: the load failed. */
	private void show(List<GameGift> gifts) {
		// Answers can arrive after the fragment has been removed; isAdded skips the update then.
		if (!isAdded()) {
			return;
		}
		mGifts.clear();
		if (gifts != null) {
			mGifts.addAll(gifts);
		}
		mAdapter.notifyDataSetChanged();
		// Null gives TYPE_FAIL and an empty list TYPE_EMPTY; with gifts the list is shown and the
		// type stays hidden.
		mEmptyView.setEmptyType(gifts == null ? NormalEmptyView.TYPE_FAIL : NormalEmptyView.TYPE_EMPTY);
	}

	private final class GiftAdapter extends BaseAdapter {

		private final Context mContext;

		GiftAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mGifts.size();
		}

		@Override
		public GameGift getItem(int position) {
			return mGifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each row's id is the gift's own id, not its position.
			return mGifts.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row keeps its old views, but both texts are set on every call, so no
			// previous gift's text stays.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_giftlist, parent, false);
			}
			GameGift gift = mGifts.get(position);
			((TextView) convertView.findViewById(R.id.tvGiftName)).setText(gift.getName());
			((TextView) convertView.findViewById(R.id.tvGiftContent)).setText(gift.getContent());
			return convertView;
		}
	}
}
