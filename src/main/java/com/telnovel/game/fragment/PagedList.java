/*
 * Holds the shared paging for the list fragments: the items read so far, the current page, and the
 * time of the last readable answer. attach wires an XListView and its retry view, and asks for
 * page 1 only when no items are held. Every answer, whether from the network or the cache, goes
 * through answer. answer calls the subclass's read, replaces or extends items, and sets load more,
 * the empty state and the shown hook. detach drops the views, but items stay, so a rebuilt view
 * shows them with no request. A late answer is read but not shown while detached.
 */
package com.telnovel.game.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging the list pages share: an XListView asked page by page (page 1 when the view is made,
 * on pull and when shown again empty or after 30 minutes; the next page on load more), the items
 * of the answers so far, and the empty view's loading, failed and empty states. A cached list asks
 * for page 1 from a cache under 30 minutes old when its view is made, and from the cache when the
 * network fails; an uncached one always asks the network.
 */
abstract class PagedList<T> implements XListView.IXListViewListener {

	/**
	 * Adapters are built over this very list, so it is changed in place and never replaced.
	 */
	final ArrayList<T> items = new ArrayList<T>();
	private final String mTag;
	private final boolean mCached;
	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private BaseAdapter mAdapter;
	/**
	 * The last page read successfully; load more asks for the one after it.
	 */
	private int mPage;
	/**
	 * When the last readable answer was loaded: the current time for the network, or the cache's
	 * time for a cached answer.
	 */
	private long mLoadTime;

	PagedList(String tag, boolean cached) {
		mTag = tag;
		mCached = cached;
	}

	/** The request for page (from 1). */
	abstract Request request(int page);

	/** Reads the answer for page into into; returns whether another page follows. Throws when it can't be read. */
	abstract boolean read(int page, String content, List<T> into) throws Exception;

	/** Shows the list's empty view in type (NormalEmptyView's). */
	void showEmpty(int type) {
		// Subclasses may show these states elsewhere; StrategyListFragment shows them in a list
		// header.
		mEmptyView.setEmptyType(type);
	}

	/** After an answer is shown; firstPage when it was page 1. */
	void shown(boolean firstPage) {
	}

	/** view (fragment_news_list): its list shows items through adapter, a tap on an item goes to listener. */
	View attach(View view, BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
		XListView list = (XListView) view.findViewById(R.id.news_listview);
		mEmptyView = (NormalEmptyView) view.findViewById(R.id.mobile_empty_view);
		list.setOnItemClickListener(listener);
		list.setEmptyView(mEmptyView);
		attach(list, adapter, mEmptyView);
		return view;
	}

	/** The list view shows items through adapter; a tap on retry asks for page 1 again. */
	void attach(XListView list, BaseAdapter adapter, View retry) {
		mListView = list;
		mAdapter = adapter;
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmpty(NormalEmptyView.TYPE_LOADING);
				// A retry never reads the cache first.
				load(1, false);
			}
		});
		list.setPullRefreshEnable(true);
		// Load more stays off until an answer says another page follows.
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		list.setAdapter(adapter);
		if (items.isEmpty()) {
			showEmpty(NormalEmptyView.TYPE_FIRST_LOADING);
			load(1, mCached);
		} else {
			// Held items are shown with no request, keeping their original refresh time.
			list.setSuccRefreshTime(mLoadTime);
		}
	}

	void detach() {
		// After this, callbacks see mListView as null and drop their answers.
		mListView.setAdapter(null);
		mListView = null;
		mEmptyView = null;
	}

	/** The item at the list's position, or null for a header or footer. */
	T itemAt(int position) {
		// Header rows come before the items: position 2 with one header gives items[1].
		int index = position - mListView.getHeaderViewsCount();
		return index < 0 || index >= items.size() ? null : items.get(index);
	}

	/** Shown again: page 1 anew when there is nothing or the list is older than 30 minutes. */
	void resume() {
		if (items.isEmpty() || AbsPageListFragment.isAfter30Min(mLoadTime)) {
			refresh();
		}
	}

	void refresh() {
		// Does nothing while detached.
		if (mListView != null) {
			load(1, false);
		}
	}

	@Override
	public void onRefresh(XListView view) {
		load(1, false);
	}

	@Override
	public void onLoadMore(XListView view) {
		load(mPage + 1, false);
	}

	private void load(final int page, boolean useCache) {
		Request request = request(page);
		if (page == 1 && mCached) {
			// Only page 1 of a cached list shows its cache time.
			mListView.setCacheTime(RequestManager.getCacheTime(request));
		}
		RequestManager.requestData(request, new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Shown only if it can be read; an unreadable answer still replaces the list as
				// described in answer.
				answer(page, content, System.currentTimeMillis(), this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.e(mTag, "list failed: " + error);
				if (mListView == null) {
					return;
				}
				UIHelper.toast(mListView.getContext(), error);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (items.isEmpty()) {
					showEmpty(NormalEmptyView.TYPE_FAIL);
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				// getCacheTime is the listener's own, taken from RequestManager's listener.
				answer(page, content, getCacheTime(), this);
			}
		}, !mCached || page > 1 ? RequestManager.NETWORK_ONLY
				: useCache ? RequestManager.CACHE_FIRST : RequestManager.NETWORK_ELSE_CACHE);
	}

	private void answer(int page, String content, long time, RequestManager.DataLoadListener listener) {
		List<T> read = new ArrayList<T>();
		boolean more = false;
		boolean ok = false;
		try {
			more = read(page, content, read);
			ok = true;
		} catch (Exception e) {
			L.e(mTag, "list answer: " + e);
			// An unreadable answer is not written to the cache.
			listener.setShouldSaveCache(false);
		}
		if (mListView == null) {
			return;
		}
		if (page == 1) {
			mListView.stopRefresh();
			mListView.setSuccRefreshTime(time);
			// Page 1 replaces all items, even when it could not be read; the list then shows as
			// failed.
			items.clear();
		} else {
			mListView.stopLoadMore();
		}
		items.addAll(read);
		// The page and the time only move on for a readable answer.
		if (ok) {
			mPage = page;
			mLoadTime = time;
		}
		// Load more needs both the answer's "more" and at least one item read, so an empty page
		// ends the paging.
		mListView.setPullLoadEnable(more && !read.isEmpty());
		mAdapter.notifyDataSetChanged();
		shown(page == 1);
		if (items.isEmpty()) {
			// An empty list shows empty when read fine, and failed otherwise.
			showEmpty(ok ? NormalEmptyView.TYPE_EMPTY : NormalEmptyView.TYPE_FAIL);
		}
	}

	/** Rows of item_simple_list over items, each filled by bind. */
	abstract static class Rows<T> extends BaseAdapter {

		/**
		 * The same list object as the paging's items, read live by every call.
		 */
		private final List<T> mItems;

		Rows(List<T> items) {
			mItems = items;
		}

		abstract void bind(T item, View row);

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are filled again by bind, so bind must set every field it uses.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_list, parent, false);
			}
			bind(mItems.get(position), convertView);
			return convertView;
		}
	}
}
