/*
 * Shows a paged game ranking list in one of two modes, chosen by the fragment arguments. Mode 0
 * lists one game category. Mode 1 first loads filter categories, builds a row of selectable tags
 * for each one, and then lists the games that match the chosen tags. Request callbacks only parse
 * a response and post a message to MsgHandler, which does the view and adapter work. Each list
 * result then goes through two follow-up requests, gift counts and then strategy and live data,
 * which fill in the same GameDetail objects before the final redraw. The paging fields are written
 * by parserListData and read by the handler and by onLoadMore.
 */
package com.telnovel.game.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.zenlanor.lib173.widget.scrollableheader.ScrollableHeader;
import com.telnovel.game.adapt.GameLibraryAdapter;
import com.telnovel.game.bean.FilterCategoryTag;
import com.telnovel.game.bean.GLFilterCategory;
import com.telnovel.game.bean.GLFilterCategoryRow;
import com.telnovel.game.bean.GameCategory;
import com.telnovel.game.bean.GameDetail;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏库列表fragment
 * 
 */
@SuppressLint("InflateParams")
public class GameLibraryListFragment extends AbsPageListFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	/** 列表 */
	private XListView mList;

	/**
	 * The list shows this while it has no rows. Its type switches between loading, empty and
	 * failed, and a click on it retries the first load.
	 */
	private NormalEmptyView mEmptyView;

	/**
	 * 页大小
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * 当前页码
	 */
	private int mCurPage = 1;

	/**
	 * 总数
	 */
	private int mTotalCount = 0;
	/**
	 * 当前每页的大小
	 */
	private int mCurPageSize;
	/**
	 * 当是listfragment时存放的类型信息
	 */
	private GameCategory mGameCategory;

	private Context mContext;

	private Resources res;

	private GameLibraryAdapter mGLAdapter;

	/**
	 * 请求
	 */
	private static final int MSG_LOADSUCCESS = 1;
	private static final int MSG_LOADFAIL = 2;
	private static final int MSG_SCREENING_SUCESS = 3;
	private static final int MSG_LOAD_GIFT_SUCCESS = 4;
	private static final int MSG_LOAD_REC_SUCCESS = 5;
	private static final int MSG_GIFTINFO_LOADFAIL = 6;
	private static final int MSG_GAMECODECONTENT_LOADFAIL = 7;

	/** 1,查询本地缓存 2下拉刷新，直接请求网络 */
	private static final int ARG_LOADCACHE = 1;
	private static final int ARG_LOADSEAVER = 2;

	/**
	 * Created in onCreate on the main thread, so each message is handled there.
	 */
	private MsgHandler mHandler;
	/** list或者more界面 */
	private int listOrMoreFragment;

	/**
	 * Taken when cached list data arrives, and shown on the list when that message is handled.
	 */
	private long mCacheTime;
	// 初始化时加载上次的缓存更新时间

	private LinearLayout screeningHeadTag; // 面板头部标签整个view
	private LinearLayout screeningRL; // 最上面的影藏标签view
	private LinearLayout screeningDetail; // 当前选中的标签具体数据
	private LinearLayout screeningDetailParent;
	/**
	 * Holds one FilterCategoryTag per filter row, in the same order as the TextViews in
	 * screeningDetail; its keys are what loadListData sends in mode 1.
	 */
	private List<FilterCategoryTag> datas = new ArrayList<FilterCategoryTag>();
	private OnHeaderMoreBtnListener mMoreBtnCallBack;
	/**
	 * Becomes true at the first tag click and is never reset, so from then on pull-to-refresh
	 * reloads only the list and not the filter rows.
	 */
	private boolean isAutoRefreshList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		res = mContext.getResources();
		// Mode 0 needs a GameCategory under fgmt_arg_header_object. Mode 1 leaves mGameCategory
		// null, so getHeaderObject returns null there.
		listOrMoreFragment = getArguments().getInt("list_or_more_fragment");
		switch (listOrMoreFragment) {
		case 0:
			mGameCategory = (GameCategory) getArguments().getSerializable(
					"fgmt_arg_header_object");
			break;
		}

		mGLAdapter = new GameLibraryAdapter(mContext);
		mHandler = new MsgHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_gamelist, container, false);
		initViews(view, listOrMoreFragment);
		initData(listOrMoreFragment);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnHeaderMoreBtnListener, or this cast throws
		// ClassCastException.
		mMoreBtnCallBack = (OnHeaderMoreBtnListener) getActivity();
	}

	private void initViews(View view, int listOrMoreFragment) {
		mList = (XListView) view.findViewById(R.id.list);
		mEmptyView = (NormalEmptyView) view.findViewById(R.id.empty_view);
		mEmptyView.setOnClickListener(this);

		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(true);
		mList.setScrollable(true);
		mList.setXListViewListener(this);
		mList.setOnItemClickListener(this);
		mList.setEmptyView(mEmptyView);
		// The filter views are looked up only in mode 1, and isOpenScreening relies on them, so it
		// belongs to that mode only.
		if (listOrMoreFragment == 1) {
			screeningHeadTag = (LinearLayout) view
					.findViewById(R.id.screening_head);
			screeningRL = (LinearLayout) view.findViewById(R.id.screening_rl);
			screeningDetail = (LinearLayout) view
					.findViewById(R.id.screening_detail);
			screeningDetailParent = (LinearLayout) view
					.findViewById(R.id.screening_detail_parent);
			mList.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Any drag or fling tells the host to close the header; reaching the idle
					// state does nothing.
					if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						updateHeadView(false);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
		}

		mGLAdapter.setListOrMoreFragment(listOrMoreFragment);
		mList.setAdapter(mGLAdapter);
	}

	private void initData(int listOrMoreFragment) {
		switch (listOrMoreFragment) {
		case 0:
			loadListData(1, true);
			break;
		case 1:
			loadScreeningData(true);
			break;
		}
	}

	/**
	 * 加载筛选条件
	 * 
	 * @param loadCache
	 */
	private void loadScreeningData(boolean loadCache) {
		Request request = RequestBuilder.getRankScreeningRequest();
		mList.setCacheTime(RequestManager.getCacheTime(request));
		// When loadCache is true and isAfter30Min holds for the cache time, the method calls
		// itself with loadCache false, so the request runs in NETWORK_ELSE_CACHE mode instead of
		// CACHE_THEN_NETWORK.
		if (isAfter30Min(RequestManager.getCacheTime(request)) && loadCache) {
			loadScreeningData(false);
		} else {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
			mGLAdapter.notifyDataSetChanged();
			int cacheType = loadCache ? RequestManager.CACHE_THEN_NETWORK : RequestManager.NETWORK_ELSE_CACHE;
			RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

				@Override
				public void onCacheLoaded(String content) {
					// Cached and network answers take the same path, so the filter rows are
					// rebuilt each time either one arrives.
					updateListHeaderUI(content);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					updateListHeaderUI(content);
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					UIHelper.toast(getActivity(), error);
					Message msg = mHandler.obtainMessage(MSG_LOADFAIL);
					mHandler.sendMessage(msg);
				}
			};
			RequestManager.requestData(request, dataListener, cacheType);
		}
	}

	/**
	 * Runs in the request callback and only parses; the views are built when MSG_SCREENING_SUCESS
	 * is handled.
	 */
	protected void updateListHeaderUI(String content) {
		GLFilterCategory filterCategory = parserScreeningData(content);
		// An answer that is not JSON shows as a failed load.
		Message msg = mHandler.obtainMessage(filterCategory == null ? MSG_LOADFAIL : MSG_SCREENING_SUCESS);
		msg.obj = filterCategory;
		mHandler.sendMessage(msg);
	}

	/**
	 * Returns null when the content is not valid JSON; what happens with a missing result object
	 * is left to GLFilterCategory.createFromJSON.
	 */
	private GLFilterCategory parserScreeningData(String content) {
		GLFilterCategory filterCategory = null;
		try {
			JSONObject result = (new JSONObject(content))
					.optJSONObject("result");
			filterCategory = GLFilterCategory.createFromJSON(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return filterCategory;
	}

	/**
	 * 加载数据
	 * 
	 * @param page
	 * @param loadCache
	 *            :是否加载缓存
	 */
	private void loadListData(final int page, final boolean loadCache) {
		Request request = null;
		if (listOrMoreFragment == 0) {
			request = RequestBuilder.getRankRequest(mGameCategory.getId(),
					page, PAGE_SIZE);
			mList.setCacheTime(RequestManager.getCacheTime(request));
		} else if (listOrMoreFragment == 1) {
			// In mode 1 the request is built from the current keys in datas, so a tag click
			// changes every later page request too.
			request = RequestBuilder.getRankRequest(datas, page, PAGE_SIZE);
		}
		// This cache-age shortcut applies only to the first page in mode 0; later pages and mode 1
		// go straight to the cache mode that loadCache picks.
		if (page <= 1 && isAfter30Min(RequestManager.getCacheTime(request))
				&& loadCache && listOrMoreFragment == 0) {
			// 首次数据时如果缓存时间超过30分钟，直接强制加载网络数据
			loadListData(1, false);
		} else {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
			mGLAdapter.notifyDataSetChanged();
			int cacheType = loadCache ? RequestManager.CACHE_THEN_NETWORK : RequestManager.NETWORK_ELSE_CACHE;
			RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {
				@Override
				public void onCacheLoaded(String content) {
					mCacheTime = getCacheTime();
					updateBaseListUI(content, ARG_LOADCACHE, loadCache);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					updateBaseListUI(content, ARG_LOADSEAVER, loadCache);
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					UIHelper.toast(getActivity(), error);
					Message msg = mHandler.obtainMessage(MSG_LOADFAIL);
					mHandler.sendMessage(msg);
				}
			};
			RequestManager.requestData(request, dataListener, cacheType);
		}
	}

	/**
	 * Parses in the callback and posts the games, with arg1 marking whether they came from the
	 * cache or the server.
	 */
	protected void updateBaseListUI(String content, int type,
			boolean cacheOrServer) {
		final List<GameDetail> gameDetails = parserListData(content);
		Message msg = mHandler.obtainMessage(MSG_LOADSUCCESS);
		msg.arg1 = type;
		msg.obj = gameDetails;
		mHandler.sendMessage(msg);
	}

	/**
	 * Joins the game codes of the whole adapter list, not just the newest page, with commas and no
	 * trailing comma: codes 11, 22, 33 give "11,22,33". Its only caller passes a non-empty list.
	 */
	private void loadListGameGiftInfo(final List<GameDetail> gameDetails) {
		StringBuilder gameCodes = new StringBuilder();
		int size = gameDetails.size();
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				gameCodes.append(gameDetails.get(i).getGameCode());
			} else {
				gameCodes.append(gameDetails.get(i).getGameCode()).append(",");
			}
		}
		Request request = RequestBuilder.getGiftByGameCode(
				gameCodes.toString(), 1);
		RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

			@Override
			public void onCacheLoaded(String content) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				updateListGiftInfo(content, gameDetails);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				Message msg = mHandler.obtainMessage(MSG_GIFTINFO_LOADFAIL);
				mHandler.sendMessage(msg);
			}
		};
		// onCacheLoaded is empty and the mode is NETWORK_ONLY, so gift counts come only from a
		// live answer.
		RequestManager.requestData(request, dataListener, RequestManager.NETWORK_ONLY);
	}

	/**
	 * Writes into the GameDetail objects the adapter holds. Each count is the length of the array
	 * under that game's code in data.list: 3 gifts give 3, and a missing or empty array gives 0.
	 * If list is absent, no game is changed.
	 */
	protected void updateListGiftInfo(String content,
			List<GameDetail> gameDetails) {
		try {
			JSONObject list = (new JSONObject(content))
					.optJSONObject("data").optJSONObject("list");
			for (GameDetail gameDetail : gameDetails) {
				if (list != null) {
					JSONArray gifts = list.optJSONArray(String
							.valueOf(gameDetail.getGameCode()));
					if (gifts != null) {
						if (gifts.length() > 0) {
							gameDetail.setIsExistGift(gifts.length());
						} else {
							gameDetail.setIsExistGift(0);
						}
					} else {
						gameDetail.setIsExistGift(0);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted after a parse error as well, so the chain still goes on to the content request.
		Message msg = mHandler.obtainMessage(MSG_LOAD_GIFT_SUCCESS);
		msg.obj = gameDetails;
		mHandler.sendMessage(msg);
	}

	private void loadListGameCodeContent(final List<GameDetail> gameDetails) {
		ArrayList<String> gameCodes = new ArrayList<String>();
		for (GameDetail gameDetail : gameDetails) {
			gameCodes.add(String.valueOf(gameDetail.getGameCode()));
		}
		Request request = RequestBuilder.getGameContent(gameCodes, 2, 1, 1,
				1, 1, 1);
		RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

			@Override
			public void onCacheLoaded(String content) {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				updateListUI(content, gameDetails);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				Message msg = mHandler.obtainMessage(MSG_GAMECODECONTENT_LOADFAIL);
				mHandler.sendMessage(msg);
			}
		};
		RequestManager.requestData(request, dataListener, RequestManager.NETWORK_ONLY);
	}

	/**
	 * Matches games by code under result and sets strategy id, live and gameRec; optInt gives 0
	 * for a missing field, and games without an entry keep their values. A strategy id above 0
	 * makes a click open the strategy page.
	 */
	protected void updateListUI(String content, List<GameDetail> gameDetails) {
		try {
			JSONObject result = (new JSONObject(content))
					.optJSONObject("result");
			for (GameDetail gameDetail : gameDetails) {
				JSONObject obj = result.optJSONObject(String.valueOf(gameDetail
						.getGameCode()));
				if (obj != null) {
					JSONObject strategy = obj.optJSONObject("strategy");
					if (strategy != null) {
						gameDetail.setStrategyId(strategy.optInt("id"));
					}
					gameDetail.setLive(obj.optInt("live"));
					gameDetail.setGameRec(obj.optInt("gameRec"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted after a parse error as well, so the list is still redrawn.
		Message msg = mHandler.obtainMessage(MSG_LOAD_REC_SUCCESS);
		msg.obj = gameDetails;
		mHandler.sendMessage(msg);
	}

	/**
	 * 解析列表数据
	 * 
	 * @param content
	 * @return
	 */
	private List<GameDetail> parserListData(String content) {
		// Empty or null content gives an empty list and leaves the paging fields as they were.
		List<GameDetail> gameDetails = new ArrayList<GameDetail>();
		if (content != null && !TextUtils.isEmpty(content)) {
			try {
				JSONObject result = (new JSONObject(content))
						.optJSONObject("result");
				// These fields are set here, before the message is posted, so the handler and
				// onLoadMore see the values of the response parsed last; a missing field reads as
				// 0.
				mCurPage = result.optInt("curPage");
				mTotalCount = result.optInt("rowCount");
				mCurPageSize = result.optInt("pageSize");
				JSONArray array = result.optJSONArray("content");
				int size = (array == null ? 0 : array.length());
				for (int i = 0; i < size; i++) {
					GameDetail game = GameDetail.createFromJson(array
							.optJSONObject(i));
					gameDetails.add(game);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return gameDetails;
	}

	/**
	 * 下拉刷新
	 */
	public void onRefresh(XListView view) {
		if (listOrMoreFragment == 1) {
			// 点击筛选标签后只刷新列表，否则重新加载筛选条件
			if (isAutoRefreshList) {
				loadListData(1, false);
			} else {
				loadScreeningData(false);
			}
		} else {
			loadListData(1, false);
		}
	}

	public void onLoadMore(XListView view) {
		// For example, after page 2 was parsed this asks for page 3, without cache.
		loadListData(mCurPage + 1, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views count in the click position. With one header, position 3 is adapter item 2,
		// and a click on the header itself does nothing.
		int headerCount = mList.getHeaderViewsCount();
		if (position >= headerCount) {
			position -= headerCount;
			GameDetail game = (GameDetail) mGLAdapter.getItem(position);
			int strategyId = game.getStrategyId();

			if (strategyId > 0) {
				PageCtrl.start2StrategyActivity(mContext,
						String.valueOf(strategyId),
						String.valueOf(game.getGameCode()), game.getGameName());
			} else {
				PageCtrl.start2DyouDetailPage(getActivity(),
						String.valueOf(game.getGameCode()), game.getGameName());
			}
			// Only the first ten items are reported, with a rank counted from 1: item 0 is sent as
			// "1" and item 9 as "10".
			if (position < 10) {
				String topPosition = String.valueOf(position + 1);
				Map<String, String> params = new HashMap<String, String>();
				params.put("具体位置", topPosition);
				switch (listOrMoreFragment) {
				case 0:
					BIStatistics.setEvent("Top10-排行榜端游"
							+ mGameCategory.getHeaderTitle(), params);
					break;
				case 1:
					BIStatistics.setEvent("Top10-排行榜端游找游戏", params);
					break;
				}

			}

		}
	}

	/**
	 * Applies each parsed result to the views and adapter, then starts the next step of the chain:
	 * list, then gift counts, then game content.
	 */
	private class MsgHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADSUCCESS:
				// 请求成功可能是缓存也可能是服务器请求
				List<GameDetail> games = (List<GameDetail>) msg.obj;
				if (msg.arg1 == ARG_LOADCACHE) {
					mList.setCacheTime(mCacheTime);
				} else if (msg.arg1 == ARG_LOADSEAVER) {
					mList.setSuccRefreshTime(System.currentTimeMillis());
				}
				// Paging stops once the pages seen cover rowCount. With rowCount 45: page 2 gives
				// 40 < 45, so more can load; page 3 gives 60 >= 45, so load-more is turned off
				// until a result (a refresh, another filter) has more pages again.
				mList.setPullLoadEnable(mCurPage * PAGE_SIZE < mTotalCount);
				// Page 1, or a response without curPage (read as 0), replaces the adapter data;
				// later pages are appended to the list that getData returns.
				if (mCurPage <= 1) {
					mList.stopRefresh();
					mGLAdapter.setData(games);
				} else {
					mList.stopLoadMore();
					List<GameDetail> listData = mGLAdapter.getData();
					listData.addAll(games);
				}
				// A non-empty list goes on to the gift request, and its explicit
				// notifyDataSetChanged comes at the end of that chain.
				if (mGLAdapter.getData().size() > 0) {
					loadListGameGiftInfo(mGLAdapter.getData());
				} else {
					mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
					mGLAdapter.notifyDataSetChanged();
				}
				break;
			case MSG_LOADFAIL:
				// Used for list failures and filter failures alike; both the refresh spinner and
				// the load-more spinner are stopped.
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
				mList.stopLoadMore();
				mList.stopRefresh();
				break;
			case MSG_SCREENING_SUCESS:
				GLFilterCategory filterCategory = (GLFilterCategory) msg.obj;
				List<GLFilterCategoryRow> filterCategoryRows = filterCategory
						.getDatas();
				// datas and both view groups are cleared together and refilled in the same loop.
				// This keeps entry i of datas matched to child i of screeningDetail, as
				// updateChoiceData needs.
				datas.clear();
				screeningHeadTag.removeAllViews();
				screeningDetail.removeAllViews();
				for (int i = 0; i < filterCategoryRows.size(); i++) {
					final ScrollableHeader header = new ScrollableHeader(
							mContext, null);
					final GLFilterCategoryRow filterCategoryRow = filterCategoryRows
							.get(i);
					List<FilterCategoryTag> filterCategoryTags = filterCategoryRow
							.getFilterCategoryTag();
					header.setHeaderData(
							filterCategoryTags,
							0,
							(int) res.getDimension(com.zenlanor.mobileshow.R.dimen.scroll_padding_top),
							(int) res.getDimension(com.zenlanor.mobileshow.R.dimen.scroll_padding_right),
							(int) res.getDimension(com.zenlanor.mobileshow.R.dimen.scroll_padding_bottom),
							16, 16);
					header.setHeaderKey(null);
					header.setHeaderMore(false);
					header.setHeaderListener(new ScrollableHeader.CommonHeaderListener() {

						@Override
						public void onHeaderClick(String id) {
							updateChoiceData(filterCategoryRow.getNameEn(),
									id, header);
							isAutoRefreshList = true;
							mList.startRefresh();
							mList.setSelection(0);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("具体词条名称", header.getSelectedTitle());
							BIStatistics.setEvent("排行榜找游戏词条-端游", params);
						}
					});
					// Each row starts with key "0" in datas until one of its tags is clicked.
					datas.add(new FilterCategoryTag(filterCategoryRow
							.getNameEn(), "0"));
					header.updateSelectionView(header.getSelectedId(), true);
					screeningHeadTag.addView(header);
					TextView tv = (TextView) View.inflate(mContext,
							R.layout.game_library_list_screening_item, null);
					if (i == 0) {
						tv.setText(header.getSelectedTitle());
					} else {
						tv.setText("|" + header.getSelectedTitle());
					}
					screeningDetail.addView(tv);
				}
				// The first list load waits until the filter rows exist, so its request already
				// has a key for every row.
				loadListData(1, false);
				break;
			case MSG_LOAD_GIFT_SUCCESS:
				List<GameDetail> gameDetails = (List<GameDetail>) msg.obj;
				// A list that a newer result replaced meanwhile is not put back.
				if (gameDetails != mGLAdapter.getData()) {
					break;
				}
				mGLAdapter.setData(gameDetails);
				loadListGameCodeContent(gameDetails);
				break;
			case MSG_LOAD_REC_SUCCESS:
				List<GameDetail> gameDetail = (List<GameDetail>) msg.obj;
				// Uses the same reference check as the gift step, so content for a list that was
				// replaced during the request is dropped.
				if (gameDetail != mGLAdapter.getData()) {
					break;
				}
				mGLAdapter.setData(gameDetail);
				mGLAdapter.notifyDataSetChanged();
				break;
			case MSG_GIFTINFO_LOADFAIL:
				// A failed gift request still moves on to the content request, with the current
				// adapter list.
				loadListGameCodeContent(mGLAdapter.getData());
				break;
			case MSG_GAMECODECONTENT_LOADFAIL:
				// A failed content request still redraws, with whatever fields were set by then.
				mGLAdapter.notifyDataSetChanged();
				break;
			}
		}

		/**
		 * Finds the datas entry whose name matches the clicked row, stores the new key and
		 * rewrites the label at the same index. The first label gets no "|" prefix; the others do.
		 * If no name matches, nothing changes.
		 */
		protected void updateChoiceData(String name, String key,
				ScrollableHeader header) {
			for (int i = 0; i < datas.size(); i++) {
				FilterCategoryTag bean = datas.get(i);
				String nameEN = bean.getName();
				if (nameEN.equals(name)) {
					bean.setKey(key);
					TextView tv = (TextView) screeningDetail.getChildAt(i);
					if (i == 0) {
						tv.setText(header.getSelectedTitle());
					} else {
						tv.setText("|" + header.getSelectedTitle());
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			// Retrying from the empty view repeats the current mode's first load, with cache
			// allowed.
			if (listOrMoreFragment == 0) {
				loadListData(1, true);
			} else if (listOrMoreFragment == 1) {
				loadScreeningData(true);
			}
			break;
		}
	}

	@Override
	public HeaderObject getHeaderObject() {
		return mGameCategory;
	}

	@Override
	public void onPageResume() {
		// Both modes reload page 1 with cache allowed; in mode 1 the request uses whatever keys
		// datas holds at that moment.
		loadListData(1, true);
	}

	/**
	 * 通知头部界面更新状态
	 */
	private void updateHeadView(boolean isOpen) {
		// Always sends isUpdate as true; the scroll listener passes isOpen as false.
		mMoreBtnCallBack.onHeaderViewState(true, isOpen);
	}

	public interface OnHeaderMoreBtnListener {
		void onHeaderViewState(boolean isUpdate, boolean isOpen);
	}

	/**
	 * true shows the full tag rows and hides the one-line summary, and false does the reverse; the
	 * views exist only in mode 1.
	 */
	public void isOpenScreening(boolean isOpen) {
		if (isOpen) {
			screeningRL.setVisibility(View.VISIBLE);
			screeningDetailParent.setVisibility(View.GONE);
		} else {
			screeningRL.setVisibility(View.GONE);
			screeningDetailParent.setVisibility(View.VISIBLE);
		}
	}
}
