/*
 * Turns one page of an album list answer into Album objects, each marked read when the preference
 * store holds an entry for its id under the name AlbumListFragment writes. The parser keeps state
 * between calls: total is the section's album count, and maxPublicDate is the oldest publicDate
 * seen, which the caller sends to get the next, older page. A call whose page yields no albums
 * leaves maxPublicDate as the previous page set it.
 */
package com.telnovel.game.parse;

import android.content.Context;

import com.telnovel.game.bean.Album;
import com.telnovel.game.util.SharedPreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 囧图图册列表: {"total":25,"result":[{"id":..,"title":..,"middleCover":..,"bigCover":..,"publicDate":..}, ...]}.
 * Each parse keeps the section's album count (total) and the oldest publicDate of the page
 * (maxPublicDate): the next page asks for the albums published before it.
 */
public class AlbumListParser {

	/** Where AlbumListFragment records the albums the user has opened. */
	private static final String SP_NAME_ALBUMS_ITEM_CLICK = "sp_name_albums_item_click";
	/**
	 * Joined with an album id to form that album's key, e.g. the prefix followed by 42 for album
	 * 42.
	 */
	private static final String PREF_KEY_ALBUMS_ITEM_CLICK = "pref_key_albums_item_click";

	/**
	 * optInt gives 0 when the answer has no total.
	 */
	public int total;
	public long maxPublicDate;

	/** The page's albums, marked read when opened before; empty when it holds none or is not JSON. */
	public ArrayList<Album> parseToAlbumList(String json, Context context) {
		ArrayList<Album> albums = new ArrayList<Album>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.optJSONArray("result");
			total = obj.optInt("total");
			// 0 means no date yet; the first album always takes it.
			long oldest = 0;
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					Album album = Album.createFromJSON(array.optJSONObject(i));
					if (album == null) {
						continue;
					}
					if (context != null) {
						// Any stored value except the -1 default marks the album read; a null
						// context leaves the flag as createFromJSON set it.
						album.setHaveRead(SharedPreferenceManager.read(context, SP_NAME_ALBUMS_ITEM_CLICK,
								PREF_KEY_ALBUMS_ITEM_CLICK + album.getId(), -1L) != -1L);
					}
					// Keeps the smallest date, e.g. dates 300, 200, 250 leave 200.
					if (oldest == 0 || album.getPublicDate() < oldest) {
						oldest = album.getPublicDate();
					}
					albums.add(album);
				}
			}
			// A page with no albums must not reset the paging point, or the next request would
			// start over.
			if (!albums.isEmpty()) {
				maxPublicDate = oldest;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Holds the albums read before any failure, never null.
		return albums;
	}
}
