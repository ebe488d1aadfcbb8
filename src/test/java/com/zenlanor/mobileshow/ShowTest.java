/*
 * Drives the show screens under Robolectric against the ServerRule server: the room list, room
 * playback and the gift panel, recommended anchors, the profile page, subscribed anchors, sign-in
 * observers and local history. Each test builds an activity, serves JSON replies for the paths it
 * needs, waits on the requests the server recorded or on view state, and asserts on views, toasts,
 * dialogs, started Intents, preferences and push tags. setUp prepares the request layer and calls
 * reset, and reset also runs after each test. The sign-in state, its observers and two database
 * singletons are static, so reset closes and clears them through reflection and no test inherits
 * another's user or database.
 */
package com.zenlanor.mobileshow;

import static com.telnovel.game.Host.signIn;
import static com.telnovel.game.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.tencent.android.tpush.XGPushManager;
import com.telnovel.game.ServerRule;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.DatabaseHelper;
import com.telnovel.game.db.ShowHistoryProvider;
import com.telnovel.game.myhistoryandsubscribe.MyGameLiveHistoryAndSubscribedActivity;
import com.telnovel.game.myhistoryandsubscribe.MySubscribedListBaseFragment;
import com.telnovel.game.show.adapter.ShowSubscribeAnchorListAdapter;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.db.UserDBUtil;
import com.zenlanor.mobileshow.act.ShowHomePageActivity;
import com.zenlanor.mobileshow.act.ShowMyActivity;
import com.zenlanor.mobileshow.act.ShowRecommendListActivity;
import com.zenlanor.mobileshow.act.ShowRoomActivity;
import com.zenlanor.mobileshow.adapter.ShowGiftAdapter;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.bean.ShowHistory;
import com.zenlanor.mobileshow.bean.ShowRoomBean;
import com.zenlanor.mobileshow.bean.ShowGiftBean;
import com.zenlanor.mobileshow.bean.ShowUserBean;
import com.zenlanor.mobileshow.util.LoginObservable;
import com.zenlanor.mobileshow.util.PPUtil;
import com.zenlanor.mobileshow.view.ShowGiftPopupWindow;
import com.zenlanor.statistics.CYAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The 悦播 tab: show home and rooms, recommended anchors, the show profile, subscribed anchors, sign-in state. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {

	/**
	 * Spliced into every served reply; "000000" is read as success, while the rename test's
	 * "000006" is read as a taken name.
	 */
	private static final String OK = "\"code\":\"000000\",\"msg\":\"\"";

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the cache time keeps one test's cached replies from answering the next.
		RequestManager.init(app);
		RequestManager.clearCacheTime();
		// activated, so that the live API's requests go out at once
		SharedPreferenceManager.write(app, "com_zenlanor_activate_code_uid", "activate_code_uid",
				"0123456789abcdef0123456789abcdef");
		XGPushManager.unregisterPush(app);
		// Reset also runs as @After, so each test is cleaned up on both sides.
		reset();
	}

	/** The sign-in state, its observers and the show-user store are process-wide: each test starts without them. */
	@After
	public void reset() throws Exception {
		// Sign-in state persists between tests, so it is logged out here.
		PPUtil.logout();
		LoginObservable.getInstance().deleteObservers();
		// The field is private, so it is opened by reflection, and the helper is closed before
		// being set to null so the next lookup builds a new one.
		Field helper = UserDBUtil.class.getDeclaredField("sHelper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
		}
		helper.set(null, null);
		// The same close-then-null step for DatabaseHelper's shared instance.
		Field db = DatabaseHelper.class.getDeclaredField("sInstance");
		db.setAccessible(true);
		if (db.get(null) != null) {
			((DatabaseHelper) db.get(null)).close();
		}
		db.set(null, null);
	}

	// ---- helpers

	private void settle() throws Exception {
		// Thirty rounds of draining plus a 10 ms sleep, about 300 ms in all; it is used where no
		// condition marks the end, such as proving a request was never sent.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private int requestsTo(String path) {
		int n = 0;
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Returns the last matching request, or null when none was recorded, so the query checks
	 * assume the request happened.
	 */
	private StandInServer.Recorded lastRequestTo(String path) {
		StandInServer.Recorded last = null;
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				last = r;
			}
		}
		return last;
	}

	/**
	 * users and living are written as JSON number and boolean literals; only the id and name are
	 * quoted.
	 */
	private static String room(String id, String name, long users, boolean living) {
		return "{\"roomId\":\"" + id + "\",\"nickName\":\"" + name + "\",\"userCount\":" + users + ",\"isLiving\":"
				+ living + ",\"tagColor\":\"FF6600\",\"tagName\":\"新人\"}";
	}

	private static BaseAdapter rowsOf(ListView list) {
		// The list's adapter is a HeaderViewListAdapter, and counting the inner adapter leaves
		// header and footer views out; the cast throws if the adapter is not wrapped.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Depth-first search in child order that returns the first VideoView found, or null.
	 */
	private static VideoView videoViewIn(View view) {
		if (view instanceof VideoView) {
			return (VideoView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				VideoView found = videoViewIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Holds the network info removed by setNetwork(false); if setNetwork(true) runs first, it sets
	 * null, which means no network.
	 */
	private NetworkInfo mNetwork;

	/** Takes the network away, or gives back the one taken. */
	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			shadowOf(cm).setActiveNetworkInfo(mNetwork);
		} else {
			// Saves the current network before removing it, so that turning it on restores the
			// same one.
			mNetwork = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	// ---- show home and rooms

	@Test
	public void homeShowsRoomsTwoToARowAndARoomPlaysItsStreamAndOffersGifts() throws Exception {
		// Three rooms in the reply.
		server.serve("/show/room/hot", "{" + OK + ",\"obj\":[" + room("r1", "甲", 12345, true) + ","
				+ room("r2", "乙", 9999, false) + "," + room("r3", "丙", 10000, true) + "]}");
		ShowHomePageActivity home = Robolectric.buildActivity(ShowHomePageActivity.class).setup().get();
		final XListView list = (XListView) home.findViewById(R.id.lv_show_home_rooms);
		// Rooms sit two to a row, so three rooms make two rows.
		waitFor(() -> rowsOf(list).getCount() == 2);
		// The list asks for 20 rooms per page.
		assertTrue(lastRequestTo("/show/room/hot").query.contains("size=20"));

		View row0 = rowsOf(list).getView(0, null, list);
		// 12345 shows as "1.2万", 9999 stays "9999", and 10000 shows as "1.0万".
		assertEquals("1.2万", ((TextView) row0.findViewById(R.id.tv_item_show_online_count1)).getText().toString());
		assertEquals("9999", ((TextView) row0.findViewById(R.id.tv_item_show_online_count2)).getText().toString());
		assertEquals(View.VISIBLE, row0.findViewById(R.id.v_item_show_flag_living1).getVisibility());
		assertEquals(View.GONE, row0.findViewById(R.id.v_item_show_flag_living2).getVisibility());
		View row1 = rowsOf(list).getView(1, null, list);
		assertEquals("1.0万", ((TextView) row1.findViewById(R.id.tv_item_show_online_count1)).getText().toString());
		// The second row holds only r3, so its right half is invisible.
		assertEquals(View.INVISIBLE, row1.findViewById(R.id.v_item_show_room_right).getVisibility());

		// a tap on the right room opens it, and is counted at its own place in the list
		CYAgent.clear();
		// The right half of row 0 is r2, so the recorded position is 1.
		row0.findViewById(R.id.v_item_show_room_right).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ShowRoomActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("r2", opened.getStringExtra("roomid"));
		assertEquals("event[秀场首页, {具体位置=1}]", CYAgent.records().get(0).toString());

		// the room: its info, then the stream address, which plays
		server.serve("/show/room/info", "{" + OK + ",\"obj\":{\"roomId\":\"r2\",\"nickName\":\"乙\",\"liveId\":\"L2\","
				+ "\"isLiving\":true,\"masterLevel\":3,\"fansCount\":20}}");
		// The stream address the room plays.
		server.serve("/show/gslb", "{" + OK + ",\"obj\":{\"url\":\"http://127.0.0.1/live/L2.flv\"}}");
		StringBuilder gifts = new StringBuilder();
		// Ten gifts g1 to g10, each priced at its own index.
		for (int i = 1; i <= 10; i++) {
			gifts.append(i > 1 ? "," : "").append("{\"giftId\":\"g" + i + "\",\"giftName\":\"礼物" + i + "\",\"giftPrice\":" + i + "}");
		}
		server.serve("/show/gift/list", "{" + OK + ",\"obj\":[" + gifts + "]}");
		final ShowRoomActivity roomPage = Robolectric.buildActivity(ShowRoomActivity.class, opened).setup().get();
		final VideoView video = videoViewIn(roomPage.findViewById(R.id.svv_show_room));
		// The stream is set only after both the info and the address replies arrive.
		waitFor(() -> shadowOf(video).getVideoURIString() != null);
		assertEquals("http://127.0.0.1/live/L2.flv", shadowOf(video).getVideoURIString());
		assertTrue(lastRequestTo("/show/room/info").query.contains("roomId=r2"));
		assertTrue(lastRequestTo("/show/gslb").query.contains("liveId=L2"));
		TextView subscribe = (TextView) roomPage.findViewById(R.id.tv_media_show_subscribe);
		// The subscribe label shows fansCount.
		assertEquals("关注 20", subscribe.getText().toString());

		// a live stream that ends asks for a new address and plays it
		server.serve("/show/gslb", "{" + OK + ",\"obj\":{\"url\":\"http://127.0.0.1/live/L2b.flv\"}}");
		// Ends the stream by hand, and the room then asks for a fresh address.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		waitFor(() -> "http://127.0.0.1/live/L2b.flv".equals(shadowOf(video).getVideoURIString()));
		assertEquals(2, requestsTo("/show/gslb"));

		// the gift panel: one gift chosen at a time, over its pages
		waitFor(() -> requestsTo("/show/gift/list") == 1);
		// Gives the gift list time to reach the room before the panel opens.
		settle();
		roomPage.findViewById(R.id.bt_show_room_gift).performClick();
		settle();
		PopupWindow panel = shadowOf(app).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		ViewPager pager = (ViewPager) panel.getContentView().findViewById(R.id.vp_show_gift);
		// Eight gifts to a page, so ten gifts make 8 + 2 over two pages.
		assertEquals(2, pager.getAdapter().getCount());
		GridView page0 = null;
		GridView page1 = null;
		// Pager children are not guaranteed to be in page order, so each page is identified by its
		// first gift's id.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView page = (GridView) pager.getChildAt(i);
			if ("g1".equals(((ShowGiftAdapter) page.getAdapter()).getList().get(0).getGiftId())) {
				page0 = page;
			} else {
				page1 = page;
			}
		}
		ShowGiftAdapter gifts0 = (ShowGiftAdapter) page0.getAdapter();
		ShowGiftAdapter gifts1 = (ShowGiftAdapter) page1.getAdapter();
		assertEquals(8, gifts0.getCount());
		assertEquals(2, gifts1.getCount());
		// Index 2 on the first page is g3, priced at 3.
		View gift3 = gifts0.getView(2, null, page0);
		assertEquals("悦币:3", ((TextView) gift3.findViewById(R.id.tv_price)).getText().toString());
		gift3.findViewById(R.id.gift_item_layout).performClick();
		// The selection is kept in static fields, which the next steps read.
		assertEquals("g3", ShowGiftPopupWindow.mSelectedGift.getGiftId());
		// Index 1 on the second page is g10, so the selection moves to page 1.
		gifts1.getView(1, null, page1).findViewById(R.id.gift_item_layout).performClick();
		assertEquals("g10", ShowRoomActivity.mSelectedGiftId);
		assertEquals(1, ShowRoomActivity.mGiftSelectedPageNum);
		// Counts selected gifts across both pages, so choosing g10 must have cleared g3.
		int selected = 0;
		for (ShowGiftBean g : gifts0.getList()) {
			selected += g.isSelected() ? 1 : 0;
		}
		for (ShowGiftBean g : gifts1.getList()) {
			selected += g.isSelected() ? 1 : 0;
		}
		assertEquals(1, selected);
		assertEquals("礼物10  悦币:10",
				((TextView) panel.getContentView().findViewById(R.id.tv_show_gift_selected)).getText().toString());
	}

	@Test
	public void roomOffAirShowsTheTipAndPlaysNothing() throws Exception {
		// The room is off air, so no stream address should be fetched.
		server.serve("/show/room/info", "{" + OK + ",\"obj\":{\"roomId\":\"r9\",\"liveId\":\"L9\",\"isLiving\":false}}");
		Intent intent = new Intent(app, ShowRoomActivity.class).putExtra("roomid", "r9");
		ShowRoomActivity roomPage = Robolectric.buildActivity(ShowRoomActivity.class, intent).setup().get();
		// Settle gives a gslb request time to appear if one were sent.
		waitFor(() -> requestsTo("/show/room/info") == 1);
		settle();
		assertEquals(0, requestsTo("/show/gslb"));
		assertNull(shadowOf(videoViewIn(roomPage.findViewById(R.id.svv_show_room))).getVideoURIString());
		// no gifts loaded: the panel says so
		roomPage.findViewById(R.id.bt_show_room_gift).performClick();
		assertEquals("暂无礼物", ShadowToast.getTextOfLatestToast());
	}

	// ---- recommended anchors

	@Test
	public void recommendedAnchorsFailThenRetryAndRefresh() throws Exception {
		final ShowRecommendListActivity page = Robolectric.buildActivity(ShowRecommendListActivity.class).setup().get();
		final XListView list = (XListView) page.findViewById(R.id.lv_show_roomlist);
		final NormalEmptyView empty = (NormalEmptyView) page.findViewById(R.id.v_empty);
		// nothing served: the list fails and the empty view says so
		waitFor(() -> empty.getEmptyType() == NormalEmptyView.TYPE_FAIL);
		assertEquals(View.VISIBLE, empty.getVisibility());

		// Two anchors make one row.
		server.serve("/show/anchor/recommend", "{" + OK + ",\"obj\":{\"anchorList\":[" + room("a1", "新人甲", 5, true)
				+ "," + room("a2", "新人乙", 6, false) + "]}}");
		// Tapping the empty view retries the load.
		empty.performClick();
		waitFor(() -> rowsOf(list).getCount() == 1);
		assertEquals(View.GONE, empty.getVisibility());

		server.serve("/show/anchor/recommend", "{" + OK + ",\"obj\":{\"anchorList\":[" + room("a1", "新人甲", 5, true)
				+ "," + room("a2", "新人乙", 6, false) + "," + room("a3", "新人丙", 7, true) + "]}}");
		// Three anchors make two rows, and this is the third request after the failure and the
		// retry.
		list.startRefresh();
		waitFor(() -> rowsOf(list).getCount() == 2);
		assertEquals(3, requestsTo("/show/anchor/recommend"));

		View row1 = rowsOf(list).getView(1, null, list);
		// The left half of row 1 is the third anchor, a3.
		row1.findViewById(R.id.v_item_show_room_left).performClick();
		assertEquals("a3", shadowOf(page).getNextStartedActivity().getStringExtra("roomid"));
	}

	// ---- profile page

	@Test
	public void profileShowsTheUserRenamesWithItsChecksSwitchesAndLogsOut() throws Exception {
		signIn(server, "u1");
		ShowUserBean local = new ShowUserBean();
		local.setUserName("本地名");
		local.setMasterNo("1001");
		local.setJinbi("5");
		local.setFanLevel("2");
		local.setMasterLevel("3");
		// The stored user, which the page shows when the server does not answer.
		UserDBUtil.addShowUser(local);

		// the server does not answer: the stored user stays
		ShowMyActivity offline = Robolectric.buildActivity(ShowMyActivity.class).setup().get();
		// Nothing is served for /show/i/info, so the page keeps the stored user.
		waitFor(() -> requestsTo("/show/i/info") == 1);
		settle();
		assertEquals("本地名", ((EditText) offline.findViewById(R.id.et_nickname)).getText().toString());
		assertEquals("5悦币", ((TextView) offline.findViewById(R.id.tv_money)).getText().toString());
		offline.finish();

		// the server answers: its user replaces the stored one
		server.serve("/show/i/info", "{" + OK + ",\"obj\":{\"userName\":\"服务器名&amp;甲\",\"masterNo\":\"1001\","
				+ "\"jinbi\":\"\",\"fanLevel\":\"4\",\"masterLevel\":\"5\"}}");
		final ShowMyActivity my = Robolectric.buildActivity(ShowMyActivity.class).setup().get();
		final EditText name = (EditText) my.findViewById(R.id.et_nickname);
		TextView money = (TextView) my.findViewById(R.id.tv_money);
		// The name is shown decoded but stored encoded, as the next two assertions show.
		waitFor(() -> "服务器名&甲".equals(name.getText().toString()));
		// An empty jinbi shows as 0.
		assertEquals("0悦币", money.getText().toString());
		assertEquals("服务器名&amp;甲", UserDBUtil.getLoginShowUser().getUserName());
		assertEquals(R.drawable.room_user_level_4,
				shadowOf(((ImageView) my.findViewById(R.id.iv_fan_level)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.room_masterlevel_5,
				shadowOf(((ImageView) my.findViewById(R.id.iv_master_level)).getDrawable()).getCreatedFromResId());
		// The request carries the signed-in user's ppinf.
		assertTrue(lastRequestTo("/show/i/info").query.contains("ppinf=inf-u1"));

		View warning = my.findViewById(R.id.modify_warning_layout);
		TextView warningText = (TextView) my.findViewById(R.id.warning_text);
		my.findViewById(R.id.iv_edit).performClick();
		assertTrue(name.isEnabled());
		assertEquals(View.VISIBLE, my.findViewById(R.id.rl_edit).getVisibility());

		// empty
		name.setText("   ");
		my.findViewById(R.id.bt_sure).performClick();
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertEquals("昵称不能为空", warningText.getText().toString());
		// no network
		setNetwork(false);
		name.setText("新名字");
		my.findViewById(R.id.bt_sure).performClick();
		assertEquals("哎呀，手机好像是没连上网~", ShadowToast.getTextOfLatestToast());
		setNetwork(true);
		// over 16 once encoded: a&b&c&d is a&amp;b&amp;c&amp;d
		name.setText("a&b&c&d");
		my.findViewById(R.id.bt_sure).performClick();
		assertEquals("昵称的名字不能超过16个字符", ShadowToast.getTextOfLatestToast());
		// None of the three rejected names reached the server.
		assertEquals(0, requestsTo("/show/i/rename"));
		// taken
		server.serve("/show/i/rename", "{\"code\":\"000006\",\"msg\":\"昵称已存在\"}");
		name.setText("重名的人");
		my.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> "已经重名".equals(warningText.getText().toString()));
		assertEquals(View.VISIBLE, warning.getVisibility());
		// accepted: the server's name is shown and stored
		server.serve("/show/i/rename", "{" + OK + ",\"obj\":{\"userName\":\"新名字\"}}");
		name.setText("新名字");
		my.findViewById(R.id.bt_sure).performClick();
		waitFor(() -> "改名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("新名字", name.getText().toString());
		assertFalse(name.isEnabled());
		assertEquals("新名字", UserDBUtil.getLoginShowUser().getUserName());
		// The new name is sent URL-encoded as UTF-8.
		assertTrue(lastRequestTo("/show/i/rename").query.contains("name=%E6%96%B0%E5%90%8D%E5%AD%97"));

		// push switch: off at first (the SHOW_N tag set), on removes the tag; offline nothing is stored
		assertTrue(XGPushManager.getTags().contains("SHOW_N"));
		my.findViewById(R.id.bt_switch).performClick();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SharedPreferenceManager.read(app, "sp_name_default", "pref_key_push_warning_show", false));
		assertFalse(XGPushManager.getTags().contains("SHOW_N"));
		// With no network the toggle fails, and the stored switch keeps its earlier value.
		setNetwork(false);
		my.findViewById(R.id.bt_switch).performClick();
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		assertTrue(SharedPreferenceManager.read(app, "sp_name_default", "pref_key_push_warning_show", false));
		setNetwork(true);
		// net warning: on at first
		my.findViewById(R.id.bt_net_warn_switch).performClick();
		// The net warning setting defaults to true, so one click turns it off.
		assertFalse(SharedPreferenceManager.read(app, "sp_name_default", "config_show_net_warning", true));

		// logout: its row shows; signed out, the stored profile gone, the page closed
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_logout).getVisibility());
		my.findViewById(R.id.bt_logout).performClick();
		assertFalse(PPUtil.isLogined());
		assertTrue(my.isFinishing());
		// Signing in again finds no stored profile, so logout deleted it.
		signIn(server, "u1");
		assertNull(UserDBUtil.getLoginShowUser());
	}

	@Test
	public void homeOpensTheProfileOnlyForASignedInUser() throws Exception {
		server.serve("/show/room/hot", "{" + OK + ",\"obj\":[]}");
		ShowHomePageActivity home = Robolectric.buildActivity(ShowHomePageActivity.class).setup().get();
		// Not signed in, so a login dialog appears instead of the profile page.
		home.findViewById(R.id.iv_show_home_my).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(login.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
		// Dismisses the dialog before signing in.
		login.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		signIn(server, "u2");
		home.findViewById(R.id.iv_show_home_my).performClick();
		assertEquals(ShowMyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.tv_show_home_recommend).performClick();
		assertEquals(ShowRecommendListActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- subscribed anchors

	private static final String LIVE_SUBS = "{" + OK + ",\"obj\":{\"list\":["
			+ "{\"masterId\":\"m1\",\"userName\":\"甲\",\"liveRoomId\":\"room1\",\"liveStatus\":1},"
			+ "{\"masterId\":\"m2\",\"userName\":\"乙\",\"liveRoomId\":\"room2\",\"liveStatus\":0}]}}";

	@Test
	public void subscribedAnchorsListCancelAfterConfirmAndEditMode() throws Exception {
		signIn(server, "u3");
		// A tag for m1 is set, so the cancel below can be seen removing it.
		PushInit.XGSetTag("m1_9");
		server.serve("/rest/live/sub/list", LIVE_SUBS);
		server.serve("/rest/live/sub/unsub", "{" + OK + "}");
		MyGameLiveHistoryAndSubscribedActivity page = Robolectric
				.buildActivity(MyGameLiveHistoryAndSubscribedActivity.class).setup().get();
		final XListView list = (XListView) page.findViewById(R.id.lv_anchor);
		waitFor(() -> rowsOf(list).getCount() == 2);
		assertTrue(lastRequestTo("/rest/live/sub/list").query.contains("ppinf=inf-u3"));
		ShowSubscribeAnchorListAdapter adapter = (ShowSubscribeAnchorListAdapter) rowsOf(list);
		View edit = page.findViewById(R.id.tv_history_subscribe_edit);
		assertEquals(View.VISIBLE, edit.getVisibility());

		// an anchor on air opens its live room; one off air does nothing
		int headers = list.getHeaderViewsCount();
		// m1 has liveStatus 1 and opens its live room.
		list.performItemClick(null, headers, 0);
		Intent live = shadowOf(page).getNextStartedActivity();
		assertEquals("com.telnovel.game.LivePlayActivity", live.getComponent().getClassName());
		assertEquals("room1", live.getStringExtra("game_live_roomid"));
		// m2 has liveStatus 0 and opens nothing.
		list.performItemClick(null, headers + 1, 1);
		assertNull(shadowOf(page).getNextStartedActivity());

		// edit mode: each row offers cancel
		edit.performClick();
		assertTrue(adapter.isEditMode());
		assertEquals("完成", ((TextView) edit).getText().toString());
		View row0 = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, row0.findViewById(R.id.bt_anchor_cancel).getVisibility());

		// cancel asks first; 否 keeps the anchor
		row0.findViewById(R.id.bt_anchor_cancel).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消对甲的关注", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// Choosing 否 sends no request.
		assertEquals(0, requestsTo("/rest/live/sub/unsub"));
		// 是 cancels: the list, the broadcast and the push tag
		row0.findViewById(R.id.bt_anchor_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rowsOf(list).getCount() == 1);
		assertTrue(lastRequestTo("/rest/live/sub/unsub").query.contains("subid=m1"));
		Intent broadcast = null;
		// The loop keeps the last matching broadcast.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (MySubscribedListBaseFragment.ACTION_SHOW_EVENT_CANCEL_SUBSCRIBE.equals(i.getAction())) {
				broadcast = i;
			}
		}
		assertNotNull(broadcast);
		assertEquals("m1", broadcast.getStringExtra(MySubscribedListBaseFragment.ACTION_EXTRA_KEY_MASTER_ID));
		assertFalse(XGPushManager.getTags().contains("m1_9"));

		// the last one cancelled: the list is empty and edit mode ends
		adapter.getView(0, null, list).findViewById(R.id.bt_anchor_cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rowsOf(list).getCount() == 0);
		// Emptying the list ends edit mode and hides the edit button.
		assertFalse(adapter.isEditMode());
		assertFalse(page.isDeleteMode());
		NormalEmptyView empty = (NormalEmptyView) page.findViewById(R.id.nev_anchor_list);
		assertEquals(NormalEmptyView.TYPE_EMPTY, empty.getEmptyType());
		assertEquals(View.INVISIBLE, edit.getVisibility());
	}

	@Test
	public void subscribedAnchorsNeedASignedInUser() throws Exception {
		server.serve("/rest/live/sub/list", LIVE_SUBS);
		MyGameLiveHistoryAndSubscribedActivity page = Robolectric
				.buildActivity(MyGameLiveHistoryAndSubscribedActivity.class).setup().get();
		settle();
		// Nobody is signed in, so the list is never requested.
		assertEquals(0, requestsTo("/rest/live/sub/list"));
		NormalEmptyView empty = (NormalEmptyView) page.findViewById(R.id.nev_anchor_list);
		assertEquals(NormalEmptyView.TYPE_EMPTY, empty.getEmptyType());
		assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_history_subscribe_edit).getVisibility());
	}

	// ---- sign-in state

	@Test
	public void loginChangesReachObservers() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		LoginObservable.getInstance().addObserver(new Observer() {
			@Override
			public void update(Observable o, Object data) {
				// A null update means logout; otherwise the test records the uid.
				seen.add(data == null ? "logout" : ((PPUserBean) data).getUid());
			}
		});
		signIn(server, "u5");
		assertTrue(PPUtil.isLogined());

		// a logout from the profile page
		server.serve("/show/i/info", "{\"code\":\"1\"}");
		ShowMyActivity my = Robolectric.buildActivity(ShowMyActivity.class).setup().get();
		my.findViewById(R.id.bt_logout).performClick();
		// a logout with nobody signed in changes nothing
		PPUtil.logout();
		assertEquals(2, seen.size());
		assertEquals("u5", seen.get(0));
		assertEquals("logout", seen.get(1));
	}

	@Test
	public void aFailedSignInCheckTellsNoObserver() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		LoginObservable.getInstance().addObserver(new Observer() {
			@Override
			public void update(Observable o, Object data) {
				seen.add(data);
			}
		});
		// The sign-in check answers with a non-success code.
		server.serve("/gift/api/v1/user/login", "{\"code\":\"999999\"}");
		PPUserBean user = new PPUserBean();
		user.setUid("u6");
		final List<String> result = new ArrayList<String>();
		PPUtil.login(app, user, new PPUtil.LoginCallback() {
			@Override
			public void onLoginSuccess(PPUserBean ppUserBean) {
				result.add("ok");
			}

			@Override
			public void onLoginFail(String msg) {
				result.add("fail");
			}

			@Override
			public void onCancel() {
			}
		});
		// The callback is asynchronous, so the test waits for it.
		waitFor(() -> !result.isEmpty());
		assertEquals("fail", result.get(0));
		assertFalse(PPUtil.isLogined());
		// A failed check leaves the user signed out and notifies no observer.
		assertTrue(seen.isEmpty());
	}

	// ---- show history (kept for users not signed in)

	@Test
	public void aRoomOpenedAgainUpdatesItsHistoryRow() throws Exception {
		ShowRoomBean room = new ShowRoomBean();
		room.roomId = "r1";
		room.nickName = "甲";
		ShowHistory first = ShowHistory.createFromShowRoomBean(room);
		// Set by hand so the test can tell the updated row from the first.
		first.latestTime = 100;
		ShowHistory.insertOrUpdateToLocalDB(app, first);
		room.nickName = "甲改名";
		ShowHistory again = ShowHistory.createFromShowRoomBean(room);
		again.latestTime = 200;
		// Same roomId r1, so this call updates the existing row instead of adding one.
		ShowHistory.insertOrUpdateToLocalDB(app, again);
		room.roomId = "r2";
		// A new roomId, r2, adds a second row.
		ShowHistory.insertOrUpdateToLocalDB(app, ShowHistory.createFromShowRoomBean(room));

		// Exactly one row exists for r1, and it carries the second name and time.
		Cursor c = app.getContentResolver().query(ShowHistoryProvider.CONTENT_URI, null,
				ShowHistoryProvider.Columns.roomId + "=?", new String[] { "r1" }, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("甲改名", c.getString(c.getColumnIndex(ShowHistoryProvider.Columns.nickName)));
		assertEquals(200, c.getLong(c.getColumnIndex(ShowHistoryProvider.Columns.latestTime)));
		c.close();
		c = app.getContentResolver().query(ShowHistoryProvider.CONTENT_URI, null, null, null, null);
		assertEquals(2, c.getCount());
		c.close();
	}
}
