/*
 * Live room screen. onCreate reads the room id, resets the static gift selection and hooks up the
 * player and the gift button. It then starts two independent requests, one for room info and one
 * for the gift list. Room info flows through bindRoom into the player and, when the anchor is on
 * air, into a load-balancer request whose url the player starts; every failure ends in
 * stopPlayerAndShowTip. Gifts are kept in mGifts for the popup panel, and lifecycle calls are
 * passed on to the player.
 */
package com.zenlanor.mobileshow.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.media.show.ShowLiveMediaControllerAbs;
import com.telnovel.game.view.media.show.ShowLiveVideoView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.bean.ShowGiftBean;
import com.zenlanor.mobileshow.bean.ShowRoomBean;
import com.zenlanor.mobileshow.chat.NativeSourceUtils;
import com.zenlanor.mobileshow.parser.ShowGetStreamAddressParser;
import com.zenlanor.mobileshow.parser.ShowGiftListParser;
import com.zenlanor.mobileshow.parser.ShowRoomInfoParser;
import com.zenlanor.mobileshow.request.RequestBuilder;
import com.zenlanor.mobileshow.view.ShowGiftPopupWindow;

import java.util.ArrayList;

/**
 * A show room (extra "roomid"): the room's info, its stream from the load balancer played in the
 * player, and the gift panel.
 */
public class ShowRoomActivity extends Activity implements ShowLiveMediaControllerAbs.OnButtonClickListener,
		View.OnClickListener {

	private static final String TAG = "ShowRoomActivity";

	public static final String EXTRA_ROOM_ID = "roomid";

	/** The page and the id of the gift chosen in the gift panel (ShowGiftAdapter keeps them). */
	public static int mGiftSelectedPageNum;
	/**
	 * These are static, so they outlive this activity and are shared with the gift adapter;
	 * onCreate clears them for each new room.
	 */
	public static String mSelectedGiftId;

	private ShowLiveVideoView mVideoView;
	private ShowGiftPopupWindow mGiftWindow;
	private ArrayList<ShowGiftBean> mGifts = new ArrayList<ShowGiftBean>();
	private String mRoomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mshow_room_activity_layout);
		mRoomId = getIntent().getStringExtra(EXTRA_ROOM_ID);
		// A new room starts with no gift chosen.
		mGiftSelectedPageNum = 0;
		mSelectedGiftId = null;
		// The popup's static selection is cleared along with these two, so all three start empty
		// for the new room.
		ShowGiftPopupWindow.mSelectedGift = null;

		mVideoView = (ShowLiveVideoView) findViewById(R.id.svv_show_room);
		mVideoView.setActivity(this);
		mVideoView.setOnButtonClickListener(this);
		findViewById(R.id.bt_show_room_gift).setOnClickListener(this);

		// Room info and gifts do not depend on each other, so both requests start together and may
		// finish in either order.
		loadRoomInfo();
		loadGifts();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVideoView.onActivityResume();
		EventReporter2.onPageStart(this, "秀场房间页", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoView.onActivityPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is stopped and released along with the activity. An open gift popup is
		// dismissed so it does not outlive the activity's window.
		mVideoView.stopGiftThread();
		mVideoView.onActivityDestroy();
		if (mGiftWindow != null && mGiftWindow.isShowing()) {
			mGiftWindow.dismiss();
		}
	}

	private void loadRoomInfo() {
		// Without a room id, nothing is requested and the player shows the missing-room tip.
		if (TextUtils.isEmpty(mRoomId)) {
			mVideoView.stopPlayerAndShowTip("房间不存在");
			return;
		}
		RequestManager.requestData(RequestBuilder.getShowRoomInfoRequest(mRoomId), new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				ShowRoomBean room = ShowRoomInfoParser.parseToShowRoom(content);
				if (room == null) {
					mVideoView.stopPlayerAndShowTip("房间信息获取失败");
				} else {
					bindRoom(room);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				mVideoView.stopPlayerAndShowTip("房间信息获取失败");
				UIHelper.toast(ShowRoomActivity.this, error);
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		}, RequestManager.NETWORK_ONLY);
	}

	private void bindRoom(ShowRoomBean room) {
		L.i(TAG, "room: " + room);
		mVideoView.setNickName(room.nickName == null ? "" : room.nickName);
		mVideoView.setHeadPhotoUrl(room.headPicUrl);
		// The level is clamped to a badge; for example, an absent masterLevel parses to 0 and
		// shows badge 0, while 42 shows badge 30.
		mVideoView.setLevelDisplayImageResource(NativeSourceUtils.getResByMasterlevel(room.masterLevel));
		mVideoView.updateSubscribeBtnStatus(room.isSubscribed ? R.string.subscribed : R.string.subscribe,
				String.valueOf(room.fansCount), R.drawable.icon_show_subscribe_p);
		// The player asks the load balancer again by itself when the stream drops.
		mVideoView.setLiveId(room.liveId);
		// Both conditions are needed: the address request is keyed by liveId, and an off-air room
		// gets the resting tip instead of a request.
		if (room.isLiving && !TextUtils.isEmpty(room.liveId)) {
			loadStreamAddress(room.liveId);
		} else {
			mVideoView.stopPlayerAndShowTip("主播休息中，稍后再来吧");
		}
	}

	private void loadStreamAddress(String liveId) {
		RequestManager.requestData(RequestBuilder.getShowGslb(liveId), new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// An answer without a url counts as a failure, just like a network error;
				// otherwise the url is set before start() plays it.
				String url = ShowGetStreamAddressParser.parseData(content);
				if (TextUtils.isEmpty(url)) {
					mVideoView.stopPlayerAndShowTip("直播地址获取失败");
				} else {
					mVideoView.setVideoUrl(url);
					mVideoView.start();
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				mVideoView.stopPlayerAndShowTip("直播地址获取失败");
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		}, RequestManager.NETWORK_ONLY);
	}

	private void loadGifts() {
		// Cached and network content both go through onGiftsLoaded; a failure is only logged and
		// keeps whatever was already loaded.
		RequestManager.requestData(RequestBuilder.getShowGiftListRequest(), new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				onGiftsLoaded(content);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.i(TAG, "gifts failed: " + errMsg);
			}

			@Override
			public void onCacheLoaded(String content) {
				onGiftsLoaded(content);
			}
		}, RequestManager.CACHE_FIRST_DAY);
	}

	private void onGiftsLoaded(String content) {
		ArrayList<ShowGiftBean> gifts = ShowGiftListParser.parseToGiftList(content);
		// On bad input the parser returns an empty list, never null. An empty result keeps the
		// gifts already held, so a cached list of 12 survives an empty server answer.
		if (gifts.size() > 0) {
			mGifts = gifts;
		}
	}

	/** Opens the gift panel; with no gifts loaded it says so. */
	private void showGiftPanel() {
		// Until some gift list has loaded, both the button and the player's gift action only show
		// a toast.
		if (mGifts.isEmpty()) {
			UIHelper.toast(this, R.string.show_nogift);
			return;
		}
		// One popup is made on first use and then reused; the current list is set at each opening
		// so it reflects later loads.
		if (mGiftWindow == null) {
			mGiftWindow = new ShowGiftPopupWindow(this);
		}
		mGiftWindow.setGiftList(mGifts);
		mGiftWindow.show(mVideoView);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_show_room_gift) {
			showGiftPanel();
		}
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	@Override
	public void onGiftClick() {
		showGiftPanel();
	}

	@Override
	public void onBackPressed() {
		// When the player handles back itself, the activity stays open.
		if (mVideoView.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
