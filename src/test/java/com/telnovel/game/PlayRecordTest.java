/*
 * Drives the play-record and favourites screen under Robolectric against real content providers.
 * Before each test the database is dropped and refilled with three videos, three history rows and
 * two favourite rows whose times fix the display order; after each test it is dropped again. The
 * helpers open the screen for one category, read the grid's video ids in display order, tap a grid
 * position and accept the latest confirm dialog. With them each test checks the grid, the rows
 * left in the history and favourite tables, and the played marks kept by VideoBinder.
 */
package com.telnovel.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.FavoriteProvider;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.db.VideoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The play records and favourites screen over the history, favorite and video tables. */
@RunWith(RobolectricTestRunner.class)
public class PlayRecordTest {

	/**
	 * The Robolectric application; its resolver reaches the same providers the screen queries, so
	 * rows inserted here are what the screen shows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver cr = app.getContentResolver();

	/** The database helper is a single instance that would outlive the test: it is forgotten. */
	@After
	public void forgetDatabase() throws Exception {
		Host.forgetDatabase(app);
	}

	@Before
	public void storeVideos() throws Exception {
		// Dropping first means the rows below always go into an empty database.
		forgetDatabase();
		// videos 1..3, played in the order 2, 1, 3; the favourites are 3 then 1
		for (int vid = 1; vid <= 3; vid++) {
			ContentValues v = new ContentValues();
			v.put(VideoProvider.Columns.vid, vid);
			v.put(VideoProvider.Columns.title, "视频" + vid);
			v.put(VideoProvider.Columns.url, "http://127.0.0.1/v/" + vid + ".mp4");
			cr.insert(VideoProvider.CONTENT_URI, v);
			// Each video is also marked played; deleting or clearing history is expected to drop
			// these marks, while deleting a favourite keeps them.
			VideoBinder.addPlayedId(app, vid);
		}
		// Pairs of video id and played time: sorted newest first, 300, 200, 100 gives the display
		// order 3, 1, 2 checked below.
		long[][] played = { { 2, 100 }, { 1, 200 }, { 3, 300 } };
		for (long[] p : played) {
			ContentValues h = new ContentValues();
			h.put(HistoryProvider.Columns.video_id, p[0]);
			h.put(HistoryProvider.Columns.playedTime, p[1]);
			// Every row gets the same played position, so only the played time decides the order.
			h.put(HistoryProvider.Columns.playedPosition, 61000L);
			cr.insert(HistoryProvider.CONTENT_URI, h);
		}
		// Pairs of video id and favourite time: newest first, 200 then 100, gives the favourites
		// order 1, 3.
		long[][] favourites = { { 3, 100 }, { 1, 200 } };
		for (long[] p : favourites) {
			ContentValues fav = new ContentValues();
			fav.put(FavoriteProvider.Columns.video_id, p[0]);
			fav.put(FavoriteProvider.Columns.favoriteTime, p[1]);
			cr.insert(FavoriteProvider.CONTENT_URI, fav);
		}
	}

	/**
	 * The SETTING_CATEGORY_ACTIVITY extra picks the table the screen lists; setup() takes the
	 * activity through create, start and resume so the grid is filled before the caller looks.
	 */
	private PlayRecordActivity open(String category) {
		Intent intent = new Intent(app, PlayRecordActivity.class).putExtra("SETTING_CATEGORY_ACTIVITY", category);
		return Robolectric.buildActivity(PlayRecordActivity.class, intent).setup().get();
	}

	/**
	 * Reads each adapter item as a Video and returns the ids in grid order; an empty grid gives an
	 * empty array.
	 */
	private static long[] shownIds(PlayRecordActivity a) {
		ListAdapter adapter = ((GridView) a.findViewById(R.id.gridview)).getAdapter();
		long[] ids = new long[adapter.getCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Video) adapter.getItem(i)).getId();
		}
		return ids;
	}

	private static void tapItem(PlayRecordActivity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		// No item view is passed, and the position doubles as the row id handed to the screen's
		// item click listener.
		grid.performItemClick(null, position, position);
	}

	/**
	 * Presses the sure button of the most recent dialog, then runs the main looper's pending tasks
	 * so work posted by the delete has finished before the caller checks.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_sure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts every row of the table at uri and closes the cursor before returning.
	 */
	private int count(Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void playRecordsShowNewestFirstAndDeleteTheMarkedOnes() {
		PlayRecordActivity a = open("SETTING_CATEGORY_PLAYRECORD");
		assertEquals("播放记录", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// History is listed newest played first, following the times stored above.
		assertArrayEquals(new long[] { 3, 1, 2 }, shownIds(a));
		assertEquals(View.GONE, a.findViewById(R.id.normal_EmptyView).getVisibility());

		a.findViewById(R.id.right_button).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_layout).getVisibility());
		Button delete = (Button) a.findViewById(R.id.edit_delete);
		assertFalse(delete.isEnabled());
		// In edit mode a tap marks position 1, which is video 1 in the order 3, 1, 2, enabling
		// delete and putting the count into its label.
		tapItem(a, 1);
		assertTrue(delete.isEnabled());
		assertEquals("删除(1)", delete.getText().toString());

		delete.performClick();
		confirm();
		assertArrayEquals(new long[] { 3, 2 }, shownIds(a));
		// Deleting history leaves the other two history rows and both favourites, and drops only
		// video 1's played mark.
		assertEquals(2, count(HistoryProvider.CONTENT_URI));
		assertEquals(2, count(FavoriteProvider.CONTENT_URI));
		assertFalse(VideoBinder.isPlayed(app, 1));
		assertTrue(VideoBinder.isPlayed(app, 2));
	}

	@Test
	public void clearingEmptiesTheRecordsAndShowsTheEmptyView() {
		PlayRecordActivity a = open("SETTING_CATEGORY_PLAYRECORD");
		a.findViewById(R.id.right_button).performClick();
		a.findViewById(R.id.edit_clear).performClick();
		confirm();
		assertEquals(0, count(HistoryProvider.CONTENT_URI));
		assertEquals(View.VISIBLE, a.findViewById(R.id.normal_EmptyView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.edit_layout).getVisibility());
		assertFalse(VideoBinder.isPlayed(app, 3));

		// With nothing left, the edit button no longer opens the edit bar.
		a.findViewById(R.id.right_button).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.edit_layout).getVisibility());
	}

	@Test
	public void favouritesShowTheFavoriteTableAndDeleteOnlyFromIt() {
		PlayRecordActivity a = open("SETTING_CATEGORY_MYCOLLECTION");
		assertEquals("我的收藏", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Favourites are listed by favourite time, newest first.
		assertArrayEquals(new long[] { 1, 3 }, shownIds(a));

		a.findViewById(R.id.right_button).performClick();
		// Position 0 is video 1; removing it as a favourite leaves all three history rows and its
		// played mark untouched.
		tapItem(a, 0);
		a.findViewById(R.id.edit_delete).performClick();
		confirm();
		assertArrayEquals(new long[] { 3 }, shownIds(a));
		assertEquals(1, count(FavoriteProvider.CONTENT_URI));
		assertEquals(3, count(HistoryProvider.CONTENT_URI));
		assertTrue(VideoBinder.isPlayed(app, 1));
	}

	@Test
	public void aTappedRecordPlaysAndLeavingThePlayerUpdatesTheRecord() {
		PlayRecordActivity a = open("SETTING_CATEGORY_PLAYRECORD");
		// Outside edit mode a tap plays instead of marking: position 2 is video 2.
		tapItem(a, 2);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
		Video video = (Video) started.getSerializableExtra("extra_video");
		assertEquals(2, video.getId());
		assertEquals("用户历史记录", ((Channel) started.getSerializableExtra("extra_parent_channel")).getName());

		// The player is built from the very intent the list started, so it sees the same video and
		// parent channel extras.
		ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
		VideoPlayActivity player = controller.get();
		assertEquals("用户历史记录", ((TextView) player.findViewById(R.id.title)).getText().toString());
		assertEquals("视频2", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
		// Taken before pause, so a stored played time at or after it can only have been written by
		// the pause.
		long before = System.currentTimeMillis();
		controller.pause();

		Cursor c = cr.query(HistoryProvider.CONTENT_URI, null, "video_id=2", null, null);
		assertTrue(c.moveToFirst());
		// Still one row for video 2: its row is updated rather than a second one added.
		assertEquals(1, c.getCount());
		assertTrue(c.getLong(c.getColumnIndex(HistoryProvider.Columns.playedTime)) >= before);
		c.close();
		// Reopening the list shows video 2 first, since its played time is now the newest.
		assertArrayEquals(new long[] { 2, 3, 1 }, shownIds(open("SETTING_CATEGORY_PLAYRECORD")));
	}
}
