/*
 * Builds the 直播 tab: a container fragment adds one header page of live columns, and the header
 * page makes one room list per column, passing the column as a serialized Channel argument. Each
 * room list pages its rooms through a PagedList that stores every room as a string triple of id,
 * title and picture. A tap turns the triple back into a GameLiveDetailInfo and opens the live room
 * page. Showing the tab again forwards to the header page's notifyHeaderSelected, looked up by the
 * same tag it was added under.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.api.VideoNewsParse;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播: the live columns as a header page (LiveHeaderPageFragment), each column's live rooms as its
 * page (LiveListFragment); a tap on a room opens the live room player. Shown again as the tab, it
 * reports its column and refreshes its rooms.
 */
public class VideoLiveFragment extends TabContentFragment {

	/**
	 * onCreateView adds the header page under this tag and onTabResume finds it by the same tag,
	 * so both must use one value.
	 */
	private static final String TAG_HEADER_PAGE = "LiveHeaderPageFragment";

	public VideoLiveFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_container, container, false);
		// The child fragment manager restores its fragments when the activity is recreated, so the
		// header page is added only when none is found under the tag; without this check a second
		// page would be stacked over the restored one.
		if (getChildFragmentManager().findFragmentByTag(TAG_HEADER_PAGE) == null) {
			// commitAllowingStateLoss lets the add go through even after state was saved; the add
			// is then lost if that older state is restored.
			getChildFragmentManager().beginTransaction()
					.add(R.id.tab_content_container, new LiveHeaderPageFragment(), TAG_HEADER_PAGE)
					.commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	public void onTabResume() {
		// Guards against the tab callback arriving while this fragment is not attached; nothing is
		// forwarded then.
		if (!isAdded()) {
			return;
		}
		Fragment page = getChildFragmentManager().findFragmentByTag(TAG_HEADER_PAGE);
		// The instanceof test also covers null, when the header page has not been added yet.
		if (page instanceof AbsHeaderPageFragment) {
			((AbsHeaderPageFragment) page).notifyHeaderSelected();
		}
	}

	/** The live columns: {"result":{"column":[{"id":..,"name":..}, ...]}}. */
	public static class LiveHeaderPageFragment extends AbsHeaderPageFragment {

		@Override
		public void loadHeaders() {
			// The column list is requested with the CACHE_FIRST_HOUR policy, unlike the room
			// lists, which are built never to cache.
			RequestManager.requestData(RequestBuilder.getVideoLiveChannel(), getHeaderLoadListener(),
					RequestManager.CACHE_FIRST_HOUR);
		}

		@Override
		public List<? extends HeaderObject> getHeaderList(String content) {
			return new VideoNewsParse(content).getChannelList();
		}

		@Override
		public AbsPageListFragment getListFragment(HeaderObject headerObject) {
			// The header id comes as a string; Long.parseLong turns "12" into 12 and throws
			// NumberFormatException for a non-numeric id.
			Channel channel = new Channel();
			channel.setId(Long.parseLong(headerObject.getHeaderId()));
			channel.setName(headerObject.getHeaderTitle());
			Bundle args = new Bundle();
			args.putSerializable("fgmt_arg_channel", channel);
			// Fragment.instantiate builds the list through its no-argument constructor and
			// attaches args, so the channel survives when the fragment is recreated from saved
			// state.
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
	public static class LiveListFragment extends AbsPageListFragment implements AdapterView.OnItemClickListener {

		private static final String TAG = "LiveListFragment";
		/**
		 * Sent with every page request as the string "20".
		 */
		private static final int PAGE_SIZE = 20;
		/** The live room page's type (LivePlayActivity.GAME_LIVE_TYPE) for a room of the 直播 list. */
		private static final int LIVE_TYPE = 2;

		/**
		 * Set in onCreate from the arguments; request() reads it, so no page may be asked for
		 * before onCreate has run.
		 */
		private Channel mChannel;

		/** Rows of {room id, title, picture}; rooms open and close, so they are never cached. */
		private final PagedList<String[]> mPages = new PagedList<String[]>(TAG, false) {
			@Override
			Request request(int page) {
				// Page number and size travel as strings; the channel's header id picks the
				// column.
				return RequestBuilder.getVideoLiveListRequest(String.valueOf(page), String.valueOf(PAGE_SIZE),
						mChannel.getHeaderId());
			}

			@Override
			boolean read(int page, String content, List<String[]> into) throws Exception {
				// getJSONObject throws JSONException when "result" is missing or not an object;
				// read declares Exception, so the failure passes to its caller.
				JSONObject result = new JSONObject(content).getJSONObject("result");
				JSONArray array = result.optJSONArray("content");
				// A missing "content" array counts as an empty page rather than an error.
				int count = array == null ? 0 : array.length();
				for (int i = 0; i < count; i++) {
					JSONObject room = array.optJSONObject(i);
					// Non-object entries are skipped; optString gives "" for a missing field, so
					// every row holds three non-null strings.
					if (room != null) {
						into.add(new String[] { room.optString("liveRoomId"), room.optString("liveTitle"),
								room.optString("normalImg") });
					}
				}
				// A "more" above zero means another page follows; a missing or zero value ends
				// paging.
				return result.optInt("more") > 0;
			}

		};

		/**
		 * The adapter is built on mPages.items, so it shows whatever that list holds.
		 */
		private final PagedList.Rows<String[]> mAdapter = new PagedList.Rows<String[]>(mPages.items) {
			@Override
			void bind(String[] room, View row) {
				// Indexes follow the order read() builds: 0 room id, 1 title, 2 picture address.
				ImageLoadView picture = (ImageLoadView) row.findViewById(R.id.item_pic);
				picture.setVisibility(View.VISIBLE);
				picture.loadImage(room[2]);
				((TextView) row.findViewById(R.id.item_title)).setText(room[1]);
				((TextView) row.findViewById(R.id.item_info)).setText(null);
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Relies on the fragment being made by getListFragment, which puts the channel under
			// this key.
			mChannel = (Channel) getArguments().getSerializable("fgmt_arg_channel");
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attach gets the inflated layout, the adapter and this fragment as the item click
			// listener; the view it returns becomes this fragment's view.
			return mPages.attach(inflater.inflate(R.layout.fragment_news_list, container, false), mAdapter, this);
		}

		@Override
		public void onDestroyView() {
			// Undoes attach while the view still exists, before the base class tears it down.
			mPages.detach();
			super.onDestroyView();
		}

		@Override
		public HeaderObject getHeaderObject() {
			// The channel is the header object, so the page reports the column it was made for.
			return mChannel;
		}

		/** Shown again, the list is asked for anew. */
		@Override
		public void onPageResume() {
			mPages.refresh();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A null row means itemAt found no room at that position, and nothing opens.
			String[] room = mPages.itemAt(position);
			if (room == null) {
				return;
			}
			GameLiveDetailInfo live = new GameLiveDetailInfo();
			live.setLiveRoomId(room[0]);
			live.setLiveTitle(room[1]);
			live.setNormalImg(room[2]);
			// No room list is passed, so the player gets only this room; LIVE_TYPE 2 marks the 直播
			// list as where it was picked.
			PageCtrl.startGameLivePage(getActivity(), live, null, LIVE_TYPE);
		}
	}
}
