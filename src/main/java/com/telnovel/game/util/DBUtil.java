/*
 * Reads the subscribed strategies and writes play history through content providers. Each method
 * opens and closes its own cursor, and each write is an update or an insert depending on what the
 * query or update found.
 */
package com.telnovel.game.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.telnovel.game.bean.Strategy;
import com.telnovel.game.bean.Video;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.db.StrategyProvider;
import com.telnovel.game.db.VideoProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's tables through their providers.
 */
public class DBUtil {

	/**
	 * The strategies the user has subscribed to, sorted by name (namePinyin).
	 */
	public static List<Strategy> getSubscribeStrategys(ContentResolver resolver) {
		List<Strategy> list = new ArrayList<Strategy>();
		Cursor c = resolver.query(StrategyProvider.CONTENT_URI, null, null, null,
				StrategyProvider.Columns.namePinyin);
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				// Each row is rebuilt as the JSON that Strategy.createFromJSON reads, with the
				// same keys.
				JSONObject json = new JSONObject();
				json.put("sid", c.getLong(c.getColumnIndex(StrategyProvider.Columns.sid)));
				json.put("name", c.getString(c.getColumnIndex(StrategyProvider.Columns.name)));
				json.put("gamecode", c.getString(c.getColumnIndex(StrategyProvider.Columns.gamecode)));
				json.put("type", c.getInt(c.getColumnIndex(StrategyProvider.Columns.type)));
				json.put("ts", c.getString(c.getColumnIndex(StrategyProvider.Columns.ts)));
				json.put("bts", c.getString(c.getColumnIndex(StrategyProvider.Columns.bts)));
				list.add(Strategy.createFromJSON(json));
			}
		} catch (JSONException e) {
			L.e("DBUtil", "getSubscribeStrategys: " + e.getMessage());
		} finally {
			// Closed in finally so the cursor is released on both the normal and the error path.
			c.close();
		}
		return list;
	}

	/**
	 * Records that the video was played now, up to position (ms): its play record is added or
	 * brought up to date, and the video is stored if the video table lacks it.
	 */
	public static void addPlayHistory(ContentResolver resolver, Video video, long position) {
		// The video id as a text argument, used for both the video and the history tables.
		String[] args = new String[] { String.valueOf(video.getId()) };
		Cursor c = resolver.query(VideoProvider.CONTENT_URI, null, VideoProvider.Columns.vid + "=?", args, null);
		boolean stored = c != null && c.getCount() > 0;
		if (c != null) {
			c.close();
		}
		if (!stored) {
			// The video row is written before the history row, so the history's video_id refers to
			// a stored video.
			resolver.insert(VideoProvider.CONTENT_URI, video.toContentValues());
		}
		ContentValues values = new ContentValues();
		values.put(HistoryProvider.Columns.video_id, video.getId());
		// The wall-clock time in milliseconds, which the history uses as when the video was
		// played.
		values.put(HistoryProvider.Columns.playedTime, System.currentTimeMillis());
		values.put(HistoryProvider.Columns.playedPosition, position);
		// Zero updated rows means the video had no history yet, so one is inserted. A replay only
		// moves its time and position.
		if (resolver.update(HistoryProvider.CONTENT_URI, values, HistoryProvider.Columns.video_id + "=?", args) == 0) {
			resolver.insert(HistoryProvider.CONTENT_URI, values);
		}
	}
}
