/*
 * Shows one pull-to-refresh list of rows fed to TopLineAdapter, with the layout, title, request
 * and parser supplied by the subclass. setContentView, initViews and initData inflate the layout,
 * wire the list and empty view, and then start the first load; initViews must run before initData,
 * because load and show use the views it looks up. A load can start from initData, a pull refresh
 * or a tap on the empty view, and it always goes through load(). Every outcome (network, cache or
 * failure) ends in show().
 */
package com.telnovel.game;

import android.view.View;

import com.telnovel.game.cucc.R;
import com.telnovel.game.topline.adapt.TopLineAdapter;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.statistics.CYAgent;

import java.util.ArrayList;

/**
 * A headlines entry's list screen: one list of the rows TopLineAdapter shows, loaded from the request the
 * subclass names, with pull refresh and the empty view retrying on a tap.
 */
abstract class TopLineListActivity extends BaseActivity {

	private XListView mListView;
	private NormalEmptyView mEmptyView;
	/**
	 * Package-private so subclasses can reach it. After a load it holds a single group: the rows
	 * of the last readable answer.
	 */
	TopLineAdapter mAdapter;

	abstract int getLayoutId();

	/** The title, also the page's name in the statistics. */
	abstract String getTitleText();

	abstract Request getRequest();

	/** The rows of an answer; null when it can't be read. */
	abstract ArrayList<? extends Object> parse(String content);

	@Override
	void setContentView() {
		setContentView(getLayoutId());
	}

	@Override
	void initViews() {
		((GlobalTitleView) findViews(R.id.global_title_view)).setTitle(getTitleText());
		mListView = (XListView) findViews(R.id.list);
		mEmptyView = (NormalEmptyView) findViews(R.id.empty);
		mEmptyView.setOnClickListener(this);
		// Starts with no data. show() later supplies the rows wrapped as a one-element list of row
		// lists.
		mAdapter = new TopLineAdapter(this, null);
		mListView.setAdapter(mAdapter);
		// The empty view carries the first-loading, loading, fail and empty states that initData,
		// onClick and show set.
		mListView.setEmptyView(mEmptyView);
		// Only pull refresh is wired and onLoadMore does nothing. Each load replaces the whole
		// group, so there are no further pages to fetch.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView view) {
				load();
			}

			@Override
			public void onLoadMore(XListView view) {
			}
		});
	}

	@Override
	void initData() {
		// The loading state comes first, so the empty view shows progress until show() sets
		// TYPE_EMPTY or TYPE_FAIL.
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
		load();
	}

	@Override
	public void onClick(View v) {
		// Only the empty view retries. Other clicks reaching this listener are ignored.
		if (v == mEmptyView) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
			load();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CYAgent.onResume(this);
		// The page is reported under its title, so two subclasses with the same title are counted
		// as one page.
		EventReporter2.onPageStart(this, getTitleText(), null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CYAgent.onPause(this);
	}

	private void load() {
		// onSuccess and onCacheLoaded both parse and show, so rows from either source are drawn
		// the same way. A failure goes to show(null).
		RequestManager.requestData(getRequest(), new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				show(parse(content));
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				show(null);
			}

			@Override
			public void onCacheLoaded(String content) {
				show(parse(content));
			}
		}, RequestManager.NETWORK_ELSE_CACHE);
	}

	/** Null: the rows could not be had. */
	private void show(ArrayList<? extends Object> rows) {
		// The refresh is stopped first, on every outcome, so a pull refresh never keeps spinning
		// after a failure or an unreadable answer.
		mListView.stopRefresh();
		// parse returns null for content it can't read, so a bad answer is handled like a failed
		// request. The adapter keeps whatever rows it had before.
		if (rows == null) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
			return;
		}
		// TopLineAdapter takes a list of groups, so the rows go in as the only group.
		ArrayList<ArrayList<? extends Object>> data = new ArrayList<ArrayList<? extends Object>>();
		data.add(rows);
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
		// Set after the data, so an answer with no rows leaves the empty view reading empty rather
		// than loading.
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
	}
}
