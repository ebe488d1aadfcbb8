/*
 * Exercises the personal centre, app settings, function settings, about pages, gift list and
 * message detail screens under Robolectric, with a ServerRule answering HTTP paths from files
 * written per test. Every test starts and ends with the database dropped and the static
 * MainApplication.passData cleared, and starts with the activation path answered. Work that
 * finishes on other threads is awaited by waitFor, which polls a condition while running the main
 * looper so results posted back to it are delivered. Dialogs, toasts, started intents,
 * notifications and broadcasts are then read from Robolectric shadows.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.binding.BindingActivity;
import com.telnovel.game.binding.BindingManager;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.DownloadProvider;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.db.VideoProvider;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.SortPopUpWindow;
import com.tencent.android.tpush.XGPushManager;
import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.net.RequestCacheProvider;

/** The 我的 tab and the settings screens: personal centre, app and function settings, about pages, gift list, message detail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Background colour the share icons carry when their platform is not authorised.
	 */
	private static final int GREY = 0xFFB0B0B0;
	/**
	 * Base URL of the local server, with the port from the standin.port system property or 80 when
	 * it is unset; served JSON embeds it so download links lead back to the same server.
	 */
	private static final String BASE = "http://127.0.0.1:" + Integer.getInteger("standin.port", 80);

	/**
	 * A new server over an empty folder for every test, stopped and deleted afterwards.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = app.getContentResolver();

	/**
	 * Running both before and after keeps database rows and menus passed through
	 * MainApplication.passData from crossing into another test.
	 */
	@Before
	@After
	public void forgetDatabase() throws Exception {
		Host.forgetDatabase(app);
		MainApplication.passData = null;
	}

	/**
	 * Answered before each test so the /rest/sys/active path has a body whenever a screen requests
	 * it.
	 */
	@Before
	public void serveActivation() throws Exception {
		server.serve("/rest/sys/active", "{}");
	}

	// ---- helpers ----

	private static void idle() {
		// Runs every task already queued on the main looper without advancing its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls done for at most 10 seconds, sleeping 20 ms and idling the main looper between calls
	 * so results posted back from worker threads get delivered; past the deadline the assertion
	 * fails with timed out.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * Works only for views whose background is a GradientDrawable, and returns the default colour
	 * of its colour state list.
	 */
	private static int bgColor(View v) {
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless a dialog has been shown and is still showing.
	 */
	private static Dialog latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * A null action opens the personal centre; switchToAppSettings and switchToFunSettings open
	 * the other two screens of the same activity, as the tests below show.
	 */
	private ActivityController<PersonalSettingsActivity> settings(String action) {
		Intent intent = new Intent(app, PersonalSettingsActivity.class);
		if (action != null) {
			intent.setAction(action);
		}
		return Robolectric.buildActivity(PersonalSettingsActivity.class, intent).setup();
	}

	/**
	 * Clears the active network in the shadow connectivity manager, so the app finds no
	 * connection.
	 */
	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	// ---- 1. personal centre ----

	@Test
	public void myTabHostsThePersonalCentre() {
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("个人中心", text(my, R.id.global_title_text));
		// Hosted as a tab, the personal centre has no back button.
		assertEquals(View.GONE, my.findViewById(R.id.global_title_back).getVisibility());
		assertNotNull(my.findViewById(R.id.rlSPIBinding));
		// Nothing is bound at the start of a test.
		assertEquals("未绑定", text(my, R.id.tvPSItemBingingStatus));
	}

	@Test
	public void personalCentreRowsOpenTheirScreens() {
		Activity act = settings(null).get();
		assertEquals("个人中心", text(act, R.id.global_title_text));
		ShadowActivity sa = shadowOf(act);

		// Each row click starts one activity; getNextStartedActivity hands them back in the order
		// they were started.
		act.findViewById(R.id.rlSPIPlayHistory).performClick();
		Intent i = sa.getNextStartedActivity();
		assertEquals(PlayRecordActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("SETTING_CATEGORY_PLAYRECORD", i.getStringExtra("SETTING_CATEGORY_ACTIVITY"));

		act.findViewById(R.id.rlSPIVideoFav).performClick();
		i = sa.getNextStartedActivity();
		assertEquals(PlayRecordActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("SETTING_CATEGORY_MYCOLLECTION", i.getStringExtra("SETTING_CATEGORY_ACTIVITY"));

		act.findViewById(R.id.rlSPIDownloadManage).performClick();
		assertEquals(OfflineManagementActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

		// App settings reuse PersonalSettingsActivity, chosen by the intent action.
		act.findViewById(R.id.rlSPIAppSetting).performClick();
		i = sa.getNextStartedActivity();
		assertEquals(PersonalSettingsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("switchToAppSettings", i.getAction());
	}

	@Test
	public void favouritesAndDownloadsShowTheirCountsAndTheDownloadList() {
		Activity empty = settings(null).get();
		// With no rows, both counts show the no-record text instead of 0.
		assertEquals("暂无记录", text(empty, R.id.tvSPItemVideoFavCount));
		assertEquals("暂无记录", text(empty, R.id.downloadCount));

		for (int vid = 1; vid <= 3; vid++) {
			ContentValues v = new ContentValues();
			v.put(VideoProvider.Columns.vid, vid);
			v.put(VideoProvider.Columns.title, "视频" + vid);
			cr.insert(VideoProvider.CONTENT_URI, v);
			ContentValues d = new ContentValues();
			d.put(DownloadProvider.Columns.video_id, vid);
			d.put(DownloadProvider.Columns.totalSize, 2048);
			// Video 1 is complete at 2048 of 2048 bytes, videos 2 and 3 stop halfway at 1024,
			// which the list shows as 1.00KB/2.00KB.
			d.put(DownloadProvider.Columns.downloadedSize, vid == 1 ? 2048 : 1024);
			cr.insert(DownloadProvider.CONTENT_URI, d);
		}
		for (int vid = 1; vid <= 2; vid++) {
			ContentValues f = new ContentValues();
			f.put(FavoriteProvider.Columns.video_id, vid);
			f.put(FavoriteProvider.Columns.favoriteTime, vid);
			cr.insert(FavoriteProvider.CONTENT_URI, f);
		}
		// A new screen is opened because the counts are read when it starts.
		Activity act = settings(null).get();
		assertEquals("2", text(act, R.id.tvSPItemVideoFavCount));
		assertEquals("3", text(act, R.id.downloadCount));

		act.findViewById(R.id.rlSPIDownloadManage).performClick();
		Intent intent = shadowOf(act).getNextStartedActivity();
		OfflineManagementActivity offline = Robolectric.buildActivity(OfflineManagementActivity.class, intent).setup().get();
		ListView list = (ListView) offline.findViewById(R.id.lvOfflineDownloads);
		// One list row per download row, in insert order.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("视频1", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("已完成", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("1.00KB/2.00KB", ((TextView) second.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void phoneBindingBindsThenUnbindsAfterTheConfirmDialog() {
		ActivityController<PersonalSettingsActivity> controller = settings(null);
		PersonalSettingsActivity act = controller.get();
		assertEquals("绑定手机", text(act, R.id.tvPSItemIconBindingText));

		act.findViewById(R.id.rlSPIBinding).performClick();
		// The binding screen is started for a result.
		ShadowActivity.IntentForResult forResult = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(BindingActivity.class.getName(), forResult.intent.getComponent().getClassName());
		// started once
		assertEquals(forResult.intent, shadowOf(act).getNextStartedActivity());
		// Nothing else was started by the tap.
		assertNull(shadowOf(act).getNextStartedActivity());

		BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, forResult.intent).setup().get();
		((EditText) binding.findViewById(R.id.etBindingPhone)).setText("1380013");
		// A 7-digit number is refused with a toast and the binding screen stays open.
		binding.findViewById(R.id.btnBinding).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(binding.isFinishing());
		((EditText) binding.findViewById(R.id.etBindingPhone)).setText("13800138000");
		// An 11-digit number is accepted, and the screen finishes with RESULT_OK.
		binding.findViewById(R.id.btnBinding).performClick();
		assertTrue(binding.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());

		// Pausing, delivering the result and resuming follow what happens when the binding screen
		// returns; the saved phone, the toast and both labels are checked after resume.
		controller.pause();
		shadowOf(act).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(binding).getResultIntent());
		controller.resume();
		assertEquals("13800138000", BindingManager.getLoginPhone(app));
		assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已绑定", text(act, R.id.tvPSItemBingingStatus));
		assertEquals("解除手机绑定", text(act, R.id.tvPSItemIconBindingText));

		// bound: a tap asks first; cancel keeps the binding
		act.findViewById(R.id.rlSPIBinding).performClick();
		// Once bound, a tap opens the confirm dialog instead of the binding screen.
		assertNull(shadowOf(act).getNextStartedActivityForResult());
		Dialog dialog = latestDialog();
		assertEquals("是否解除绑定？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only closes the dialog; the binding stays.
		assertTrue(BindingManager.isLogin(app));

		act.findViewById(R.id.rlSPIBinding).performClick();
		dialog = latestDialog();
		dialog.findViewById(R.id.dialog_sure).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(BindingManager.isLogin(app));
		assertEquals("已解除手机绑定", ShadowToast.getTextOfLatestToast());
		assertEquals("未绑定", text(act, R.id.tvPSItemBingingStatus));
	}

	@Test
	public void shareIconsShowEachPlatformsStateAndATapAuthorisesOrUnbinds() {
		// Authorised before the screen opens, so its icon starts in its own colour while the other
		// two are grey.
		ShareSDK.getPlatform(app, SinaWeibo.NAME).authorize();
		Activity act = settings(null).get();
		View sina = act.findViewById(R.id.ivPSItemShare_Sina);
		View tencent = act.findViewById(R.id.ivPSItemShare_Tencent);
		View sohu = act.findViewById(R.id.ivPSItemShare_Sohu);
		assertEquals(0xFFE6162D, bgColor(sina));
		assertEquals(GREY, bgColor(tencent));
		assertEquals(GREY, bgColor(sohu));

		// the QZone icon: not bound, a tap authorises
		sohu.performClick();
		// The authorisation result reaches the screen through the main looper.
		idle();
		assertTrue(ShareSDK.getPlatform(app, QZone.NAME).isValid());
		assertEquals(0xFFF5B700, bgColor(sohu));
		assertEquals("QQ空间授权成功", ShadowToast.getTextOfLatestToast());

		tencent.performClick();
		idle();
		assertTrue(ShareSDK.getPlatform(app, TencentWeibo.NAME).isValid());
		assertEquals(0xFF2FA8E1, bgColor(tencent));

		// bound: a tap asks to unbind
		sina.performClick();
		Dialog dialog = latestDialog();
		assertEquals("您要解除新浪微博的绑定吗？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		dialog.findViewById(R.id.dialog_sure).performClick();
		// Fetched again after the dialog to read the platform's current state.
		Platform platform = ShareSDK.getPlatform(app, SinaWeibo.NAME);
		assertFalse(platform.isValid());
		assertEquals(GREY, bgColor(sina));
	}

	@Test
	public void offlineAShareTapOnlyTellsThereIsNoNetwork() {
		Activity act = settings(null).get();
		// Taken offline after the screen has opened, so only the tap meets the missing network.
		offline();
		act.findViewById(R.id.ivPSItemShare_Sina).performClick();
		idle();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertFalse(ShareSDK.getPlatform(app, SinaWeibo.NAME).isValid());
		// No unbind dialog was shown either.
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---- 2. app settings ----

	@Test
	public void appSettingsHasItsFiveRowsEachOpeningItsPage() {
		// The app settings list has five rows; only the last hides its divider.
		Activity act = settings("switchToAppSettings").get();
		assertEquals("应用设置", text(act, R.id.global_title_text));
		ListView list = (ListView) act.findViewById(R.id.lvAppSettings);
		String[] titles = { "功能设置", "检查更新", "关于我们", "免责声明", "商务合作" };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.tvItemAppSettingsTitle)).getText().toString());
			assertEquals(i == titles.length - 1 ? View.GONE : View.VISIBLE,
					row.findViewById(R.id.vItemAppSettingsDivider).getVisibility());
		}

		// Row 0 opens function settings; rows 2 to 4 open the about page with the category at the
		// same index in categories. Row 1, the update check, is covered by the following tests.
		list.performItemClick(null, 0, 0);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(PersonalSettingsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("switchToFunSettings", i.getAction());
		String[] categories = { "ABOUT_ME", "ABOUT_ME_DISCLAIMER", "ABOUT_ME_BUSINESS" };
		for (int n = 0; n < 3; n++) {
			list.performItemClick(null, 2 + n, 2 + n);
			i = shadowOf(act).getNextStartedActivity();
			assertEquals(AboutMeActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(categories[n], i.getStringExtra("ABOUT_ME_CATEGORY"));
		}
	}

	/**
	 * Opens a fresh app settings screen on each call and returns its list.
	 */
	private ListView appSettingsList() {
		return (ListView) settings("switchToAppSettings").get().findViewById(R.id.lvAppSettings);
	}

	@Test
	public void checkForUpgradeWhenLatestOnlyToasts() throws Exception {
		// With 1.0 served, the update check only toasts that the app is current and shows no
		// dialog.
		server.serve("/rest/sp/appVersion", "{\"result\":[{\"version\":\"1.0\",\"url\":\"" + BASE + "/up/app.apk\",\"remark\":\"修复问题\"}]}");
		appSettingsList().performItemClick(null, 1, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// The last recorded request shows the check did reach the server.
		assertEquals("/rest/sp/appVersion", server.requests().get(server.requests().size() - 1).path);

		// versions compare part by part: 0.99 is older than 1.0
		ShadowToast.reset();
		server.serve("/rest/sp/appVersion", "{\"result\":[{\"version\":\"0.99\",\"url\":\"" + BASE + "/up/app.apk\",\"remark\":\"旧版\"}]}");
		appSettingsList().performItemClick(null, 1, 1);
		// The toasts were reset above, so this waits for the second check's toast rather than
		// finding the first one.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerVersionOffersTheUpdateWhoseWronglySignedDownloadIsDeleted() throws Exception {
		server.serve("/rest/sp/appVersion", "{\"result\":[{\"version\":\"2.1\",\"url\":\"" + BASE + "/up/app.apk\",\"remark\":\"新功能\"}]}");
		// The download body is plain text, so it cannot pass the package check done after the
		// download.
		server.serve("/up/app.apk", "not a signed package");
		appSettingsList().performItemClick(null, 1, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// A newer version both toasts and opens the update dialog.
		assertEquals("发现新版本", ShadowToast.getTextOfLatestToast());
		Dialog dialog = latestDialog();
		assertEquals("检测到新版本", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// The message is the served remark after a newline.
		assertEquals("\n新功能", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		Button update = (Button) dialog.findViewById(R.id.dialog_sure);
		assertEquals("立即更新", update.getText().toString());

		// Pressing update posts notification 34789 with its in-progress text and stores a positive
		// value under upgrade_app_frq_time.
		update.performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification started = shadowOf(nm).getNotification(34789);
		assertNotNull(started);
		assertEquals("下载中", shadowOf(started).getContentText().toString());
		assertTrue(SharedPreferenceManager.read(app, "sp_upgrade_app_name", "upgrade_app_frq_time", 0L) > 0);

		// When the downloaded file fails the check, the error toast appears and neither the
		// package nor its .temp file is left in the upgrade folder on external storage.
		waitFor(() -> "下载的文件有误，请重试".equals(ShadowToast.getTextOfLatestToast()));
		File dir = new File(Environment.getExternalStorageDirectory(), "17173/upgradeAPP");
		assertFalse(new File(dir, "17173手机客户端.apk").exists());
		assertFalse(new File(dir, "17173手机客户端.apk.temp").exists());
		// The last request was the download itself.
		assertEquals("/up/app.apk", server.requests().get(server.requests().size() - 1).path);
	}

	@Test
	public void aFailedUpgradeDownloadIsNotified() throws Exception {
		// Only the version list is served; the package path has no file, so the download fails.
		server.serve("/rest/sp/appVersion", "{\"result\":[{\"version\":\"2.1\",\"url\":\"" + BASE + "/up/missing.apk\",\"remark\":\"新功能\"}]}");
		appSettingsList().performItemClick(null, 1, 1);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		latestDialog().findViewById(R.id.dialog_sure).performClick();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same notification ends with text starting 下载失败.
		waitFor(() -> shadowOf(shadowOf(nm).getNotification(34789)).getContentText().toString().startsWith("下载失败"));
	}

	// ---- 3. function settings ----

	@Test
	public void theThreeSwitchesPersistAndPushFollowsItsSwitch() {
		// Registered first so turning the push switch off has a registration to drop; all three
		// switches start checked.
		XGPushManager.registerPush(app);
		Activity act = settings("switchToFunSettings").get();
		assertEquals("功能设置", text(act, R.id.global_title_text));
		CheckBox net = (CheckBox) act.findViewById(R.id.cbSPItem_23gStateNoti);
		CheckBox autoplay = (CheckBox) act.findViewById(R.id.cbSPItem_autoplay);
		CheckBox push = (CheckBox) act.findViewById(R.id.cbSPItem_push);
		assertTrue(net.isChecked() && autoplay.isChecked() && push.isChecked());

		net.performClick();
		autoplay.performClick();
		// Read with default true, so false here proves a false was stored.
		assertFalse(SharedPreferenceManager.read(app, "sp_name_settings", "config_net_warning", true));
		assertFalse(SharedPreferenceManager.read(app, "sp_name_settings", "config_autoplay", true));

		push.performClick();
		assertFalse(SharedPreferenceManager.read(app, "sp_name_settings", "config_push_message", true));
		assertFalse(XGPushManager.isRegistered());
		push.performClick();
		// Read with default false, so true proves the stored value went back to true; push
		// registration follows the switch both ways.
		assertTrue(SharedPreferenceManager.read(app, "sp_name_settings", "config_push_message", false));
		assertTrue(XGPushManager.isRegistered());

		// A new screen shows the stored states.
		Activity again = settings("switchToFunSettings").get();
		assertFalse(((CheckBox) again.findViewById(R.id.cbSPItem_23gStateNoti)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cbSPItem_autoplay)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cbSPItem_push)).isChecked());
	}

	/**
	 * Row count of uri; the finally closes the cursor even when counting throws.
	 */
	private static int count(ContentResolver cr, android.net.Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void clearCacheAsksFirstThenKeepsOnlyTheListedRequestTypes() throws Exception {
		// One cached request of another type and one of REQ_TYPE_JIONG; only the latter should
		// survive the clear.
		for (String type : new String[] { "REQ_OTHER", RequestBuilder.REQ_TYPE_JIONG }) {
			ContentValues v = new ContentValues();
			v.put(RequestCacheProvider.Columns.cacheKey, "key" + type);
			v.put(RequestCacheProvider.Columns.requestType, type);
			v.put(RequestCacheProvider.Columns.content, "{}");
			v.put(RequestCacheProvider.Columns.cacheTime, 1L);
			cr.insert(RequestCacheProvider.CONTENT_URI, v);
		}
		ContentValues h = new ContentValues();
		// A history row too, which the clear also removes.
		h.put(HistoryProvider.Columns.video_id, "v1");
		cr.insert(HistoryProvider.CONTENT_URI, h);
		FinalBitmap images = FinalBitmap.getInstance(app);
		// The image disk cache is emptied, then a 2048-byte file is written into its directory,
		// reached through the private mDiskCacheDir field, so the shown size is exactly 共2.00KB.
		images.clearDiskCache();
		Field dir = FinalBitmap.class.getDeclaredField("mDiskCacheDir");
		dir.setAccessible(true);
		java.nio.file.Files.write(new File((File) dir.get(images), "image").toPath(), new byte[2048]);

		Activity act = settings("switchToFunSettings").get();
		assertEquals("共2.00KB", text(act, R.id.tvSPItemCacheSize));
		act.findViewById(R.id.rlSPIClearCacheData).performClick();
		Dialog dialog = latestDialog();
		assertEquals("确定要清除所有缓存数据吗？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// After the sure button the history rows are polled up to 500 times, 20 ms apart, on the
		// test thread without idling the main looper, so they can only vanish through work on
		// another thread.
		dialog.findViewById(R.id.dialog_sure).performClick();
		// cleared off the main thread: done while the main looper stands still
		for (int i = 0; i < 500 && count(cr, HistoryProvider.CONTENT_URI) > 0; i++) {
			Thread.sleep(20);
		}
		assertEquals(0, count(cr, HistoryProvider.CONTENT_URI));
		// Each poll advances the main looper by 100 ms so delayed posts, such as the completion
		// toast, get to run.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return ShadowToast.getTextOfLatestToast() != null;
		});
		assertEquals("清除缓存完成", ShadowToast.getTextOfLatestToast());
		Cursor c = cr.query(RequestCacheProvider.CONTENT_URI, null, null, null, null);
		// Only the REQ_TYPE_JIONG row remains in the request cache.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(RequestBuilder.REQ_TYPE_JIONG, c.getString(c.getColumnIndex(RequestCacheProvider.Columns.requestType)));
		c.close();
		assertEquals(0, count(cr, HistoryProvider.CONTENT_URI));
		// The size label is refreshed to zero.
		assertEquals("共0B", text(act, R.id.tvSPItemCacheSize));
	}

	// ---- 4. about pages ----

	private AboutMeActivity about(String category) {
		// The ABOUT_ME_CATEGORY extra picks the page and its title.
		Intent intent = new Intent(app, AboutMeActivity.class).putExtra("ABOUT_ME_CATEGORY", category);
		return Robolectric.buildActivity(AboutMeActivity.class, intent).setup().get();
	}

	@Test
	public void aboutPagePutsChannelAndVersionIntoTheBundledPage() throws Exception {
		// Version name and CHANNEL_ID meta-data are set in the shadow package info before the
		// about page starts, so the page built from them carries these values.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "3.2.1";
		Bundle meta = new Bundle();
		meta.putString("CHANNEL_ID", "A0099887766");
		info.applicationInfo.metaData = meta;

		AboutMeActivity act = about("ABOUT_ME");
		assertEquals("关于我们", text(act, R.id.title));
		// The title bar's right button is hidden but keeps its space.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.right_button).getVisibility());
		ShadowWebView web = shadowOf((WebView) act.findViewById(R.id.webView));
		ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
		// The page is loaded as data with the asset folder as base, so relative links resolve
		// against the bundled assets.
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.contains("版本：3.2.1"));
		assertTrue(page.data.contains("渠道：A0099887766"));
		assertFalse(page.data.contains("0.0.0000"));

		act.findViewById(R.id.goBack).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void disclaimerAndBusinessLoadTheirBundledPages() throws Exception {
		AboutMeActivity disclaimer = about("ABOUT_ME_DISCLAIMER");
		assertEquals("免责声明", text(disclaimer, R.id.title));
		// Disclaimer and business pages are loaded straight from their asset URLs.
		assertEquals("file:///android_asset/disclaimer.html",
				shadowOf((WebView) disclaimer.findViewById(R.id.webView)).getLastLoadedUrl());
		AboutMeActivity business = about("ABOUT_ME_BUSINESS");
		assertEquals("商务合作", text(business, R.id.title));
		assertEquals("file:///android_asset/business.html",
				shadowOf((WebView) business.findViewById(R.id.webView)).getLastLoadedUrl());
		// Both bundled pages contain mailto links, the kind the WebViewClient hands to another
		// app.
		for (String page : new String[] { "disclaimer.html", "business.html" }) {
			assertTrue(com.telnovel.game.util.PhoneUtils.getFromAssets(app, page).contains("mailto:"));
		}
	}

	@Test
	public void mailAndPhoneLinksOpenTheirApps() {
		AboutMeActivity act = about("ABOUT_ME_BUSINESS");
		WebView webView = (WebView) act.findViewById(R.id.webView);
		// The WebViewClient the activity installed is called directly with each kind of URL.
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// A mailto URL is consumed and starts ACTION_SENDTO with that URL as data.
		assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:business@example.com"));
		Intent mail = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:business@example.com", mail.getDataString());

		// A tel URL is consumed and starts ACTION_DIAL with that URL as data.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:01000000001"));
		Intent dial = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01000000001", dial.getDataString());

		// Any other URL returns false, so the WebView loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/about_me.html"));
	}

	// ---- 6. gift list ----

	private static final String GIFTS = "{\"result\":[{\"id\":11,\"name\":\"新手礼包\",\"content\":\"金币x100\"},"
			+ "{\"id\":12,\"name\":\"公测礼包\",\"content\":\"坐骑x1\"}]}";

	@Test
	public void giftListShowsTheGiftsOfTheGameCode() throws Exception {
		// Gift requests go to /rest/cont/strategy/gift/<type>/<game code>; without a TYPE extra
		// the type is 7. The served body lists two gifts, ids 11 and 12.
		server.serve("/rest/cont/strategy/gift/7/1024", GIFTS);
		Intent intent = new Intent(app, GiftListActivity.class).putExtra(GiftListActivity.GAME_CODE, "1024");
		ActivityController<GiftListActivity> controller = Robolectric.buildActivity(GiftListActivity.class, intent).setup();
		GiftListActivity act = controller.get();
		assertEquals("礼包", text(act, R.id.global_title_text));
		// Without the addsort extra the sort button stays hidden.
		assertEquals(View.GONE, act.findViewById(R.id.global_title_right_custom_btn).getVisibility());
		final ListView list = (ListView) act.findViewById(R.id.lvGiftList);
		// The gifts arrive off the main thread, so the list is polled until both rows are in.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("公测礼包", ((TextView) row.findViewById(R.id.tvGiftName)).getText().toString());
		assertEquals("坐骑x1", ((TextView) row.findViewById(R.id.tvGiftContent)).getText().toString());
		// The row id is the gift's id.
		assertEquals(12, list.getAdapter().getItemId(1));

		// re-created (e.g. turned): the restored list is the only one
		controller.recreate();
		idle();
		// Exactly one child in the content container means the recreated screen did not add a
		// second list beside the restored one.
		assertEquals(1, ((android.view.ViewGroup) controller.get().findViewById(R.id.content_gift_list_activity)).getChildCount());
	}

	@Test
	public void aFailedGiftListIsRetriedFromTheEmptyView() throws Exception {
		// Type 3 and game code 88 give the path gift/3/88, which is not served yet, so the first
		// load fails and the empty view shows its fail state.
		Intent intent = new Intent(app, GiftListActivity.class).putExtra(GiftListActivity.GAME_CODE, "88")
				.putExtra(GiftListActivity.TYPE, 3);
		GiftListActivity act = Robolectric.buildActivity(GiftListActivity.class, intent).setup().get();
		final com.telnovel.game.view.NormalEmptyView empty =
				(com.telnovel.game.view.NormalEmptyView) act.findViewById(R.id.nevGiftList);
		waitFor(() -> empty.getEmptyType() == com.telnovel.game.view.NormalEmptyView.TYPE_FAIL);

		// Once the path is served, a tap on the empty view loads again.
		server.serve("/rest/cont/strategy/gift/3/88", GIFTS);
		empty.performClick();
		final ListView list = (ListView) act.findViewById(R.id.lvGiftList);
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void theSortPopUpListsTheStrategyMenusAndPickingOneReturnsToTheStrategyPage() throws Exception {
		server.serve("/rest/cont/strategy/gift/7/1024", GIFTS);
		// The menus reach the screen through the static MainApplication.passData, which
		// forgetDatabase clears.
		ArrayList<StrategyMenu> menus = new ArrayList<StrategyMenu>();
		String[][] names = { { "1", "新闻" }, { "2", "礼包" }, { "3", "视频" } };
		for (String[] n : names) {
			StrategyMenu m = new StrategyMenu();
			m.setId(n[0]);
			m.setName(n[1]);
			menus.add(m);
		}
		MainApplication.passData = menus;
		// addsort shows the sort button; strategy_menu_id 2 marks the second menu as the current
		// one.
		Intent intent = new Intent(app, GiftListActivity.class).putExtra(GiftListActivity.GAME_CODE, "1024")
				.putExtra("addsort", true).putExtra("strategy_menu_id", "2");
		GiftListActivity act = Robolectric.buildActivity(GiftListActivity.class, intent).setup().get();
		Button menu = (Button) act.findViewById(R.id.global_title_right_custom_btn);
		assertEquals(View.VISIBLE, menu.getVisibility());

		menu.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView();
		assertEquals(3, list.getAdapter().getCount());
		// Only the current menu's row is selected.
		assertTrue(list.getAdapter().getView(1, null, list).isSelected());
		assertFalse(list.getAdapter().getView(2, null, list).isSelected());

		// the shown menu: nothing changes
		list.performItemClick(null, 1, 1);
		assertFalse(popup.isShowing());
		assertFalse(act.isFinishing());

		menu.performClick();
		// Picking another menu finishes the screen and broadcasts that menu's id and name.
		list.performItemClick(null, 2, 2);
		assertTrue(act.isFinishing());
		// The last broadcast the app sent.
		Intent picked = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(SortPopUpWindow.ACTION_STRATEGY_MENU_SELECTED, picked.getAction());
		assertEquals("3", picked.getStringExtra(SortPopUpWindow.EXTRA_MENU_ID));
		assertEquals("视频", picked.getStringExtra(SortPopUpWindow.EXTRA_MENU_NAME));
	}

	// ---- 7. message detail ----

	@Test
	public void messageDetailShowsTheMessageItIsHanded() {
		// The message text travels as the MESSAGE_DETAIL_STRING extra and is shown as is; the back
		// button finishes the screen.
		Intent intent = new Intent(app, MessageDetailActivity.class)
				.putExtra(MessageDetailActivity.MESSAGE_DETAIL_STRING, "新版本已上线，快来体验");
		MessageDetailActivity act = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		assertEquals("新版本已上线，快来体验", text(act, R.id.msg_detail));
		act.findViewById(R.id.btn_back).performClick();
		assertTrue(act.isFinishing());
	}
}
