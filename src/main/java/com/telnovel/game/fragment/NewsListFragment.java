package com.telnovel.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.NewsChannelParser;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A news channel's list (arg "fgmt_arg_header_object", a NewsPlatformInfo): page by page, newest
 * first, with the channel's top news as a sliding picture header (FlippingHeaderFragment). The
 * answer: {"result":{"rowCount":..,"more":..,"content":[news, ...],"topNews":[news, ...]}}. A tap
 * opens the news page in the app's web view.
 */
public class NewsListFragment extends AbsPageListFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "NewsListFragment";
	private static final String TAG_FLIPPING = "FlippingHeaderFragment";
	private static final int PAGE_SIZE = 20;

	private NewsPlatformInfo mChannel;
	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private FlippingHeaderFragment mFlipping;
	private final NewsAdapter mAdapter = new NewsAdapter();
	private final ArrayList<NewsDetail> mNews = new ArrayList<NewsDetail>();
	private final ArrayList<NewsDetail> mTopNews = new ArrayList<NewsDetail>();
	private final ArrayList<HeaderImageInfo> mTopImages = new ArrayList<HeaderImageInfo>();
	private int mPage;
	private long mLoadTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChannel = (NewsPlatformInfo) getArguments().getSerializable("fgmt_arg_header_object");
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

		FragmentManager fm = getChildFragmentManager();
		mFlipping = (FlippingHeaderFragment) fm.findFragmentByTag(TAG_FLIPPING);
		if (mFlipping == null) {
			mFlipping = new FlippingHeaderFragment();
			fm.beginTransaction().add(mFlipping, TAG_FLIPPING).commitNowAllowingStateLoss();
		}
		mFlipping.addListViewHeader(mListView);
		mFlipping.setOnHeadViewClickedListener(new FlippingHeaderFragment.OnHeadViewClickedListener() {
			@Override
			public void onClicked(int position) {
				if (position >= 1 && position <= mTopNews.size()) {
					openNews(mTopNews.get(position - 1));
				}
			}
		});

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		if (mNews.isEmpty()) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
			loadPage(1, true);
		} else {
			showTopNews();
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
		return mChannel;
	}

	/** Loads page 1 again when there is nothing or the list is older than 30 minutes. */
	@Override
	public void onPageResume() {
		if (mListView != null && (mNews.isEmpty() || isAfter30Min(mLoadTime))) {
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

	/** Page 1 may come from a cache under 30 minutes old; a later page goes on from the last news' orderts. */
	private void loadPage(final int page, boolean useCache) {
		long orderts = 0;
		if (page > 1 && !mNews.isEmpty()) {
			try {
				orderts = Long.parseLong(mNews.get(mNews.size() - 1).getOrderts());
			} catch (NumberFormatException e) {
				orderts = 0;
			}
		}
		Request request = RequestBuilder.getNewsListRequest(mChannel.getHeaderId(), orderts, page, PAGE_SIZE);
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
				L.e(TAG, "news list failed: " + error);
				if (mListView == null) {
					return;
				}
				UIHelper.toast(getActivity(), error);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (mNews.isEmpty()) {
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
		NewsChannelInfo info = NewsChannelParser.newInstance().ParserToResultInfoLode(content);
		List<NewsDetail> news = new ArrayList<NewsDetail>();
		List<NewsDetail> top = new ArrayList<NewsDetail>();
		List<HeaderImageInfo> topImages = new ArrayList<HeaderImageInfo>();
		if (info != null) {
			try {
				JSONObject result = new JSONObject(content).getJSONObject("result");
				addNews(result.optJSONArray("content"), news, null);
				addNews(result.optJSONArray("topNews"), top, topImages);
			} catch (Exception e) {
				L.e(TAG, "news list answer: " + e);
				info = null;
			}
		}
		if (info == null) {
			listener.setShouldSaveCache(false);
		}
		if (mListView == null) {
			return;
		}
		if (page == 1) {
			mListView.stopRefresh();
			mListView.setSuccRefreshTime(time);
			mNews.clear();
			mTopNews.clear();
			mTopNews.addAll(top);
			mTopImages.clear();
			mTopImages.addAll(topImages);
			showTopNews();
		} else {
			mListView.stopLoadMore();
		}
		mNews.addAll(news);
		if (info != null) {
			mPage = page;
			mLoadTime = time;
		}
		mListView.setPullLoadEnable(info != null && info.more > 0 && !news.isEmpty());
		mAdapter.notifyDataSetChanged();
		if (mNews.isEmpty()) {
			mEmptyView.setEmptyType(info == null ? NormalEmptyView.TYPE_FAIL : NormalEmptyView.TYPE_EMPTY);
		}
	}

	/** Each news of array to news, and its big picture to images when given. */
	private static void addNews(JSONArray array, List<NewsDetail> news, List<HeaderImageInfo> images)
			throws Exception {
		int count = array == null ? 0 : array.length();
		for (int i = 0; i < count; i++) {
			JSONObject json = array.optJSONObject(i);
			NewsDetail item = NewsDetail.newsCreateFromJSON(json);
			if (item == null) {
				continue;
			}
			news.add(item);
			if (images != null) {
				images.add(NewsDetail.topImageCreateFromJOSN(json));
			}
		}
	}

	private void showTopNews() {
		if (mTopImages.isEmpty()) {
			mFlipping.hideHeadView();
			return;
		}
		mFlipping.setHeaderViews(mTopImages);
		mFlipping.showHeadView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - mListView.getHeaderViewsCount();
		if (index >= 0 && index < mAdapter.getCount()) {
			openNews((NewsDetail) mAdapter.getItem(index));
		}
	}

	/** The news page in the app's web view: its address for Android, else its web address. */
	private void openNews(NewsDetail news) {
		String url = TextUtils.isEmpty(news.getAndroidUrl()) ? news.getNewsUrl() : news.getAndroidUrl();
		PageCtrl.start2WebViewActivity(getActivity(), url, news.getTitle(), "");
	}

	/** The list as of the last notifyDataSetChanged. */
	private class NewsAdapter extends BaseAdapter {
		private List<NewsDetail> mShown = new ArrayList<NewsDetail>();

		@Override
		public void notifyDataSetChanged() {
			mShown = new ArrayList<NewsDetail>(mNews);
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
			NewsDetail news = mShown.get(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(news.getTitle());
			((TextView) convertView.findViewById(R.id.item_info)).setText(news.getDates());
			return convertView;
		}
	}
}
