/*
 * A paged event list on BaseActivity's three steps. setContentView reads the status extra (default
 * 1), initViews wires the list, the empty view and item clicks to the web page, and initData asks
 * for page 1. Every load goes through load(page). Its network, cached and failed answers all end
 * in show(), which replaces the list on page 1, appends otherwise, and leaves load-more on only
 * after a full page.
 */
package com.telnovel.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.statistics.CYAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动: the activities (ads, gifts, apps) of the status the caller asks for ("status": 1 those
 * on now, another value those ended), 10 a page; an activity opens its page in the web view.
 */
public class EventsListActivity extends BaseActivity {

	private static final String TAG = "EventsListActivity";
	/**
	 * Also the full-page mark: a page with fewer than 10 events is taken as the last.
	 */
	private static final int PAGE_SIZE = 10;

	/** An activity as the list answer has it: {"result":[{"id":..,"title":..,"picUrl":..,"url":..,"startTime":..,"endTime":..}]}. */
	static class Event {
		String title;
		String picUrl;
		String url;
		String startTime;
		String endTime;

		/** Null when the answer is not JSON. */
		static List<Event> parseList(String content) {
			try {
				List<Event> events = new ArrayList<Event>();
				// A missing result array gives an empty list, not null. Items that are not objects
				// are skipped, and absent fields become empty strings through optString.
				JSONArray array = new JSONObject(content).optJSONArray("result");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						if (json == null) {
							continue;
						}
						Event event = new Event();
						event.title = json.optString("title");
						event.picUrl = json.optString("picUrl");
						event.url = json.optString("url");
						event.startTime = json.optString("startTime");
						event.endTime = json.optString("endTime");
						events.add(event);
					}
				}
				return events;
			} catch (Exception e) {
				L.e(TAG, "bad activity list");
				return null;
			}
		}
	}

	private int mStatus;
	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private final List<Event> mEvents = new ArrayList<Event>();
	private EventAdapter mAdapter;
	/**
	 * The last page applied; load-more asks for the page after it.
	 */
	private int mPage = 1;

	@Override
	void setContentView() {
		// Read here, before initViews, because the title depends on it.
		mStatus = getIntent().getIntExtra("status", 1);
		setContentView(R.layout.activity_events_list);
	}

	@Override
	void initViews() {
		((GlobalTitleView) findViews(R.id.global_title_view)).setTitle(mStatus == 1 ? "活动" : "往期活动");
		mListView = (XListView) findViews(R.id.list);
		mEmptyView = (NormalEmptyView) findViews(R.id.empty);
		mEmptyView.setOnClickListener(this);
		mAdapter = new EventAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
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
				// Rows that do not hold an Event fail the instanceof check, and a click on them
				// does nothing.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof Event) {
					PageCtrl.start2WebViewActivity(EventsListActivity.this, ((Event) item).url, ((Event) item).title, "");
				}
			}
		});
	}

	@Override
	void initData() {
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
		load(1);
	}

	@Override
	public void onClick(View v) {
		if (v == mEmptyView) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
			load(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CYAgent.onResume(this);
		EventReporter2.onPageStart(this, "活动列表", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CYAgent.onPause(this);
	}

	private void load(final int page) {
		// All three callbacks end in show, with the page number of this request, so the list state
		// changes in one place.
		RequestManager.requestData(RequestBuilder.getEventsListRequest(page, mStatus),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						show(page, Event.parseList(content));
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						show(page, null);
					}

					@Override
					public void onCacheLoaded(String content) {
						show(page, Event.parseList(content));
					}
				}, RequestManager.NETWORK_ELSE_CACHE);
	}

	/** Null: the page could not be had. */
	private void show(int page, List<Event> events) {
		// Both spinners are stopped whatever the outcome, because either a refresh or a load-more
		// may have started this request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (events == null) {
			// A failure keeps the events already listed; the empty view, with its fail state,
			// shows only while the list is empty.
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
			return;
		}
		if (page == 1) {
			// Page 1 means a first load or a refresh, so the old events are removed.
			mEvents.clear();
		}
		mEvents.addAll(events);
		mPage = page;
		// e.g. a page of 10 keeps load-more on; a page of 7, or an empty one, turns it off.
		mListView.setPullLoadEnable(events.size() >= PAGE_SIZE);
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
		mAdapter.notifyDataSetChanged();
	}

	private class EventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mEvents.size();
		}

		@Override
		public Event getItem(int position) {
			return mEvents.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; events carry no id of their own here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// convertView rows are reused, and every field is set again each time, so a
				// recycled row shows nothing from its last use.
				convertView = LayoutInflater.from(EventsListActivity.this).inflate(R.layout.item_topline, parent, false);
			}
			Event event = mEvents.get(position);
			((ImageLoadView) convertView.findViewById(R.id.iv_topline_pic)).loadImage(event.picUrl);
			((TextView) convertView.findViewById(R.id.tv_topline_title)).setText(event.title);
			((TextView) convertView.findViewById(R.id.tv_topline_desc)).setText(event.startTime + " - " + event.endTime);
			return convertView;
		}
	}
}
