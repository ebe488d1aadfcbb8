/*
 * Drives LivePlayActivity and LiveVideoActivity under Robolectric against ServerRule's server. It
 * asserts on the requests the server recorded, on views, toasts and dialogs, on the local history
 * providers and on CYAgent's statistics records. setUp resets the state that persists across tests
 * in one process, and answers are built as JSON text from OK and room. Waiting uses Host.waitFor
 * while the pages' requests are answered on other threads.
 */
package com.telnovel.game;

import static com.telnovel.game.Host.signIn;
import static com.telnovel.game.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.GameLiveHistoryProvider;
import com.telnovel.game.db.ShowHistoryProvider;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.PushUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.media.gamelive.GameLiveMediaControllerAbs;
import com.telnovel.game.view.media.gamelive.GameLiveVideoView;
import com.telnovel.game.xinge.push.XinGePushReceiver;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.util.PPUtil;
import com.zenlanor.statistics.CYAgent;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The game live room (LivePlayActivity) and the pushed live video page (LiveVideoActivity). */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/**
	 * The success head of an answer without braces, so a test can append obj after it; "{" + OK +
	 * "}" is a bare success.
	 */
	private static final String OK = "\"code\":\"000000\",\"msg\":\"\"";
	/**
	 * The subscribe icon's two colours, in the form iconColor prints them. After a subscribe the
	 * icon shows UNSUB and after an unsubscribe it shows SUB, so each names the action the icon
	 * now offers.
	 */
	private static final String SUB = "#FFFF6600";
	private static final String UNSUB = "#FF999999";

	@Rule
	public ServerRule server = new ServerRule();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// RequestManager is initialised for this application and its cache timing cleared, so each
		// test starts its requests from the same state.
		RequestManager.init(app);
		RequestManager.clearCacheTime();
		// activated, so that the live API's requests go out at once
		SharedPreferenceManager.write(app, "com_zenlanor_activate_code_uid", "activate_code_uid",
				"0123456789abcdef0123456789abcdef");
		// Push registration, CYAgent's records and the signed-in user all persist between tests in
		// one process, so each is reset here.
		XGPushManager.unregisterPush(app);
		CYAgent.clear();
		// Logging out in both setUp and tearDown is harmless, because logout notifies observers
		// only when someone was signed in.
		PPUtil.logout();
	}

	@After
	public void tearDown() {
		PPUtil.logout();
	}

	// ---- helpers

	private int requestsTo(String path) {
		// Counts recorded requests whose path matches exactly; the query is held separately, in
		// query, and is not part of path.
		int n = 0;
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	private StandInServer.Recorded lastRequestTo(String path) {
		// Keeps the last match, or null when there is none, so dereferencing the result fails if
		// the request never went out.
		StandInServer.Recorded last = null;
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				last = r;
			}
		}
		return last;
	}

	/**
	 * Holds the network that was active when setNetwork(false) ran, so setNetwork(true) can put it
	 * back. Calling setNetwork(true) first would set null, which means offline.
	 */
	private NetworkInfo mNetwork;

	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			shadowOf(cm).setActiveNetworkInfo(mNetwork);
		} else {
			mNetwork = cm.getActiveNetworkInfo();
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	/** A room as the live API gives it. */
	private static String room(String id, String gameId, String masterId, String name, String url, String img) {
		return "{\"liveRoomId\":\"" + id + "\",\"liveRoomName\":\"" + id + "号房\",\"liveTitle\":\"" + id + "的直播\","
				+ "\"url\":\"" + url + "\",\"normalImg\":\"" + img + "\",\"viewSum\":\"120\",\"gameId\":\"" + gameId
				+ "\",\"gameCode\":\"g" + gameId + "\",\"gameName\":\"英雄联盟\",\"masterId\":\"" + masterId
				+ "\",\"masterLevel\":\"3\",\"userName\":\"" + name + "\",\"userImg\":\"http://127.0.0.1/img/h-" + id
				+ ".png\"}";
	}

	private static GameLiveDetailInfo bean(String json) throws Exception {
		// Parses the same text a served answer carries, so a bean and a served room hold the same
		// fields.
		return GameLiveDetailInfo.createFromJSON(new JSONObject(json), new GameLiveDetailInfo());
	}

	/** The intent PageCtrl.startGameLivePage starts for the room. */
	private static Intent livePage(GameLiveDetailInfo room) {
		// A throwaway activity only gives startGameLivePage something to start from; the intent it
		// starts is what the tests build LivePlayActivity with.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		PageCtrl.startGameLivePage(from, room, null, 2);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static GameLiveMediaControllerAbs controller(Activity page) {
		// The portrait controller holds the anchor, title, level and subscribe views that the
		// tests read.
		return ((GameLiveVideoView) page.findViewById(R.id.svv)).getPortraitController();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The colour of the shape an image view shows (the placeholder icons differ by colour). */
	private static String iconColor(View root, int id) {
		// Works only while the view shows a GradientDrawable; any other drawable throws
		// ClassCastException. The colour prints as eight upper-case hex digits, alpha first, in
		// the same form as SUB and UNSUB.
		GradientDrawable shape = (GradientDrawable) ((ImageView) root.findViewById(id)).getDrawable();
		return String.format("#%08X", shape.getColor().getDefaultColor());
	}

	private boolean recorded(String kind, String value) {
		for (CYAgent.Record r : CYAgent.records()) {
			// Matches the kind exactly but the values only as a substring of their text, so a
			// value only has to appear inside the record.
			if (r.kind.equals(kind) && r.values.toString().contains(value)) {
				return true;
			}
		}
		return false;
	}

	// ---- the live room

	@Test
	public void roomFromItsIdLoadsInfoPlaysStreamAndShowsAnchor() throws Exception {
		// Signing in first is what makes the page append the user's id to the stream URL as
		// masterId.
		signIn(server, "u1");
		server.serve("/rest/live/room/info", "{" + OK + ",\"obj\":"
				+ room("a1", "41", "m1", "主播甲", "http://127.0.0.1/live/a1.m3u8?cid=5", "http://127.0.0.1/img/c-a1.png") + "}");
		server.serve("/rest/live/sub/info", "{" + OK + ",\"obj\":{\"subStatus\":\"0\"}}");
		Intent intent = new Intent(app, LivePlayActivity.class).putExtra(LivePlayActivity.GAME_LIVE_ROOMID, "a1");
		final LivePlayActivity page = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
		final GameLiveVideoView video = (GameLiveVideoView) page.findViewById(R.id.svv);

		// Waits for both the player's URL and the cover image request, because the two arrive
		// through separate requests.
		waitFor(() -> video.getVideoUrl() != null && requestsTo("/img/c-a1.png") > 0);
		assertTrue(roomRequested("a1"));
		// the signed-in user's masterId goes on the stream once
		assertEquals("http://127.0.0.1/live/a1.m3u8?cid=5&masterId=u1", video.getVideoUrl());
		assertEquals("主播甲", text(controller(page), R.id.tv_media_game_live_anchor));
		assertEquals("a1的直播", text(controller(page), R.id.tv_media_game_live_title));
		// The title bar shows the game name, not the room title.
		assertEquals("英雄联盟", text(page.getWindow().getDecorView(), R.id.global_title_text));
		// Drawables are compared by constant state, because each getDrawable call returns a new
		// object. Level 3 from room selects room_masterlevel_3.
		assertEquals(page.getDrawable(R.drawable.room_masterlevel_3).getConstantState(),
				((ImageView) controller(page).findViewById(R.id.iv_media_game_live_level)).getDrawable().getConstantState());

		// from a bean: its stream plays at once, and a masterId it already has is not added again
		String r2Json = room("a2", "41", "m2", "主播乙", "http://127.0.0.1/live/a2.m3u8?cid=6&masterId=u1",
				"http://127.0.0.1/img/c-a2.png");
		server.serve("/rest/live/room/info", "{" + OK + ",\"obj\":" + r2Json + "}");
		GameLiveDetailInfo r2 = bean(r2Json);
		LivePlayActivity second = Robolectric.buildActivity(LivePlayActivity.class, livePage(r2)).setup().get();
		// Checked right after setup without waiting. The bean's URL already has masterId=u1, so it
		// is kept as it is rather than given a second masterId.
		assertEquals("http://127.0.0.1/live/a2.m3u8?cid=6&masterId=u1",
				((GameLiveVideoView) second.findViewById(R.id.svv)).getVideoUrl());
		assertEquals("主播乙", text(controller(second), R.id.tv_media_game_live_anchor));
	}

	@Test
	public void emptyViewOnFailureAndRetryOnTap() throws Exception {
		// Nothing is served for b1 yet, so the info request fails and the page shows its failure
		// view.
		Intent intent = new Intent(app, LivePlayActivity.class).putExtra(LivePlayActivity.GAME_LIVE_ROOMID, "b1");
		LivePlayActivity page = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
		final NormalEmptyView empty = (NormalEmptyView) page.findViewById(R.id.empty_video);
		// Also waits for the hot show rooms request, so the failure state is checked only after
		// the page has made both requests.
		waitFor(() -> roomRequested("b1") && requestsTo("/show/room/hot") > 0
				&& empty.getEmptyType() == NormalEmptyView.TYPE_FAIL);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.live_related_layout).getVisibility());

		// The answers are served only now, so the retry after the tap is the request that
		// succeeds.
		server.serve("/rest/live/room/info", "{" + OK + ",\"obj\":"
				+ room("b1", "42", "m1", "主播甲", "http://127.0.0.1/live/b1.m3u8", "") + "}");
		server.serve("/rest/ops/live/42/list", "{\"result\":{\"more\":0,\"content\":["
				+ room("b3", "42", "m3", "主播丙", "", "") + "]}}");
		// The count is taken before the tap, so the later assertion proves the tap sent a new info
		// request.
		int asked = requestsTo("/rest/live/room/info");
		empty.performClick();
		final View related = page.findViewById(R.id.live_related_layout);
		// The related section becoming visible marks the retry's success, since it appears only
		// once game 42's list has loaded.
		waitFor(() -> related.getVisibility() == View.VISIBLE);
		assertTrue(requestsTo("/rest/live/room/info") > asked);
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.live_sv).getVisibility());
	}

	// ---- related rooms

	@Test
	public void relatedRoomsLeaveOutTheCurrentOneAndATapOpensTheRoom() throws Exception {
		// Game 43's list holds c1, the room being opened, together with c2 and c3.
		server.serve("/rest/ops/live/43/list", "{\"result\":{\"more\":0,\"content\":["
				+ room("c1", "43", "m1", "主播甲", "", "") + ","
				+ room("c2", "43", "m2", "主播乙", "http://127.0.0.1/live/c2.m3u8", "") + ","
				+ room("c3", "43", "m3", "主播丙", "", "") + "]}}");
		// Two show rooms; s2 has no picUrl and no isLiving.
		server.serve("/show/room/hot", "{" + OK + ",\"obj\":[{\"roomId\":\"s1\",\"nickName\":\"秀一\",\"picUrl\":\"\","
				+ "\"userCount\":9,\"isLiving\":true},{\"roomId\":\"s2\",\"nickName\":\"秀二\",\"userCount\":3}]}");
		GameLiveDetailInfo r1 = bean(room("c1", "43", "m1", "主播甲", "http://127.0.0.1/live/c1.m3u8", ""));
		ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class, livePage(r1))
				.setup();
		LivePlayActivity page = controller.get();
		final GridView live = (GridView) page.findViewById(R.id.list_live_related);
		final GridView show = (GridView) page.findViewById(R.id.list_show_related);
		// The current room c1 is left out, giving 2 live rooms. The two show rooms fill a single
		// row, since each show item holds a left and a right room, so that count is 1.
		waitFor(() -> live.getAdapter().getCount() == 2 && show.getAdapter().getCount() == 1);
		ListAdapter rooms = live.getAdapter();
		assertEquals("c2", ((GameLiveDetailInfo) rooms.getItem(0)).getLiveRoomId());
		assertEquals("c3", ((GameLiveDetailInfo) rooms.getItem(1)).getLiveRoomId());
		assertEquals(View.VISIBLE, page.findViewById(R.id.live_related_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.show_related_layout).getVisibility());
		// A cell is built directly from the adapter to read its anchor text.
		View cell = rooms.getView(0, null, live);
		assertEquals("主播乙", text(cell, R.id.tv_live_related_anchor));

		// a live room: the page moves to it
		live.performItemClick(null, 0, 0);
		// The tap starts a new LivePlayActivity carrying the tapped room's bean under
		// intent_live_bean.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(LivePlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c2", ((GameLiveDetailInfo) next.getSerializableExtra("intent_live_bean")).getLiveRoomId());
		// Delivering the intent to the same controller makes the existing page switch rooms
		// through onNewIntent instead of building a second page.
		controller.newIntent(next);
		// No room info is served in this test, so the stream URL and anchor checked below come
		// from the tapped room's bean.
		waitFor(() -> roomRequested("c2"));
		assertEquals("http://127.0.0.1/live/c2.m3u8", ((GameLiveVideoView) page.findViewById(R.id.svv)).getVideoUrl());
		assertEquals("主播乙", text(controller(page), R.id.tv_media_game_live_anchor));

		// a show room opens the show room and is kept in the local show history
		View pair = show.getAdapter().getView(0, null, show);
		// The left half of the first pair is s1.
		pair.findViewById(R.id.v_item_show_room_left).performClick();
		Intent showRoom = shadowOf(page).getNextStartedActivity();
		assertEquals("com.zenlanor.mobileshow.act.ShowRoomActivity", showRoom.getComponent().getClassName());
		assertEquals("s1", showRoom.getStringExtra("roomid"));
		// The tap also wrote s1 into ShowHistoryProvider, exactly once.
		Cursor c = app.getContentResolver().query(ShowHistoryProvider.CONTENT_URI, null,
				ShowHistoryProvider.Columns.roomId + "=?", new String[] { "s1" }, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	/** Whether the room info of the room was asked for. */
	private boolean roomRequested(String roomId) throws Exception {
		for (StandInServer.Recorded r : server.requests()) {
			// The room id is read from the request body as JSON. A body that is not JSON throws
			// here rather than counting as no match.
			if (r.path.equals("/rest/live/room/info") && roomId.equals(new JSONObject(r.body).optString("liveRoomId"))) {
				return true;
			}
		}
		return false;
	}

	// ---- subscribing to the anchor

	@Test
	public void subscribeAndUnsubscribeTheAnchor() throws Exception {
		// Nobody is signed in at the start, because setUp logged out.
		GameLiveDetailInfo r1 = bean(room("d1", "41", "m1", "主播甲", "http://127.0.0.1/live/d1.m3u8", ""));
		Intent intent = livePage(r1);
		LivePlayActivity page = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
		final GameLiveMediaControllerAbs controls = controller(page);
		View button = controls.findViewById(R.id.iv_media_game_live_subscribe);

		// offline: a toast, nothing asked
		setNetwork(false);
		// With no active network the tap only shows a toast: no dialog, and the later request
		// counts show no request went out.
		button.performClick();
		assertEquals("哎呀，手机好像是没连上网~", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		setNetwork(true);

		// signed out: asks to sign in
		button.performClick();
		// Signed out, the tap opens PPUtil's login dialog, and cancelling it sends no subscribe
		// request.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(login.isShowing());
		assertEquals("马上登录,与游戏主播做朋友", shadowOf(login).getMessage().toString());
		login.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(0, requestsTo("/rest/live/sub/sub"));

		// signed in: subscribe
		signIn(server, "u3");
		server.serve("/rest/live/sub/sub", "{" + OK + "}");
		button.performClick();
		// Subscribing adds a push tag built from the master id, m1_9 for m1. The test waits on
		// that tag as the sign that the answer was handled.
		waitFor(() -> XGPushManager.getTags().contains("m1_9"));
		// subid in the query carries the room's masterId, m1.
		assertTrue(lastRequestTo("/rest/live/sub/sub").query.contains("subid=m1"));
		assertEquals(UNSUB, iconColor(controls, R.id.iv_media_game_live_subscribe));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertTrue(recorded("event", "主播订阅-游戏主播订阅"));
		assertTrue(recorded("module", "SUBSCRIBE"));

		// unsubscribe, after its confirm dialog
		server.serve("/rest/live/sub/unsub", "{" + OK + "}");
		// Now subscribed, the tap asks for confirmation first; no unsub request goes out until the
		// positive button is pressed.
		button.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否取消对主播甲的关注", shadowOf(confirm).getMessage().toString());
		assertEquals(0, requestsTo("/rest/live/sub/unsub"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Unsubscribing removes the same tag and turns the icon back to SUB.
		waitFor(() -> !XGPushManager.getTags().contains("m1_9"));
		assertEquals(SUB, iconColor(controls, R.id.iv_media_game_live_subscribe));
		assertTrue(recorded("event", "主播订阅-取消游戏主播订阅"));
		assertTrue(recorded("module", "CANCEL_SUBSCRIBE"));

		// a failed answer leaves the icon as it was
		server.serve("/rest/live/sub/sub", "{\"code\":\"100001\",\"msg\":\"关注失败\"}");
		button.performClick();
		// Two sub requests in all: the earlier success and this failure.
		waitFor(() -> requestsTo("/rest/live/sub/sub") == 2 && "关注失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(SUB, iconColor(controls, R.id.iv_media_game_live_subscribe));
		assertFalse(XGPushManager.getTags().contains("m1_9"));
	}

	// ---- local live history

	@Test
	public void watchedRoomsAreKeptLocallyOnlyWhenSignedOut() throws Exception {
		// Opened twice while signed out, the same room gives one history row, not two.
		GameLiveDetailInfo r1 = bean(room("e1", "41", "m1", "主播甲", "", ""));
		Robolectric.buildActivity(LivePlayActivity.class, livePage(r1)).setup();
		Robolectric.buildActivity(LivePlayActivity.class, livePage(r1)).setup();
		Cursor c = liveHistory("e1");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The room name and logo come from liveRoomName and userImg as room builds them, e.g. e1号房
		// and h-e1.png.
		assertEquals("e1", c.getString(c.getColumnIndex(GameLiveHistoryProvider.Columns.roomId)));
		assertEquals("e1号房", c.getString(c.getColumnIndex(GameLiveHistoryProvider.Columns.roomName)));
		assertEquals("http://127.0.0.1/img/h-e1.png", c.getString(c.getColumnIndex(GameLiveHistoryProvider.Columns.logo)));
		assertTrue(c.getLong(c.getColumnIndex(GameLiveHistoryProvider.Columns.latestTime)) > 0);
		c.close();

		// Once someone is signed in, a newly opened room is not written to the local history.
		signIn(server, "u4");
		Robolectric.buildActivity(LivePlayActivity.class, livePage(bean(room("e5", "41", "m5", "主播戊", "", ""))))
				.setup();
		c = liveHistory("e5");
		assertEquals(0, c.getCount());
		c.close();
	}

	private Cursor liveHistory(String roomId) {
		return app.getContentResolver().query(GameLiveHistoryProvider.CONTENT_URI, null,
				GameLiveHistoryProvider.Columns.roomId + "=?", new String[] { roomId }, null);
	}

	// ---- the live video page a push opens

	@Test
	public void pushedLiveVideoPageLoadsTheRoomAndHandsItToThePlayer() throws Exception {
		server.serve("/rest/live/room/info", "{" + OK + ",\"obj\":"
				+ room("f7", "41", "m7", "主播庚", "http://127.0.0.1/live/f7.m3u8", "http://127.0.0.1/img/c-f7.png") + "}");
		// startBusiness is given the live video code and room id f7. With true as the last
		// argument, back from the page goes to the app's launch activity, as checked below.
		Intent intent = PushUtil.startBusiness(app, new Intent(), "周末赛", XinGePushReceiver.LIVEVIDEO_CODE, null, "f7",
				null, null, null, null, null, true);
		assertEquals(LiveVideoActivity.class.getName(), intent.getComponent().getClassName());
		final LiveVideoActivity page = Robolectric.buildActivity(LiveVideoActivity.class, intent).setup().get();
		final GameLiveVideoView video = (GameLiveVideoView) page.findViewById(R.id.svv);
		// The test waits for both the stream URL and the cover request of f7.
		waitFor(() -> "http://127.0.0.1/live/f7.m3u8".equals(video.getVideoUrl()) && requestsTo("/img/c-f7.png") > 0);
		assertTrue(roomRequested("f7"));
		assertEquals("f7的直播", text(video.getPortraitController(), R.id.tv_media_game_live_title));

		// back from a pushed page goes to the app's start
		page.onBackPressed();
		// Back finishes the page and also starts the launch activity that the package manager
		// reports for this package.
		assertTrue(page.isFinishing());
		Intent start = shadowOf(page).getNextStartedActivity();
		assertNotNull(start);
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
				start.getComponent());

		// opened otherwise, with a room that gives no view count: it plays, and back just closes
		server.serve("/rest/live/room/info", "{" + OK + ",\"obj\":" + room("f8", "41", "m8", "主播辛",
				"http://127.0.0.1/live/f8.m3u8", "http://127.0.0.1/img/c-f8.png").replace("\"viewSum\":\"120\",", "") + "}");
		// With false as the last argument, back only closes the page, and no activity is started.
		Intent plain = PushUtil.startBusiness(app, new Intent(), "夜赛", XinGePushReceiver.LIVEVIDEO_CODE, null, "f8",
				null, null, null, null, null, false);
		final LiveVideoActivity other = Robolectric.buildActivity(LiveVideoActivity.class, plain).setup().get();
		final GameLiveVideoView video2 = (GameLiveVideoView) other.findViewById(R.id.svv);
		waitFor(() -> "http://127.0.0.1/live/f8.m3u8".equals(video2.getVideoUrl()));
		other.onBackPressed();
		assertTrue(other.isFinishing());
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
