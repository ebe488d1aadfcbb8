package com.telnovel.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.Strategy;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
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
public class StrategyListFragment extends TabContentFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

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

	private int mListType;
	private XListView mListView;
	private EmptyHeaderFragment mEmptyHeader;
	private final ArrayList<Strategy> mStrategies = new ArrayList<Strategy>();
	private final StrategyAdapter mAdapter = new StrategyAdapter();
	private int mPage;
	private long mLoadTime;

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
		mListView = (XListView) view.findViewById(R.id.list);
		// The empty view is a header of this list view, so each view gets its own.
		mEmptyHeader = new EmptyHeaderFragment();
		getChildFragmentManager().beginTransaction().add(mEmptyHeader, TAG_EMPTY_HEADER).commitNowAllowingStateLoss();
		mEmptyHeader.initHeaderView(mListView);
		mEmptyHeader.getInstanceEmptyView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyHeader.setEmptyType(NormalEmptyView.TYPE_LOADING);
				loadPage(1, false);
			}
		});
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		if (mStrategies.isEmpty()) {
			mEmptyHeader.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
			mEmptyHeader.showHeaderViews();
			loadPage(1, true);
		} else {
			mListView.setSuccRefreshTime(mLoadTime);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		getChildFragmentManager().beginTransaction().remove(mEmptyHeader).commitNowAllowingStateLoss();
		mListView.setAdapter(null);
		mListView = null;
		mEmptyHeader = null;
		super.onDestroyView();
	}

	/** Shown as the tab: asked for anew when empty or older than 30 minutes. */
	@Override
	public void onTabResume() {
		if (mListView != null && (mStrategies.isEmpty() || System.currentTimeMillis() - mLoadTime > 30 * 60 * 1000L)) {
			loadPage(1, false);
		}
	}

	@Override
	public void onRefresh(XListView view) {
		loadPage(1, false);
	}

	@Override
	public void onLoadMore(XListView view) {
		loadPage(mPage + 1, false);
	}

	private Request buildRequest(int page) {
		switch (mListType) {
		case LIST_CMD:
			List<String> gameCodes = new ArrayList<String>();
			for (Strategy strategy : DBUtil.getSubscribeStrategys(mContext.getContentResolver())) {
				gameCodes.add(strategy.getGamecode());
			}
			return RequestBuilder.getCMDStrategyListRequest(gameCodes, CATEGORY_DYOU);
		case LIST_RANK:
			return RequestBuilder.getStrategyListRequest(page, PAGE_SIZE, TYPE_RANK, CATEGORY_DYOU, 0);
		default:
			return RequestBuilder.getStrategyListRequest(page, PAGE_SIZE, TYPE_ALL, CATEGORY_DYOU, 0);
		}
	}

	/** Page 1 may come from a cache under 30 minutes old, later pages from the network. */
	private void loadPage(final int page, boolean useCache) {
		Request request = buildRequest(page);
		if (page == 1) {
			mListView.setCacheTime(RequestManager.getCacheTime(request));
		}
		RequestManager.requestData(request, new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				onPage(page, content, System.currentTimeMillis(), this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.e(TAG, "strategy list failed: " + error);
				if (mListView == null) {
					return;
				}
				UIHelper.toast(getActivity(), error);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (mStrategies.isEmpty()) {
					mEmptyHeader.setEmptyType(NormalEmptyView.TYPE_FAIL);
					mEmptyHeader.showHeaderViews();
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				onPage(page, content, getCacheTime(), this);
			}
		}, page == 1 && useCache ? RequestManager.CACHE_FIRST : page == 1 ? RequestManager.NETWORK_ELSE_CACHE
				: RequestManager.NETWORK_ONLY);
	}

	private void onPage(int page, String content, long time, RequestManager.DataLoadListener listener) {
		List<Strategy> strategies = new ArrayList<Strategy>();
		int more = 0;
		boolean ok = false;
		try {
			JSONObject result = new JSONObject(content).getJSONObject("result");
			more = result.optInt("more");
			JSONArray array = result.optJSONArray("content");
			int count = array == null ? 0 : array.length();
			for (int i = 0; i < count; i++) {
				Strategy strategy = Strategy.createFromJSON(array.optJSONObject(i));
				if (strategy != null) {
					strategies.add(strategy);
				}
			}
			ok = true;
		} catch (Exception e) {
			L.e(TAG, "strategy list answer: " + e);
			listener.setShouldSaveCache(false);
		}
		if (mListView == null) {
			return;
		}
		if (page == 1) {
			mListView.stopRefresh();
			mListView.setSuccRefreshTime(time);
			mStrategies.clear();
		} else {
			mListView.stopLoadMore();
		}
		mStrategies.addAll(strategies);
		if (ok) {
			mPage = page;
			mLoadTime = time;
		}
		// The recommendations come as one list.
		mListView.setPullLoadEnable(mListType != LIST_CMD && more > 0 && !strategies.isEmpty());
		mAdapter.notifyDataSetChanged();
		if (mStrategies.isEmpty()) {
			mEmptyHeader.setEmptyType(ok ? NormalEmptyView.TYPE_EMPTY : NormalEmptyView.TYPE_FAIL);
			mEmptyHeader.showHeaderViews();
		} else {
			mEmptyHeader.hideHeaderViews();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		Strategy strategy = (Strategy) mAdapter.getItem(index);
		PageCtrl.start2StrategyActivity(getActivity(), String.valueOf(strategy.getSid()), strategy.getGamecode(),
				strategy.getName());
	}

	/** The list as of the last notifyDataSetChanged. */
	private class StrategyAdapter extends BaseAdapter {
		private List<Strategy> mShown = new ArrayList<Strategy>();

		@Override
		public void notifyDataSetChanged() {
			mShown = new ArrayList<Strategy>(mStrategies);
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
			Context context = parent.getContext();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_list, parent, false);
			}
			Strategy strategy = mShown.get(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(strategy.getName());
			((TextView) convertView.findViewById(R.id.item_info)).setText(null);
			return convertView;
		}
	}
}
