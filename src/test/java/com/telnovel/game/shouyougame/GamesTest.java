/*
 * Exercises the games tab through Robolectric activities against ServerRule's recording server. It
 * covers the home list and banner, the recommendation offered on a network change,
 * SimpleDownloadButton in each state, the manager tabs, GameDownloadService, the rank pages and
 * two image views. Tests serve JSON built by gameJson, games and appJson, and seed either the
 * framework's AppCacheManager or the shadow package manager. They then wait with waitFor, which
 * moves the main looper's clock while download and request threads work. setUp marks storage
 * mounted and the network up. tearDown cancels every task and closes the socket a test opened, so
 * no download thread outlives its test.
 */
package com.telnovel.game.shouyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.ServerRule;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeCustomInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.GLSyouPageFragment;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.shouyougame.app.AppStorage;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.download.GameDownloadService;
import com.telnovel.game.shouyougame.ui.classify.ClassifyAcitivity;
import com.telnovel.game.shouyougame.ui.classify.GameFilterFragment;
import com.telnovel.game.shouyougame.ui.detail.DetailActivity;
import com.telnovel.game.shouyougame.ui.evalue.EvalueActivity;
import com.telnovel.game.shouyougame.ui.home.HomeFragment;
import com.telnovel.game.shouyougame.ui.home.ShouyouHomeActivity;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.shouyougame.ui.myreport.MyReportActivity;
import com.telnovel.game.shouyougame.ui.rank.RankFragmentActivity;
import com.telnovel.game.shouyougame.view.BorderImageView;
import com.telnovel.game.shouyougame.view.CornerCircleImageView;
import com.telnovel.game.shouyougame.view.DropDownUpListView;
import com.telnovel.game.shouyougame.view.SimpleDownloadButton;
import com.telnovel.game.view.NormalEmptyView;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.zenlanor.lib173.widget.scrollableheader.ScrollableHeader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The games tab: home, switch-game recommendation, download buttons, manager, download service, ranks, image views. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	@Rule
	public ServerRule server = new ServerRule();

	private MainApplication app;
	private CyouSYFramework framework;
	/**
	 * Holds the raw socket a test opens for a download that never answers or answers in parts.
	 * serveApkSlowly overwrites it, and tearDown closes whichever socket is last, which ends that
	 * serving thread.
	 */
	private ServerSocket stalled;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (MainApplication) RuntimeEnvironment.getApplication();
		framework = app.getCyouSYFramework();
		// Every test starts connected; the button test turns the network off and back on itself.
		network(true);
	}

	@After
	public void tearDown() throws IOException {
		// Cancels all tasks, because some tests leave downloads running or stalled when they end.
		framework.getDownloadThreadManager().handleCancelAllTask();
		if (stalled != null) {
			stalled.close();
		}
	}

	// 1. games home

	@Test
	public void gamesHomeShowsListBannerWithAdHotWordShortcutsAndUpdates() throws Exception {
		// Each path the home screen asks for is served; any path left out gets 404.
		server.serve("/rest/sys/active", "{}");
		server.serve("/rest/cont/hotword/game",
				"{\"result\":[{\"word\":\"三国\",\"suggestWord\":0},{\"word\":\"仙侠\",\"suggestWord\":1}]}");
		server.serve("/shouyou/index/homeList", games(1, 10));
		server.serve("/shouyou/index/topic", "{\"data\":["
				+ "{\"id\":\"11\",\"type\":1,\"picUrl\":\"http://127.0.0.1/img/s1.png\"},"
				+ "{\"id\":\"0\",\"type\":6,\"picUrl\":\"http://127.0.0.1/img/s2.png\",\"linkUrl\":\"http://127.0.0.1/page/s2\"}]}");
		// The ad's custom block supplies its image, its title and the redirect URL that a click on
		// it must open.
		server.serve("/goodye/list", "{\"root\":[{\"goodYe\":{\"id\":\"5\",\"name\":\"游戏焦点|game_focus_AD_0027\",\"tfid\":3,"
				+ "\"cc\":\"http://127.0.0.1/goodye/click?5\",\"sc\":\"http://127.0.0.1/goodye/show?a,b,9001\","
				+ "\"custom\":{\"ad_url\":\"http://127.0.0.1/img/ad.png\",\"ad_title\":\"新游\","
				+ "\"redirect_type\":2,\"redirect_url\":\"http://127.0.0.1/page/ad\"}}}]}");
		// An installed app flagged for update, which makes the update banner show one game.
		AppModel installed = app("com.example.old", 32);
		installed.setNeedUpdate(true);
		framework.getAppCacheManager().putApp(installed.getPackageName(), installed);

		final ShouyouHomeActivity activity = Robolectric.buildActivity(ShouyouHomeActivity.class).setup().get();
		final DropDownUpListView list = homeList(activity);
		// The rows sit in the adapter that HeaderViewListAdapter wraps, so counts leave out the
		// header and footer views.
		final ListAdapter games = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Ten served games make five rows, and the first row's title is Game 1.
				return games.getCount() == 5;
			}
		});
		View firstRow = games.getView(0, null, list);
		assertEquals("Game 1", ((TextView) firstRow.findViewById(R.id.home_textview_title)).getText().toString());
		assertEquals(View.VISIBLE, list.getVisibility());

		// the hot word the server suggests is in the search bar
		final TextView searchBar = (TextView) activity.findViewById(R.id.global_title_search_bar);
		// The search bar shows the word with suggestWord 1, not the first word in the list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "仙侠".equals(searchBar.getText().toString());
			}
		});

		// the banner: two slides and the ad in the second slot
		View head = list.getAdapter().getView(1, null, list);
		// getView(1) on the outer adapter gives the header view that holds the banner, the update
		// bar and the shortcuts.
		final ViewPager gallery = (ViewPager) head.findViewById(R.id.home_top_gallery).findViewById(R.id.auto_slipping_pager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two slides plus the ad make three pages.
				return gallery.getAdapter().getCount() == 3;
			}
		});
		HomeFragment home = homeFragment(activity);
		// Item 2 is the ad, which opens its redirect URL. Item 1 is the type-1 slide with id 11,
		// which opens that game's detail.
		home.onItemClicked(2);
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("http://127.0.0.1/page/ad"), ad.getData());
		home.onItemClicked(1);
		assertEquals(11, shadowOf(activity).getNextStartedActivity().getIntExtra("game_detail_id", 0));

		// the update banner
		View update = head.findViewById(R.id.home_game_update_layout);
		// One app flagged for update gives the one-game tip, and a tap opens the manager on its
		// update tab.
		assertEquals(View.VISIBLE, update.getVisibility());
		assertEquals("你有1款游戏可以更新", ((TextView) head.findViewById(R.id.home_game_update_tip)).getText().toString());
		update.performClick();
		Intent manager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ManagerActivity.class.getName(), manager.getComponent().getClassName());
		assertEquals(ManagerActivity.TYPE_MANAGER_UPDATE, manager.getIntExtra(ManagerActivity.REQUESRT_MANAGER_TYPE, 0));

		// the shortcuts
		assertOpens(activity, head, R.id.rl_evalue, EvalueActivity.class);
		assertOpens(activity, head, R.id.rl_ranking, RankFragmentActivity.class);
		assertOpens(activity, head, R.id.rl_news, ClassifyAcitivity.class);
		assertOpens(activity, head, R.id.rl_report, MyReportActivity.class);

		// load more asks for the next page and appends it
		server.serve("/shouyou/index/homeList", games(11, 20));
		// The server now answers with games 11 to 20. The footer click asks for page 1, and the
		// ten games are appended as five more rows.
		footer(list).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return games.getCount() == 10;
			}
		});
		assertTrue(queries("/shouyou/index/homeList").contains("pageNum=1&pageSize=10"));

		// a pull from the top reloads the first page
		server.serve("/shouyou/index/homeList", games(31, 34));
		// Down, move and up events at y 0 and then y 600 make a 600 px drag from the top, which
		// starts the refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The refresh replaces the rows instead of appending them: games 31 to 34 make two
				// rows, and the last query asks for page 0.
				return games.getCount() == 2;
			}
		});
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
		List<String> pages = queries("/shouyou/index/homeList");
		assertEquals("pageNum=0&pageSize=10", pages.get(pages.size() - 1));
		assertEquals("Game 31", ((TextView) games.getView(0, null, list).findViewById(R.id.home_textview_title))
				.getText().toString());
	}

	@Test
	public void gamesHomeWithoutGamesOrSlidesShowsTheFailedViewThatRetries() throws Exception {
		// Nothing is served, so the list and the banner both fail.
		final ShouyouHomeActivity activity = Robolectric.buildActivity(ShouyouHomeActivity.class).setup().get();
		final HomeFragment home = homeFragment(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View state = stateView(home);
				// The wait ends when the view beside the list is a NormalEmptyView of type 2, with
				// the list hidden meanwhile.
				return state instanceof NormalEmptyView && ((NormalEmptyView) state).getEmptyType() == 2;
			}
		});
		assertEquals(View.GONE, homeList(activity).getVisibility());
		View failed = stateView(home);

		server.serve("/shouyou/index/homeList", games(1, 2));
		// A tap on that view reloads. With two games served, the list comes back visible with one
		// row.
		failed.performClick();
		final ListAdapter games = ((HeaderViewListAdapter) homeList(activity).getAdapter()).getWrappedAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return games.getCount() == 1 && homeList(activity).getVisibility() == View.VISIBLE;
			}
		});
	}

	// 2. switch-game recommendation

	@Test
	public void aNetworkChangeOffersRecommendedGamesNotInstalledAtThatVersionOnce() throws Exception {
		// Three recommended games: one installed at its recommended version, one installed at an
		// older version, and one not installed.
		server.serve("/shouyou/index/recommendGames", "{\"data\":["
				+ appJson(1, "com.example.current", 5) + "," + appJson(2, "com.example.older", 5) + ","
				+ appJson(3, "com.example.missing", 1) + "]}");
		install("com.example.current", 5);
		install("com.example.older", 3);
		ShouyouHomeActivity activity = Robolectric.buildActivity(ShouyouHomeActivity.class).setup().get();

		// The connectivity broadcast is the trigger the home activity listens for.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		CharSequence[] offered = shadowOf(dialog).getItems();
		// Only the two games not installed at their recommended version are offered, in the
		// server's order.
		assertEquals(2, offered.length);
		assertTrue(offered[0].toString().startsWith("Game 2"));
		assertTrue(offered[1].toString().startsWith("Game 3"));

		// once only
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The second broadcast made no second request.
		assertEquals(1, requested("/shouyou/index/recommendGames"));

		// Accepting queues both offered games and leaves the one already current alone.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowToast.showedToast("已添加任务至下载队列"));
		assertNotNull(framework.getAppCacheManager().getDownloadByPackageName("com.example.missing"));
		assertNotNull(framework.getAppCacheManager().getDownloadByPackageName("com.example.older"));
		assertNull(framework.getAppCacheManager().getAppByPackage("com.example.current"));
	}

	@Test
	public void aRecommendationAfterTheGuideOfThisVersionIsNotAsked() throws Exception {
		// Setting the guide version to the current version name keeps a network change from asking
		// for recommendations.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(ShouyouHomeActivity.PREF_KEY_GUIDEVERSION,
						com.telnovel.game.util.PhoneUtils.getCurrentAppVersionName(app))
				.commit();
		Robolectric.buildActivity(ShouyouHomeActivity.class).setup();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// The sleep and the second idle give a request thread time to act, so a count of 0 is not
		// just early.
		Thread.sleep(200);
		idle();
		assertEquals(0, requested("/shouyou/index/recommendGames"));
	}

	@Test
	public void aClosedGamesHomeNoLongerHearsNetworkChanges() throws Exception {
		// Destroyed straight after setup; a later broadcast must no longer reach it.
		Robolectric.buildActivity(ShouyouHomeActivity.class).setup().destroy();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		Thread.sleep(200);
		idle();
		assertEquals(0, requested("/shouyou/index/recommendGames"));
	}

	// 3. download button

	@Test
	public void downloadButtonLabelsEachStateAndTakesItsAction() throws Exception {
		// A plain Activity hosts the buttons, outside any list.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleDownloadButton button = new SimpleDownloadButton(activity);

		// not downloaded: no network, then queued; no package url: invalid
		button.setDownloadModel(mobileGame(7, "com.example.seven", "http://127.0.0.1/apk/seven.apk"));
		assertEquals("下载", button.getText().toString());
		network(false);
		button.performClick();
		assertEquals("无法连接到网络，请检查网络配置", ShadowToast.getTextOfLatestToast());
		// With the network down a click only toasts, and no app is recorded.
		assertNull(framework.getAppCacheManager().getAppByPackage("com.example.seven"));
		network(true);

		SimpleDownloadButton invalid = new SimpleDownloadButton(activity);
		// An empty package URL is refused as invalid; an empty package name, in the next case, is
		// refused as not listed.
		invalid.setDownloadModel(mobileGame(8, "com.example.eight", ""));
		invalid.performClick();
		assertEquals("无效的下载", ShadowToast.getTextOfLatestToast());

		SimpleDownloadButton notListed = new SimpleDownloadButton(activity);
		notListed.setDownloadModel(mobileGame(9, "", "http://127.0.0.1/apk/nine.apk"));
		notListed.performClick();
		assertEquals("该游戏暂未收录", ShadowToast.getTextOfLatestToast());

		// running on a server that sends nothing: shows its progress, a tap pauses it, another goes on
		stalled = new ServerSocket(0);
		// The socket accepts connections and never answers, so the download stays running at 0%.
		acceptSilently(stalled);
		SimpleDownloadButton running = new SimpleDownloadButton(activity);
		running.setDownloadModel(mobileGame(10, "com.example.ten", "http://127.0.0.1:" + stalled.getLocalPort() + "/ten.apk"));
		running.performClick();
		assertEquals("已添加任务至下载队列", ShadowToast.getTextOfLatestToast());
		final AppModel ten = framework.getAppCacheManager().getAppByPackage("com.example.ten");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// State 2 while the download runs; refreshState redraws the label from the state.
				return ten.getDownloadState() == 2;
			}
		});
		running.refreshState();
		assertEquals("0%", running.getText().toString());
		running.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// State 4 after the pause tap, with the label changing to the resume text.
				return ten.getDownloadState() == 4;
			}
		});
		// the poll that saw the pause lets the task go right after
		Thread.sleep(200);
		running.refreshState();
		assertEquals("继续", running.getText().toString());
		running.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ten.getDownloadState() == 2;
			}
		});
		running.refreshState();
		assertEquals("0%", running.getText().toString());

		// downloaded: installs the apk, or says it is gone
		File apk = new File(app.getFilesDir(), "eleven.apk");
		// Any bytes will do here, as the install intent only carries the file's path and the apk
		// MIME type.
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
		AppModel eleven = app("com.example.eleven", 8);
		eleven.setLocalUri(Uri.fromFile(apk).toString());
		// Putting the app in the cache with state 8 and a local URI makes the button offer
		// install.
		framework.getAppCacheManager().putApp(eleven.getPackageName(), eleven);
		SimpleDownloadButton downloaded = new SimpleDownloadButton(activity);
		downloaded.setDownloadModel(mobileGame(11, "com.example.eleven", "http://127.0.0.1/apk/eleven.apk"));
		assertEquals("安装", downloaded.getText().toString());
		downloaded.performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// Once the file is deleted, a second tap toasts instead of starting an install.
		apk.delete();
		downloaded.performClick();
		assertEquals("该游戏不存在", ShadowToast.getTextOfLatestToast());

		// installed: launches; installed with an update: downloads the update
		installWithLauncher("com.example.twelve");
		// The package is installed with a launcher activity, so the launch tap starts an activity
		// in that package.
		framework.getAppCacheManager().putApp("com.example.twelve", app("com.example.twelve", 32));
		SimpleDownloadButton launchable = new SimpleDownloadButton(activity);
		launchable.setDownloadModel(mobileGame(12, "com.example.twelve", "http://127.0.0.1/apk/twelve.apk"));
		assertEquals("启动", launchable.getText().toString());
		launchable.performClick();
		assertEquals("com.example.twelve", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

		AppModel thirteen = app("com.example.thirteen", 32);
		// The update flag turns the label to update, and a tap queues a download for the package.
		thirteen.setNeedUpdate(true);
		framework.getAppCacheManager().putApp("com.example.thirteen", thirteen);
		SimpleDownloadButton updatable = new SimpleDownloadButton(activity);
		updatable.setDownloadModel(mobileGame(13, "com.example.thirteen", "http://127.0.0.1/apk/thirteen.apk"));
		assertEquals("更新", updatable.getText().toString());
		updatable.performClick();
		assertEquals("已添加任务至下载队列", ShadowToast.getTextOfLatestToast());
		assertNotNull(framework.getAppCacheManager().getDownloadByPackageName("com.example.thirteen"));
	}

	@Test
	public void aRowsButtonShowsThePercentWhileTheGameDownloads() throws Exception {
		// Starts with no permits; each release lets serveApkSlowly send its next part.
		Semaphore parts = new Semaphore(0);
		// gameSize equals the bytes served, 655360, so the first part of 229376 bytes is exactly
		// 35%.
		JSONObject game = new JSONObject(gameJson(1)).put("gameSize", 655360)
				.put("packageUrl", "http://127.0.0.1:" + serveApkSlowly(655360, parts) + "/g1.apk");
		server.serve("/shouyou/index/homeList", "{\"data\":[" + game + "]}");
		final DropDownUpListView list = homeList(Robolectric.buildActivity(ShouyouHomeActivity.class).setup().get());
		// Waits until the row's button has been created.
		waitFor(() -> find(list, SimpleDownloadButton.class) != null);
		// At the end the row's button shows the install label.
		download(list, parts, "安装");
	}

	@Test
	public void aHomeRowOpensTheGamesDetailThatDownloadsItAndRetriesAFailedAnswer() throws Exception {
		Semaphore parts = new Semaphore(0);
		server.serve("/shouyou/index/homeList", games(5, 5));
		ShouyouHomeActivity home = Robolectric.buildActivity(ShouyouHomeActivity.class).setup().get();
		final DropDownUpListView list = homeList(home);
		final ListAdapter games = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first child of the row is the view that opens the detail.
		waitFor(() -> games.getCount() == 1);
		((ViewGroup) games.getView(0, null, list)).getChildAt(0).performClick();
		// The started intent is fed into a new DetailActivity, because Robolectric records started
		// activities without launching them.
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		final NormalEmptyView state = (NormalEmptyView) detail.findViewById(R.id.detail_state);
		// gameInfo is not served yet, so the detail shows its failed state first.
		waitFor(() -> state.getEmptyType() == NormalEmptyView.TYPE_FAIL);

		// It is then served with a description, a picture and a package on a slow port, and a tap
		// on the failed view retries.
		server.serve("/shouyou/game/gameInfo", "{\"data\":[" + new JSONObject(gameJson(5)).put("introduce", "三国题材的策略游戏")
				.put("version", "2.3").put("pic", GlobleConstant.SERVER + "/img/detail5.png").put("gameSize", 655360)
				.put("packageUrl", "http://127.0.0.1:" + serveApkSlowly(655360, parts) + "/g5.apk") + "]}");
		state.performClick();
		waitFor(() -> detail.findViewById(R.id.detail_content).getVisibility() == View.VISIBLE);
		// Two requests carry the same id: the one that failed and the retry.
		assertEquals("[id=5, id=5]", queries("/shouyou/game/gameInfo").toString());
		assertEquals("Game 5", text(detail, R.id.game_name));
		assertEquals("版本：2.3", text(detail, R.id.game_version));
		// 655360 bytes divided by 1024 give 640.0K.
		assertEquals("大小：640.0K", text(detail, R.id.game_size));
		assertEquals("三国题材的策略游戏", text(detail, R.id.detail_intro));
		// The detail picture is fetched from the recording server exactly once.
		waitFor(() -> requested("/img/detail5.png") == 1);
		final View page = detail.getWindow().getDecorView();
		assertEquals("下载游戏", label(page));
		// taken off the window and put back, as a pager does, the button still follows the download
		View button = find(page, SimpleDownloadButton.class);
		// Removing the button from its parent and adding it back at the same index detaches it
		// from the window and attaches it again.
		ViewGroup holder = (ViewGroup) button.getParent();
		int at = holder.indexOfChild(button);
		holder.removeViewAt(at);
		holder.addView(button, at);
		download(page, parts, "安装游戏");
	}

	@Test
	public void theGamesTabsManageButtonOpensTheDownloadAndGameManagePages() {
		// Each dialog item opens ManagerActivity on its own page, which is shown by the title
		// text.
		ShouyouHomeActivity activity = Robolectric.buildActivity(ShouyouHomeActivity.class).setup().get();
		String[] titles = { "下载安装", "管理游戏" };
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.global_title_right_custom_btn).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Activity page = Robolectric.buildActivity(ManagerActivity.class, shadowOf(activity).getNextStartedActivity())
					.setup().get();
			assertEquals(titles[i], text(page, R.id.global_title_text));
		}
	}

	@Test
	public void aKeptGamesLocalVersionIsReadBackAtTheNextStart() throws Exception {
		// Stored through AppStorage before MainActivityNew starts, so the cache must read it back,
		// local version included.
		AppModel kept = app("com.example.kept", 32);
		kept.setLocalVersion("2.0");
		kept.setLocalVersionCode(20);
		kept.setVersion("2.1");
		kept.setVersionCode(21);
		kept.setNeedUpdate(true);
		new AppStorage(app).put(kept);
		com.telnovel.game.Host.allowEmbeddedActivities();
		Robolectric.buildActivity(com.telnovel.game.MainActivityNew.class).setup();

		assertEquals(20, framework.getAppCacheManager().getAppByPackage("com.example.kept").getLocalVersionCode());
		ListView list = (ListView) find(manager(ManagerActivity.TYPE_MANAGER_UPDATE).getSupportFragmentManager()
				.findFragmentById(R.id.global_page_contain).getView(), ListView.class);
		// The update row shows the local version, an arrow and the new version.
		assertEquals("2.0 → 2.1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.game_version))
				.getText().toString());
	}

	// 4. download manager

	@Test
	public void downloadTabShowsProgressSpeedBadgeAndCancels() throws Exception {
		// State 2 at 5,000,000 of 10,000,000 bytes, so the progress bar reads 50.
		AppModel running = app("com.example.run", 2);
		running.setSize(10000000);
		running.setDownloadedSize(5000000);
		running.setDownloadId(777777);
		running.setAddTime(1);
		AppModel done = app("com.example.done", 8);
		done.setAddTime(2);
		framework.getAppCacheManager().putApp(running.getPackageName(), running);
		framework.getAppCacheManager().putApp(done.getPackageName(), done);
		AppModel history = app("com.example.history", 32);
		history.setVersion("3.1");
		// The history entry forms the third group, next to the running and the finished download.
		framework.getDownloadHistoryStorage().put(history);

		FragmentActivity activity = manager(ManagerActivity.TYPE_MANAGER_DOWNLOAD);
		// The badge reads 2 here and 1 once the running download is cancelled.
		assertBadge(activity, "2");
		ExpandableListView list = (ExpandableListView) find(activity.getSupportFragmentManager()
				.findFragmentById(R.id.global_page_contain).getView(), ExpandableListView.class);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		assertEquals(1, groups.getChildrenCount(0));
		assertEquals(1, groups.getChildrenCount(1));
		assertEquals(1, groups.getChildrenCount(2));

		View row = groups.getChildView(0, 0, true, null, list);
		assertEquals(50, ((ProgressBar) row.findViewById(R.id.manager_progress)).getProgress());
		assertEquals("暂停", ((TextView) row.findViewById(R.id.manager_button_downloading)).getText().toString());
		// 100 ms later 500,000 more bytes have arrived. Rebinding the same row view shows 55%
		// (5,500,000 of 10,000,000) and a speed in K, M or G per second.
		Thread.sleep(100);
		running.setDownloadedSize(5500000);
		row = groups.getChildView(0, 0, true, row, list);
		String speed = ((TextView) row.findViewById(R.id.manager_textview_speed)).getText().toString();
		assertTrue(speed, speed.matches("55%\\s+[0-9.]+[KMG]B/s"));

		View downloaded = groups.getChildView(1, 0, true, null, list);
		assertEquals("下载完成", ((TextView) downloaded.findViewById(R.id.manager_textview_speed)).getText().toString());
		assertEquals("安装", ((TextView) downloaded.findViewById(R.id.manager_button_downloading)).getText().toString());
		View installed = groups.getChildView(2, 0, true, null, list);
		assertEquals(View.VISIBLE, installed.findViewById(R.id.manager_button_launch).getVisibility());
		// The history app is not installed, so launching it only toasts.
		installed.findViewById(R.id.manager_button_launch).performClick();
		assertEquals("该游戏不存在", ShadowToast.getTextOfLatestToast());

		// cancelling the running download asks first, then the badge and the list follow
		row.findViewById(R.id.manager_button_downloading_delete).performClick();
		// The dialog names the game as Game run, built from the package's last segment.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消Game run的下载?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertBadge(activity, "1");
		assertEquals(0, groups.getChildrenCount(0));
		// After the cancel the row is back at state 0 and its group is empty.
		assertEquals(0, framework.getAppCacheManager().getAppByPackage("com.example.run").getDownloadState());
	}

	@Test
	public void updateTabIgnoresAndUpdatesAll() throws Exception {
		// a carries both version strings for its row; b carries none.
		AppModel a = app("com.example.upa", 32);
		a.setNeedUpdate(true);
		a.setLocalVersion("1.0");
		a.setVersion("2.0");
		AppModel b = app("com.example.upb", 32);
		b.setNeedUpdate(true);
		framework.getAppCacheManager().putApp(a.getPackageName(), a);
		framework.getAppCacheManager().putApp(b.getPackageName(), b);

		FragmentActivity activity = manager(ManagerActivity.TYPE_MANAGER_UPDATE);
		assertBadge(activity, "2");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.manager_relative).getVisibility());
		ListView list = (ListView) find(activity.getSupportFragmentManager().findFragmentById(R.id.global_page_contain)
				.getView(), ListView.class);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1.0 → 2.0", ((TextView) row.findViewById(R.id.game_version)).getText().toString());
		assertEquals("更新", ((TextView) row.findViewById(R.id.manager_button_downloading)).getText().toString());

		// Ignoring the second row removes it from the list and lowers the badge to 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.manager_button_ignore).performClick();
		idle();
		assertBadge(activity, "1");
		assertEquals(1, list.getAdapter().getCount());

		// Update-all then queues only a, the one left in the list.
		activity.findViewById(R.id.manager_button_all_update).performClick();
		assertEquals("已添加任务至下载队列", ShadowToast.getTextOfLatestToast());
		assertNotNull(framework.getAppCacheManager().getDownloadByPackageName("com.example.upa"));
		assertNull(framework.getAppCacheManager().getDownloadByPackageName("com.example.upb"));
	}

	@Test
	public void installedTabOpensAndUninstalls() throws Exception {
		installWithLauncher("com.example.mine");
		AppModel mine = app("com.example.mine", 32);
		mine.setLocalVersion("1.2");
		// 3145728 bytes are 3 × 1024 × 1024, shown as 3.0M.
		mine.setSize(3145728);
		framework.getAppCacheManager().putApp(mine.getPackageName(), mine);

		FragmentActivity activity = manager(ManagerActivity.TYPE_MANAGER_MANAGE);
		ListView list = (ListView) find(activity.getSupportFragmentManager().findFragmentById(R.id.global_page_contain)
				.getView(), ListView.class);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1.2", ((TextView) row.findViewById(R.id.game_version)).getText().toString());
		assertEquals("3.0M", ((TextView) row.findViewById(R.id.game_size)).getText().toString());

		row.findViewById(R.id.manager_button_open).performClick();
		assertEquals("com.example.mine", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

		// Uninstall asks first, then starts ACTION_DELETE for package:name.
		row.findViewById(R.id.manager_button_uninstall).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否卸载Game mine?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.mine", uninstall.getDataString());
	}

	// 5. download service

	@Test
	public void aDownloadUrlWithAGameIdBecomesADownloadTaskOtherUrlsOpen() throws Exception {
		// The service takes id 42 from the URL's query, asks gameDownload for that game, queues it
		// with the position extra and stops itself.
		server.serve("/shouyou/game/gameDownload", "{\"data\":[" + appJson(42, "com.example.fortytwo", 3) + "]}");
		ServiceController<GameDownloadService> withId = Robolectric.buildService(GameDownloadService.class,
				new Intent(app, GameDownloadService.class).putExtra("download_url", "http://127.0.0.1/go?from=ad&id=42")
						.putExtra("download_position", "广告位"));
		withId.create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return framework.getAppCacheManager().getAppByPackage("com.example.fortytwo") != null;
			}
		});
		assertTrue(ShadowToast.showedToast("已添加任务至下载队列"));
		assertTrue(queries("/shouyou/game/gameDownload").contains("id=42"));
		assertEquals("广告位", framework.getAppCacheManager().getAppByPackage("com.example.fortytwo").getDownloadPostion());
		assertTrue(shadowOf(withId.get()).isStoppedBySelf());

		ServiceController<GameDownloadService> withoutId = Robolectric.buildService(GameDownloadService.class,
				new Intent(app, GameDownloadService.class).putExtra("download_url", "http://127.0.0.1/files/x.apk"));
		withoutId.create().startCommand(0, 1);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/files/x.apk", view.getDataString());
		assertTrue(shadowOf(withoutId.get()).isStoppedBySelf());

		// an install ad hands its address to the service
		GoodYe ad = new GoodYe();
		GoodYeCustomInfo custom = new GoodYeCustomInfo();
		custom.setRedirect_type(GoodYeCustomInfo.ACTION_INSTALL);
		custom.setRedirect_url("http://127.0.0.1/go?id=43");
		ad.setCustom(custom);
		ad.setStatisticsId("游戏焦点");
		// With ACTION_INSTALL, advertisingSkip starts the service with the redirect URL and uses
		// the statistics id as the position.
		PageCtrl.advertisingSkip(app, ad);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GameDownloadService.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1/go?id=43", started.getStringExtra("download_url"));
		assertEquals("游戏焦点", started.getStringExtra("download_position"));
	}

	// 6. mobile-game ranks

	@Test
	public void gameLibraryHostsTheMobileGameRanksAsItsThirdTab() {
		// The third page of the library pager hosts a GLSyouPageFragment once it becomes the
		// current page.
		com.telnovel.game.GameLibraryActivity activity = Robolectric.buildActivity(com.telnovel.game.GameLibraryActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_game_library);
		assertEquals("手游", pager.getAdapter().getPageTitle(2));
		pager.setCurrentItem(2);
		idle();
		boolean hosted = false;
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			hosted |= f instanceof GLSyouPageFragment;
		}
		assertTrue(hosted);
	}

	@Test
	public void rankPageShowsThreeRanksUnderItsHeaderPageByPage() throws Exception {
		// Each rank path gets its own games, 20, 5 and 3 of them, so every list can be told apart
		// by its count.
		server.serve("/shouyou/rank/ninenine", games(1, 20));
		server.serve("/shouyou/rank/main", games(21, 25));
		server.serve("/shouyou/rank/rise", games(41, 43));
		final RankFragmentActivity activity = Robolectric.buildActivity(RankFragmentActivity.class).setup().get();
		GLSyouPageFragment page = (GLSyouPageFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.global_page_contain);
		ScrollableHeader header = (ScrollableHeader) page.getView().findViewById(R.id.headers);
		List<String> titles = new ArrayList<String>();
		for (HeaderObject h : header.getAllHeaderData()) {
			titles.add(h.getHeaderTitle());
		}
		assertEquals("[99精品排行, 总排行, 上升最快]", titles.toString());

		// The rank fragments are found by the tags "0", "1" and "2"; rankList idles first so the
		// pager has added them.
		final ListView nine = rankList(page, "0");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(nine) == 20;
			}
		});
		// Position 1 of the outer adapter is the first game row, numbered "1.".
		View first = nine.getAdapter().getView(1, null, nine);
		assertEquals("1. Game 1", ((TextView) first.findViewById(R.id.home_textview_title)).getText().toString());

		// the next page
		server.serve("/shouyou/rank/ninenine", games(101, 120));
		// The second page is asked for with pageNum=1&pageSize=20 and appended, which makes 40
		// rows.
		footer(nine).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(nine) == 40;
			}
		});
		assertEquals("pageNum=1&pageSize=20", queries("/shouyou/rank/ninenine").get(1));
		nine.performItemClick(first, 1, 0);
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("game_detail_id", 0));

		// the other two ranks, by header
		ViewPager pager = (ViewPager) page.getView().findViewById(R.id.contentpages);
		pager.setCurrentItem(1);
		idle();
		final ListView all = rankList(page, "1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(all) == 5;
			}
		});
		// Moving the pager also moves the header's selection to id "1".
		assertEquals("1", header.getSelectedId());
		pager.setCurrentItem(2);
		idle();
		final ListView up = rankList(page, "2");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(up) == 3;
			}
		});

		// "more" opens the screening of games by category
		server.serve("/shouyou/classify/types", "{\"data\":[{\"id\":\"7\",\"name\":\"角色\"},{\"id\":\"8\",\"name\":\"休闲\"}]}");
		// "More" adds GameFilterFragment, hides the pager and lists the games of the first type,
		// typeId=7.
		server.serve("/shouyou/classify/list", games(61, 64));
		header.findViewById(R.id.header_more_div).performClick();
		idle();
		final GameFilterFragment filter = (GameFilterFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("GameFilterFragment");
		assertNotNull(filter);
		assertEquals(View.GONE, pager.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView games = (ListView) find(filter.getView(), ListView.class);
				return count(games) == 4;
			}
		});
		assertTrue(queries("/shouyou/classify/list").get(0).contains("typeId=7"));
	}

	// 7. image views

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void borderedAndMaskedImageViewsDrawTheirImage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A blue border 6 px wide.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.borderColor, "#ff0000ff")
				.addAttribute(R.attr.borderWidth, "6px").build();
		BorderImageView bordered = new BorderImageView(activity, attrs);
		Bitmap drawn = draw(bordered);
		// The centre keeps the red image, x=5 lies inside the 6 px border and is blue, and x=0
		// reads 0xffbbbbbb.
		assertEquals(Color.RED, drawn.getPixel(50, 50));
		assertEquals(0xffbbbbbb, drawn.getPixel(0, 50));
		assertEquals(Color.BLUE, drawn.getPixel(5, 50));

		CornerCircleImageView masked = new CornerCircleImageView(activity);
		drawn = draw(masked);
		assertEquals(Color.RED, drawn.getPixel(50, 50));
		// The default mask leaves the corner pixel at (1,1) fully transparent.
		assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
		// another mask, opaque to its corners
		masked.applyRoundMask(R.drawable.def_channel);
		assertEquals(Color.RED, draw(masked).getPixel(1, 1));
	}

	// helpers

	private static Bitmap draw(android.widget.ImageView view) {
		// Lays the view out at 100×100 over a red bitmap of the same size with FIT_XY, so each
		// image pixel maps to one output pixel, then draws it into a new bitmap.
		Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(image);
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		return out;
	}

	private FragmentActivity manager(int type) {
		// Starts ManagerActivity on the given tab through the same extra the app uses.
		return Robolectric.buildActivity(ManagerActivity.class,
				new Intent(app, ManagerActivity.class).putExtra(ManagerActivity.REQUESRT_MANAGER_TYPE, type)).setup().get();
	}

	private static void assertBadge(Activity activity, String count) {
		// The badge must be visible and show exactly the given count.
		TextView badge = (TextView) activity.findViewById(R.id.global_title_dependence);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(count, badge.getText().toString());
	}

	private static void assertOpens(Activity activity, View head, int id, Class<?> screen) {
		// Taps the view and expects the next started activity to be the given screen.
		head.findViewById(id).performClick();
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static HomeFragment homeFragment(FragmentActivity activity) {
		return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.global_page_contain);
	}

	private static DropDownUpListView homeList(FragmentActivity activity) {
		return (DropDownUpListView) find(homeFragment(activity).getView(), DropDownUpListView.class);
	}

	/** The view that stands in the list's place (loading, empty or failed), if any. */
	private static View stateView(HomeFragment home) {
		// The first child of the fragment's root that is not a ListView, or null when the list
		// stands alone.
		ViewGroup base = (ViewGroup) home.getView();
		for (int i = 0; i < base.getChildCount(); i++) {
			if (!(base.getChildAt(i) instanceof ListView)) {
				return base.getChildAt(i);
			}
		}
		return null;
	}

	private static ListView rankList(GLSyouPageFragment page, String tag) {
		// Idles first so that the pager has attached the fragment for the tag.
		idle();
		Fragment rank = page.getChildFragmentManager().findFragmentByTag(tag);
		assertNotNull("rank " + tag, rank);
		return (ListView) find(rank.getView(), ListView.class);
	}

	/** Rows of a list without its header and footer views. */
	private static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter.getCount();
	}

	private static View footer(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The footer is the adapter's last position, so getView there gives the load-more view.
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	/** Taps the download button in root, sees it at 35% once that much came, then at done once all came. */
	private static void download(final View root, Semaphore parts, final String done) throws Exception {
		// Taps first so the request is open, then releases one permit per part and waits for each
		// label.
		find(root, SimpleDownloadButton.class).performClick();
		parts.release();
		waitFor(() -> "35%".equals(label(root)));
		parts.release();
		waitFor(() -> done.equals(label(root)));
	}

	/** The label of the download button in root. */
	private static String label(View root) {
		return ((TextView) find(root, SimpleDownloadButton.class)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Serves an apk of size bytes on a port of its own: the headers at once, then 35% and the rest, each at a release of parts. */
	private int serveApkSlowly(final int size, final Semaphore parts) throws IOException {
		// Replaces stalled, so tearDown closes this socket and the blocked thread ends.
		stalled = new ServerSocket(0);
		Thread t = new Thread() {
			@Override
			public void run() {
				try (Socket socket = stalled.accept()) {
					// A single read takes the request before any answer is written.
					socket.getInputStream().read(new byte[4096]);
					OutputStream out = socket.getOutputStream();
					// The headers go out at once, so the download starts and then waits for the
					// body.
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + size + "\r\n\r\n").getBytes());
					out.flush();
					parts.acquire();
					// Integer arithmetic: 655360 * 35 / 100 gives 229376.
					out.write(new byte[size * 35 / 100]);
					out.flush();
					parts.acquire();
					// The remainder is sent so that the total always equals Content-Length, even
					// when 35% is not a whole number of bytes.
					out.write(new byte[size - size * 35 / 100]);
				} catch (Exception e) {
					// closed at the test's end
				}
			}
		};
		// A daemon thread, so a thread still blocked here never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		return stalled.getLocalPort();
	}

	private static View find(View root, Class<?> type) {
		// Depth-first search in child order; the root itself counts and wins first.
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected means an active wifi network; null means no active network at all.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private void install(String packageName, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Only the package name and version code are set, which is what the recommendation
		// comparison reads.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void installWithLauncher(String packageName) {
		install(packageName, 1);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
		// Registers a launcher activity so the package's launch intent resolves to
		// packageName.Main.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
	}

	/** Takes connections and never answers them. */
	private static void acceptSilently(final ServerSocket socket) {
		Thread t = new Thread() {
			@Override
			public void run() {
				// Accepted sockets are kept referenced in this list, so they stay open and the
				// clients wait for an answer that never comes.
				List<Socket> held = new ArrayList<Socket>();
				try {
					while (true) {
						held.add(socket.accept());
					}
				} catch (IOException e) {
					// closed at the test's end
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static AppModel app(String packageName, int state) {
		AppModel app = new AppModel();
		// The name comes from the last package segment: com.example.run gives Game run.
		app.setGameName("Game " + packageName.substring(packageName.lastIndexOf('.') + 1));
		app.setPackageName(packageName);
		app.setPackageUrl("http://127.0.0.1/apk/" + packageName + ".apk");
		// Every such app has version code 2 and the state the caller passes.
		app.setVersionCode(2);
		app.setDownloadState(state);
		return app;
	}

	private static MobileGameModel mobileGame(int id, String packageName, String url) throws Exception {
		JSONObject json = new JSONObject(gameJson(id));
		json.put("packageName", packageName);
		json.put("packageUrl", url);
		MobileGameModel game = new MobileGameModel();
		// Parsed from the same JSON the server serves, so the button sees the fields a list row
		// would.
		game.parse(json);
		return game;
	}

	private static String gameJson(int i) throws Exception {
		JSONObject game = new JSONObject();
		game.put("gameId", i);
		game.put("gameName", "Game " + i);
		game.put("gameType", "角色扮演");
		game.put("gameSize", 1048576);
		game.put("gameScore", 8.5);
		game.put("pic", "http://127.0.0.1/img/g" + i + ".png");
		game.put("packageName", "com.example.g" + i);
		game.put("packageUrl", "http://127.0.0.1/apk/g" + i + ".apk");
		game.put("version", "1.0");
		game.put("versionCode", 1);
		// Even ids have a gift and odd ids do not.
		game.put("existGift", i % 2 == 0);
		return game.toString();
	}

	private static String games(int from, int to) throws Exception {
		JSONArray data = new JSONArray();
		// Both ends are included, so games(1, 10) gives ten games.
		for (int i = from; i <= to; i++) {
			data.put(new JSONObject(gameJson(i)));
		}
		return new JSONObject().put("data", data).toString();
	}

	private static String appJson(int id, String packageName, int versionCode) throws Exception {
		// A shorter game with only the fields the recommendation and download service read.
		return new JSONObject().put("gameId", id).put("gameName", "Game " + id).put("packageName", packageName)
				.put("packageUrl", "http://127.0.0.1/apk/" + packageName + ".apk").put("versionCode", versionCode)
				.put("gameSize", 2097152).toString();
	}

	private int requested(String path) {
		// How many requests for path the server has seen.
		return queries(path).size();
	}

	private List<String> queries(String path) {
		// Query strings of every recorded request to path, in arrival order, with "" for a request
		// without a query.
		List<String> queries = new ArrayList<String>();
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				queries.add(r.query == null ? "" : r.query);
			}
		}
		return queries;
	}

	private static void idle() {
		// Runs whatever is due on the main looper now, without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for done, letting the main looper's clock follow (messages posted with a delay come due). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Each round sleeps 20 ms and moves the looper's clock 20 ms, so delayed messages come due
		// about as real time passes. The wait fails after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
