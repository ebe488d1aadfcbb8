/*
 * Checks the process state that MainApplication's start leaves in static fields, in the
 * application Robolectric builds for each test, and in the database file it writes. The first two
 * tests read what the automatic onCreate already produced. The uid test calls iniIMEI directly to
 * see how a stored value is kept or replaced. The storage test mounts external storage, plants
 * video files and calls onCreate again. Because the state is static, later assertions see whatever
 * the most recent start or iniIMEI call left.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.loopj.android.http.AsyncHttpClient;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.sharedpreferences.StorageLocationPathKeeper;
import com.zenlanor.lib.net.RequestHttpClient;
import com.zenlanor.mobileshow.ShowMainApplication;

/** The process start: what MainApplication.onCreate leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Preferences file and key where the uid is stored; the uid test writes here to control what
	 * iniIMEI finds.
	 */
	private static final String UID_FILE = "com_zenlanor_activate_code_uid";
	private static final String UID_KEY = "activate_code_uid";

	/**
	 * Robolectric creates the manifest's application and runs its onCreate before each test, so
	 * the statics are already set; the cast throws if the manifest names another class.
	 */
	private MainApplication app() {
		return (MainApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void startBuildsTheProcessState() throws Exception {
		MainApplication app = app();

		assertNotNull(MainApplication.downloadingList);
		assertNotNull(MainApplication.appDownlaodList);
		assertNotNull(MainApplication.actList);
		// Both static contexts must be the same application context object, not merely equal ones.
		assertSame(app.getApplicationContext(), MainApplication.context);
		assertSame(app.getApplicationContext(), ShowMainApplication.context);

		assertTrue(MainApplication.screenWidth > 0);
		assertTrue(MainApplication.screenHight > 0);
		// The stored width is the display metrics' pixel width, so the two can never differ.
		assertEquals(MainApplication.displayMetrices.widthPixels, MainApplication.screenWidth);

		// The uid itself is the failure message, so a short value shows up in the report.
		assertTrue(MainApplication.IMEI, MainApplication.IMEI.length() >= 30);

		// The headers are read from AsyncHttpClient's private map, so this depends on that library
		// keeping the field name clientHeaderMap.
		Map<String, String> headers = headers(RequestHttpClient.getInstence(app));
		// Exactly these four keys must be present: an extra or a missing header fails the test.
		assertEquals(new HashSet<String>(Arrays.asList("c", "k", "v", "i")), headers.keySet());
		assertEquals("3.0", headers.get("v"));
		assertTrue(headers.get("c").length() > 0);
		assertTrue(headers.get("k").length() > 0);

		assertNotNull(app.getSYFramework());
		assertSame(app.getSYFramework(), app.getCyouSYFramework());
		assertNotNull(app.getLocalCacheManager());
		// The table names come from the database file on disk, so they prove that startup actually
		// created those tables.
		Set<String> tables = tables(app.getDatabasePath("17173shouyou.db"));
		assertTrue(tables.toString(), tables.containsAll(Arrays.asList(
				"t_noupdate", "t_download_history", "t_page_cache", "t_app_download")));
	}

	@Test
	public void aStoredUidOf30CharactersIsKeptAShorterOneIsMadeAnew() {
		MainApplication app = app();
		// 10 digits, then 16 hex characters, then 4 letters: 30 in all, which is the shortest uid
		// that is kept unchanged.
		String stored = "0123456789abcdef0123456789abcd";
		SharedPreferenceManager.write(app, UID_FILE, UID_KEY, stored);
		app.iniIMEI();
		assertEquals(stored, MainApplication.IMEI);

		// A 10-character stored uid is discarded: iniIMEI produces a new value of at least 30
		// characters instead.
		SharedPreferenceManager.write(app, UID_FILE, UID_KEY, "0123456789");
		app.iniIMEI();
		assertNotEquals("0123456789", MainApplication.IMEI);
		assertTrue(MainApplication.IMEI.length() >= 30);
	}

	@Test
	public void withStorageMountedTheStartKeepsItsPathAndListsUnfinishedVideoDownloads() throws Exception {
		MainApplication app = app();
		// The storage must be mounted before onCreate, or the start neither records the path nor
		// scans for videos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String storage = Environment.getExternalStorageDirectory().getPath();
		File videos = new File(storage, "17173/video");
		videos.mkdirs();
		// Only the .tmp file counts as unfinished, and its task is named with that suffix removed
		// ("half.mp4"); "done.mp4" is ignored.
		new File(videos, "half.mp4.tmp").createNewFile();
		new File(videos, "done.mp4").createNewFile();

		app.onCreate();

		assertEquals(storage, StorageLocationPathKeeper.getStorageLocationPath(app));
		// The scan reports its result asynchronously, so this polls for up to 5 seconds and idles
		// the main looper so that posted work runs; it stops as soon as the list is non-empty.
		long end = System.currentTimeMillis() + 5000;
		while (MainApplication.downloadingList.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, MainApplication.downloadingList.size());
		DownloadTask task = MainApplication.downloadingList.get(0);
		assertEquals("half.mp4", task.getName());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> headers(AsyncHttpClient client) throws Exception {
		// setAccessible is required because the field is private; the unchecked cast assumes a
		// String-to-String map.
		Field field = AsyncHttpClient.class.getDeclaredField("clientHeaderMap");
		field.setAccessible(true);
		return (Map<String, String>) field.get(client);
	}

	private static Set<String> tables(File db) {
		Set<String> names = new HashSet<String>();
		// The file is opened read-only, so reading it cannot change what startup wrote.
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = database.rawQuery("select name from sqlite_master where type='table'", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		database.close();
		return names;
	}
}
