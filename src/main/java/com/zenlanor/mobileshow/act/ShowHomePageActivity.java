/*
 * Home screen of the show module. onCreate wires the list, its empty view and two buttons, then
 * loadRooms asks for the hot rooms, cache first, then network. Each answer passes through
 * showRooms, which parses it into the one list the adapter draws. Pull to refresh and a tap on the
 * empty view both rerun loadRooms; a room tap opens ShowRoomActivity by id, and the profile button
 * goes through sign-in first.
 */
package com.zenlanor.mobileshow.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.adapter.ShowRoomGridViewAdapter;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.bean.ShowRoomBean;
import com.zenlanor.mobileshow.parser.ShowRoomListDataParser;
import com.zenlanor.mobileshow.request.RequestBuilder;
import com.zenlanor.mobileshow.util.PPUtil;

import java.util.ArrayList;

/**
 * 悦播: the hot show rooms two to a row (pull to refresh), the way to the recommended new anchors
 * and to the signed-in user's show profile. A room opens ShowRoomActivity.
 */
public class ShowHomePageActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		ShowRoomGridViewAdapter.OnItemClickListener {

	private static final String TAG = "ShowHomePageActivity";

	/** How many hot rooms the home shows. */
	public static final int ROOM_COUNT = 20;

	private XListView mListView;
	private NormalEmptyView mEmptyView;
	/**
	 * The adapter is given this very list, so it is only cleared and refilled in place, never
	 * swapped for another list.
	 */
	private ArrayList<ShowRoomBean> mRooms = new ArrayList<ShowRoomBean>();
	private ShowRoomGridViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mshow_main_layout);

		mListView = (XListView) findViewById(R.id.lv_show_home_rooms);
		mAdapter = new ShowRoomGridViewAdapter(this, mRooms);
		mAdapter.setContextName("秀场首页");
		mAdapter.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		// Only pull-down refresh is used, which is why onLoadMore is empty.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);

		mEmptyView = (NormalEmptyView) findViewById(R.id.v_show_home_empty);
		mEmptyView.setOnClickListener(this);
		// The empty view is clickable too: onClick treats any view other than the two buttons as a
		// retry.
		mListView.setEmptyView(mEmptyView);

		findViewById(R.id.iv_show_home_my).setOnClickListener(this);
		findViewById(R.id.tv_show_home_recommend).setOnClickListener(this);

		loadRooms();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventReporter2.onPageStart(this, "秀场首页", null);
	}

	/** The cached rooms come at once, then the server's replace them. */
	private void loadRooms() {
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
		RequestManager.requestData(RequestBuilder.getShowHotRoomListRequest(ROOM_COUNT), new RequestManager.DataLoadListener() {

			@Override
			public void onCacheLoaded(String content) {
				// A cache hit draws the stored rooms without touching the refresh state; the
				// network answer still follows.
				showRooms(content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The last-refresh time moves only when the answer parsed into a list, so an
				// unreadable answer keeps the old time. stopRefresh runs either way to end the
				// pull gesture.
				if (showRooms(content)) {
					mListView.setSuccRefreshTime(System.currentTimeMillis());
				}
				mListView.stopRefresh();
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.i(TAG, "rooms failed: " + errMsg);
				mListView.stopRefresh();
				// With nothing on screen, the empty view shows the failure and offers a retry.
				// With rooms already shown, they stay and a toast reports the error.
				if (mRooms.isEmpty()) {
					mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
				} else {
					UIHelper.toast(ShowHomePageActivity.this, error);
				}
			}
		}, RequestManager.CACHE_THEN_NETWORK);
	}

	/** Shows the rooms of content; false (rooms kept) when it holds no list. */
	private boolean showRooms(String content) {
		ArrayList<ShowRoomBean> rooms = ShowRoomListDataParser.parseToShowRoomList(content);
		// Unparsable content leaves the current rooms alone. A cache miss on first load may show
		// the failure state until the network answer replaces it.
		if (rooms == null) {
			if (mRooms.isEmpty()) {
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
			}
			return false;
		}
		// A valid list replaces the rooms wholesale; for example, 20 cached rooms followed by 18
		// from the server leave exactly 18.
		mRooms.clear();
		mRooms.addAll(rooms);
		// An empty but valid list is shown as the empty state, not as a failure.
		if (mRooms.isEmpty()) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
		}
		mAdapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_show_home_my) {
			openMyPage();
		} else if (id == R.id.tv_show_home_recommend) {
			startActivity(new Intent(this, ShowRecommendListActivity.class));
		} else {
			// the empty view: retry
			loadRooms();
		}
	}

	/** The show profile is the signed-in user's: one who is not signed in is asked to first. */
	private void openMyPage() {
		// Signed-in users go straight to ShowMyActivity; others get the login dialog and reach the
		// same page only through onLoginSuccess.
		if (PPUtil.isLogined()) {
			ShowMyActivity.startPage(this, false);
			return;
		}
		PPUtil.showLoginDialog(this, new PPUtil.LoginCallback() {

			@Override
			public void onLoginSuccess(PPUserBean ppUserBean) {
				ShowMyActivity.startPage(ShowHomePageActivity.this, false);
			}

			@Override
			public void onLoginFail(String msg) {
				UIHelper.toast(ShowHomePageActivity.this, TextUtils.isEmpty(msg) ? "登录失败" : msg);
			}

			@Override
			public void onCancel() {
			}
		}, "", "登录后查看我的悦播资料", "", "");
	}

	@Override
	public void onRefresh(XListView view) {
		loadRooms();
	}

	@Override
	public void onLoadMore(XListView view) {
	}

	@Override
	public void onItemClick(ShowRoomBean bean) {
		Intent intent = new Intent(this, ShowRoomActivity.class);
		// Only the room id is passed; ShowRoomActivity loads the rest of the room itself.
		intent.putExtra(ShowRoomActivity.EXTRA_ROOM_ID, bean.roomId);
		startActivity(intent);
	}
}
