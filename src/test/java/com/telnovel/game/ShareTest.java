/*
 * Exercises the sharing flow under Robolectric with native graphics. A plain caller activity
 * starts the platform picker or the edit page through PageCtrl, and the started intent is captured
 * and replayed to build the real activity. Clicks then drive shares, whose parameters are read
 * back from the ShareSDK platform objects. Platform state is set up beforehand by authorising
 * platforms, writing to their database or registering client packages with the shadow package
 * manager. Results posted to the main looper only appear after idle(), and CYAgent statistics
 * records, cleared before each test, are searched for the last v2 module entry; ShareUtil's
 * address builders are checked directly.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.view.GeneralDialog;
import com.zenlanor.lib.afinal.utils.Utils;
import com.zenlanor.statistics.CYAgent;

/** Sharing: the share picker, the weibo edit page, the share results and the share addresses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/**
	 * Title passed to every page; the expected share texts wrap it in 【】 brackets.
	 */
	private static final String TITLE = "新游公测";
	/**
	 * Content address handed to PageCtrl; shares append "&vid=173_android" to it, as the WeChat
	 * and weibo assertions show.
	 */
	private static final String ADDRESS = "http://a.example/n/7?s=1";
	/**
	 * Full weibo text expected: the bracketed title, the address with its vid suffix, then a fixed
	 * tail; text the user types is put in front, followed by "//".
	 */
	private static final String DEFAULT_TEXT = "【新游公测】http://a.example/n/7?s=1&vid=173_android"
			+ "（分享自@ExampleGame游戏网 #最好用的手机游戏客户端# 下载http://share.example）";
	/**
	 * Icon colour the picker gives a platform it cannot use; tests compare against it rather than
	 * against any specific "on" colour.
	 */
	private static final int OFF = 0xFFB0B0B0;

	private Application app;

	@Before
	public void setUp() {
		// Shared application context used for cache folders, package registration and ShareSDK
		// lookups.
		app = RuntimeEnvironment.getApplication();
		// Without this, statistics records would carry over between tests, and lastV2 could pick
		// up an earlier test's v2 entry.
		CYAgent.clear();
	}

	/**
	 * A bare started activity that only serves as the launching context, so its shadow can report
	 * which intent PageCtrl started.
	 */
	private Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Launches the picker the way the app does and rebuilds it from the captured intent, so the
	 * picker reads the same extras; category and picture vary per test while title, body and
	 * address are fixed. Asserting the target class here makes a test fail early if PageCtrl
	 * starts a different screen.
	 */
	private MoreShareWeiboActivity picker(String category, String pic) {
		Activity from = caller();
		PageCtrl.start2WeiboMoreSharePage(from, category, TITLE, "正文", pic, ADDRESS, false);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(MoreShareWeiboActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MoreShareWeiboActivity.class, intent).setup().get();
	}

	/**
	 * Same replay pattern for the edit page, always with the news category; weibo selects the
	 * platform and video is forwarded as PageCtrl's last argument.
	 */
	private WeiboShareActivity editPage(String weibo, String pic, boolean video) {
		Activity from = caller();
		PageCtrl.start2WeiboSharePage(from, WeiboShareActivity.NEWS_FLAG, weibo, TITLE, "正文", pic, ADDRESS, video);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
	}

	/**
	 * Writes a blank PNG of the given size to the cache folder; every call reuses pic.png, so a
	 * later call overwrites an earlier picture. The width is checked later to prove a thumbnail
	 * was decoded from this file.
	 */
	private File picture(int width, int height) throws Exception {
		File file = new File(app.getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private Platform platform(String name) {
		return ShareSDK.getPlatform(app, name);
	}

	/**
	 * Registers a package with the shadow package manager so the picker treats that client as
	 * installed.
	 */
	private void install(String packageName, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * The platform icon is the button's top compound drawable (index 1 of left, top, right,
	 * bottom) and must be a GradientDrawable; its single colour tells whether the platform is on.
	 */
	private static int iconColor(Activity activity, int buttonId) {
		Button button = (Button) activity.findViewById(buttonId);
		return ((GradientDrawable) button.getCompoundDrawables()[1]).getColor().getDefaultColor();
	}

	/**
	 * Share and authorisation callbacks post to the main looper; running its queued tasks is what
	 * makes the result toasts and follow-up intents observable.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans every record in order and keeps the last module record tagged v2, parsing its second
	 * value as JSON; returns null when no such record exists, which the failure test relies on.
	 */
	private static JSONObject lastV2() throws Exception {
		JSONObject last = null;
		for (CYAgent.Record record : CYAgent.records()) {
			if (record.kind.equals("module") && record.values.get(0).equals("v2")) {
				last = new JSONObject(record.values.get(1));
			}
		}
		return last;
	}

	@Test
	public void pickerShowsEachPlatformsStateAndOpensTheEditPageWithItsCallersExtras() {
		// Sina is authorised, and the WeChat and QQ clients are installed so their icons light up,
		// yet QZone still shows as off though QQ is present.
		platform(SinaWeibo.NAME).authorize();
		install("com.tencent.mm", "6.0");
		install("com.tencent.mobileqq", "4.7");
		MoreShareWeiboActivity picker = picker(WeiboShareActivity.NEWS_FLAG, "http://img.example/p.jpg");

		assertNotEquals(OFF, iconColor(picker, R.id.sina_weibo));
		assertEquals(OFF, iconColor(picker, R.id.qzone_share));
		assertNotEquals(OFF, iconColor(picker, R.id.qq_share));
		assertNotEquals(OFF, iconColor(picker, R.id.weixin_friend));
		assertNotEquals(OFF, iconColor(picker, R.id.weixin_circle));

		// Choosing an authorised weibo platform does not share at once: it opens the edit page
		// with the caller's extras, closes the picker and leaves the platform's shared list empty.
		picker.findViewById(R.id.sina_weibo).performClick();
		Intent edit = shadowOf(picker).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(WeiboShareActivity.SINA_WEIBO, edit.getStringExtra(WeiboShareActivity.WEIBO_CATEGORY));
		assertEquals(WeiboShareActivity.NEWS_FLAG, edit.getStringExtra(WeiboShareActivity.CATEGORY));
		assertEquals(TITLE, edit.getStringExtra(WeiboShareActivity.SHARE_TITLE));
		assertEquals(ADDRESS, edit.getStringExtra(WeiboShareActivity.SHARE_CONTEXT_ADDRESS));
		assertEquals("http://img.example/p.jpg", edit.getStringExtra(WeiboShareActivity.SHARE_PIC_PATH));
		assertTrue(picker.isFinishing());
		assertTrue(platform(SinaWeibo.NAME).getShared().isEmpty());
	}

	@Test
	public void pickerSharesThroughAnInstalledClientOnly() {
		// No client is installed yet, so QQ shows as off and a click only toasts, keeping the
		// picker open.
		MoreShareWeiboActivity picker = picker(WeiboShareActivity.NEWS_FLAG, "");
		assertEquals(OFF, iconColor(picker, R.id.qq_share));

		picker.findViewById(R.id.qq_share).performClick();
		assertEquals(app.getString(R.string.qq_client_inavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// WeChat is installed after the picker was built and the click still shares, so
		// availability is checked at click time, not only when the icons are drawn.
		install("com.tencent.mm", "6.0");
		picker.findViewById(R.id.weixin_friend).performClick();
		List<Platform.ShareParams> shared = platform(Wechat.NAME).getShared();
		assertEquals(1, shared.size());
		Platform.ShareParams sp = shared.get(0);
		assertEquals(TITLE, sp.title);
		// Client shares skip the edit page: the text is the bracketed title followed by the plain
		// address, while the link carries the vid suffix and the share type is a web page.
		assertEquals("【" + TITLE + "】" + ADDRESS, sp.text);
		assertEquals(ADDRESS + "&vid=173_android", sp.url);
		assertEquals(Platform.SHARE_WEBPAGE, sp.shareType);
		// no picture: the bundled one, copied to the share folder
		File picture = new File(Utils.getDiskCacheDir(app, "share"), "newsTemp");
		assertEquals(picture.getPath(), sp.imagePath);
		assertTrue(picture.length() > 0);
		assertTrue(picker.isFinishing());
		// The success toast is posted, so it only appears once the looper runs.
		idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// a picture not yet cached goes by its address
		picker(WeiboShareActivity.NEWS_FLAG, "http://img.example/p.jpg").findViewById(R.id.weixin_circle).performClick();
		// Moments receives the address as imageUrl rather than as a local imagePath.
		assertEquals("http://img.example/p.jpg", platform(WechatMoments.NAME).getShared().get(0).imageUrl);
	}

	@Test
	public void pickerAsksToAuthoriseQZoneFirstThenOpensTheEditPage() {
		MoreShareWeiboActivity picker = picker(WeiboShareActivity.GIFT_FLAG, "");
		picker.findViewById(R.id.qzone_share).performClick();
		// Without authorisation QZone first toasts and closes the picker; authorisation completes
		// on the looper, and only then is the edit page started, carrying the gift category.
		assertTrue(ShadowToast.showedToast("请先授权"));
		assertTrue(picker.isFinishing());

		idle();
		assertEquals("QQ空间授权成功", ShadowToast.getTextOfLatestToast());
		assertTrue(platform(QZone.NAME).isAuthValid());
		Intent edit = shadowOf(picker).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(WeiboShareActivity.QZONE, edit.getStringExtra(WeiboShareActivity.WEIBO_CATEGORY));
		assertEquals(WeiboShareActivity.GIFT_FLAG, edit.getStringExtra(WeiboShareActivity.CATEGORY));
	}

	@Test
	public void pickerOfflineToastsAndCancelStillCloses() {
		MoreShareWeiboActivity picker = picker(WeiboShareActivity.NEWS_FLAG, "");
		// With no active network, a platform click stops at the offline toast: nothing is started
		// and the picker stays open, but cancel still finishes it.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		picker.findViewById(R.id.sina_weibo).performClick();
		assertEquals("哎呀，手机好像是没连上网~", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		assertNull(shadowOf(picker).getNextStartedActivity());

		picker.findViewById(R.id.weibo_cancel).performClick();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void editPageShowsTheDefaultTextAndCountsAsciiAsHalf() {
		platform(SinaWeibo.NAME).authorize();
		// The nickname stored in the platform database is what the edit page shows as the user
		// name.
		platform(SinaWeibo.NAME).getDb().put("nickname", "玩家一号");
		WeiboShareActivity page = editPage(WeiboShareActivity.SINA_WEIBO, "", false);

		assertEquals("新浪微博", ((TextView) page.findViewById(R.id.title)).getText().toString());
		assertEquals("玩家一号", ((TextView) page.findViewById(R.id.username)).getText().toString());
		assertEquals(TITLE, ((TextView) page.findViewById(R.id.inside_text)).getText().toString());
		TextView limit = (TextView) page.findViewById(R.id.limit_text_length);
		// An empty box leaves 75 characters. Each ASCII character counts as half, so "abcd" costs
		// 2 and leaves 73, and "中文" costs 2 as well.
		assertEquals("您还可以输入75个字", limit.getText().toString());

		EditText edit = (EditText) page.findViewById(R.id.weibo_public_et);
		edit.setText("abcd");
		assertEquals("您还可以输入73个字", limit.getText().toString());
		edit.setText("中文");
		assertEquals("您还可以输入73个字", limit.getText().toString());
		assertTrue(page.findViewById(R.id.right_button).isEnabled());

		// 100 CJK characters give 75 - 100 = -25; a negative count drops the prefix, turns red and
		// disables the send button.
		edit.setText(new String(new char[100]).replace('\0', '字'));
		assertEquals("-25个字", limit.getText().toString());
		assertEquals(Color.RED, limit.getCurrentTextColor());
		assertFalse(page.findViewById(R.id.right_button).isEnabled());
	}

	@Test
	public void editPageThumbnailComesFromAnAddressOrAFile() throws Exception {
		WeiboShareActivity page = editPage(WeiboShareActivity.SINA_WEIBO, "http://img.example/p.jpg", true);
		ImageView thumb = (ImageView) page.findViewById(R.id.thumbnail_image);
		assertEquals(View.VISIBLE, page.findViewById(R.id.image_rl).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.image_icon).getVisibility());
		// the default picture until the address's one arrives
		assertEquals(0xFFE0E0E0, ((GradientDrawable) thumb.getDrawable()).getColor().getDefaultColor());

		// A 64 by 48 file is decoded into the thumbnail, and with video false image_icon is gone.
		File file = picture(64, 48);
		page = editPage(WeiboShareActivity.SINA_WEIBO, file.getPath(), false);
		thumb = (ImageView) page.findViewById(R.id.thumbnail_image);
		assertEquals(View.GONE, page.findViewById(R.id.image_icon).getVisibility());
		assertEquals(64, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		// With no picture at all, the whole image area is gone.
		page = editPage(WeiboShareActivity.SINA_WEIBO, "", false);
		assertEquals(View.GONE, page.findViewById(R.id.thumbnail_image).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.image_rl).getVisibility());
	}

	@Test
	public void editPageSendPostsTheTextReportsSuccessAndCloses() throws Exception {
		platform(SinaWeibo.NAME).authorize();
		File file = picture(8, 8);
		WeiboShareActivity page = editPage(WeiboShareActivity.SINA_WEIBO, file.getPath(), false);
		((EditText) page.findViewById(R.id.weibo_public_et)).setText("好玩");

		// The share only reaches the platform after the looper runs.
		page.findViewById(R.id.right_button).performClick();
		idle();
		List<Platform.ShareParams> shared = platform(SinaWeibo.NAME).getShared();
		assertEquals(1, shared.size());
		assertEquals("好玩//" + DEFAULT_TEXT, shared.get(0).text);
		assertEquals(file.getPath(), shared.get(0).imagePath);
		assertTrue(page.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// A successful share leaves a v2 statistics record naming the platform and result, the
		// SHARE operator and the NEWS item type for the news category.
		JSONObject v2 = lastV2();
		assertEquals("新浪微博 分享成功", v2.getString("result"));
		assertEquals("SHARE", v2.getString("operator"));
		assertEquals("NEWS", v2.getString("itemtype"));
	}

	@Test
	public void aVideoShareWhoseSnapshotCannotBeWrittenIsSentOnce() throws Exception {
		platform(SinaWeibo.NAME).authorize();
		File file = picture(8, 8);
		// a file where the share folder goes: the snapshot cannot be written
		assertTrue(Utils.getDiskCacheDir(app, "share").createNewFile());
		// With video true the page tries to write a snapshot into the share folder; when that
		// fails, the original file path is shared, and exactly once.
		WeiboShareActivity page = editPage(WeiboShareActivity.SINA_WEIBO, file.getPath(), true);
		page.findViewById(R.id.right_button).performClick();
		idle();
		List<Platform.ShareParams> shared = platform(SinaWeibo.NAME).getShared();
		assertEquals(1, shared.size());
		assertEquals(file.getPath(), shared.get(0).imagePath);
	}

	@Test
	public void editPageBackAsksBeforeDiscarding() {
		WeiboShareActivity page = editPage(WeiboShareActivity.SINA_WEIBO, "", false);
		page.findViewById(R.id.goBack).performClick();
		// Back does not close the page at once; it stays open until the dialog's confirm button is
		// pressed.
		GeneralDialog dialog = (GeneralDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否放弃发布？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		assertFalse(page.isFinishing());
		dialog.findViewById(R.id.dialog_sure).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void failedSharesToastTheDuplicateContentErrorApart() throws Exception {
		platform(SinaWeibo.NAME).authorize();
		// The next share fails with a JSON message carrying an error code, which the page maps to
		// its own toast; any other failure, such as a plain timeout, gives the generic failure
		// toast.
		platform(SinaWeibo.NAME).setNextError(new Throwable("{\"error_code\":20019,\"error\":\"repeat content!\"}"));
		WeiboShareActivity page = editPage(WeiboShareActivity.SINA_WEIBO, "", false);
		page.findViewById(R.id.right_button).performClick();
		idle();
		assertEquals("不能连续发送重复内容", ShadowToast.getTextOfLatestToast());

		platform(SinaWeibo.NAME).setNextError(new Throwable("timeout"));
		page = editPage(WeiboShareActivity.SINA_WEIBO, "", false);
		page.findViewById(R.id.right_button).performClick();
		idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// Failed shares record nothing on the platform and leave no v2 statistics entry.
		assertTrue(platform(SinaWeibo.NAME).getShared().isEmpty());
		assertNull(lastV2());
	}

	@Test
	public void shareAddresses() {
		String base = GlobleConstant.SERVER + "/share/";
		String c = "c=" + PhoneUtils.get_Channel_ID(app);
		assertEquals(base + "video/12?s=&" + c + "&u=v.example/a", ShareUtil.getVideoShareAdd("12", null, "http://v.example/a"));
		assertEquals(base + "video/12?s=home&" + c + "&u=share.example", ShareUtil.getVideoShareAdd("12", "home", ""));
		assertEquals(base + "news/5?" + c + "&u=n.example/5", ShareUtil.getNewsShareAdd("5", null, "http://n.example/5"));
		assertEquals(base + "news/5?s=top&" + c + "&u=n.example/5", ShareUtil.getNewsShareAdd("5", "top", "http://n.example/5"));
		assertEquals(base + "popgame/g1?" + c + "&u=share.example", ShareUtil.getGameShareAdd("g1", null));
		assertEquals(base + "mobilegame/m1?" + c + "&u=share.example", ShareUtil.getMobileGameShareAdd("m1", ""));
		// The title is URL-encoded with a space as '+', so "囧 a" becomes %E5%9B%A7+a.
		assertEquals(base + "jiongPhotos/9?" + c + "&u=share.example&title=%E5%9B%A7+a",
				ShareUtil.getJiongPhotosShareAdd("9", "", "囧 a"));
		assertEquals(base + "gift/3?" + c + "&u=share.example", ShareUtil.getGiftShareAdd("3", null));
		// The report address has no id segment and appends type and type_pos after the channel and
		// u.
		assertEquals(base + "myReport?" + c + "&u=share.example&type=rpg&type_pos=2", ShareUtil.getMyReportShareAdd("rpg", 2));
	}
}
