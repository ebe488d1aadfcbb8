/*
 * Tests MainActivityNew under Robolectric against a local HTTP server from ServerRule: launch
 * routing, tab choice and saving, upgrade prompts, the start-up ad and double-back exit, push tags
 * after login, the reminder alarm and the services started at launch. Every start goes through
 * start(), which runs the full activity setup and then idle() so that background requests can
 * answer and post their results to the main looper. setUp puts the static flags and CYAgent
 * records back to the same state before each test. Tests that start the activity twice rely on
 * shared preferences lasting between starts within one test.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestConfiger;
import com.telnovel.game.service.CollectAppPackageService;
import com.telnovel.game.shouyougame.config.SYInitService;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.SystemProperty;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.util.PPUtil;
import com.zenlanor.statistics.CYAgent;

/** The app opens: launcher, tab screen, upgrade prompt, ads, back, push tags, alarm and start-up services. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

	/**
	 * Each test gets its own server: serve() sets the body returned for a path, and requests()
	 * lists what the screens asked for.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The shadow of this application records every activity, service and broadcast started by the
	 * screens, which the tests then drain.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// These are static settings. Resetting them here stops one test's changes, such as SC_GAME
		// set to false or recorded CYAgent events, from reaching the next test.
		Host.allowEmbeddedActivities();
		RequestConfiger.keepActivateCode();
		SystemProperty.SC_GAME = true;
		CYAgent.clear();
	}

	private MainActivityNew start(Intent intent) {
		MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, intent).setup().get();
		// setup() returns before network answers arrive, so the looper is drained right away so
		// that tests see the loaded screen.
		idle();
		return main;
	}

	private MainActivityNew start() {
		return start(new Intent(app, MainActivityNew.class));
	}

	/**
	 * Runs 20 rounds of draining plus a 50 ms sleep, about one second, so work on other threads
	 * can finish and post back. An interrupt stops it early without failing.
	 */
	private static void idle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static List<String> tabTitles(MainActivityNew main) {
		ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Assumes every child of the tab widget is a TextView; any other child would throw
			// ClassCastException.
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	@Test
	public void launcherOpensTheTabScreenWithTheSavedTabAndSavesAndCountsAChange() {
		Robolectric.buildActivity(GuideActivity.class).setup();
		// The launcher screen only forwards. Its started intent is reused for the start so any
		// extras it adds reach MainActivityNew.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivityNew.class.getName(), next.getComponent().getClassName());

		// Written before the start so the activity restores it. Index 2 is "悦播" in the four-tab
		// layout.
		SharedPreferenceManager.write(app, "sp_name_default", "saved_tab_index", 2);
		MainActivityNew main = start(next);
		assertEquals(java.util.Arrays.asList("头条", "游戏", "悦播", "我的"), tabTitles(main));
		assertEquals(2, main.getCurrentTab());
		assertEquals(2, MainActivityNew.mCurrentTabIndex);

		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		// A click on the fourth tab (index 3) must both save the index and record an event whose
		// text holds that tab's title.
		assertEquals(3, main.getCurrentTab());
		assertEquals(3, SharedPreferenceManager.read(app, "sp_name_default", "saved_tab_index", 0));
		assertTrue(CYAgent.records().toString().contains("1级Tab我的"));
	}

	@Test
	public void withoutTheGamesTabTheChannelRulePicksTheShowTab() {
		SystemProperty.SC_GAME = false;
		// The channel is read from the application's metaData, so it is placed on the package info
		// the shadow package manager returns.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		Bundle meta = new Bundle();
		meta.putString("CHANNEL_ID", "A0011514221");
		info.applicationInfo.metaData = meta;

		MainActivityNew main = start();
		assertEquals(java.util.Arrays.asList("头条", "悦播", "我的"), tabTitles(main));
		// With the games tab gone there are three tabs, and this channel picks index 1, "悦播".
		assertEquals(1, main.getCurrentTab());
	}

	@Test
	public void logLevelComesFromANumericLogExtraOnly() {
		int before = L.getLOG_LEVEL();
		// A non-numeric extra must leave the level alone. The level is static, so it is put back
		// at the end to keep it from leaking into other tests.
		start(new Intent(app, MainActivityNew.class).putExtra("log", "abc"));
		assertEquals(before, L.getLOG_LEVEL());
		start(new Intent(app, MainActivityNew.class).putExtra("log", "6"));
		assertEquals(6, L.getLOG_LEVEL());
		L.setLOG_LEVEL(before);
	}

	@Test
	public void desktopShortcutIsSentOnTheFirstStartOnly() {
		start();
		// Both starts share the same preferences, so the second start sees the first one's record
		// and must not broadcast again.
		start();
		int shortcuts = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcuts++;
				Intent launch = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				// The shortcut has to reopen the app through GuideActivity and not through
				// MainActivityNew.
				assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
			}
		}
		assertEquals(1, shortcuts);
	}

	/**
	 * The answer has two entries: the first gives the newest version, its download address on the
	 * test server's port (from the "standin.port" property, 80 by default) and a remark; the
	 * second gives the remind type and the cycle in days.
	 */
	private void serveVersion(String newest, String type, String freq) throws Exception {
		server.serve("/rest/sp/appVersion", "{\"result\":[{\"version\":\"" + newest + "\",\"url\":\"http://127.0.0.1:"
				+ Integer.getInteger("standin.port", 80) + "/app.apk\",\"remark\":\"新功能\"},"
				+ "{\"version\":\"1.0\",\"remind\":\"" + type + "\",\"remindCycle\":\"" + freq + "\"}]}");
	}

	private static Dialog upgradeDialog() {
		// Returns the newest dialog only when it is showing and titled as the upgrade prompt.
		// Otherwise it returns null, so any other dialog counts as "no prompt".
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_title) != null
				&& "检测到新版本".equals(((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString()) ? dialog : null;
	}

	@Test
	public void upgradePromptFollowsTheServersRemindType() throws Exception {
		serveVersion("2.0", "8", "0");
		start();
		// Remind type "8" prompts on every start, whatever the cycle.
		assertNotNull(upgradeDialog());

		// Clears the recorded dialogs so the prompt just checked does not count for the next
		// start.
		ShadowDialog.reset();
		serveVersion("2.0", "9", "3");
		// Type "9" with a 3-day cycle: a last-prompt time of now suppresses the prompt, while one
		// 4 days back (4 × 86400000 ms) is past the cycle and prompts again.
		SharedPreferenceManager.write(app, MainActivityNew.SHARED_PREFERENCES_UPGRADE_APP_TIME, MainActivityNew.KEY_UPGRADE_APP_FRQ_TIME, System.currentTimeMillis());
		start();
		assertNull(upgradeDialog());
		SharedPreferenceManager.write(app, MainActivityNew.SHARED_PREFERENCES_UPGRADE_APP_TIME, MainActivityNew.KEY_UPGRADE_APP_FRQ_TIME, System.currentTimeMillis() - 4 * 86400000L);
		start();
		assertNotNull(upgradeDialog());

		ShadowDialog.reset();
		serveVersion("1.0", "8", "0");
		start();
		assertNull(upgradeDialog());
		// versions compare part by part: 0.99 is older than 1.0
		serveVersion("0.99", "8", "0");
		start();
		assertNull(upgradeDialog());
		// A result with only one entry carries no remind settings and must produce no prompt.
		server.serve("/rest/sp/appVersion", "{\"result\":[{\"version\":\"2.0\",\"remind\":\"8\"}]}");
		start();
		assertNull(upgradeDialog());
	}

	/** Accepts the forced upgrade and waits until the app quits; the install intent it started, or null. */
	private Intent forcedUpgradeRun() throws Exception {
		MainActivityNew main = start();
		// The prompt is shown after the version request answers, which happens on another thread,
		// so the test polls for it.
		Host.waitFor(() -> upgradeDialog() != null);
		upgradeDialog().findViewById(R.id.dialog_sure).performClick();
		Host.waitFor(() -> main.isFinishing());
		Intent install = null;
		Intent started;
		// Drains every started activity and keeps the last ACTION_VIEW intent, which is the
		// install request if there was one.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(started.getAction())) {
				install = started;
			}
		}
		return install;
	}

	@Test
	public void forcedUpgradeQuitsOnCancelOrFailureAndInstallsOnlyAnApkSignedLikeTheApp() throws Exception {
		// Remind type "10" makes the prompt forced: its cancel button reads "退出" and closes the
		// app.
		serveVersion("2.0", "10", "0");
		MainActivityNew main = start();
		Dialog dialog = upgradeDialog();
		assertEquals("退出", ((TextView) dialog.findViewById(R.id.dialog_cancel)).getText().toString());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertTrue(main.isFinishing());

		// the download fails: its progress closes with the app
		assertNull(forcedUpgradeRun());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Bytes that are not an APK give a toast and no file kept at the download path under
		// external storage.
		server.serve("/app.apk", "apk bytes");
		assertNull(forcedUpgradeRun());
		assertEquals("下载的文件有问题，请重试", ShadowToast.getTextOfLatestToast());
		File apk = new File(Environment.getExternalStorageDirectory(), "17173/upgradeAPP/17173手机客户端.apk");
		assertFalse(apk.exists());

		// The installed package and the downloaded archive are given the same signatures. Only
		// then does the run end in an install intent carrying the APK MIME type and the file's
		// path.
		Signature[] ours = { new Signature("0102") };
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = ours;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = ours;
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		Intent install = forcedUpgradeRun();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	/**
	 * Two alert entries whose names carry different group tags, each with its own click and show
	 * addresses and an in-app page to open.
	 */
	private static final String ALERT_AD = "{\"root\":[{\"goodYe\":{\"id\":\"7\",\"name\":\"开机|home_alert_AD_0007\",\"tfid\":3,"
			+ "\"cc\":\"/click?7\",\"sc\":\"a,b,7\",\"custom\":{\"ad_url\":\"\",\"ad_title\":\"开机广告\",\"ad_content\":\"欢迎回来\",\"redirect_type\":2,"
			+ "\"redirect_url\":\"http://127.0.0.1/page/7\"}}},{\"goodYe\":{\"id\":\"8\",\"name\":\"退出|home_alert_AD_0008\",\"tfid\":3,"
			+ "\"cc\":\"/click?8\",\"sc\":\"a,b,8\",\"custom\":{\"ad_url\":\"\",\"ad_title\":\"退出广告\",\"ad_content\":\"再玩一会\",\"redirect_type\":2,"
			+ "\"redirect_url\":\"http://127.0.0.1/page/8\"}}}]}";

	private int alertAdRequests() {
		int n = 0;
		for (standin.StandInServer.Recorded r : server.requests()) {
			// The first query parameter is Base64 text. Only requests whose decoded text names the
			// start-up alert group are counted, so other ad requests to the same path are left
			// out.
			if ("/goodye/list".equals(r.path) && new String(java.util.Base64.getDecoder().decode(r.query.split("&")[0])).contains("Startup_Alert_Ad_Group")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void startupAlertAdShowsAtMostOnceADayAndBackTwiceQuits() throws Exception {
		server.serve("/goodye/list", ALERT_AD);
		start();
		// The first start asks once, shows a dialog and records the open time in "pref_app_open".
		assertEquals(1, alertAdRequests());
		assertTrue(ShadowDialog.getShownDialogs().size() > 0);
		assertTrue(SharedPreferenceManager.read(app, "sp_name_default", "pref_app_open", 0L) > 0);

		MainActivityNew main = start();
		// A second start on the same day must not ask again.
		assertEquals(1, alertAdRequests());

		ShadowDialog.reset();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns. After draining, a dialog is showing and the activity is
		// still open; the second press finishes it.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLoginChangeSetsPushTagsFromTheShowAndLiveSubscriptions() throws Exception {
		server.serve("/gift/api/v1/user/login", "{\"code\":\"000000\",\"obj\":true}");
		// The show and live subscription lists have different shapes: one answer has "obj" as an
		// array, the other nests it under "obj.list".
		server.serve("/show/i/sub/list", "{\"code\":\"000000\",\"obj\":[{\"masterId\":\"101\"}]}");
		server.serve("/rest/live/sub/list", "{\"code\":\"000000\",\"obj\":{\"list\":[{\"masterId\":\"202\"}]}}");
		start();
		PPUserBean user = new PPUserBean();
		user.setUid("u1");
		user.setPpinf("inf");
		user.setPpmdig("mdig");
		user.setPprdig("rdig");
		PPUtil.login(app, user, new PPUtil.LoginCallback() {
			@Override
			public void onLoginSuccess(PPUserBean user) {
			}

			@Override
			public void onLoginFail(String msg) {
			}

			@Override
			public void onCancel() {
			}
		});
		// Five idle() rounds give about five seconds for the login request, both list requests and
		// the tag update to complete one after another.
		for (int i = 0; i < 5; i++) {
			idle();
		}
		// Each tag is a masterId followed by a suffix set by its source, "_28" for the show list
		// and "_9" for the live list.
		assertTrue(XGPushManager.getTags().contains("101_28"));
		assertTrue(XGPushManager.getTags().contains("202_9"));
		PPUtil.logout();
	}

	@Test
	public void theWarningFetchedAtStartSetsTheReminderAlarmWhoseBroadcastShowsIt() throws Exception {
		server.serve("/rest/push/localWarning", "{\"result\":{\"title\":\"好久不见\",\"content\":\"新游戏上线了\",\"time\":\"3\"}}");
		long before = System.currentTimeMillis();
		start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Rounding the gap to whole days allows for the time taken by the start: a warning time of
		// "3" has to schedule the alarm about 3 × 86400000 ms after the start.
		Host.waitFor(() -> Math.round((alarms.peekNextScheduledAlarm().getTriggerAtMs() - before)
				/ (double) Duration.ofDays(1).toMillis()) == 3);
		Intent awake = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("android.cyou.mobileme.game_video_awake", awake.getAction());

		// Sending the alarm's own intent stands for it firing. The notification must carry the
		// warning's title and content and open GuideActivity when tapped.
		app.sendBroadcast(awake);
		idle();
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("好久不见", shadowOf(shown).getContentTitle());
		assertEquals("新游戏上线了", shadowOf(shown).getContentText());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(GuideActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
	}

	@Test
	public void aWarningWithoutATimeKeepsTheWeekLongReminder() throws Exception {
		server.serve("/rest/push/localWarning", "{\"result\":{\"title\":\"好久不见\",\"content\":\"新游戏上线了\"}}");
		long before = System.currentTimeMillis();
		start();
		// Saving the warning under this key is what the test waits on. Without a "time" field, the
		// alarm that gets scheduled is 7 days out.
		Host.waitFor(() -> !SharedPreferenceManager.read(app, "sp_name_local_push_warning", "pref_key_push_warning_notLogin", "").isEmpty());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(7, Math.round((alarms.peekNextScheduledAlarm().getTriggerAtMs() - before) / (double) Duration.ofDays(1).toMillis()));
	}

	@Test
	public void startStartsPackageCollectionAndTheAppManagerService() {
		start();
		List<String> services = new ArrayList<String>();
		Intent started;
		// Drains every started service so the check does not depend on the order they were started
		// in.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.contains(CollectAppPackageService.class.getName()));
		assertTrue(services.contains(SYInitService.class.getName()));
	}
}
