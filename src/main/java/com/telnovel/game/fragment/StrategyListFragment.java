/*
 * Shows one tab of 端游 strategies, chosen by the list type in the arguments, through a cached
 * PagedList. The recommended list is one unpaged request built from the game codes of the
 * subscribed strategies. The other lists page by rank or over all strategies. The empty, loading
 * and failed states are redirected into an EmptyHeaderFragment. A new one is added per view and
 * removed in onDestroyView.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.game.bean.Strategy;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tab of the 端游 strategies: recommended (for the games of the subscribed strategies), hot (by
 * rank) or all, page by page: {"result":{"more":..,"content":[{"sid":..,"name":..,"gamecode":..}, ...]}}.
 * The empty, loading and failed states show inside the list (EmptyHeaderFragment), so that an
 * empty list can still be pulled. A tap opens the strategy.
 */
public class StrategyListFragment extends TabContentFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "StrategyListFragment";
	private static final String ARG_LIST_TYPE = "arg_list_type";
	private static final String TAG_EMPTY_HEADER = "EmptyHeaderFragment";
	private static final int PAGE_SIZE = 20;

	/** The list: recommended, hot, all. */
	private static final int LIST_CMD = 0;
	private static final int LIST_RANK = 1;
	private static final int LIST_ALL = 2;

	/** The strategy list's category of 端游, and its types: by rank, all. */
	private static final int CATEGORY_DYOU = 1;
	private static final int TYPE_RANK = 1;
	private static final int TYPE_ALL = 2;

	/**
	 * Read in onCreate from the argument set by create; it defaults to LIST_CMD when missing.
	 */
	private int mListType;
	private EmptyHeaderFragment mEmptyHeader;

	private final PagedList<Strategy> mPages = new PagedList<Strategy>(TAG, true) {
		@Override
		Request request(int page) {
			switch (mListType) {
			case LIST_CMD:
				List<String> gameCodes = new ArrayList<String>();
				// Game codes come from the locally subscribed strategies at request time, so a
				// refresh picks up new subscriptions.
				for (Strategy strategy : DBUtil.getSubscribeStrategys(mContext.getContentResolver())) {
					gameCodes.add(strategy.getGamecode());
				}
				// Carries no page, so it always asks for the same list.
				return RequestBuilder.getCMDStrategyListRequest(gameCodes, CATEGORY_DYOU);
			case LIST_RANK:
				return RequestBuilder.getStrategyListRequest(page, PAGE_SIZE, TYPE_RANK, CATEGORY_DYOU, 0);
			default:
				return RequestBuilder.getStrategyListRequest(page, PAGE_SIZE, TYPE_ALL, CATEGORY_DYOU, 0);
			}
		}

		/** The recommendations come as one list. */
		@Override
		boolean read(int page, String content, List<Strategy> into) throws Exception {
			JSONObject result = new JSONObject(content).getJSONObject("result");
			JSONArray array = result.optJSONArray("content");
			int count = array == null ? 0 : array.length();
			for (int i = 0; i < count; i++) {
				Strategy strategy = Strategy.createFromJSON(array.optJSONObject(i));
				if (strategy != null) {
					into.add(strategy);
				}
			}
			// The recommended list never asks for another page, whatever "more" says.
			return mListType != LIST_CMD && result.optInt("more") > 0;
		}

		@Override
		void showEmpty(int type) {
			// Replaces the list's empty view with the header's, so the list stays pullable while
			// empty.
			mEmptyHeader.setEmptyType(type);
			mEmptyHeader.showHeaderViews();
		}

		@Override
		void shown(boolean firstPage) {
			// An empty list keeps the header, which answer has just set to empty or failed.
			if (!items.isEmpty()) {
				mEmptyHeader.hideHeaderViews();
			}
		}
	};

	private final PagedList.Rows<Strategy> mAdapter = new PagedList.Rows<Strategy>(mPages.items) {
		@Override
		void bind(Strategy strategy, View row) {
			((TextView) row.findViewById(R.id.item_title)).setText(strategy.getName());
			((TextView) row.findViewById(R.id.item_info)).setText(null);
		}
	};

	public static Fragment createDyouCmdFragment() {
		return create(LIST_CMD);
	}

	public static Fragment createDyouRankFragment() {
		return create(LIST_RANK);
	}

	public static Fragment createDyouAllFragment() {
		return create(LIST_ALL);
	}

	private static Fragment create(int listType) {
		StrategyListFragment fragment = new StrategyListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_LIST_TYPE, listType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListType = getArguments().getInt(ARG_LIST_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_strategy_list, container, false);
		XListView list = (XListView) view.findViewById(R.id.list);
		// The empty view is a header of this list view, so each view gets its own.
		mEmptyHeader = new EmptyHeaderFragment();
		// commitNow adds the header fragment at once, so it can put its header on the list before
		// the paging attaches.
		getChildFragmentManager().beginTransaction().add(mEmptyHeader, TAG_EMPTY_HEADER).commitNowAllowingStateLoss();
		mEmptyHeader.initHeaderView(list);
		list.setOnItemClickListener(this);
		// The header's empty view serves as the retry view for page 1.
		mPages.attach(list, mAdapter, mEmptyHeader.getInstanceEmptyView());
		return view;
	}

	@Override
	public void onDestroyView() {
		// Removed with this view, so the next view adds a fresh one.
		getChildFragmentManager().beginTransaction().remove(mEmptyHeader).commitNowAllowingStateLoss();
		mPages.detach();
		mEmptyHeader = null;
		super.onDestroyView();
	}

	/** Shown as the tab: asked for anew when empty or older than 30 minutes. */
	@Override
	public void onTabResume() {
		mPages.resume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Strategy strategy = mPages.itemAt(position);
		if (strategy == null) {
			return;
		}
		// Strategies are opened by their sid as a string.
		PageCtrl.start2StrategyActivity(getActivity(), String.valueOf(strategy.getSid()), strategy.getGamecode(),
				strategy.getName());
	}
}
