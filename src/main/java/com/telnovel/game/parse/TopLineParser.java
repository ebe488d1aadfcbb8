/*
 * Fills a TopLineData from either of the headline answers: parse looks at the outer object and
 * sends a "result" object to parseContent and a "data" object to parseGiftList. Each list in data
 * is replaced only when its key is in the answer, so the two answers can arrive in either order
 * without wiping each other's lists. parseAppList reads a separate app answer with the same appsOf
 * helper that parseContent uses.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.Video;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyounet.bean.UserGiftModel;
import com.telnovel.game.topline.TopLineData;
import com.telnovel.game.util.L;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The headlines' two answers, into one TopLineData:
 * <ul>
 * <li>the content (RequestBuilder.getTopLineData): {"result":{"appRecTs":..,"newsList":[news..],
 * "videoList":[{"id":..,"name":..,"img":..,"url":..}..],"albumList":[album..],"appList":[app..]}};</li>
 * <li>the recommended gifts (RequestBuilder.getTopLineGift): {"data":{"list":[gift..]}}.</li>
 * </ul>
 */
public class TopLineParser {

	private static final String TAG = "TopLineParser";

	/**
	 * Takes the answer content (either kind) into data; a list the answer leaves out keeps what data
	 * has. Null or unreadable content changes nothing.
	 */
	public static void parse(TopLineData data, String content) {
		// Called once per answer; a missing answer must leave the earlier one's lists in place.
		if (data == null || content == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			JSONObject result = json.optJSONObject("result");
			if (result != null) {
				parseContent(data, result);
			}
			if (json.optJSONObject("data") != null) {
				// Reads content a second time; parseGiftList catches its own errors and gives
				// null, which keeps the old list.
				ArrayList<UserGiftModel> gifts = parseGiftList(content);
				if (gifts != null) {
					data.giftList = gifts;
				}
			}
		} catch (JSONException e) {
			// A JSONException thrown partway through parseContent leaves the lists already
			// replaced in place and the rest unchanged.
			L.e(TAG, "bad top line answer: " + e.getMessage());
		}
	}

	/** The recommended gifts of a gift answer; null when it has none or is not JSON. */
	public static ArrayList<UserGiftModel> parseGiftList(String content) {
		try {
			JSONObject obj = new JSONObject(content).optJSONObject("data");
			// Null when data or its list is absent.
			JSONArray array = obj == null ? null : obj.optJSONArray("list");
			if (array == null) {
				return null;
			}
			ArrayList<UserGiftModel> gifts = new ArrayList<UserGiftModel>();
			for (int i = 0; i < array.length(); i++) {
				UserGiftModel gift = UserGiftModel.createFromJSON(array.optJSONObject(i));
				if (gift != null) {
					gifts.add(gift);
				}
			}
			return gifts;
		} catch (Exception e) {
			L.e(TAG, "bad gift answer");
			return null;
		}
	}

	/** The recommended apps of an app answer (RequestBuilder.requestGetApp): {"result":[app..]}; null when it has none or is not JSON. */
	public static ArrayList<AppModel> parseAppList(String content) {
		try {
			JSONArray array = new JSONObject(content).optJSONArray("result");
			// Null means no app list in the answer; an empty array gives an empty list.
			return array == null ? null : appsOf(array);
		} catch (Exception e) {
			L.e(TAG, "bad app answer");
			return null;
		}
	}

	/**
	 * Each object entry becomes a new AppModel filled by its own parse; non-object entries are
	 * skipped.
	 */
	private static ArrayList<AppModel> appsOf(JSONArray array) throws JSONException {
		ArrayList<AppModel> apps = new ArrayList<AppModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				AppModel app = new AppModel();
				app.parse(obj);
				apps.add(app);
			}
		}
		return apps;
	}

	private static void parseContent(TopLineData data, JSONObject result) throws JSONException {
		// Always overwritten when a result is present, with 0 when it lacks appRecTs.
		data.appRecTs = result.optLong("appRecTs");

		JSONArray array = result.optJSONArray("newsList");
		if (array != null) {
			ArrayList<NewsDetail> newsList = new ArrayList<NewsDetail>();
			for (int i = 0; i < array.length(); i++) {
				NewsDetail news = NewsDetail.newsCreateFromJSON(array.optJSONObject(i));
				if (news != null) {
					newsList.add(news);
				}
			}
			data.newsList = newsList;
		}

		// Non-object entries are skipped; each object is passed straight to Video.createFromJSON
		// and its result added.
		array = result.optJSONArray("videoList");
		if (array != null) {
			ArrayList<Video> videoList = new ArrayList<Video>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					videoList.add(Video.createFromJSON(obj));
				}
			}
			data.videoList = videoList;
		}

		array = result.optJSONArray("albumList");
		if (array != null) {
			ArrayList<Album> albumList = new ArrayList<Album>();
			for (int i = 0; i < array.length(); i++) {
				Album album = Album.createFromJSON(array.optJSONObject(i));
				if (album != null) {
					albumList.add(album);
				}
			}
			data.albumList = albumList;
		}

		array = result.optJSONArray("appList");
		if (array != null) {
			data.appList = appsOf(array);
		}
	}
}
