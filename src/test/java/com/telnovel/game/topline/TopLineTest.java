/*
 * Drives the headlines screen under Robolectric against a local server that returns canned JSON
 * for each served path, then checks what the feed shows, what each tap starts and what gets
 * stored. Each test builds the activity and polls with waitFor, which alternates real sleeps with
 * running the main looper, until the asynchronous loads have landed; only then does it assert. The
 * list helpers unwrap the list's TopLineAdapter to read the entry grid at position 0, the rows
 * after it and the carousel header. The server helpers count and inspect recorded requests.
 * freshState and closeDatabase drop the static database singletons and the user id, so every test
 * starts from an empty database.
 */
package com.telnovel.game.topline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.game.AppRecommendActivity;
import com.telnovel.game.EventsListActivity;
import com.telnovel.game.GameLibraryActivity;
import com.telnovel.game.GameRankDetailActivity;
import com.telnovel.game.GiftCentreActivity;
import com.telnovel.game.GiftListActivity;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.JiongPicActivity;
import com.telnovel.game.MessageCenterActivity;
import com.telnovel.game.NewsMainActivity;
import com.telnovel.game.SearchActivity;
import com.telnovel.game.ServerRule;
import com.telnovel.game.StrategyMainActivity;
import com.telnovel.game.VideoLiveActivity;
import com.telnovel.game.VideoTabActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.PushTab;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.DatabaseHelper;
import com.telnovel.game.db.StrategyProvider;
import com.telnovel.game.request.RequestConfiger;
import com.telnovel.game.gift.GiftHintManager;
import com.telnovel.game.shouyounet.bean.UserGiftModel;
import com.telnovel.game.topline.adapt.TopLineAdapter;
import com.telnovel.game.topline.adapt.TopLineEntry;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;
import com.zenlanor.lib.net.RequestManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The headlines feed and the screens its entries and title open. */
@RunWith(RobolectricTestRunner.class)
public class TopLineTest {

	/**
	 * Answers each request with the body registered through serve for its path and records every
	 * request. A path that was never served fails, which failedFeedShowsEmptyViewThatRetries
	 * relies on.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * appRecTs 200 is the stamp that later appears as the stored apprec_ts and as the appRecTs
	 * query. The newsKey k1 ties n1 to its comment count of 12 in COUNTS, and only n1 carries a
	 * newsUrl to open.
	 */
	private static final String CONTENT = "{\"result\":{\"appRecTs\":200,\"newsList\":["
			+ "{\"id\":\"n1\",\"title\":\"新版本上线\",\"newsKey\":\"k1\",\"lead\":\"要点\",\"newsUrl\":\"http://127.0.0.1/n1\"},"
			+ "{\"id\":\"n2\",\"title\":\"赛事回顾\",\"newsKey\":\"k2\"}]}}";
	/**
	 * A single gift, which lights the gift entry's dot and becomes the 新手礼包 row under the gift
	 * section.
	 */
	private static final String GIFTS = "{\"data\":{\"list\":[{\"id\":1,\"name\":\"新手礼包\",\"gameCode\":\"100\",\"gameName\":\"游戏甲\"}]}}";
	/**
	 * Of the two words, only the one with suggestWord 1 ends up as the screen title.
	 */
	private static final String HOTWORDS = "{\"result\":[{\"word\":\"普通\",\"suggestWord\":0},{\"word\":\"热门游戏\",\"suggestWord\":1}]}";
	/**
	 * One focus ad with a picture, so the carousel header shows and slipPages reads exactly 1.
	 */
	private static final String CMS = "{\"ad\":[{\"key\":\"cms:home_focus_AD_0001\",\"startTime\":\"1\",\"endTime\":\"2\","
			+ "\"data\":[{\"id\":\"31\",\"adWord\":\"焦点\",\"picUrl\":\"http://127.0.0.1/img/c.png\",\"linkUrl\":\"http://127.0.0.1/c\"}]}]}";
	/**
	 * Its custom ad_title, 推广游戏, becomes a news row placed after the served news.
	 */
	private static final String GOODYE = "{\"root\":[{\"goodYe\":{\"id\":\"8\",\"name\":\"要闻|home_banner_AD_0005\",\"tfid\":3,"
			+ "\"cc\":\"http://127.0.0.1/goodye/click?8\",\"sc\":\"http://127.0.0.1/goodye/show?a,b,9002\","
			+ "\"custom\":{\"ad_url\":\"http://127.0.0.1/img/y.png\",\"ad_title\":\"推广游戏\",\"redirect_type\":2,"
			+ "\"redirect_url\":\"http://127.0.0.1/page/8\"}}}]}";
	/**
	 * Keyed by newsKey: k1 has 12 comments, so its row shows "12".
	 */
	private static final String COUNTS = "{\"result\":{\"k1\":{\"comments\":12},\"k2\":{\"comments\":0}}}";
	/**
	 * One pushed message. It makes the message-centre mark visible and is the row
	 * MessageCenterActivity lists.
	 */
	private static final String PUSHES = "{\"result\":[{\"messageId\":\"m1\",\"messageTitle\":\"周末活动\","
			+ "\"messageDetail\":\"周末登录送礼\",\"pushTime\":\"1700000000\"}]}";

	@Before
	public void freshState() throws Exception {
		// The singletons would otherwise keep a helper opened on the previous test's application
		// and database.
		forget(DatabaseHelper.class, "sInstance");
		forget(MyDBUtils.class, "sInstance");
		// Cleared so a request is not skipped as still fresh from an earlier test.
		RequestManager.clearCacheTime();
		// activated on an earlier start
		RequestConfiger.keepActivateCode();
	}

	@After
	public void closeDatabase() throws Exception {
		// The helper is closed before its reference is dropped, so the open database is not
		// carried into the next test.
		Field f = DatabaseHelper.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		DatabaseHelper helper = (DatabaseHelper) f.get(null);
		if (helper != null) {
			helper.close();
		}
		forget(DatabaseHelper.class, "sInstance");
		forget(MyDBUtils.class, "sInstance");
		// Reset to the empty string rather than null.
		RequestConfiger.sUID = "";
	}

	/**
	 * Sets a static field to null through reflection. The null target means it only works on
	 * static fields.
	 */
	private static void forget(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Everything the feed asks for, and a subscribed strategy (sid 7) that the server says was updated. */
	private void serveFeed() throws Exception {
		server.serve("/rest/cont/title/content", CONTENT);
		server.serve("/gift/api/v1/gift/recommendGifts", GIFTS);
		server.serve("/rest/cont/hotword/game", HOTWORDS);
		server.serve("/rest/cms/position", CMS);
		server.serve("/goodye/list", GOODYE);
		server.serve("/api/2/topic/count", COUNTS);
		server.serve("/rest/push/list", PUSHES);
		// The server's ts 200 is newer than the stored 100 for sid 7, which is what turns the 攻略
		// entry's dot on.
		server.serve("/rest/cont/strategy/update", "{\"result\":[{\"id\":7,\"ts\":\"200\"}]}");
		ContentValues strategy = new ContentValues();
		strategy.put(StrategyProvider.Columns.sid, 7);
		strategy.put(StrategyProvider.Columns.gamecode, "g7");
		strategy.put(StrategyProvider.Columns.name, "攻略七");
		strategy.put(StrategyProvider.Columns.ts, "100");
		// Inserted through the provider, so the screen finds one subscribed strategy when it
		// checks for updates.
		app.getContentResolver().insert(StrategyProvider.CONTENT_URI, strategy);
	}

	@Test
	public void feedLoadsAndRefreshesOnPull() throws Exception {
		serveFeed();
		// setup runs create, start and resume, and the loads begin there.
		final TopLineActivity a = Robolectric.buildActivity(TopLineActivity.class).setup().get();
		// Each condition comes from a different answer: comment counts, the GoodYe row, the gift
		// and strategy dots, the unread push, and the single carousel page. Waiting for all of
		// them means every request has been answered.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				NewsDetail n1 = news(a, "新版本上线");
				TopLineEntry gift = entry(a, "礼包");
				return n1 != null && n1.getCommentCount() == 12 && news(a, "推广游戏") != null
						&& gift != null && gift.hasNew && entry(a, "攻略").hasNew
						&& a.findViewById(R.id.iv_msgcenter_mark).getVisibility() == View.VISIBLE
						&& slipPages(a) == 1;
			}
		});

		// the hot word with suggestWord 1 is the title
		assertEquals("热门游戏", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// the entry grid comes first, then the news with the GoodYe news ad last, then the gifts
		List<String> rows = rowTexts(a);
		// rowTexts skips the grid, so the list starts with the 今日要闻 section row. That row and 礼包推荐
		// are plain TextViews, read directly.
		assertEquals("[今日要闻, 新版本上线, 赛事回顾, 推广游戏, 礼包推荐, 新手礼包]", rows.toString());
		assertTrue(adapter(a).getItem(0) instanceof List);
		// the comment count shows on its news row
		View n1Row = rowView(a, "新版本上线");
		assertEquals("12", ((TextView) n1Row.findViewById(R.id.tv_topline_count)).getText().toString());
		assertEquals(View.VISIBLE, n1Row.findViewById(R.id.tv_topline_count).getVisibility());
		// a news opens its page
		n1Row.performClick();
		// getNextStartedActivity removes the intent from Robolectric's queue, so each later check
		// sees only the next start.
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/n1", page.getStringExtra(WebViewActivity.URL_ADDRESS));
		// the red dots: new app recommendations, unread message, updated strategy, unseen gift
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_apprec_mark).getVisibility());
		// the stamp stays unseen until the icon is tapped: the mark comes back on a new start
		assertEquals(-1L, SharedPreferenceManager.read(app, "sp_name_default", "apprec_ts", -1L));
		// A fresh grid view (null convertView) reflects the entries' current hasNew flags.
		View grid = adapter(a).getView(0, null, list(a));
		assertEquals(View.VISIBLE, cellOf(grid, "礼包").findViewById(R.id.iv_entry_new).getVisibility());
		assertEquals(View.GONE, cellOf(grid, "新闻").findViewById(R.id.iv_entry_new).getVisibility());
		assertEquals(View.VISIBLE, header(a).getVisibility());
		// Eight entries, the same eight cells that entriesAndTitleActionsOpenTheirScreens taps.
		assertEquals(8, entries(a).size());

		// a pull asks again and shows the new answer
		server.serve("/rest/cont/title/content", CONTENT.replace("赛事回顾", "今日更新"));
		list(a).startRefresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news(a, "今日更新") != null;
			}
		});
		// Two requests: one from the start and one from the pull.
		assertEquals(2, requested("/rest/cont/title/content"));
		// no recommendation stamp has been seen yet, so none is sent
		assertFalse(lastQuery("/rest/cont/title/content").contains("appRecTs"));
	}

	@Test
	public void failedFeedShowsEmptyViewThatRetries() throws Exception {
		// Nothing is served yet, so the feed request fails.
		final TopLineActivity a = Robolectric.buildActivity(TopLineActivity.class).setup().get();
		final NormalEmptyView empty = (NormalEmptyView) a.findViewById(R.id.empty);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// It also waits for the gift request, so that a late gift answer cannot change the
				// screen after the checks.
				return empty.getEmptyType() == NormalEmptyView.TYPE_FAIL && requested("/gift/api/v1/gift/recommendGifts") >= 1;
			}
		});
		// Keeps the looper running for half a second to show that the failed state holds rather
		// than flickering.
		idle(500);
		assertEquals(NormalEmptyView.TYPE_FAIL, empty.getEmptyType());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, adapter(a).getCount());

		// Serving only after the failure makes the tap on the empty view the thing that loads the
		// feed.
		serveFeed();
		// A tap on the failed empty view requests the feed again.
		empty.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news(a, "新版本上线") != null;
			}
		});
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, list(a).getVisibility());
	}

	@Test
	public void entriesAndTitleActionsOpenTheirScreens() throws Exception {
		serveFeed();
		final TopLineActivity a = Robolectric.buildActivity(TopLineActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TopLineEntry gift = entry(a, "礼包");
				return gift != null && gift.hasNew;
			}
		});
		// A grid view built after the gift dot is on. Its cells are what the clicks below use.
		View grid = adapter(a).getView(0, null, list(a));
		// Each entry's text paired with the activity class its cell must start.
		String[][] opens = { { "新闻", NewsMainActivity.class.getName() }, { "视频", VideoTabActivity.class.getName() },
				{ "直播", VideoLiveActivity.class.getName() }, { "排行榜", GameLibraryActivity.class.getName() },
				{ "攻略", StrategyMainActivity.class.getName() }, { "礼包", GiftCentreActivity.class.getName() },
				{ "囧图", JiongPicActivity.class.getName() }, { "活动", EventsListActivity.class.getName() } };
		for (String[] open : opens) {
			cellOf(grid, open[0]).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertNotNull(open[0], started);
			assertEquals(open[0], open[1], started.getComponent().getClassName());
			// The events cell asks for status 1. EventsListActivity then sends RUNNING, as
			// entryScreensShowTheirLists checks.
			if (open[0].equals("活动")) {
				assertEquals(1, started.getIntExtra("status", 0));
			}
		}
		// the gifts were seen: recorded, so a new screen shows no gift dot
		ArrayList<UserGiftModel> seen = GiftHintManager.getUserGiftList(app, "pref_gift_hint_giftlist_topline");
		assertEquals(1, seen.size());
		assertEquals("新手礼包", seen.get(0).getName());

		a.findViewById(R.id.ll_title).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		// The title's search opens the game category.
		assertEquals("com.telnovel.game.SearchActivity", search.getComponent().getClassName());
		assertEquals("game", search.getStringExtra("search_category"));

		a.findViewById(R.id.iv_apprec).performClick();
		assertEquals(AppRecommendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Tapping the icon hides the mark at once and stores the feed's appRecTs of 200.
		assertEquals(View.GONE, a.findViewById(R.id.iv_apprec_mark).getVisibility());
		assertEquals(200L, SharedPreferenceManager.read(app, "sp_name_default", "apprec_ts", -1L));

		a.findViewById(R.id.iv_msgcenter).performClick();
		assertEquals(MessageCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A second screen over the same database shows what the taps above stored.
		final TopLineActivity again = Robolectric.buildActivity(TopLineActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// requested counts every gift request made by both screens, so the count must pass
				// what the first screen already asked before the new screen is known to have
				// asked.
				return entry(again, "礼包") != null && requested("/gift/api/v1/gift/recommendGifts") >= 3;
			}
		});
		idle(500);
		// The only gift is already in the seen list, so no dot.
		assertFalse(entry(again, "礼包").hasNew);
		assertEquals(View.GONE, again.findViewById(R.id.iv_apprec_mark).getVisibility());
		// The stored stamp is now sent back with the feed request.
		assertTrue(lastQuery("/rest/cont/title/content").contains("appRecTs=200"));
	}

	@Test
	public void searchListsTheGamesFoundAndTheGamesDetailRetriesItsAnswer() throws Exception {
		server.serve("/rest/search/game", "{\"result\":{\"rowCount\":\"1\",\"content\":["
				+ "{\"gameCode\":\"g5\",\"gameName\":\"仙侠五\",\"strategyId\":\"0\"}]}}");
		TopLineActivity a = Robolectric.buildActivity(TopLineActivity.class).setup().get();
		a.findViewById(R.id.ll_title).performClick();
		// Building SearchActivity from the intent that was started hands it the search_category
		// extra.
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.search_keyword)).setText("xianxia");
		search.findViewById(R.id.search_go).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) search.findViewById(R.id.news_listview);
				// The results list has a header, so the count is read from the wrapped adapter.
				return list != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		});
		assertTrue(lastQuery("/rest/search/game").contains("keyword=xianxia"));
		ListView list = (ListView) search.findViewById(R.id.news_listview);
		// The list position includes the headers, so the first game sits at getHeadersCount.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent game = shadowOf(search).getNextStartedActivity();
		assertEquals(GameRankDetailActivity.class.getName(), game.getComponent().getClassName());

		// the game's detail: no answer shows the retry view, whose tap asks again
		final GameRankDetailActivity detail = Robolectric.buildActivity(GameRankDetailActivity.class, game).setup().get();
		final NormalEmptyView retry = (NormalEmptyView) detail.findViewById(R.id.plain_info_empty);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return retry.getEmptyType() == NormalEmptyView.TYPE_FAIL;
			}
		});
		// The image URL is built on GlobleConstant.BaseURL, so the image fetch reaches the same
		// server and can be counted.
		server.serve("/rest/cont/dyou/g5", "{\"result\":{\"name\":\"仙侠五\",\"img\":\""
				+ GlobleConstant.BaseURL + "/img/dyou5.png\",\"info\":\"修仙题材\"}}");
		retry.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done when the retry view is gone and the image has been fetched exactly once.
				return retry.getVisibility() == View.GONE && requested("/img/dyou5.png") == 1;
			}
		});
		// The name and the info are shown joined by a newline.
		assertEquals("仙侠五\n修仙题材", ((TextView) detail.findViewById(R.id.plain_info_text)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.plain_info_icon).getVisibility());

		// nothing found: the empty view
		server.serve("/rest/search/game", "{\"result\":{\"rowCount\":\"0\",\"content\":[]}}");
		((EditText) search.findViewById(R.id.search_keyword)).setText("none");
		search.findViewById(R.id.search_go).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((NormalEmptyView) search.findViewById(R.id.mobile_empty_view)).getEmptyType() == NormalEmptyView.TYPE_EMPTY;
			}
		});
	}

	@Test
	public void entryScreensShowTheirLists() throws Exception {
		server.serve("/gift/api/v1/gift/recommendGifts", GIFTS);
		// Blank picUrl: the row still lists and opens its url.
		server.serve("/rest/cont/activity/list", "{\"result\":[{\"title\":\"周年庆\",\"picUrl\":\"\","
				+ "\"url\":\"http://127.0.0.1/act/1\",\"startTime\":\"3-1\",\"endTime\":\"3-9\"}]}");
		server.serve("/rest/app/get", "{\"result\":[{\"gameName\":\"应用甲\",\"packageName\":\"com.example.a\","
				+ "\"packageUrl\":\"http://127.0.0.1/a.apk\"}]}");
		server.serve("/rest/push/list", PUSHES);

		// gifts: a gift opens its game's gift list
		final GiftCentreActivity gifts = Robolectric.buildActivity(GiftCentreActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowView(gifts, "新手礼包") != null;
			}
		});
		rowView(gifts, "新手礼包").performClick();
		Intent giftList = shadowOf(gifts).getNextStartedActivity();
		assertEquals(GiftListActivity.class.getName(), giftList.getComponent().getClassName());
		assertEquals("100", giftList.getStringExtra(GiftListActivity.GAME_CODE));

		// activities on now
		Intent status = new Intent(app, EventsListActivity.class).putExtra("status", 1);
		final EventsListActivity events = Robolectric.buildActivity(EventsListActivity.class, status).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowView(events, "周年庆") != null;
			}
		});
		assertTrue(lastBody("/rest/cont/activity/list").contains("RUNNING"));
		ListView eventList = (ListView) events.findViewById(R.id.list);
		// The position comes from positionOf, which counts header rows the same way
		// performItemClick does.
		eventList.performItemClick(null, positionOf(eventList, "周年庆"), 0);
		Intent page = shadowOf(events).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1/act/1", page.getStringExtra(WebViewActivity.URL_ADDRESS));

		// apps: one not installed is fetched
		final AppRecommendActivity apps = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowView(apps, "应用甲") != null;
			}
		});
		View app1 = rowView(apps, "应用甲");
		// The package is not installed under Robolectric, so the row offers 下载 and a tap opens the
		// apk's URL.
		assertEquals("下载", ((TextView) app1.findViewById(R.id.btn_topline_action)).getText().toString());
		app1.performClick();
		assertEquals("http://127.0.0.1/a.apk", shadowOf(apps).getNextStartedActivity().getDataString());

		// messages: opening the centre reads the kept ones; a message opens its text
		PushTab unread = new PushTab();
		// Reader "0" keeps the message unread, so hasUnreadMessage is true before the centre
		// opens.
		unread.setPushTime("1");
		unread.setIsDelete("1");
		unread.setReader("0");
		MyDBUtils.getInstance(app).addPush(unread);
		assertTrue(MyDBUtils.getInstance(app).hasUnreadMessage());
		final MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		// Opening the centre marks the kept messages read during setup, before the pushed list has
		// loaded.
		assertFalse(MyDBUtils.getInstance(app).hasUnreadMessage());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowView(messages, "周末活动") != null;
			}
		});
		ListView messageList = (ListView) messages.findViewById(R.id.list);
		messageList.performItemClick(null, positionOf(messageList, "周末活动"), 0);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals("周末登录送礼", detail.getStringExtra("message_detail_string"));
	}

	// --- the list

	private static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.list);
	}

	private static TopLineAdapter adapter(Activity a) {
		// XListView wraps the adapter in a HeaderViewListAdapter, so the feed adapter is unwrapped
		// from it.
		return (TopLineAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	@SuppressWarnings("unchecked")
	private static List<TopLineEntry> entries(Activity a) {
		TopLineAdapter adapter = adapter(a);
		// Before the feed loads, item 0 is absent or not the grid. Returning an empty list makes
		// entry return null instead of throwing.
		if (adapter.getCount() == 0 || !(adapter.getItem(0) instanceof List)) {
			return new ArrayList<TopLineEntry>();
		}
		return (List<TopLineEntry>) adapter.getItem(0);
	}

	private static TopLineEntry entry(Activity a, String name) {
		for (TopLineEntry entry : entries(a)) {
			if (name.equals(entry.name)) {
				return entry;
			}
		}
		return null;
	}

	private static NewsDetail news(Activity a, String title) {
		TopLineAdapter adapter = adapter(a);
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof NewsDetail && title.equals(((NewsDetail) item).getTitle())) {
				return (NewsDetail) item;
			}
		}
		return null;
	}

	/** The first text of each row after the entry grid. */
	private static List<String> rowTexts(Activity a) {
		TopLineAdapter adapter = adapter(a);
		List<String> texts = new ArrayList<String>();
		// Starts at 1 to skip the grid. A row that is itself a TextView is a section title; other
		// rows give their tv_topline_title.
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list(a));
			TextView title = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.tv_topline_title);
			texts.add(title.getText().toString());
		}
		return texts;
	}

	/** The row view of the screen's list that shows text, or null. */
	private static View rowView(Activity a, String text) {
		// Every screen this is used on keeps its list under R.id.list.
		ListView list = (ListView) a.findViewById(R.id.list);
		int position = positionOf(list, text);
		if (position < 0) {
			return null;
		}
		ListAdapter adapter = list.getAdapter();
		// Built fresh with no convertView, so the row reflects the current item.
		return adapter.getView(position, null, list);
	}

	private static int positionOf(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Header and footer rows are skipped, but the returned index still counts them, which
			// is the position performItemClick expects.
			if (adapter.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				continue;
			}
			if (find(adapter.getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** The clickable cell of the entry grid that shows name. */
	private static View cellOf(View grid, String name) {
		// Climbs from the matching text to its first clickable ancestor, the cell that holds the
		// click listener.
		View v = find(grid, name);
		assertNotNull(name, v);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Depth-first search for a TextView whose text equals text exactly, returning the first match.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static AutoSlippingViewPager header(Activity a) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(a).getAdapter();
		// Walks the header views and returns the first AutoSlippingViewPager.
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View v = adapter.getView(i, null, list(a));
			if (v instanceof AutoSlippingViewPager) {
				return (AutoSlippingViewPager) v;
			}
		}
		return null;
	}

	/** The carousel's pages while it shows, else 0. */
	private static int slipPages(Activity a) {
		AutoSlippingViewPager header = header(a);
		View root = header.getChildAt(0);
		// A hidden first child means there were no ads to slide, and counts as 0 pages.
		if (root.getVisibility() != View.VISIBLE) {
			return 0;
		}
		ViewPager pager = (ViewPager) header.findViewById(R.id.auto_slipping_pager);
		return pager.getAdapter().getCount();
	}

	// --- the server

	private int requested(String path) {
		int n = 0;
		for (StandInServer.Recorded r : server.requests()) {
			// Matches the path only, so requests that differ in their query are counted together.
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	private StandInServer.Recorded last(String path) {
		StandInServer.Recorded last = null;
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				last = r;
			}
		}
		// Fails the test when the path was never requested, so callers always get a record.
		assertNotNull(path, last);
		return last;
	}

	private String lastQuery(String path) {
		// String.valueOf turns a missing query into the text "null" instead of throwing.
		return String.valueOf(last(path).query);
	}

	private String lastBody(String path) {
		return last(path).body;
	}

	private static void idle(long ms) throws InterruptedException {
		// Runs for ms of wall-clock time. Each pass sleeps so background requests can finish, then
		// runs the main-thread work due within 200 ms.
		long end = System.nanoTime() + ms * 1000000L;
		while (System.nanoTime() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		// The deadline is 10 seconds (10,000,000,000 ns). On timeout the message lists every
		// request the server saw.
		long end = System.nanoTime() + 10000000000L;
		while (!done.call()) {
			assertTrue("timed out; asked: " + server.requests(), System.nanoTime() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}
}
