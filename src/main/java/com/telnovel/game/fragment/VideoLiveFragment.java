package com.telnovel.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.api.VideoNewsParse;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播: the live columns as a header page (LiveHeaderPageFragment), each column's live rooms as its
 * page (LiveListFragment); a tap on a room opens the live room player. Shown again as the tab, it
 * reports its column and refreshes its rooms.
 */
public class VideoLiveFragment extends TabContentFragment {

	private static final String TAG_HEADER_PAGE = "LiveHeaderPageFragment";

	public VideoLiveFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_container, container, false);
		if (getChildFragmentManager().findFragmentByTag(TAG_HEADER_PAGE) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.tab_content_container, new LiveHeaderPageFragment(), TAG_HEADER_PAGE)
					.commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	public void onTabResume() {
		if (!isAdded()) {
			return;
		}
		Fragment page = getChildFragmentManager().findFragmentByTag(TAG_HEADER_PAGE);
		if (page instanceof AbsHeaderPageFragment) {
			((AbsHeaderPageFragment) page).notifyHeaderSelected();
		}
	}

	/** The live columns: {"result":{"column":[{"id":..,"name":..}, ...]}}. */
	public static class LiveHeaderPageFragment extends AbsHeaderPageFragment {

		@Override
		public void loadHeaders() {
			RequestManager.requestData(RequestBuilder.getVideoLiveChannel(), getHeaderLoadListener(),
					RequestManager.CACHE_FIRST_HOUR);
		}

		@Override
		public List<? extends HeaderObject> getHeaderList(String content) {
			return new VideoNewsParse(content).getChannelList();
		}

		@Override
		public AbsPageListFragment getListFragment(HeaderObject headerObject) {
			Channel channel = new Channel();
			channel.setId(Long.parseLong(headerObject.getHeaderId()));
			channel.setName(headerObject.getHeaderTitle());
			Bundle args = new Bundle();
			args.putSerializable("fgmt_arg_channel", channel);
			return (AbsPageListFragment) Fragment.instantiate(getActivity(), LiveListFragment.class.getName(), args);
		}

		@Override
		public boolean getHeaderAllVisible() {
			return false;
		}

		@Override
		public boolean getHeaderMore() {
			return false;
		}

		@Override
		public String getHeaderKey() {
			return null;
		}
	}

	/**
	 * A live column's rooms (arg "fgmt_arg_channel"), page by page:
	 * {"result":{"more":..,"content":[{"liveRoomId":..,"liveTitle":..,"normalImg":..}, ...]}}.
	 */
	public static class LiveListFragment extends AbsPageListFragment implements XListView.IXListViewListener,
			AdapterView.OnItemClickListener {

		private static final String TAG = "LiveListFragment";
		private static final int PAGE_SIZE = 20;
		/** The live room page's type (LivePlayActivity.GAME_LIVE_TYPE) for a room of the 直播 list. */
		private static final int LIVE_TYPE = 2;

		private Channel mChannel;
		private XListView mListView;
		private NormalEmptyView mEmptyView;
		private final ArrayList<String[]> mRooms = new ArrayList<String[]>();
		private final RoomAdapter mAdapter = new RoomAdapter();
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
					loadPage(1);
				}
			});
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(false);
			mListView.setXListViewListener(this);
			mListView.setOnItemClickListener(this);
			mListView.setAdapter(mAdapter);
			mListView.setEmptyView(mEmptyView);
			if (mRooms.isEmpty()) {
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
				loadPage(1);
			} else {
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

		/** Rooms open and close: shown again, the list is asked for anew. */
		@Override
		public void onPageResume() {
			if (mListView != null) {
				loadPage(1);
			}
		}

		@Override
		public void onRefresh(XListView view) {
			loadPage(1);
		}

		@Override
		public void onLoadMore(XListView view) {
			loadPage(mPage + 1);
		}

		private void loadPage(final int page) {
			RequestManager.requestData(RequestBuilder.getVideoLiveListRequest(String.valueOf(page),
					String.valueOf(PAGE_SIZE), mChannel.getHeaderId()), new RequestManager.DataLoadListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					onPage(page, content);
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					L.e(TAG, "live rooms failed: " + error);
					if (mListView == null) {
						return;
					}
					UIHelper.toast(getActivity(), error);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					if (mRooms.isEmpty()) {
						mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
					}
				}

				@Override
				public void onCacheLoaded(String content) {
					onPage(page, content);
				}
			}, RequestManager.NETWORK_ONLY);
		}

		private void onPage(int page, String content) {
			List<String[]> rooms = new ArrayList<String[]>();
			int more = 0;
			boolean ok = false;
			try {
				JSONObject result = new JSONObject(content).getJSONObject("result");
				more = result.optInt("more");
				JSONArray array = result.optJSONArray("content");
				int count = array == null ? 0 : array.length();
				for (int i = 0; i < count; i++) {
					JSONObject room = array.optJSONObject(i);
					if (room != null) {
						rooms.add(new String[] { room.optString("liveRoomId"), room.optString("liveTitle"),
								room.optString("normalImg") });
					}
				}
				ok = true;
			} catch (Exception e) {
				L.e(TAG, "live rooms answer: " + e);
			}
			if (mListView == null) {
				return;
			}
			if (page == 1) {
				mListView.stopRefresh();
				mListView.setSuccRefreshTime(System.currentTimeMillis());
				mRooms.clear();
			} else {
				mListView.stopLoadMore();
			}
			mRooms.addAll(rooms);
			if (ok) {
				mPage = page;
				mLoadTime = System.currentTimeMillis();
			}
			mListView.setPullLoadEnable(more > 0 && !rooms.isEmpty());
			mAdapter.notifyDataSetChanged();
			if (mRooms.isEmpty()) {
				mEmptyView.setEmptyType(ok ? NormalEmptyView.TYPE_EMPTY : NormalEmptyView.TYPE_FAIL);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int index = position - mListView.getHeaderViewsCount();
			if (index < 0 || index >= mAdapter.getCount()) {
				return;
			}
			String[] room = (String[]) mAdapter.getItem(index);
			GameLiveDetailInfo live = new GameLiveDetailInfo();
			live.setLiveRoomId(room[0]);
			live.setLiveTitle(room[1]);
			live.setNormalImg(room[2]);
			PageCtrl.startGameLivePage(getActivity(), live, null, LIVE_TYPE);
		}

		/** Rows of {room id, title, picture}, as of the last notifyDataSetChanged. */
		private class RoomAdapter extends BaseAdapter {
			private List<String[]> mShown = new ArrayList<String[]>();

			@Override
			public void notifyDataSetChanged() {
				mShown = new ArrayList<String[]>(mRooms);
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
				String[] room = mShown.get(position);
				ImageLoadView picture = (ImageLoadView) convertView.findViewById(R.id.item_pic);
				picture.setVisibility(View.VISIBLE);
				picture.loadImage(room[2]);
				((TextView) convertView.findViewById(R.id.item_title)).setText(room[1]);
				((TextView) convertView.findViewById(R.id.item_info)).setText(null);
				return convertView;
			}
		}
	}
}
