/*
 * Checks the push integration under Robolectric by calling the push receiver's callbacks and the
 * settings switch directly. After each call it inspects the Intents started through the shadow
 * application, the tags XGPushManager holds, the stored preferences and the requests the
 * ServerRule server recorded. Server replies are handled off the main thread and posted back to
 * it, so the tests use two helpers: idle() drains the main looper, and waitFor polls a condition
 * while draining it. The @Before step resets host state and unregisters push so that every test's
 * registration starts from scratch.
 */
package com.telnovel.game.xinge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.telnovel.game.AlbumDetailActivity;
import com.telnovel.game.GiftListActivity;
import com.telnovel.game.GuideActivity;
import com.telnovel.game.Host;
import com.telnovel.game.LiveVideoActivity;
import com.telnovel.game.MainActivityNew;
import com.telnovel.game.MainApplication;
import com.telnovel.game.MessageDetailActivity;
import com.telnovel.game.PersonalSettingsActivity;
import com.telnovel.game.ServerRule;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestConfiger;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.xinge.push.XinGePushReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;
import com.zenlanor.mobileshow.act.ShowRoomActivity;

import standin.StandInServer;

/** Push: registration with the push service, clicked notifications, pass-through messages, failed tag operations. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Tag requests carry the device token, and the "message" array in the reply lists the server's
	 * tags.
	 */
	private static final String TAGS = "/rest/push/xinge/tags";
	/**
	 * Bind requests carry appId and token, and only an answered bind raises the stored bound flag.
	 */
	private static final String BIND = "/rest/push/xinge/bind";

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * JUnit builds a new instance for every test method, so the receiver below is never shared
	 * between tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final XinGePushReceiver receiver = new XinGePushReceiver();

	@Before
	public void fresh() {
		Host.allowEmbeddedActivities();
		RequestConfiger.keepActivateCode();
		// Registration tests then see the switch or registerPush do the registering themselves.
		XGPushManager.unregisterPush(app);
		idle();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so replies posted from network threads take
		// effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is 10 s and each poll sleeps 20 ms, so there are roughly 500 polls before
		// the assert fails with "timed out".
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once without draining the looper.
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	private List<StandInServer.Recorded> requests(String path) {
		// Keeps exact path matches in the order they were recorded, so get(0) is the first request
		// to that path.
		List<StandInServer.Recorded> found = new ArrayList<StandInServer.Recorded>();
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	private boolean bound() {
		// Reads false when no bind has ever succeeded, because false is the default.
		return SharedPreferenceManager.read(app, "com_zenlanor_push_xg_bind", "push_bind", false);
	}

	/** Clicks an opened notification with this payload; returns the screen it starts (null when none). */
	private Intent click(String customContent) {
		// Action type 0L; the clear case in a later test passes 1L and expects no screen to start.
		receiver.onNotifactionClickedResult(app, new XGPushClickedResult("标题", "内容", customContent, 0L));
		// Taking the next started Intent also consumes it, so consecutive clicks each read their
		// own Intent; the result is null when nothing started.
		return shadowOf(app).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		// Returns null for implicit Intents, such as the launcher start or ACTION_VIEW, and the
		// start-screen assertions rely on that.
		return intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	// ---- 1. registration ----

	/** The push switch of the function settings, off, turned on: the device registers. */
	private void switchPushOn() {
		// Stores the switch as off first, so the click below turns it on instead of off.
		SharedPreferenceManager.write(app, "sp_name_settings", "config_push_message", false);
		// This action opens the settings page on its function-settings section, where the push
		// checkbox lives.
		Intent settings = new Intent(app, PersonalSettingsActivity.class).setAction("switchToFunSettings");
		CheckBox push = (CheckBox) Robolectric.buildActivity(PersonalSettingsActivity.class, settings).setup().get()
				.findViewById(R.id.cbSPItem_push);
		push.performClick();
		// Proves that the click, and not the test itself, registered the device.
		assertTrue(XGPushManager.isRegistered());
	}

	@Test
	public void registrationReplacesTheServersTagsAndBindsTheDeviceOnce() throws Exception {
		// The server lists "3_" and "77_28", and the expected final set keeps only "3_", so tags
		// already on the device are replaced instead of merged.
		server.serve(TAGS, "{\"message\":[\"3_\",\"77_28\"]}");
		// A tag set before registration, which must be gone afterwards.
		XGPushManager.setTag(app, "77_28");
		// Turns the video-push switch off, so its tag is missing from the expected set.
		new SPUtils(app).putData(SPUtils.SwitchForSP.SP_VIDEOPUSH_NAME, false);

		// the bind fails (no answer): the flag stays down, so the next registration binds again
		switchPushOn();
		// No bind reply is served, so the bind request goes out but gets no answer.
		waitFor(() -> requests(BIND).size() == 1 && XGPushManager.getTags().contains("28_"));
		// The short wait lets any late bind callback arrive before the test asserts that the flag
		// is still down.
		Thread.sleep(200);
		idle();
		assertFalse(bound());
		// "3_" comes from the server and the other four come from switches that are on; "77_28"
		// has been dropped.
		assertEquals(new TreeSet<String>(Arrays.asList("24_", "28_", "2_", "3_", "9_")), XGPushManager.getTags());
		// The tags request identifies the device by MainApplication.IMEI.
		assertEquals(MainApplication.IMEI, new JSONObject(requests(TAGS).get(0).body).getString("token"));
		JSONObject bind = new JSONObject(requests(BIND).get(0).body);
		assertEquals(app.getString(R.string.app_push_id), bind.getString("appId"));
		assertFalse(bind.getString("token").isEmpty());

		// From now on a bind is answered, so the next bind succeeds.
		server.serve(BIND, "{}");
		// The flag is still down, so this registration binds again, which is the second bind.
		XGPushManager.registerPush(app);
		waitFor(() -> bound());
		assertEquals(2, requests(BIND).size());

		// The flag is now up, so this third registration fetches tags a third time but sends no
		// bind.
		XGPushManager.registerPush(app);
		waitFor(() -> requests(TAGS).size() == 3);
		// Gives a bind time to appear if one were sent, so the count of 2 below means something.
		Thread.sleep(200);
		idle();
		assertEquals(2, requests(BIND).size());
	}

	@Test
	public void withoutTheServersTagsTheSwitchedOnTagsAreStillSet() throws Exception {
		// Switching the showing push off removes "28_", which shows that "28_" belongs to that
		// switch.
		new SPUtils(app).putData(SPUtils.SwitchForSP.SP_SHOWINGPUSH_NAME, false);
		XGPushManager.registerPush(app);
		// No tags reply is served, yet the five tags from the switches that are on are still set.
		waitFor(() -> requests(TAGS).size() == 1 && XGPushManager.getTags().size() == 5);
		assertFalse(XGPushManager.getTags().contains("28_"));
	}

	// ---- 2. clicked notifications ----

	@Test
	public void aClickedUrlOpensTheWebPageWhoseBackGoesToTheStart() {
		// "URL" takes precedence over the type "p" and id "i" in the same payload.
		Intent intent = click("{\"URL\":\"http://127.0.0.1/event.html\",\"p\":\"2\",\"i\":\"9\"}");
		assertEquals(WebViewActivity.class.getName(), screen(intent));
		assertEquals("http://127.0.0.1/event.html", intent.getStringExtra("URL_ADDRESS"));
		// The screen is started from the application context, so it needs its own task.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		WebView web = (WebView) page.get().findViewById(R.id.webView);
		assertEquals("http://127.0.0.1/event.html", shadowOf(web).getLastLoadedUrl());
		// Back from a page opened by push finishes it and starts the guide screen.
		page.get().onBackPressed();
		assertTrue(page.get().isFinishing());
		assertEquals(GuideActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void aClickedTypeOpensItsScreenWithItsExtras() {
		// Type 2 opens the album screen and passes the id and title through as extras.
		Intent album = click("{\"p\":\"2\",\"i\":\"77\",\"t\":\"搞笑\"}");
		assertEquals(AlbumDetailActivity.class.getName(), screen(album));
		assertEquals("77", album.getStringExtra("i"));
		assertEquals("搞笑", album.getStringExtra("t"));
		// The PUSH_TYPE extra tells the opened screen it came from a push.
		assertEquals("PUSH_TYPE", album.getStringExtra("PUSH_TYPE"));

		// a game manager push, which carries no id, opens the update page, and later pushes still read their id
		Intent manager = click("{\"p\":\"40003\"}");
		assertEquals(ManagerActivity.class.getName(), screen(manager));
		assertEquals(ManagerActivity.TYPE_MANAGER_UPDATE, manager.getIntExtra(ManagerActivity.REQUESRT_MANAGER_TYPE, 0));
		// Type 2 still reads its id after the id-less manager push.
		assertEquals("78", click("{\"p\":\"2\",\"i\":\"78\",\"t\":\"t\"}").getStringExtra("i"));

		Intent strategy = click("{\"p\":\"7\",\"i\":\"12\",\"t\":\"攻略\",\"g\":\"1001\"}");
		assertEquals(StrategyDetailActivity.class.getName(), screen(strategy));
		assertEquals("1001", strategy.getStringExtra(StrategyDetailActivity.EXTRA_GAME_CODE));
		Intent gift = click("{\"p\":\"13\",\"i\":\"0\",\"g\":\"1001\"}");
		assertEquals(GiftListActivity.class.getName(), screen(gift));
		assertEquals("1001", gift.getStringExtra(GiftListActivity.GAME_CODE));
		Intent live = click("{\"p\":\"9\",\"i\":\"2173019002\",\"t\":\"直播\"}");
		assertEquals(LiveVideoActivity.class.getName(), screen(live));
		assertEquals("2173019002", live.getStringExtra("i"));
		assertEquals("PUSH_TYPE", live.getStringExtra("PUSH_TYPE"));
		Intent show = click("{\"p\":\"28\",\"i\":\"5005\"}");
		assertEquals(ShowRoomActivity.class.getName(), screen(show));
		assertEquals("5005", show.getStringExtra(ShowRoomActivity.EXTRA_ROOM_ID));
		Intent reply = click("{\"p\":\"16\",\"i\":\"3\",\"t\":\"您的反馈已回复\"}");
		assertEquals(MessageDetailActivity.class.getName(), screen(reply));
		assertEquals("您的反馈已回复", reply.getStringExtra(MessageDetailActivity.MESSAGE_DETAIL_STRING));
		// Type 40006 with a package "k" ends in an ACTION_VIEW on the "u" download address.
		Intent download = click("{\"p\":\"40006\",\"i\":\"1\",\"u\":\"http://127.0.0.1/app.apk\",\"k\":\"com.example.none\"}");
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/app.apk", download.getDataString());
	}

	@Test
	public void aClickWithoutIdOrWithAnUnknownTypeOpensTheStartAndAClearOpensNothing() {
		// A payload without an id, a type 1 payload without "s", and a type 13 payload without "g"
		// all fall back to the launcher Intent.
		for (String content : new String[] { "{\"p\":\"3\"}", "{\"p\":\"1\",\"i\":\"5\"}", "{\"p\":\"13\",\"i\":\"5\"}" }) {
			Intent start = click(content);
			assertNull(screen(start));
			assertEquals(Intent.ACTION_MAIN, start.getAction());
			assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
			assertEquals(app.getPackageName(), start.getPackage());
			// The launcher Intent names no class, so the package manager is asked which activity
			// it resolves to.
			assertEquals(GuideActivity.class.getName(), app.getPackageManager().resolveActivity(start, 0).activityInfo.name);
		}
		// Action type 1 starts nothing.
		receiver.onNotifactionClickedResult(app, new XGPushClickedResult("标题", "内容", "{\"p\":\"2\",\"i\":\"7\"}", 1L));
		assertNull(shadowOf(app).getNextStartedActivity());
		// An empty payload starts nothing either, so click returns null.
		assertNull(click(""));
	}

	/** Clicks a push whose screen opens once its content is fetched. */
	private Intent clickAndFetch(String customContent) throws Exception {
		// The screen waits for a fetch, so nothing starts right away.
		assertNull(click(customContent));
		// A one-element array lets the lambda store the Intent it found, since locals a lambda
		// uses must be effectively final.
		Intent[] started = new Intent[1];
		// The assignment inside the condition keeps the very Intent that ended the wait.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void aNewsOrVideoPushOpensItsFetchedContentAndAFailedFetchTheStart() throws Exception {
		server.serve("/rest/ops/news/31", "{\"result\":{\"id\":\"31\",\"title\":\"新版本\",\"androidUrl\":\"http://127.0.0.1/n31.html\"}}");
		// Type 3 fetches /rest/ops/news/{id} and opens its androidUrl in the web page with the
		// push category.
		Intent news = clickAndFetch("{\"p\":\"3\",\"i\":\"31\"}");
		assertEquals(WebViewActivity.class.getName(), screen(news));
		assertEquals("http://127.0.0.1/n31.html", news.getStringExtra(WebViewActivity.URL_ADDRESS));
		assertEquals(WebViewActivity.CATE_PUSH, news.getStringExtra(WebViewActivity.CATEGORY));

		server.serve("/rest/ops/video/8", "{\"result\":{\"id\":8,\"name\":\"实况\",\"url\":\"http://127.0.0.1/v8.mp4\"}}");
		// "s" gives the path prefix, so "/ops/video/" and id 8 lead to /rest/ops/video/8.
		Intent video = clickAndFetch("{\"p\":\"1\",\"i\":\"8\",\"s\":\"/ops/video/\"}");
		// The fetch posts this fixed body.
		assertEquals("{\"vts\":0}", requests("/rest/ops/video/8").get(0).body);
		VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
		assertEquals("实况", ((TextView) play.findViewById(R.id.video_title)).getText().toString());
		// Back from the player also goes to the guide screen.
		play.onBackPressed();
		assertEquals(GuideActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));

		// This path is not served, so the fetch fails and the launcher start opens.
		Intent start = clickAndFetch("{\"p\":\"1\",\"i\":\"9\",\"s\":\"/cont/popgame/video/\"}");
		assertEquals(Intent.ACTION_MAIN, start.getAction());
	}

	// ---- 3. pass-through messages ----

	@Test
	public void aFeedbackMessageRaisesTheNewReplyFlagOfTheTabScreenAndOtherMessagesDoNot() {
		// Called again even though @Before already did it.
		Host.allowEmbeddedActivities();
		// The guide screen starts the tab screen, which is then built so it can receive messages.
		Robolectric.buildActivity(GuideActivity.class).setup();
		Intent tabs = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivityNew.class.getName(), screen(tabs));
		Robolectric.buildActivity(MainActivityNew.class, tabs).setup();

		// A type 3 message and an empty message both leave the reply flag at its default of 0.
		receiver.onTextMessage(app, new XGPushTextMessage("", "", "{\"p\":\"3\"}"));
		receiver.onTextMessage(app, new XGPushTextMessage("", "", ""));
		idle();
		assertEquals(0, newReplyFlag());
		// Only a type 16 message raises the flag, and it reads 3 afterwards.
		receiver.onTextMessage(app, new XGPushTextMessage("", "", "{\"p\":\"16\"}"));
		idle();
		assertEquals(3, newReplyFlag());
	}

	private int newReplyFlag() {
		return SharedPreferenceManager.read(app, "sp_name_default", "pref_key_feedback_hasNewReply", 0);
	}

	// ---- 4. failed tag operations ----

	@Test
	public void aBusyTagOperationIsRetriedAndAnotherFailureTurnsItsSwitch() {
		SPUtils switches = new SPUtils(app);
		// Code 63 retries the tag operation, so "3_" ends up set and then deleted.
		receiver.onSetTagResult(app, 63, "3_");
		assertTrue(XGPushManager.getTags().contains("3_"));
		receiver.onDeleteTagResult(app, 63, "3_");
		assertFalse(XGPushManager.getTags().contains("3_"));

		// A failed set of "9_" turns the live-push switch off, and a failed delete turns it back
		// on.
		receiver.onSetTagResult(app, 2, "9_");
		assertFalse(switches.getData(SPUtils.SwitchForSP.SP_LIVEPUSH_NAME));
		receiver.onDeleteTagResult(app, 2, "9_");
		assertTrue(switches.getData(SPUtils.SwitchForSP.SP_LIVEPUSH_NAME));
		// After a failed set of "77_28" the showing switch is expected to read true.
		receiver.onSetTagResult(app, 2, "77_28");
		assertTrue(switches.getData(SPUtils.SwitchForSP.SP_SHOWINGPUSH_NAME));
	}
}
