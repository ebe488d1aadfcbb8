/*
 * Two kinds of request feed the list. loadTopic asks by topic source id for page one and makes a
 * new CommentListParser, which holds the topic id and total page count from that answer. loadPage
 * asks for later pages by that topic id, through the same parser. mPageNo is the last page applied
 * and decides whether load-more stays on. Each request replaces mLastListener, and a callback that
 * is no longer the newest drops its answer, so a slow older answer never overwrites newer data.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.view.View;

import com.telnovel.game.adapt.CommentListAdapter;
import com.telnovel.game.cucc.R;
import com.telnovel.game.cyan.CyanClient;
import com.telnovel.game.parse.CommentListParser;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All comments of the topic whose source id comes in "topic_source_id", from the comment service:
 * the topic load brings the first page and the topic id, further pages load by that id; a pull
 * loads the topic again.
 */
public class CommentListActivity extends ScrollBaseActivity {

	public static final String EXTRA_TOPIC_SOURCE_ID = "topic_source_id";
	/**
	 * Sent with both kinds of request.
	 */
	private static final int PAGE_SIZE = 20;

	private String mTopicSourceId;
	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private CommentListAdapter mAdapter;
	private CommentListParser mParser;
	/**
	 * 0 until the first topic answer, then 1, then the number of each page appended.
	 */
	private int mPageNo;
	/** Only the newest request's answer is shown. */
	private RequestManager.DataLoadListener mLastListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment_list);
		mTopicSourceId = getIntent().getStringExtra(EXTRA_TOPIC_SOURCE_ID);
		((GlobalTitleView) findViewById(R.id.global_title)).setTitle(R.string.comment_list_title);
		mEmptyView = (NormalEmptyView) findViewById(R.id.mobile_empty_view);
		mEmptyView.setEmptyRes(R.string.comment_empty);
		// Tapping the empty view, e.g. after a failure, starts over from the topic.
		mEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTopic();
			}
		});
		mAdapter = new CommentListAdapter(this);
		mListView = (XListView) findViewById(R.id.comment_listview);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until an answer shows that more pages exist.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView view) {
				loadTopic();
			}

			@Override
			public void onLoadMore(XListView view) {
				loadPage(mPageNo + 1);
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		loadTopic();
	}

	private void loadTopic() {
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
		JSONObject params = new JSONObject();
		try {
			params.put(CyanClient.TOPIC_SOURCE_ID, mTopicSourceId);
			params.put(CyanClient.PAGE_SIZE, PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mLastListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// A page request sent after this refresh makes this answer stale, and it is
				// dropped; the page callbacks check in the same way.
				if (this != mLastListener) {
					return;
				}
				// A fresh parser for each topic load; the topic id and page count it reads here
				// are what loadPage uses afterwards.
				mParser = new CommentListParser();
				mAdapter.setData(mParser.parseToCommentList(content));
				mPageNo = 1;
				mListView.stopRefresh();
				mListView.setSuccRefreshTime(System.currentTimeMillis());
				// e.g. with totalPageNo 3, load-more is on after page 1 and turned off once page 3
				// is applied.
				mListView.setPullLoadEnable(mPageNo < mParser.totalPageNo);
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this != mLastListener) {
					return;
				}
				mListView.stopRefresh();
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
				UIHelper.toast(CommentListActivity.this, error);
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		};
		// NETWORK_ONLY: no cached answer is offered, so onCacheLoaded does nothing.
		RequestManager.requestData(CyanClient.getRequestByType("REQ_TYPE_CYAN_LOADTOPIC", params.toString()),
				mLastListener, RequestManager.NETWORK_ONLY);
	}

	private void loadPage(final int pageNo) {
		// Before any topic answer there is no topic id to ask by, so only the load-more spinner is
		// stopped.
		if (mParser == null) {
			mListView.stopLoadMore();
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put(CyanClient.TOPIC_ID, mParser.topicId);
			// The page number is sent as a string, the size as an int.
			params.put(CyanClient.PAGE_NO, String.valueOf(pageNo));
			params.put(CyanClient.PAGE_SIZE, PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mLastListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (this != mLastListener) {
					return;
				}
				// addData appends. mPageNo moves forward only when an answer is applied, so after
				// a failed page the next load-more asks for the same page again.
				mAdapter.addData(mParser.parseToCommentList(content));
				mPageNo = pageNo;
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(mPageNo < mParser.totalPageNo);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this != mLastListener) {
					return;
				}
				mListView.stopLoadMore();
				UIHelper.toast(CommentListActivity.this, error);
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		};
		RequestManager.requestData(CyanClient.getRequestByType("REQ_TYPE_CYAN_GETLIST", params.toString()),
				mLastListener, RequestManager.NETWORK_ONLY);
	}
}
