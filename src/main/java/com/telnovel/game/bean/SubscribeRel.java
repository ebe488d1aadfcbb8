/*
 * Carries one row of the subscription table between the database and code: createFromCursor reads
 * a row, and toContentValues writes one back. The four subscription flags are booleans in memory
 * and 1/0 integers in the table. Every field is final, so changing a flag means building a new
 * instance and writing its values again.
 */
package com.telnovel.game.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.telnovel.game.db.SubscribeRelProvider;

/**
 * What the user follows of one game (by gameCode): the game itself, its strategies, its news and
 * its videos.
 */
public class SubscribeRel {

	private final String name;
	private final String gameCode;
	private final int type;
	private final boolean subGame;
	private final boolean subStrategy;
	private final boolean subNews;
	private final boolean subVideo;

	public SubscribeRel(String name, String gameCode, int type, boolean subGame, boolean subStrategy,
			boolean subNews, boolean subVideo) {
		this.name = name;
		this.gameCode = gameCode;
		this.type = type;
		this.subGame = subGame;
		this.subStrategy = subStrategy;
		this.subNews = subNews;
		this.subVideo = subVideo;
	}

	/**
	 * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
	 * Only a stored 1 reads as true; 0, 2 or any other integer reads as false.
	 */
	public static SubscribeRel createFromCursor(Cursor c) {
		return new SubscribeRel(c.getString(c.getColumnIndex(SubscribeRelProvider.Columns.name)),
				c.getString(c.getColumnIndex(SubscribeRelProvider.Columns.gameCode)),
				c.getInt(c.getColumnIndex(SubscribeRelProvider.Columns.type)),
				c.getInt(c.getColumnIndex(SubscribeRelProvider.Columns.subGame)) == 1,
				c.getInt(c.getColumnIndex(SubscribeRelProvider.Columns.subStrategy)) == 1,
				c.getInt(c.getColumnIndex(SubscribeRelProvider.Columns.subNews)) == 1,
				c.getInt(c.getColumnIndex(SubscribeRelProvider.Columns.subVideo)) == 1);
	}

	/** The table row, stamped with the current time. */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(SubscribeRelProvider.Columns.name, name);
		values.put(SubscribeRelProvider.Columns.gameCode, gameCode);
		values.put(SubscribeRelProvider.Columns.type, type);
		// Booleans go out as 1 or 0, the only values createFromCursor maps back to true and false.
		values.put(SubscribeRelProvider.Columns.subGame, subGame ? 1 : 0);
		values.put(SubscribeRelProvider.Columns.subStrategy, subStrategy ? 1 : 0);
		values.put(SubscribeRelProvider.Columns.subNews, subNews ? 1 : 0);
		values.put(SubscribeRelProvider.Columns.subVideo, subVideo ? 1 : 0);
		// The timestamp is taken anew on every call, so an update made with these values refreshes
		// it. createFromCursor never reads it back, so it does not survive a round trip through
		// this class.
		values.put(SubscribeRelProvider.Columns.timestamp, System.currentTimeMillis());
		return values;
	}

	public String getGameCode() {
		return gameCode;
	}

	public boolean isSubGame() {
		return subGame;
	}

	public boolean isSubStrategy() {
		return subStrategy;
	}

	public boolean isSubNews() {
		return subNews;
	}

	public boolean isSubVideo() {
		return subVideo;
	}
}
