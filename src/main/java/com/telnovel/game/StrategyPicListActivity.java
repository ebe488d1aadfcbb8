/*
 * Shows a paged list of strategy photos for one game channel, with pull-to-refresh and load-more.
 * onCreate reads channelId and gameId from the intent, builds the views, then initData uses the
 * cache age of the first page to decide whether to start a pull refresh or request at once.
 * XListViewRefreshListener sends refresh and load-more gestures to the two request methods. Their
 * callbacks parse JSON into the shared fields (mPicDatas, picMore, page, lastRecordUpdateTime,
 * cacheTime), then post message codes to handler, which updates the list view and adapter.
 */
package com.telnovel.game;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.telnovel.game.adapt.StratrgyPhotoListAdapter;
import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.NewsChannelParser;
import com.telnovel.game.parse.StrategyParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 攻略图片列表
 */
public class StrategyPicListActivity extends ScrollBaseActivity implements
		View.OnClickListener {

	/** 首次加载或者刷新的时候， 接收到新数据，触发该事件 */
	private static final int MSG_DATA_REFRESH_SUCCESS = 1;
	/** 首次加载或者刷新的时候，没有接收到新数据或者网络异常的时候触发该事件 */
	private static final int MSG_DATA_REFRESH_FAIL = 2;
	/** 加载更多的时候，接收到新数据，触发该事件。 */
	private static final int MSG_DATA_LOAD_SUCCESS = 3;
	/** 加载更多的时候，没有接收到新数据或者网络异常的时候提示用户 */
	private static final int MSG_DATA_LOAD_FAIL = 4;
	/** 告诉主界面刷新 */
	private static final int MSG_REFRESH = 5;

	/** 刷新板块列表失败 */
	private static final int MSG_REFRESH_SECTIONS_FAIL = 6;
	/** 刷新板块列表成功 */
	private static final int MSG_REFRESH_SECTIONS_SUCC = 7;
	/** 刷新成功，但是数据为空 */
	private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;

	private XListView mListView;

	private NormalEmptyView vEmptyView;
	/**
	 * Holds the rows on screen. On refresh it is cleared and refilled from mPicDatas; on load-more
	 * the new page is appended to both this adapter and mPicDatas.
	 */
	private StratrgyPhotoListAdapter mAdapter = null;

	/**
	 * 是否有更多图片
	 */
	private int picMore = 0;

	/** 缓存时间 */
	private long cacheTime = 0;

	/** 请求的页码 */
	private int page = 2;
	/**
	 * Page size, sent as a string with every request.
	 */
	private int listSize = 20;

	/** 频道id */
	private String channelId = null;
	/**
	 * Game id from the launching intent, sent with every request alongside channelId.
	 */
	private String gameId = null;
	/** 请求时是否先检查缓存 */
	private boolean isNeedCheckCache = true;

	/** 当前列表数据 */
	private List<Photo> mPicDatas = null;

	/**
	 * Last update time of the final photo in the latest loaded page, sent as the fifth argument on
	 * load-more. A refresh resets it to 0, the same value the first-page request sends.
	 */
	private long lastRecordUpdateTime = 0;
	/** onCreate has just loaded, so the first onResume does not load again. */
	private boolean isFirstResume = true;

	protected Context mContext = null;
	private ImageView leftIv;
	private RequestManager dm;
	private ImageView rightIv;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * view change here runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 接收到新数据
			case MSG_DATA_REFRESH_SUCCESS:
				// 通知停止下拉刷新
				mListView.stopRefresh();
				// Load-more is offered only when the server's "more" value parsed to a positive
				// number.
				mListView.setPullLoadEnable(picMore > 0);
				// 更新adapter的数据
				mAdapter.clearAll();
				mAdapter.addMoreData(mPicDatas);

				// 没有数据时显示无数据提示，有数据时重置页码
				if (mPicDatas == null || mPicDatas.size() == 0) {
					vEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
				} else {
					// Page 1 was just loaded, so the next load-more asks for page 2. An empty
					// result leaves page at 1.
					page = 2;
				}
				mAdapter.notifyDataSetChanged();

				break;
			// 没有接收到新数据或者网络异常
			case MSG_DATA_REFRESH_FAIL:
				vEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
				mListView.stopRefresh();
				mAdapter.notifyDataSetChanged();
				break;
			// 接收到新数据
			case MSG_DATA_LOAD_SUCCESS:
				mListView.setPullLoadEnable(picMore > 0);
				// 累加页数
				page++;
				// 停止加载更多
				mListView.stopLoadMore();
				// 更新adapter的数据: the page just loaded
				mAdapter.addMoreData((List<Photo>) msg.obj);
				mAdapter.notifyDataSetChanged();

				break;
			// 没有加载到新数据或者网络异常
			case MSG_DATA_LOAD_FAIL:
				mListView.stopLoadMore();
				// arg1 is 2 when the response parsed to nothing, which turns load-more off. A
				// network failure sends 1, which leaves load-more on so the user can pull again.
				if (msg.arg1 == 2) {// 没有更多数据
					mListView.setPullLoadEnable(false);
				}

				break;
			case MSG_REFRESH:
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_REFRESH_SECTIONS_FAIL:
				// 清空一下数据
				if (mAdapter != null)
					mAdapter.clearAll();

				vEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);

				mListView.stopRefresh();
				mAdapter.addMoreData(mPicDatas);
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_REFRESH_SECTIONS_SUCC:

				break;

			case MSG_DATA_REFRESH_SUCC_NULL:
				// 需要先设置一下succRefreshTime
				mListView.setSuccRefreshTime(cacheTime);
				mListView.stopRefresh();

				// 设置不显示更多的标志。
				mListView.setPullLoadEnable(false);

				if (mAdapter != null)
					mAdapter.clearAll();
				vEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);

				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView();
		initViews();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the empty or failure view runs the first-load logic again as a retry.
		case R.id.emptyView:
			initData();
			break;
		case R.id.leftIv:
			finish();
			break;

		default:
			break;
		}
	}

	void setContentView() {
		setContentView(R.layout.activity_strategypic);
		// Either extra may be null; isContinue then accepts every response.
		channelId = getIntent().getStringExtra("channelId");
		gameId = getIntent().getStringExtra("gameId");
	}

	void initViews() {
		leftIv = (ImageView) findViewById(R.id.leftIv);
		leftIv.setOnClickListener(this);
		rightIv = (ImageView) findViewById(R.id.rightIv);
		rightIv.setOnClickListener(this);
		vEmptyView = (NormalEmptyView) findViewById(R.id.emptyView);

		mListView = (XListView) findViewById(R.id.news_listview);
		mListView.setXListViewListener(new XListViewRefreshListener());
		mAdapter = new StratrgyPhotoListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(picMore > 0);
		mListView.setScrollable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> newsListClick = new HashMap<String, Object>();
				// 点击统计
				newsListClick.put("", "ID");
				TCAgent.onEvent(mContext, "新闻首页点击事件","", newsListClick);
			}
		});

		mListView.setEmptyView(vEmptyView);
		// cacheTime is still 0 here; initData replaces it with the real cache time.
		mListView.setCacheTime(cacheTime);
	}

	/**
	 * 初始化数据
	 */
	void initData() {
		// Built with the same arguments as the first-page refresh request, only to look up when
		// that response was last cached.
		Request request = RequestBuilder.getStrategyImages(gameId, channelId, "1", listSize + "", "0");
		cacheTime = RequestManager.getCacheTime(request);
		mListView.setCacheTime(cacheTime);
		// 缓存超过30分钟则下拉刷新
		if (System.currentTimeMillis() - cacheTime > 30 * 60 * 1000) {
			if (mAdapter != null) {
				mAdapter.clearAll();
			}
			updateListView();
		} else if (mPicDatas == null || mPicDatas.size() == 0) {
			if (mAdapter != null) {
				mAdapter.clearAll();
			}
			vEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
			isNeedCheckCache = true;
			sendRequest2RefreshList();
		}
	}

	/**
	 * 下拉刷新
	 */
	private void updateListView() {
		// Makes the next refresh use CACHE_FIRST mode.
		isNeedCheckCache = true;
		if (mListView != null) {
			vEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
			mListView.startRefresh();
		}
	}

	/**
	 * 刷新列表
	 */
	private void sendRequest2RefreshList() {
		page = 1;
		lastRecordUpdateTime = 0;
		// Captures the channel at request time; each callback compares it with the current
		// channelId and drops replies for a channel that has since changed.
		final String curChannelId = channelId;
		
		Request request = RequestBuilder.getStrategyImages(gameId, channelId, page + "", listSize + "", "0");
		cacheTime = RequestManager.getCacheTime(request);
		mListView.setCacheTime(cacheTime);
		// CACHE_FIRST while isNeedCheckCache is set, otherwise NETWORK_ELSE_CACHE. onRefreshSucc
		// clears the flag, so later pulls go to the network first.
		RequestManager.requestData(request, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				
				// 判断返回数据是否是最新的频道id，如果不是则舍去
				if (!isContinue(curChannelId)) {
					return;
				}
				// A network reply counts as fresh as of now.
				cacheTime = System.currentTimeMillis();
				mListView.setSuccRefreshTime(cacheTime);
				onRefreshSucc(content, this, curChannelId);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				// 判断返回数据是否是最新的频道id，如果不是则舍去
				if (!isContinue(curChannelId)) {
					return;
				}
				
				
				// The error toast is shown only when MainActivityNew.mCurrentTabIndex is 1; the
				// failure message is sent either way.
				if (MainActivityNew.mCurrentTabIndex == 1) {
					UIHelper.toast(mContext, error);
				}
				handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
			}

			@Override
			public void onCacheLoaded(String content) {
				// 判断返回数据是否是最新的频道id，如果不是则舍去
				if (!isContinue(curChannelId)) {
					return;
				}
				// Cached content keeps the time it was stored, so the list shows how old it is.
				cacheTime = getCacheTime();
				mListView.setCacheTime(cacheTime);
				onRefreshSucc(content, this, curChannelId);
			}

		}, isNeedCheckCache ? RequestManager.CACHE_FIRST : RequestManager.NETWORK_ELSE_CACHE);

	}

	private void onRefreshSucc(String json, RequestManager.DataLoadListener listener, String curChannelId) {

		Map<String, Object> datas = StrategyParser.newInstance().parseImageList(json);

		// Cleared after any response, parsed or not.
		isNeedCheckCache = false;
		if (datas == null) {
			handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);// 没有数据了。
		} else {
			mPicDatas = (List<Photo>) datas.get("dataList");
			// The "more" field must be all ASCII digits; anything else becomes "0", so picMore is
			// 0 and load-more stays off. For example, "1" gives 1 and enables it.
			String s = datas.get("more").toString();
			if (!ToolUtil.isNumericAscii(s)) {
				s = "0";
			}
			picMore = Integer.valueOf(s);

			if (mPicDatas == null || mPicDatas.size() == 0) {
				// An empty list is not written to the cache, so a later CACHE_FIRST request will
				// not be served an empty page.
				listener.setShouldSaveCache(false);
			}

			// Sent even when the list is empty; the handler then shows the empty state instead of
			// resetting page.
			handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS));
		}

	}

	/**
	 * 判断请求时的频道id与当前频道id是否相同
	 * 
	 * @param curChannelId
	 * @return
	 */
	private boolean isContinue(String curChannelId) {
		//如果没有这个参数，表示不需要进行是否继续处理数据的判断
		if(curChannelId==null){
			// A request made with no channel id skips the staleness check.
			return true;
		}else{
			return curChannelId.equals(channelId);
		}
	}

	/**
	 * 加载更多数据
	 */
	private void sendRequest2LoadMore() {
	

		Request request = RequestBuilder.getStrategyImages(gameId, channelId, page + "", listSize + "", lastRecordUpdateTime + "");
		// Load-more is NETWORK_ONLY and has no channel check. It uses the current page and
		// lastRecordUpdateTime, which are advanced only on success.
		RequestManager.requestData(request, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				onLoadMoreSucc(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (MainActivityNew.mCurrentTabIndex == 1) {
					UIHelper.toast(mContext, error);
				}
				handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));

			}

			@Override
			public void onCacheLoaded(String content) {
				onLoadMoreSucc(content, this);
			}
		}, RequestManager.NETWORK_ONLY);
	}

	private void onLoadMoreSucc(String json, RequestManager.DataLoadListener listener) {
		
		// The reply must first parse as a NewsChannelInfo. If it does not, it is handled like an
		// empty page: arg1 is 2 and nothing is cached.
		NewsChannelInfo newsChannelInfo = NewsChannelParser.newInstance()
				.parserToResultInfo(json);
		if (newsChannelInfo == null) {
			handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL,2, 0));
			listener.setShouldSaveCache(false);
		} else {
			Map<String, Object> datas = StrategyParser.newInstance().parseImageList(json);
			if (datas == null) {
				handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL,2, 0));
				listener.setShouldSaveCache(false);
			} else {
				List<Photo> pageDatas = (List<Photo>) datas.get("dataList");
				String s = datas.get("more").toString();
				if (!ToolUtil.isNumericAscii(s)) {
					s = "0";
				}
				picMore = Integer.valueOf(s);
				if (pageDatas == null || pageDatas.size() == 0) {
					handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
					listener.setShouldSaveCache(false);
				} else {
					// 记录下在本次数据请求中，最后一条记录的最后更新时间
					lastRecordUpdateTime = pageDatas.get(pageDatas.size() - 1).getLastUpdateTime();
					// Keeps the model list in step with the adapter, which receives the same page
					// through the message.
					mPicDatas.addAll(pageDatas);
					handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_SUCCESS, pageDatas));
				}
			}
		}

	}

	/**
	 * Called by XListView for the two gestures; each gesture starts one request.
	 */
	class XListViewRefreshListener implements XListView.IXListViewListener {

		@Override
		public void onRefresh(XListView xListView) {
			sendRequest2RefreshList();
		}

		@Override
		public void onLoadMore(XListView xListView) {
			sendRequest2LoadMore();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);	    //统计
		// Skips the first resume, because onCreate has just run initData. Later resumes reload
		// only under initData's stale-cache or empty-list rules.
		if (mListView != null && vEmptyView != null && !isFirstResume) {
			// initData runs on every later resume. A stale cache or an empty list reloads the data
			// when returning to this screen.
			initData();
		}
		isFirstResume = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);		 //统计
	}
}
