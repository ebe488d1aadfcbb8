/*
 * Checks the app database helper and its content providers. A fresh install's schema is taken as
 * the reference. Each older version from 1 to 6 is rebuilt by taking today's schema and removing
 * the tables and columns that TABLE_SINCE and COLUMN_SINCE date later, then reopened so that the
 * upgrade runs to version 7. The result must match the reference, and the upgrade must carry over
 * settings and turn stored strategies into subscription relations. Further tests run a generic
 * insert, query, update and delete through every provider URI, and read the joined history and
 * favourite views. Cached helper instances are cleared around each test so every test opens its
 * own database.
 */
package com.telnovel.game.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.telnovel.game.Host;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.SharedPreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** The app's database: its schema on a new install and after each upgrade, and the providers over it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Name of the database file that old-version fixtures are written to and the helper then
	 * opens.
	 */
	private static final String DB_NAME = "gamevideo.db";

	/** Tables an old database had from version 1, 4 or 7 on. */
	private static final Map<String, Integer> TABLE_SINCE = new HashMap<String, Integer>();
	/** Columns onUpgrade adds, with the version they are there from. */
	private static final Map<String, Integer> COLUMN_SINCE = new HashMap<String, Integer>();
	static {
		for (String t : new String[] { "comment", "downloads", "subdownloads", "favorite", "history", "hotword",
				"channel", "channelvideo", "subscribe", "video", "section" }) {
			TABLE_SINCE.put(t, 1);
		}
		for (String t : new String[] { "bubble", "strategy", "subscribe2x", "feedback" }) {
			TABLE_SINCE.put(t, 4);
		}
		for (String t : new String[] { "GameLiveHistoryTable", "WarnTable", "ShowHistoryTable", "SubscribeRelTable",
				"GameSubscribeTable", "GalleryTable", "NewsTabTable", "PushTabTable" }) {
			TABLE_SINCE.put(t, 7);
		}
		COLUMN_SINCE.put("video.httpUrl", 2);
		COLUMN_SINCE.put("video.apkUrl", 3);
		COLUMN_SINCE.put("video.uri", 5);
		COLUMN_SINCE.put("video.gameCode", 5);
		COLUMN_SINCE.put("strategy.namePinyin", 6);
		COLUMN_SINCE.put("subscribe2x.orderindex", 7);
		COLUMN_SINCE.put("video.gameName", 7);
		COLUMN_SINCE.put("video.addTime", 7);
		COLUMN_SINCE.put("downloads.quality", 7);
	}

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs both before and after each test, clearing the Host database and the MyDBUtils singleton
	 * so that no helper or handle carries over to the next test.
	 */
	@Before
	@After
	public void forgetSingletons() throws Exception {
		Host.forgetDatabase(app);
		Field f = MyDBUtils.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void newInstallCreatesEveryTable() throws Exception {
		Map<String, TreeSet<String>> schema = freshSchema();
		// The fresh table set must equal TABLE_SINCE's keys exactly, so a new table has to be
		// added there too.
		assertEquals(new TreeSet<String>(TABLE_SINCE.keySet()), schema.keySet());
		for (String column : COLUMN_SINCE.keySet()) {
			// Splits "video.httpUrl" into the table "video" and the column "httpUrl".
			String[] tc = column.split("\\.");
			assertTrue(column, schema.get(tc[0]).contains(tc[1]));
		}
	}

	@Test
	public void upgradeFromEachOlderVersionEndsAtTheNewSchema() throws Exception {
		Map<String, TreeSet<String>> fresh = freshSchema();
		// Version 7 is the current version, so only 1 to 6 are upgraded; each pass starts from a
		// forgotten database.
		for (int version = 1; version <= 6; version++) {
			Host.forgetDatabase(app);
			SQLiteDatabase old = app.openOrCreateDatabase(DB_NAME, 0, null);
			createOldSchema(old, version);
			if (version >= 4) {
				// Only versions 4 and up have the strategy table; this row is expected to reappear
				// as a relation after the upgrade.
				old.execSQL("insert into strategy (sid, name, gamecode, type) values (7, '梦幻', 'g7', 2)");
			}
			// The stored version tells the helper to run onUpgrade from that version to 7.
			old.setVersion(version);
			old.close();
			// Autoplay is stored as off in the old settings file; afterwards SPUtils must still
			// read it as off, while the net-warning switch reads as on.
			SharedPreferenceManager.write(app, "sp_name_settings", "config_autoplay", false);

			SQLiteDatabase db = DatabaseHelper.getInstance(app).getWritableDatabase();
			assertEquals(7, db.getVersion());
			assertEquals("from version " + version, fresh, schemaOf(db));
			assertEquals(false, new SPUtils(app).getData(SPUtils.SwitchForSP.SP_AUTOPLAY_NAME));
			assertEquals(true, new SPUtils(app).getData(SPUtils.SwitchForSP.SP_NETWARING_NAME));

			// the subscribed strategies become subscription relations once the upgrade is over
			shadowOf(Looper.getMainLooper()).idle();
			Cursor c = app.getContentResolver().query(SubscribeRelProvider.CONTENT_URI, null, null, null, null);
			if (version >= 4) {
				assertTrue(c.moveToFirst());
				assertEquals("g7", c.getString(c.getColumnIndex(SubscribeRelProvider.Columns.gameCode)));
				assertEquals(1, c.getInt(c.getColumnIndex(SubscribeRelProvider.Columns.subStrategy)));
				assertEquals(0, c.getInt(c.getColumnIndex(SubscribeRelProvider.Columns.subGame)));
			}
			// One relation from version 4 on and none below, since older databases had no strategy
			// row.
			assertEquals(version >= 4 ? 1 : 0, c.getCount());
			c.close();
			// Clears the switch preferences so the next version's settings check starts empty.
			app.getSharedPreferences("sp_name_switch", 0).edit().clear().commit();
		}
	}

	@Test
	public void providersInsertQueryUpdateAndDeleteThroughTheirUris() throws Exception {
		ContentResolver cr = app.getContentResolver();
		List<Class<? extends BaseProvider>> providers = Arrays.asList(CommentProvider.class, DownloadProvider.class,
				SubDownloadProvider.class, FavoriteProvider.class, HistoryProvider.class, HotWordProvider.class,
				ChannelProvider.class, ChannelVideoProvider.class, SubscribeProvider.class, VideoProvider.class,
				SectionProvider.class, FeedbackProvider.class, WarnProvider.class, BubbleProvider.class,
				StrategyProvider.class, SubscribeProvider2X.class, ShowHistoryProvider.class,
				GameLiveHistoryProvider.class, SubscribeRelProvider.class, GameSubscribeProvider.class,
				GalleryTableProvider.class, NewsTabProvider.class, PushTabProvider.class);
		// Each provider is reached only through its static CONTENT_URI, and its first String
		// column takes the values a, b and c.
		for (Class<? extends BaseProvider> p : providers) {
			Uri uri = (Uri) p.getField("CONTENT_URI").get(null);
			String column = firstColumn(p);
			ContentValues v = new ContentValues();
			v.put(column, "a");
			// The returned row URI addresses one row, which the update, the single-row query and
			// the first delete then use.
			Uri row = cr.insert(uri, v);
			assertNotNull(p.getSimpleName(), row);
			v.put(column, "b");
			cr.insert(uri, v);

			assertEquals(p.getSimpleName(), 2, count(cr.query(uri, null, null, null, null)));
			v.put(column, "c");
			assertEquals(1, cr.update(row, v, null, null));
			Cursor c = cr.query(row, null, null, null, null);
			assertTrue(c.moveToFirst());
			assertEquals("c", c.getString(c.getColumnIndex(column)));
			c.close();
			// After the first row is changed to "c", only the second row still holds "b".
			assertEquals(1, count(cr.query(uri, null, column + "=?", new String[] { "b" }, null)));

			assertEquals(1, cr.delete(row, null, null));
			assertEquals(1, count(cr.query(uri, null, null, null, null)));
			// A delete on the table URI with no selection removes the one remaining row.
			assertEquals(1, cr.delete(uri, null, null));
			assertEquals(0, count(cr.query(uri, null, null, null, null)));
		}
	}

	@Test
	public void historyAndFavouriteViewsJoinTheirVideos() throws Exception {
		ContentResolver cr = app.getContentResolver();
		// Two videos; history exists only for video 2, and both videos are favourites.
		for (long vid = 1; vid <= 2; vid++) {
			ContentValues v = new ContentValues();
			v.put(VideoProvider.Columns.vid, vid);
			v.put(VideoProvider.Columns.title, "视频" + vid);
			cr.insert(VideoProvider.CONTENT_URI, v);
		}
		ContentValues h = new ContentValues();
		h.put(HistoryProvider.Columns.video_id, 2);
		h.put(HistoryProvider.Columns.playedTime, 500L);
		h.put(HistoryProvider.Columns.playedPosition, 60000L);
		cr.insert(HistoryProvider.CONTENT_URI, h);
		ContentValues f = new ContentValues();
		f.put(FavoriteProvider.Columns.video_id, 1);
		f.put(FavoriteProvider.Columns.favoriteTime, 900L);
		cr.insert(FavoriteProvider.CONTENT_URI, f);
		f.put(FavoriteProvider.Columns.video_id, 2);
		cr.insert(FavoriteProvider.CONTENT_URI, f);

		// The history view returns only videos that have history, here video 2 with its title and
		// position.
		Cursor c = cr.query(HistoryVideoProvider.CONTENT_URI, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getCount());
		assertEquals("视频2", c.getString(c.getColumnIndex("title")));
		assertEquals(60000L, c.getLong(c.getColumnIndex("playedPosition")));
		c.close();

		// Sorted by vid: video 1 has no history row, so its playedTime is null, and video 2
		// carries 500.
		c = cr.query(FavoriteHistoryVideoProvider.CONTENT_URI, null, null, null, "vid");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertTrue(c.isNull(c.getColumnIndex("playedTime")));
		c.moveToNext();
		assertEquals(500L, c.getLong(c.getColumnIndex("playedTime")));
		c.close();
	}

	/**
	 * Closes the cursor after counting, so a query can be passed in directly.
	 */
	private static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/** The first column a provider's Columns names, besides _id and _count. */
	private static String firstColumn(Class<?> provider) throws Exception {
		// Reads the provider's nested Columns class and returns the value of the first String
		// field found; it fails the test if there is none.
		Class<?> columns = Class.forName(provider.getName() + "$Columns");
		for (Field f : columns.getDeclaredFields()) {
			if (f.getType() == String.class) {
				return (String) f.get(null);
			}
		}
		throw new AssertionError(provider.getName());
	}

	private Map<String, TreeSet<String>> freshSchema() throws Exception {
		Host.forgetDatabase(app);
		// Forgetting first makes getInstance build a new helper, so the tables come from onCreate
		// rather than an upgrade.
		return schemaOf(DatabaseHelper.getInstance(app).getWritableDatabase());
	}

	/** Builds the tables of a database at version: today's, less those and the columns added later. */
	private static void createOldSchema(SQLiteDatabase db, int version) {
		// Starts from today's full schema, then strips it back; for example, at version 5 the
		// version-7 tables are dropped, and video keeps httpUrl, apkUrl, uri and gameCode but
		// loses gameName and addTime.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).onCreate(db);
		for (Map.Entry<String, TreeSet<String>> table : schemaOf(db).entrySet()) {
			String name = table.getKey();
			if (TABLE_SINCE.get(name) > version) {
				db.execSQL("DROP TABLE " + name);
				continue;
			}
			List<String> keep = new ArrayList<String>();
			for (String column : table.getValue()) {
				Integer since = COLUMN_SINCE.get(name + "." + column);
				if (since == null || since <= version) {
					keep.add(column);
				}
			}
			// Columns are dropped by renaming the table, copying only the kept columns with CREATE
			// TABLE AS SELECT, and dropping the copy's source; only column names matter for the
			// comparison.
			if (keep.size() < table.getValue().size()) {
				String cols = android.text.TextUtils.join(", ", keep);
				db.execSQL("ALTER TABLE " + name + " RENAME TO old_" + name);
				db.execSQL("CREATE TABLE " + name + " AS SELECT " + cols + " FROM old_" + name);
				db.execSQL("DROP TABLE old_" + name);
			}
		}
	}

	private static Map<String, TreeSet<String>> schemaOf(SQLiteDatabase db) {
		Map<String, TreeSet<String>> schema = new TreeMap<String, TreeSet<String>>();
		// Leaves out SQLite's internal tables and android_metadata, which the helper does not
		// create.
		Cursor t = db.rawQuery("select name from sqlite_master where type='table' and name not like 'sqlite_%'"
				+ " and name != 'android_metadata'", null);
		while (t.moveToNext()) {
			TreeSet<String> columns = new TreeSet<String>();
			// table_info returns one row per column, whose "name" is collected; TreeMap and
			// TreeSet make the comparison independent of order.
			Cursor c = db.rawQuery("PRAGMA table_info(" + t.getString(0) + ")", null);
			while (c.moveToNext()) {
				columns.add(c.getString(c.getColumnIndex("name")));
			}
			c.close();
			schema.put(t.getString(0), columns);
		}
		t.close();
		return schema;
	}
}
