package com.telnovel.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video channel's videos (arg "fgmt_arg_channel", a Channel), page by page:
 * {"result":{"more":..,"video":[{"id":..,"name":..,"img":..,"url":..}, ...]}}. A tap plays the
 * video (VideoPlayActivity) under the channel's name.
 */
public class VideoListFragment extends AbsPageListFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "VideoListFragment";
	private static final int PAGE_SIZE = 20;

	private Channel mChannel;
	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private final ArrayList<Video> mVideos = new ArrayList<Video>();
	private final VideoAdapter mAdapter = new VideoAdapter();
	private int mPage;
	private long mLoadTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChannel = (Channel) getArguments().getSerializable("fgmt_arg_channel");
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
		if (mVideos.isEmpty()) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
			loadPage(1, true);
		} else {
			mListView.setSuccRefreshTime(mLoadTime);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Played videos change their title colour.
		mAdapter.notifyDataSetChanged();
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
		return mChannel;
	}

	@Override
	public void onPageResume() {
		if (mListView != null && (mVideos.isEmpty() || isAfter30Min(mLoadTime))) {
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
		Request request = RequestBuilder.getChannelVideoListRequest(mChannel.getHeaderId(), page, PAGE_SIZE, 0);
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
				L.e(TAG, "video list failed: " + error);
				if (mListView == null) {
					return;
				}
				UIHelper.toast(getActivity(), error);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (mVideos.isEmpty()) {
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
		List<Video> videos = new ArrayList<Video>();
		int more = 0;
		boolean ok = false;
		try {
			JSONObject result = new JSONObject(content).getJSONObject("result");
			more = result.optInt("more");
			JSONArray array = result.optJSONArray("video");
			int count = array == null ? 0 : array.length();
			for (int i = 0; i < count; i++) {
				JSONObject json = array.optJSONObject(i);
				if (json != null) {
					videos.add(Video.createFromJSON(json));
				}
			}
			ok = true;
		} catch (Exception e) {
			L.e(TAG, "video list answer: " + e);
			listener.setShouldSaveCache(false);
		}
		if (mListView == null) {
			return;
		}
		if (page == 1) {
			mListView.stopRefresh();
			mListView.setSuccRefreshTime(time);
			mVideos.clear();
		} else {
			mListView.stopLoadMore();
		}
		mVideos.addAll(videos);
		if (ok) {
			mPage = page;
			mLoadTime = time;
		}
		mListView.setPullLoadEnable(more > 0 && !videos.isEmpty());
		mAdapter.notifyDataSetChanged();
		if (mVideos.isEmpty()) {
			mEmptyView.setEmptyType(ok ? NormalEmptyView.TYPE_EMPTY : NormalEmptyView.TYPE_FAIL);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - mListView.getHeaderViewsCount();
		if (index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		Video video = (Video) mAdapter.getItem(index);
		Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
		intent.putExtra(VideoPlayActivity.EXTRA_VIDEO, video);
		intent.putExtra(VideoPlayActivity.EXTRA_PARENT_CHANNEL, mChannel);
		startActivity(intent);
	}

	/** The list as of the last notifyDataSetChanged. */
	private class VideoAdapter extends BaseAdapter {
		private List<Video> mShown = new ArrayList<Video>();

		@Override
		public void notifyDataSetChanged() {
			mShown = new ArrayList<Video>(mVideos);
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
			Video video = mShown.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.item_title);
			ImageLoadView picture = (ImageLoadView) convertView.findViewById(R.id.item_pic);
			picture.setVisibility(View.VISIBLE);
			VideoBinder.bind(context, video, picture, title);
			((TextView) convertView.findViewById(R.id.item_info)).setText(null);
			return convertView;
		}
	}
}
