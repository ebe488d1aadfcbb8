/*
 * Process-wide holder of one ContentResolver for the subscription-relation and push-message
 * providers. Relations are merged and stored by game code, and the push queries only count rows.
 */
package com.telnovel.game.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.telnovel.game.bean.PushTab;
import com.telnovel.game.bean.SubscribeRel;
import com.telnovel.game.db.PushTabProvider;
import com.telnovel.game.db.SubscribeRelProvider;

/**
 * The subscription relations and the message centre's push messages, through their providers.
 */
public class MyDBUtils {

	private static MyDBUtils sInstance;

	private final ContentResolver mResolver;

	private MyDBUtils(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * Keeps the application context so no activity is held by the singleton; it falls back to the
	 * given context when that is null.
	 */
	public static synchronized MyDBUtils getInstance(Context context) {
		if (sInstance == null) {
			Context app = context.getApplicationContext();
			sInstance = new MyDBUtils(app != null ? app : context);
		}
		return sInstance;
	}

	/**
	 * The relation of the game with what is followed of it: what the stored relation follows, plus
	 * each part given as true.
	 */
	public SubscribeRel getSubscribeRel(String name, String gameCode, int type, boolean subGame,
			boolean subStrategy, boolean subNews, boolean subVideo) {
		SubscribeRel stored = null;
		Cursor c = mResolver.query(SubscribeRelProvider.CONTENT_URI, null,
				SubscribeRelProvider.Columns.gameCode + "=?", new String[] { gameCode }, null);
		if (c != null) {
			// Only the first row with this game code is read.
			if (c.moveToFirst()) {
				stored = SubscribeRel.createFromCursor(c);
			}
			c.close();
		}
		// Stored follows are ORed in, so this can add follows but never drop one. Stored news plus
		// a subVideo of true gives news and video.
		if (stored != null) {
			subGame |= stored.isSubGame();
			subStrategy |= stored.isSubStrategy();
			subNews |= stored.isSubNews();
			subVideo |= stored.isSubVideo();
		}
		// Name and type come from the caller, not from the stored row.
		return new SubscribeRel(name, gameCode, type, subGame, subStrategy, subNews, subVideo);
	}

	/** Stores the relation, in place of the game's stored one. */
	public void addSubRel(SubscribeRel rel) {
		// Matched by game code; when no row was updated, the relation is inserted instead.
		if (mResolver.update(SubscribeRelProvider.CONTENT_URI, rel.toContentValues(),
				SubscribeRelProvider.Columns.gameCode + "=?", new String[] { rel.getGameCode() }) == 0) {
			mResolver.insert(SubscribeRelProvider.CONTENT_URI, rel.toContentValues());
		}
	}

	/** Whether a message with this push time is stored already. */
	public boolean isPushStored(String pushTime) {
		// A null push time is matched with IS NULL, since "=?" cannot take a null argument.
		if (pushTime == null) {
			return count(PushTabProvider.Columns.pushTime + " IS NULL", null) > 0;
		}
		return count(PushTabProvider.Columns.pushTime + "=?", new String[] { pushTime }) > 0;
	}

	public void addPush(PushTab pushTab) {
		mResolver.insert(PushTabProvider.CONTENT_URI, pushTab.toContentValues());
	}

	/** Whether a kept message is still unread. */
	public boolean hasUnreadMessage() {
		// Counts rows whose reader is "0" and whose isDelete is "1", both passed as text
		// arguments.
		return count(PushTabProvider.Columns.reader + "=? AND " + PushTabProvider.Columns.isDelete + "=?",
				new String[] { "0", "1" }) > 0;
	}

	private int count(String selection, String[] args) {
		// Only _ID is asked for, since just the number of rows is needed.
		Cursor c = mResolver.query(PushTabProvider.CONTENT_URI, new String[] { PushTabProvider.Columns._ID },
				selection, args, null);
		if (c == null) {
			return 0;
		}
		int n = c.getCount();
		c.close();
		return n;
	}
}
