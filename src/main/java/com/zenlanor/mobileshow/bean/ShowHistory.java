/*
 * A snapshot of a room visit, built from a ShowRoomBean with the current time. It is then written
 * through a ContentResolver as an update-or-insert keyed by roomId, so repeat visits to a room
 * rewrite that room's row.
 */
package com.zenlanor.mobileshow.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.telnovel.game.db.ShowHistoryProvider;

/**
 * A show room watched on this device, kept in ShowHistoryProvider for users who are not signed in.
 */
public class ShowHistory {

	public String roomId;
	public String nickName;
	public String picUrl;
	/** When the room was last opened (ms). */
	public long latestTime;

	public static ShowHistory createFromShowRoomBean(ShowRoomBean bean) {
		ShowHistory history = new ShowHistory();
		history.roomId = bean.roomId;
		history.nickName = bean.nickName;
		history.picUrl = bean.picUrl;
		// Stamped when the snapshot is made, not when it is stored.
		history.latestTime = System.currentTimeMillis();
		return history;
	}

	/**
	 * Stores the visit: the room's row is updated if it has one, else a row is added.
	 */
	public static void insertOrUpdateToLocalDB(Context context, ShowHistory history) {
		// Nothing is stored without a room id, since the row is found by it.
		if (history == null || history.roomId == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(ShowHistoryProvider.Columns.roomId, history.roomId);
		values.put(ShowHistoryProvider.Columns.nickName, history.nickName);
		values.put(ShowHistoryProvider.Columns.picUrl, history.picUrl);
		values.put(ShowHistoryProvider.Columns.latestTime, history.latestTime);
		ContentResolver cr = context.getContentResolver();
		// The update runs first, and zero matched rows means the room is new, so only then is a
		// row inserted; a second visit to a room just rewrites its latestTime.
		int updated = cr.update(ShowHistoryProvider.CONTENT_URI, values,
				ShowHistoryProvider.Columns.roomId + "=?", new String[] { history.roomId });
		if (updated == 0) {
			cr.insert(ShowHistoryProvider.CONTENT_URI, values);
		}
	}
}
