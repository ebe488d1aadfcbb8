package com.telnovel.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.adapt.NewsRankAdapter;
import com.telnovel.game.bean.GameCategory;
import com.telnovel.game.bean.GameRankDetail;
import com.telnovel.game.bean.GameRankInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.GameRankParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import java.util.ArrayList;

/**
 * The rank of a game category (arg "fgmt_arg_header_object", a GameCategory), page by page
 * (GameRankParser). A tap opens the game's strategy when it has one, else the game.
 */
public class GameListFragment extends AbsPageListFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "GameListFragment";
	private static final int PAGE_SIZE = 20;

	private GameCategory mCategory;
	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private final ArrayList<GameRankDetail> mGames = new ArrayList<GameRankDetail>();
	private NewsRankAdapter mAdapter;
	private int mPage;
	private long mLoadTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategory = (GameCategory) getArguments().getSerializable("fgmt_arg_header_object");
		mAdapter = new NewsRankAdapter(getActivity(), mGames);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, container, false);
		mListView = (XListView) view.findViewById(R.id.news_listview);
		mEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
				loadPage(1, false);
			}
		});
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		if (mGames.isEmpty()) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
			loadPage(1, true);
		} else {
			mListView.setSuccRefreshTime(mLoadTime);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		mListView.setAdapter(null);
		mListView = null;
		mEmptyView = null;
		super.onDestroyView();
	}

	@Override
	public HeaderObject getHeaderObject() {
		return mCategory;
	}

	@Override
	public void onPageResume() {
		if (mListView != null && (mGames.isEmpty() || isAfter30Min(mLoadTime))) {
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

	/** Page 1 may come from a cache under 30 minutes old, later pages from the network. */
	private void loadPage(final int page, boolean useCache) {
		Request request = RequestBuilder.getGameRankRequest(mCategory.getId(), page, PAGE_SIZE);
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
				L.e(TAG, "game rank failed: " + error);
				if (mListView == null) {
					return;
				}
				UIHelper.toast(getActivity(), error);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (mGames.isEmpty()) {
					mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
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
		GameRankInfo info = GameRankParser.newInstance().parserToResultInfo(content);
		if (info == null) {
			listener.setShouldSaveCache(false);
		}
		if (mListView == null) {
			return;
		}
		if (page == 1) {
			mListView.stopRefresh();
			mListView.setSuccRefreshTime(time);
			mGames.clear();
		} else {
			mListView.stopLoadMore();
		}
		int total = 0;
		if (info != null) {
			mGames.addAll(info.getDatas());
			mPage = page;
			mLoadTime = time;
			try {
				total = Integer.parseInt(info.getRowCount());
			} catch (NumberFormatException e) {
				total = mGames.size();
			}
		}
		mListView.setPullLoadEnable(info != null && !info.getDatas().isEmpty() && mGames.size() < total);
		mAdapter.notifyDataSetChanged();
		if (mGames.isEmpty()) {
			mEmptyView.setEmptyType(info == null ? NormalEmptyView.TYPE_FAIL : NormalEmptyView.TYPE_EMPTY);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		GameRankDetail game = (GameRankDetail) mAdapter.getItem(index);
		int strategyId = 0;
		try {
			strategyId = Integer.parseInt(game.getStrategyId());
		} catch (NumberFormatException e) {
			strategyId = 0;
		}
		if (strategyId > 0) {
			PageCtrl.start2StrategyActivity(getActivity(), game.getStrategyId(), game.getGameCode(), game.getGameName());
		} else {
			PageCtrl.start2DyouDetailPage(getActivity(), game.getGameCode(), game.getGameName());
		}
	}
}
