/*
 * Opening runs markRead() before the first load, so the mark is cleared even if the request fails.
 * Pages come from load(), whose network or cached answer goes through show(), which adds them to
 * mMessages for MessageAdapter. mPage only moves forward when a page arrives, so a failed
 * load-more asks for the same page again. Pull-to-refresh, a tap on the empty view and the first
 * load all start again from page 1.
 */
package com.telnovel.game;

import android.content.ContentValues;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.PushTab;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.PushTabProvider;
import com.telnovel.game.parse.MsgCenterParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.statistics.CYAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: the push messages sent to everyone (contentTypeEn "URL"), a page of 10 at a time; a
 * message opens its text in MessageDetailActivity. Opening the centre marks the stored messages
 * read, which clears the headlines' mark.
 */
public class MessageCenterActivity extends BaseActivity {

	/**
	 * A page shorter than this means the server has nothing after it, so load-more is turned off.
	 */
	private static final int PAGE_SIZE = 10;

	private XListView mListView;
	private NormalEmptyView mEmptyView;
	/**
	 * Holds every page loaded so far in order; page 1 replaces it and later pages append, and the
	 * adapter reads it directly.
	 */
	private final List<PushTab> mMessages = new ArrayList<PushTab>();
	private MessageAdapter mAdapter;
	/**
	 * The last page shown; load-more asks for mPage + 1.
	 */
	private int mPage = 1;

	@Override
	void setContentView() {
		setContentView(R.layout.activity_message_center);
	}

	@Override
	void initViews() {
		GlobalTitleView title = (GlobalTitleView) findViews(R.id.global_title_view);
		title.setTitle("消息中心");
		mListView = (XListView) findViews(R.id.list);
		mEmptyView = (NormalEmptyView) findViews(R.id.empty);
		mEmptyView.setOnClickListener(this);
		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		mListView.setPullRefreshEnable(true);
		// Off until a full page has arrived; show() turns it on.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView view) {
				load(1);
			}

			@Override
			public void onLoadMore(XListView view) {
				load(mPage + 1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Rows that hold no PushTab are ignored, so only real messages open the detail
				// screen.
				if (item instanceof PushTab) {
					Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
					intent.putExtra(MessageDetailActivity.MESSAGE_DETAIL_STRING, ((PushTab) item).getMessageDetail());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * markRead() runs before loading so the stored unread messages are cleared as soon as the
	 * centre opens, whatever the network does.
	 */
	@Override
	void initData() {
		markRead();
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
		load(1);
	}

	@Override
	public void onClick(View v) {
		// Only the empty view is handled; after a failure it shows TYPE_FAIL, and a tap retries
		// from page 1.
		if (v == mEmptyView) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
			load(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CYAgent.onResume(this);
		EventReporter2.onPageStart(this, "消息中心", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CYAgent.onPause(this);
	}

	/** The kept messages are all seen now. */
	private void markRead() {
		// Only rows whose reader is "0" and isDelete is "1" are changed, and their reader becomes
		// "1"; other rows keep their values.
		ContentValues values = new ContentValues();
		values.put(PushTabProvider.Columns.reader, "1");
		getContentResolver().update(PushTabProvider.CONTENT_URI, values,
				PushTabProvider.Columns.reader + "=? AND " + PushTabProvider.Columns.isDelete + "=?",
				new String[] { "0", "1" });
	}

	/**
	 * Both the network answer and the cached copy go through the same parse and show(), so a
	 * cached page is shown like a fresh one.
	 */
	private void load(final int page) {
		RequestManager.requestData(RequestBuilder.getListPush(page, "URL", null, null),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						show(page, MsgCenterParser.createFromJSON(content, "tourist", 4L));
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						// Both spinners are stopped because the same call serves refresh and
						// load-more; mPage and the list stay as they were.
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
					}

					@Override
					public void onCacheLoaded(String content) {
						show(page, MsgCenterParser.createFromJSON(content, "tourist", 4L));
					}
				}, RequestManager.NETWORK_ELSE_CACHE);
	}

	private void show(int page, List<PushTab> messages) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Page 1 clears the old list so a refresh never shows duplicates.
		if (page == 1) {
			mMessages.clear();
		}
		mMessages.addAll(messages);
		// Set only here, so mPage only changes when a page has been shown.
		mPage = page;
		// For example 10 messages turn load-more on; 7 messages turn it off, since the last page
		// was short.
		mListView.setPullLoadEnable(messages.size() >= PAGE_SIZE);
		// Safe to set even when there are messages: the empty view only shows when the adapter is
		// empty, and after a successful load that means the server had none.
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
		mAdapter.notifyDataSetChanged();
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public PushTab getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is the id; rows have no stable id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their three texts are set again.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(
						R.layout.message_center_list_item, parent, false);
			}
			PushTab message = mMessages.get(position);
			((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(message.getMessageTitle());
			((TextView) convertView.findViewById(R.id.tv_msg_detail)).setText(message.getMessageDetail());
			((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(message.getPushTime());
			return convertView;
		}
	}
}
