/*
 * Shows one news channel page by page through a cached PagedList, newest first. A sliding picture
 * header of top news sits above the list. Page 1 also rebuilds the top news and their pictures,
 * held as two lists of equal length. shown and onCreateView hand the picture list to the header
 * fragment. Later pages ask for news older than the last one held, by its orderts.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.NewsChannelInfo;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.NewsChannelParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.Request;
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
public class NewsListFragment extends AbsPageListFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "NewsListFragment";
	private static final String TAG_FLIPPING = "FlippingHeaderFragment";
	private static final int PAGE_SIZE = 20;

	private NewsPlatformInfo mChannel;
	private FlippingHeaderFragment mFlipping;
	/**
	 * Kept index for index with mTopNews, because addNews adds an image only for each news it
	 * adds.
	 */
	private final ArrayList<NewsDetail> mTopNews = new ArrayList<NewsDetail>();
	private final ArrayList<HeaderImageInfo> mTopImages = new ArrayList<HeaderImageInfo>();

	private final PagedList<NewsDetail> mPages = new PagedList<NewsDetail>(TAG, true) {
		/** A later page goes on from the last news' orderts. */
		@Override
		Request request(int page) {
			// Page 1 sends 0. Page 3, with the last news' orderts "1400000000", sends 1400000000.
			// A non-numeric orderts falls back to 0.
			long orderts = 0;
			if (page > 1 && !items.isEmpty()) {
				try {
					orderts = Long.parseLong(items.get(items.size() - 1).getOrderts());
				} catch (NumberFormatException e) {
					orderts = 0;
				}
			}
			return RequestBuilder.getNewsListRequest(mChannel.getHeaderId(), orderts, page, PAGE_SIZE);
		}

		/** Page 1 also brings the top news anew. */
		@Override
		boolean read(int page, String content, List<NewsDetail> into) throws Exception {
			// Cleared before parsing, so an unreadable page 1 leaves no stale top news.
			if (page == 1) {
				mTopNews.clear();
				mTopImages.clear();
			}
			NewsChannelInfo info = NewsChannelParser.newInstance().parserToResultInfo(content);
			if (info == null) {
				throw new IllegalArgumentException("no news list");
			}
			// The channel parser only gives info.more; the news themselves are read from the raw
			// JSON.
			JSONObject result = new JSONObject(content).getJSONObject("result");
			addNews(result.optJSONArray("content"), into, null);
			if (page == 1) {
				addNews(result.optJSONArray("topNews"), mTopNews, mTopImages);
			}
			return info.more > 0;
		}


		@Override
		void shown(boolean firstPage) {
			// Only page 1 brings top news, so later pages leave the header alone.
			if (firstPage) {
				showTopNews();
			}
		}
	};

	private final PagedList.Rows<NewsDetail> mAdapter = new PagedList.Rows<NewsDetail>(mPages.items) {
		@Override
		void bind(NewsDetail news, View row) {
			((TextView) row.findViewById(R.id.item_title)).setText(news.getTitle());
			((TextView) row.findViewById(R.id.item_info)).setText(news.getDates());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChannel = (NewsPlatformInfo) getArguments().getSerializable("fgmt_arg_header_object");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, container, false);
		XListView list = (XListView) view.findViewById(R.id.news_listview);

		FragmentManager fm = getChildFragmentManager();
		// After the view is rebuilt, the header fragment already added is found by tag and reused.
		// commitNow adds it at once, before its header goes onto the list.
		mFlipping = (FlippingHeaderFragment) fm.findFragmentByTag(TAG_FLIPPING);
		if (mFlipping == null) {
			mFlipping = new FlippingHeaderFragment();
			fm.beginTransaction().add(mFlipping, TAG_FLIPPING).commitNowAllowingStateLoss();
		}
		mFlipping.addListViewHeader(list);
		mFlipping.setOnHeadViewClickedListener(new FlippingHeaderFragment.OnHeadViewClickedListener() {
			@Override
			public void onClicked(int position) {
				// Header positions start at 1: position 1 opens mTopNews[0], and positions outside
				// the list are ignored.
				if (position >= 1 && position <= mTopNews.size()) {
					openNews(mTopNews.get(position - 1));
				}
			}
		});

		mPages.attach(view, mAdapter, this);
		// Kept items mean no request is made, so the header is rebuilt from the kept top news
		// here.
		if (!mPages.items.isEmpty()) {
			showTopNews();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		mPages.detach();
		super.onDestroyView();
	}

	@Override
	public HeaderObject getHeaderObject() {
		return mChannel;
	}

	@Override
	public void onPageResume() {
		mPages.resume();
	}

	/** Each news of array to news, and its big picture to images when given. */
	private static void addNews(JSONArray array, List<NewsDetail> news, List<HeaderImageInfo> images)
			throws Exception {
		// A missing array adds nothing.
		int count = array == null ? 0 : array.length();
		for (int i = 0; i < count; i++) {
			JSONObject json = array.optJSONObject(i);
			NewsDetail item = NewsDetail.newsCreateFromJSON(json);
			// Entries that cannot be made into news are skipped, together with their image.
			if (item == null) {
				continue;
			}
			news.add(item);
			if (images != null) {
				images.add(NewsDetail.topImageCreateFromJSON(json));
			}
		}
	}

	private void showTopNews() {
		if (mTopImages.isEmpty()) {
			// No pictures means the header is hidden rather than shown empty.
			mFlipping.hideHeadView();
			return;
		}
		mFlipping.setHeaderViews(mTopImages);
		mFlipping.showHeadView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsDetail news = mPages.itemAt(position);
		if (news != null) {
			openNews(news);
		}
	}

	private void openNews(NewsDetail news) {
		PageCtrl.start2News(getActivity(), news, "");
	}
}
