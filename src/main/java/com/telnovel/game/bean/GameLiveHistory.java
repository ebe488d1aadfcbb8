/*
 * A watched live room, written to GameLiveHistoryProvider through the ContentResolver. The setters
 * fill the visit in, then insertOrUpdateToLocalDB stores it. Each room has at most one row,
 * matched by roomId, so a later visit refreshes its name, logo and time instead of adding a
 * duplicate.
 */
package com.telnovel.game.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.telnovel.game.db.GameLiveHistoryProvider;

/**
 * A game live room watched on this device, kept in GameLiveHistoryProvider for users who are not
 * signed in.
 */
public class GameLiveHistory {

	private String roomId;
	private String roomName;
	private String logo;
	/** When the room was last opened (ms). */
	private long latestTime;

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
	}

	/**
	 * Stores the visit: the room's row is updated if it has one, else a row is added.
	 */
	public static void insertOrUpdateToLocalDB(Context context, GameLiveHistory history) {
		// Without a room id there is no row to match, so nothing is written.
		if (history == null || history.roomId == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(GameLiveHistoryProvider.Columns.roomId, history.roomId);
		values.put(GameLiveHistoryProvider.Columns.roomName, history.roomName);
		values.put(GameLiveHistoryProvider.Columns.logo, history.logo);
		values.put(GameLiveHistoryProvider.Columns.latestTime, history.latestTime);
		ContentResolver cr = context.getContentResolver();
		// Tries an update first. update returns the number of rows changed, and 0 means the room
		// has no row yet.
		int updated = cr.update(GameLiveHistoryProvider.CONTENT_URI, values,
				GameLiveHistoryProvider.Columns.roomId + "=?", new String[] { history.roomId });
		if (updated == 0) {
			// Inserts only when no row was updated, which keeps one row per room.
			cr.insert(GameLiveHistoryProvider.CONTENT_URI, values);
		}
	}
}
