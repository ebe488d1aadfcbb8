/*
 * Shows a game category's rank, or the search results for a keyword, one page of PAGE_SIZE games
 * at a time through a cached PagedList. The adapter and the paging share one item list. A tap
 * picks the strategy page when the game's strategy id is a positive number, and the game's page
 * otherwise.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telnovel.game.SearchActivity;
import com.telnovel.game.adapt.NewsRankAdapter;
import com.telnovel.game.bean.GameCategory;
import com.telnovel.game.bean.GameRankDetail;
import com.telnovel.game.bean.GameRankInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.GameRankParser;
import com.telnovel.game.request.RequestBuilder;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import java.util.List;

/**
 * The rank of a game category (arg "fgmt_arg_header_object", a GameCategory), or the games found
 * for a keyword (arg SearchActivity.ARG_KEYWORD), page by page (GameRankParser). A tap opens the
 * game's strategy when it has one, else the game.
 */
public class GameListFragment extends AbsPageListFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "GameListFragment";
	private static final int PAGE_SIZE = 20;

	private GameCategory mCategory;
	private String mKeyword;
	private NewsRankAdapter mAdapter;

	/**
	 * Cached: when the view is made, page 1 may come from a recent cache.
	 */
	private final PagedList<GameRankDetail> mPages = new PagedList<GameRankDetail>(TAG, true) {
		@Override
		Request request(int page) {
			// A keyword takes precedence, so mCategory may be null in search mode and is only read
			// when there is no keyword.
			if (mKeyword != null) {
				return RequestBuilder.getGameSearchRequest(mKeyword, page, PAGE_SIZE);
			}
			return RequestBuilder.getGameRankRequest(mCategory.getId(), page, PAGE_SIZE);
		}

		/** Another page follows while the games so far are fewer than the row count. */
		@Override
		boolean read(int page, String content, List<GameRankDetail> into) throws Exception {
			GameRankInfo info = GameRankParser.newInstance().parserToResultInfo(content);
			if (info == null) {
				throw new IllegalArgumentException("no game rank");
			}
			into.addAll(info.getDatas());
			// Page 1 replaces all items, so only its own games count. For a later page, the games
			// already held are added: page 2 with 20 held and 20 read gives 40, and against a
			// rowCount of 45 another page follows.
			int shown = (page == 1 ? 0 : items.size()) + into.size();
			try {
				// A rowCount that is not a number ends the paging.
				return shown < Integer.parseInt(info.getRowCount());
			} catch (NumberFormatException e) {
				return false;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategory = (GameCategory) getArguments().getSerializable("fgmt_arg_header_object");
		mKeyword = getArguments().getString(SearchActivity.ARG_KEYWORD);
		// The adapter reads mPages.items directly, so each answer's notifyDataSetChanged shows it.
		mAdapter = new NewsRankAdapter(getActivity(), mPages.items);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mPages.attach(inflater.inflate(R.layout.fragment_news_list, container, false), mAdapter, this);
	}

	@Override
	public void onDestroyView() {
		mPages.detach();
		super.onDestroyView();
	}

	@Override
	public HeaderObject getHeaderObject() {
		// Null in search mode, since only the keyword is set there.
		return mCategory;
	}

	@Override
	public void onPageResume() {
		mPages.resume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Null for the list's header or footer rows, which are then ignored.
		GameRankDetail game = mPages.itemAt(position);
		if (game == null) {
			return;
		}
		int strategyId = 0;
		try {
			// A missing or non-numeric strategy id counts as 0, which opens the game page.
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
