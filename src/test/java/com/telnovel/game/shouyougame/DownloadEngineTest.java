/*
 * Drives CyouSYFramework's download engine against the recording server. A game queued through
 * handleAcceptDownloadTask is fetched from its package URL and written under external storage. It
 * is also stored as a row that AppStorage reads back, and announced by messages to the handler
 * registered in setUp. The tests wait for those messages with the main looper idled, then check
 * the file, the stored row, the toasts and the activity started for the install.
 */
package com.telnovel.game.shouyougame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telnovel.game.MainApplication;
import com.telnovel.game.ServerRule;
import com.telnovel.game.shouyougame.app.AppStorage;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.config.GlobalMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app-download engine: a game's apk queued through the framework, fetched, recorded and reported. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

	/**
	 * The path the package URL points at. It is served only when a test wants the download to
	 * succeed.
	 */
	private static final String APK_PATH = "/games/demo.apk";
	/**
	 * The bytes only need to come back unchanged; the file written is compared with this text.
	 */
	private static final String APK = "not really an apk, but bytes to keep";

	@Rule
	public ServerRule server = new ServerRule();

	private MainApplication app;
	private CyouSYFramework framework;
	/**
	 * Filled by the handler on the main looper and read by waitForMessage. The retry test clears
	 * it so that an earlier message cannot end a later wait.
	 */
	private final List<Integer> messages = new CopyOnWriteArrayList<Integer>();

	@Before
	public void setUp() {
		// Downloads go to external storage, so it is marked mounted before anything is queued.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = (MainApplication) RuntimeEnvironment.getApplication();
		framework = app.getCyouSYFramework();
		// Every message the framework sends to this handler is recorded by its what code.
		framework.registerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
	}

	@Test
	public void acceptedTaskIsDownloadedRecordedReportedAndCancelled() throws Exception {
		server.serve(APK_PATH, APK);
		AppModel game = game();

		framework.handleAcceptDownloadTask(game);
		assertEquals("已添加任务至下载队列", ShadowToast.getTextOfLatestToast());
		waitForMessage(GlobalMessage.MSG_DOWNLOAD_SUCCESS);

		// The file name comes from the package name and version code: com.example.demo and 3 give
		// com.example.demo_3.apk under 17173/shouyou/downloads.
		File apk = new File(Environment.getExternalStorageDirectory(), "17173/shouyou/downloads/com.example.demo_3.apk");
		assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		AppModel stored = stored();
		// 8 is the state the row keeps after the finished download, and its size is the length of
		// the whole body served.
		assertEquals(8, stored.getDownloadState());
		assertEquals(APK.length(), stored.getDownloadedSize());
		assertEquals(42, stored.getGameId());
		assertEquals(1, framework.getAppCacheManager().getDownloadedList().size());
		// success offers the install of the file
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());

		// Cancelling deletes the file, sets the row back to state 0 and empties the downloading
		// list.
		framework.handleCancelDownloadTask(game);
		assertFalse(apk.exists());
		assertEquals(0, stored().getDownloadState());
		assertTrue(framework.getAppCacheManager().getDownloadingList().isEmpty());
	}

	@Test
	public void failedDownloadIsReportedAndCanBeQueuedAgain() throws Exception {
		AppModel game = game();

		// The APK path is not served yet, so the server's 404 becomes the stored error reason,
		// with state 16.
		framework.handleAcceptDownloadTask(game);
		waitForMessage(GlobalMessage.MSG_DOWNLOAD_FAIL);

		AppModel stored = stored();
		assertEquals(16, stored.getDownloadState());
		assertEquals(404, stored.getErrorReason());
		assertEquals("Demo下载失败", ShadowToast.getTextOfLatestToast());

		// the failed download is restarted under its id once the file is there
		long failedId = game.getDownloadId();
		// The id is read before the retry. The same id must come back, and stored() still finds
		// exactly one row.
		server.serve(APK_PATH, APK);
		messages.clear();
		framework.handleAcceptDownloadTask(game);
		waitForMessage(GlobalMessage.MSG_DOWNLOAD_SUCCESS);
		assertEquals(failedId, stored().getDownloadId());
		assertEquals(8, stored().getDownloadState());
	}

	@Test
	public void withoutNetworkNothingIsQueued() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the engine refuses at once: no row is made and the server sees no
		// request.
		shadowOf(cm).setActiveNetworkInfo(null);
		server.serve(APK_PATH, APK);

		framework.handleAcceptDownloadTask(game());

		assertEquals("无法连接到网络，请检查网络配置", ShadowToast.getTextOfLatestToast());
		assertNull(framework.getAppCacheManager().getAppByPackage("com.example.demo"));
		assertTrue(server.requests().isEmpty());
	}

	/**
	 * Game 42 with a package URL on the server's port, read from standin.port as the server itself
	 * does.
	 */
	private static AppModel game() {
		AppModel game = new AppModel();
		game.setGameId(42);
		game.setGameName("Demo");
		game.setPackageName("com.example.demo");
		game.setVersionCode(3);
		game.setPackageUrl("http://127.0.0.1:" + Integer.getInteger("standin.port", 80) + APK_PATH);
		return game;
	}

	/**
	 * Exactly one row must exist, so a retry or a duplicate that added a second row fails here.
	 */
	private AppModel stored() throws Exception {
		List<AppModel> rows = new AppStorage(app).gets(null);
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	/**
	 * Waits up to 10 s and idles the main looper every 50 ms so the handler can run. On timeout
	 * the failure lists the messages seen so far.
	 */
	private void waitForMessage(int what) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!messages.contains(what)) {
			assertTrue("no message " + what + " in " + messages, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
