/*
 * Robolectric tests that drive the app's header pages, content lists and news beans against
 * answers registered on a ServerRule, one answer per request path. Each test registers its
 * answers, builds an activity or attaches a fragment, then polls with waitFor until the
 * asynchronous loads reach the list adapters. It then checks what is shown, which requests were
 * made, and which intents were started. Requests are read back through queries and requested,
 * which filter the rule's recorded request log by path. Helpers find nested child fragments by
 * tag, count adapter rows past the list's header wrapper, and read header and tab titles. Clicks
 * go through clickChild, which idles the main looper after each one.
 */
package com.telnovel.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnovel.game.GameLibraryActivity;
import com.telnovel.game.GameRankDetailActivity;
import com.telnovel.game.NewsMainActivity;
import com.telnovel.game.SearchActivity;
import com.telnovel.game.ServerRule;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.StrategyMainActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.VideoTabActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.bean.Advertising;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.GameDetail;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.cyan.CyanUtil;
import com.telnovel.game.fragment.headerpage.NetGameHeaderPageFragment;
import com.telnovel.game.fragment.headerpage.NewsHeaderPageFragment;
import com.telnovel.game.fragment.headerpage.VideoHeaderPageFragment;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.SlidingTab.SlidingTabLayout;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib173.widget.scrollableheader.ScrollableHeader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The header pages and content lists of the headlines: channels loaded into the header bar, each
 * channel's list, the game rank and game library lists with their screening, the strategy and video
 * pages' tabs, and the news beans.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlinesListsTest {

	/**
	 * Per-test rule. serve(path, body) sets the answer for a path. Several tests call serve again
	 * for the same path and expect later requests to get the new body, which is how a failing
	 * first answer is turned into a good one before a retry.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void setUp() throws Exception {
		// Every test answers /rest/sys/active with an empty object, so that path never goes
		// unanswered whichever screen a test builds.
		server.serve("/rest/sys/active", "{}");
		// currentSection is a static field, so it keeps its value across tests in the same JVM.
		// Clearing it means a section chosen in one test cannot decide which section the next
		// NewsMainActivity starts on.
		NewsFragment.currentSection = null;
	}

	// ---- header pages ----

	private static final String NEWS_TREE = "{\"result\":{\"column\":["
			+ "{\"id\":1,\"name\":\"手游\",\"isFirstword\":\"1\",\"column\":["
			+ "{\"id\":11,\"name\":\"新游\",\"isFirstword\":\"0\",\"typeId\":0},"
			+ "{\"id\":12,\"name\":\"新游榜\",\"isFirstword\":\"0\",\"typeId\":15}]},"
			+ "{\"id\":2,\"name\":\"端游\",\"isFirstword\":\"0\",\"column\":["
			+ "{\"id\":21,\"name\":\"资讯\",\"isFirstword\":\"0\"}]}]}}";

	@Test
	public void newsHeaderPageShowsTheSectionsChannelsAndEachChannelsList() throws Exception {
		// The tree has two sections. Section 1 ("手游") has isFirstword "1" and channels 11 (typeId
		// 0) and 12 (typeId 15). Section 2 ("端游") has only channel 21. The assertions below expect
		// section 1 to be the current one on start.
		server.serve("/rest/ops/column/info/newsTree", NEWS_TREE);
		// Channel 11's answer has two news rows and one topNews entry. Only n1 carries a newsUrl,
		// and that URL is what the tap below must pass on.
		server.serve("/rest/ops/column/11/news", "{\"result\":{\"rowCount\":2,\"more\":0,\"content\":["
				+ "{\"id\":\"n1\",\"title\":\"新游上线\",\"addTime\":\"01-02\",\"orderts\":\"100\",\"newsUrl\":\"http://127.0.0.1/news/n1\"},"
				+ "{\"id\":\"n2\",\"title\":\"版本更新\",\"addTime\":\"01-01\",\"orderts\":\"90\"}],"
				+ "\"topNews\":[{\"id\":\"t1\",\"title\":\"头图\",\"bigPicUrl\":\"http://127.0.0.1/img/t1.png\",\"bigPicTitle\":\"头图标题\"}]}}");
		server.serve("/rest/ops/column/21/news", "{\"result\":{\"rowCount\":1,\"more\":0,\"content\":["
				+ "{\"id\":\"n3\",\"title\":\"端游资讯\",\"orderts\":\"80\"}]}}");
		// Answer for the rank page of channel 12 (typeId 15): one game, so the GameRankFragment's
		// list is expected to reach one row.
		server.serve("/rest/cont/popgame/category/2", "{\"result\":{\"rowCount\":\"1\",\"content\":["
				+ "{\"gameCode\":\"g1\",\"gameName\":\"剑侠\",\"strategyId\":\"0\"}]}}");

		// setup() runs the activity through create, start and resume, so its fragments are
		// attached before the lookups that follow.
		final NewsMainActivity activity = Robolectric.buildActivity(NewsMainActivity.class).setup().get();
		final NewsFragment news = (NewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// The header page only exists once the tree answer has arrived, so the check guards
		// against null before it reads the titles.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return headerPage(news) != null && headerTitles(headerPage(news).getView()).size() == 2;
			}
		});
		assertEquals("手游", NewsFragment.getCurrentPlatformTitle());
		assertEquals(list("新游", "新游榜"), headerTitles(headerPage(news).getView()));

		// the first channel's news, with its top news in the picture header; a tap opens the news
		final XListView list = listOf(page(headerPage(news), NewsHeaderPageFragment.class, "11"), R.id.news_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2;
			}
		});
		// The top news goes into a child fragment tagged "FlippingHeaderFragment" inside channel
		// 11's page.
		assertNotNull(page(headerPage(news), NewsHeaderPageFragment.class, "11").getChildFragmentManager()
				.findFragmentByTag("FlippingHeaderFragment"));
		// performItemClick counts the list's header views first, so passing getHeaderViewsCount()
		// targets data row 0, which is n1.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// getNextStartedActivity hands back the most recent start request and removes it from the
		// shadow's queue, so each click's intent is read exactly once.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/news/n1", opened.getStringExtra(WebViewActivity.URL_ADDRESS));
		assertEquals("新游上线", opened.getStringExtra(WebViewActivity.TITLE));

		// the rank channel (typeId 15) shows the game rank
		clickHeader(headerPage(news).getView(), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The page for typeId 15 is a GameRankFragment, yet it is still found under the
				// NewsHeaderPageFragment tag scheme with id 12. The wait requires its view and one
				// loaded row.
				Fragment rank = page(headerPage(news), NewsHeaderPageFragment.class, "12");
				return rank instanceof GameRankFragment && rank.getView() != null
						&& rows(listOf(rank, R.id.news_listview)) == 1;
			}
		});
		// Choosing header index 1 must also move the content pager to page 1.
		assertEquals(1, ((ViewPager) headerPage(news).getView().findViewById(R.id.contentpages)).getCurrentItem());

		// another section: its own channels; back again, the channel chosen there is kept
		clickChild(activity.findViewById(R.id.news_section_bar), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The header titles can change before channel 21's page exists or has loaded, so
				// the wait checks the titles, the page and its row count together.
				return headerPage(news) != null && headerPage(news).getView() != null
						&& headerTitles(headerPage(news).getView()).equals(list("资讯"))
						&& page(headerPage(news), NewsHeaderPageFragment.class, "21") != null
						&& rows(listOf(page(headerPage(news), NewsHeaderPageFragment.class, "21"), R.id.news_listview)) == 1;
			}
		});
		assertEquals("端游", NewsFragment.getCurrentPlatformTitle());
		// Back to section 0. The wait only needs the two channel titles to reappear.
		clickChild(activity.findViewById(R.id.news_section_bar), 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return headerPage(news) != null && headerPage(news).getView() != null
						&& headerTitles(headerPage(news).getView()).size() == 2;
			}
		});
		// The channel chosen in section 0 before the switch (index 1) is still selected after
		// coming back.
		assertEquals(1, ((ViewPager) headerPage(news).getView().findViewById(R.id.contentpages)).getCurrentItem());
		// The news tree was requested exactly once, so moving between sections reuses the tree
		// already loaded.
		assertEquals(1, requested("/rest/ops/column/info/newsTree"));
	}

	@Test
	public void videoHeaderPageRetriesItsChannelsAndSwitchesTheirVideos() throws Exception {
		// The videos for channels 31 and 32 are served, but featuredVideo is not yet. The page is
		// therefore expected to show its TYPE_FAIL view first.
		server.serve("/rest/ops/column/31/video", "{\"result\":{\"more\":0,\"video\":["
				+ "{\"id\":501,\"name\":\"第一集\",\"url\":\"http://127.0.0.1/v/501.mp4\"}]}}");
		server.serve("/rest/ops/column/32/video", "{\"result\":{\"more\":0,\"video\":["
				+ "{\"id\":601,\"name\":\"决赛\",\"url\":\"http://127.0.0.1/v/601.mp4\"},"
				+ "{\"id\":602,\"name\":\"半决赛\",\"url\":\"http://127.0.0.1/v/602.mp4\"}]}}");
		final VideoTabActivity activity = Robolectric.buildActivity(VideoTabActivity.class).setup().get();
		final VideoNewsFragmentParent parent = (VideoNewsFragmentParent) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);

		// no channels yet: the failure view, whose tap asks again
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment page = videoHeaderPage(parent);
				return page != null && page.getView() != null && ((NormalEmptyView) page.getView()
						.findViewById(R.id.empty_view)).getEmptyType() == NormalEmptyView.TYPE_FAIL;
			}
		});
		// The channels are served only now, before the tap on the fail view asks again.
		server.serve("/rest/ops/column/info/featuredVideo", "{\"result\":{\"column\":["
				+ "{\"id\":31,\"name\":\"解说\"},{\"id\":32,\"name\":\"赛事\"}]}}");
		videoHeaderPage(parent).getView().findViewById(R.id.empty_view).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After the retry, channel 31 is the first page, and its one video must be listed.
				Fragment video = page(videoHeaderPage(parent), VideoHeaderPageFragment.class, "31");
				return video != null && video.getView() != null && rows(listOf(video, R.id.news_listview)) == 1;
			}
		});
		assertEquals(list("解说", "赛事"), headerTitles(videoHeaderPage(parent).getView()));

		clickHeader(videoHeaderPage(parent).getView(), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment video = page(videoHeaderPage(parent), VideoHeaderPageFragment.class, "32");
				return video != null && video.getView() != null && rows(listOf(video, R.id.news_listview)) == 2;
			}
		});
		XListView list = listOf(page(videoHeaderPage(parent), VideoHeaderPageFragment.class, "32"), R.id.news_listview);
		// Header count + 1 is data row 1 of channel 32, the video 602 "半决赛".
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		// The play intent carries the Video and its parent Channel as serializable extras.
		assertEquals("半决赛", ((Video) play.getSerializableExtra(VideoPlayActivity.EXTRA_VIDEO)).getTitle());
		assertEquals("赛事", ((Channel) play.getSerializableExtra(VideoPlayActivity.EXTRA_PARENT_CHANNEL)).getName());
	}

	@Test
	public void videoSearchListsTheVideosFoundPageByPageAndPlaysOne() throws Exception {
		// The answer has more set to 1, so the list offers another page. The same body also
		// answers page 2, which gives two rows in total after "more".
		server.serve("/rest/search/video", "{\"result\":{\"more\":1,\"video\":["
				+ "{\"id\":701,\"name\":\"首领打法\",\"url\":\"http://127.0.0.1/v/701.mp4\"}]}}");
		VideoTabActivity tab = Robolectric.buildActivity(VideoTabActivity.class).setup().get();
		tab.findViewById(R.id.iv_search).performClick();
		// The intent the search icon started is passed to buildActivity, so SearchActivity
		// receives the same extras the video tab sent.
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.search_keyword)).setText("boss");
		search.findViewById(R.id.search_go).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return search.findViewById(R.id.news_listview) != null && rows((XListView) search.findViewById(R.id.news_listview)) == 1;
			}
		});
		final XListView list = (XListView) search.findViewById(R.id.news_listview);
		// A tap on the list footer asks for the next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2;
			}
		});
		List<String> queries = queries("/rest/search/video");
		// The first search request carries the keyword, and the second asks for page 2.
		assertTrue(queries.toString(), queries.get(0).contains("keyword=boss") && queries.get(1).contains("page=2"));
		// Data row 1 is the copy of 701 appended by page 2. Both rows hold the same video, so the
		// title check holds either way.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent play = shadowOf(search).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("首领打法", ((Video) play.getSerializableExtra(VideoPlayActivity.EXTRA_VIDEO)).getTitle());
	}

	@Test
	public void netGameHeaderPageShowsTheCategoriesAndEachCategorysRank() throws Exception {
		// Categories 5 and 6 each have a rank answer. In category 6, b1 has a strategy (77) and b2
		// does not (strategyId "0").
		server.serve("/rest/cont/popgame/category/5", "{\"result\":{\"rowCount\":\"1\",\"content\":["
				+ "{\"gameCode\":\"a1\",\"gameName\":\"天涯\",\"strategyId\":\"0\"}]}}");
		server.serve("/rest/cont/popgame/category/6", "{\"result\":{\"rowCount\":\"2\",\"content\":["
				+ "{\"gameCode\":\"b1\",\"gameName\":\"问道\",\"strategyId\":\"77\"},"
				+ "{\"gameCode\":\"b2\",\"gameName\":\"梦幻\",\"strategyId\":\"0\"}]}}");
		// an answer without its result: no categories, and a tap asks again
		server.serve("/rest/cont/popgame/category", "{}");
		final GameLibraryActivity activity = Robolectric.buildActivity(GameLibraryActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.viewpager_game_library)).setCurrentItem(1, false);
		final FragmentManager fm = activity.getSupportFragmentManager();
		// An answer of "{}" has no result, which must give the TYPE_EMPTY view rather than
		// TYPE_FAIL.
		waitFor(() -> netGamePage(fm) != null && ((NormalEmptyView) netGamePage(fm).getView().findViewById(R.id.empty_view))
				.getEmptyType() == NormalEmptyView.TYPE_EMPTY);
		server.serve("/rest/cont/popgame/category", "{\"result\":{\"content\":["
				+ "{\"id\":\"5\",\"name\":\"总榜\"},{\"id\":\"6\",\"name\":\"新游\"}]}}");
		// Tapping the empty view asks for the categories again, and this time receives the answer
		// just served.
		netGamePage(fm).getView().findViewById(R.id.empty_view).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment page = page(netGamePage(fm), NetGameHeaderPageFragment.class, "5");
				return page != null && page.getView() != null && rows(listOf(page, R.id.news_listview)) == 1;
			}
		});
		assertEquals(list("总榜", "新游"), headerTitles(netGamePage(fm).getView()));

		clickHeader(netGamePage(fm).getView(), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment page = page(netGamePage(fm), NetGameHeaderPageFragment.class, "6");
				return page != null && page.getView() != null && rows(listOf(page, R.id.news_listview)) == 2;
			}
		});
		XListView list = listOf(page(netGamePage(fm), NetGameHeaderPageFragment.class, "6"), R.id.news_listview);
		// a game with a strategy opens it, one without opens the game
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent strategy = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyDetailActivity.class.getName(), strategy.getComponent().getClassName());
		assertEquals("77", strategy.getStringExtra("i"));
		assertEquals("问道", strategy.getStringExtra("t"));
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameRankDetailActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("b2", game.getStringExtra("game_id"));
	}

	@Test
	public void aHeaderBarWithAllShownTakesFourMarginsAndMoreUnmarksItsSelectedTab() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The header bar is built alone, with no parent page, so only its own behaviour is
		// checked.
		ScrollableHeader bar = new ScrollableHeader(activity, null);
		bar.setHeaderAllVisible(true);
		bar.setHeaderMore(true);
		bar.setHeaderListener(new ScrollableHeader.CommonHeaderListener());
		// Three objects are given, with margins 8, 4, 8 and 4.
		bar.setHeaderData(list(new ScrollableHeader.CommonHeaderObject("1", "全部"),
				new ScrollableHeader.CommonHeaderObject("2", "新游"), new ScrollableHeader.CommonHeaderObject("3", "热门")), 8, 4, 8, 4);
		bar.setSelection("3");
		// With all-visible on, child 1 of the container holds the third object ("热门"). This means
		// the first object, "全部", is not among the container's children.
		TextView last = (TextView) ((ViewGroup) bar.findViewById(R.id.header_container)).getChildAt(1);
		assertEquals("热门", last.getText().toString());
		// Selecting id "3" gives that tab one text color. The tap on the more area switches it to
		// the other color, which unmarks the selection.
		assertEquals(0xFFEF9D00, last.getCurrentTextColor());
		bar.findViewById(R.id.header_more_div).performClick();
		assertEquals(0xFF48423C, last.getCurrentTextColor());
	}

	// ---- game rank and game library ----

	@Test
	public void gameRankListPagesUntilItsRowCountAndOpensGames() throws Exception {
		// Builds 20 games, c0 to c19, separated by commas. Only c1 gets strategyId "7"; all the
		// others get "0".
		StringBuilder games = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			games.append(i == 0 ? "" : ",").append("{\"gameCode\":\"c").append(i).append("\",\"gameName\":\"游戏")
					.append(i).append("\",\"strategyId\":\"").append(i == 1 ? "7" : "0").append("\"}");
		}
		// rowCount 40 with 20 games per answer. After page 1, 20 < 40, so the footer stays
		// visible. The same body answers page 2, after which the list holds 40 rows and the footer
		// hides.
		server.serve("/rest/cont/popgame/category/2", "{\"result\":{\"rowCount\":\"40\",\"content\":[" + games + "]}}");
		NewsPlatformInfo channel = new NewsPlatformInfo();
		channel.setId(12);
		channel.setTypeId(15);
		Bundle args = new Bundle();
		// The argument keys are the ones GameRankFragment reads. The type value 3 comes back later
		// as the fgmt_arg_type extra of the game intent.
		args.putSerializable("fgmt_arg_header_object", channel);
		args.putInt("fgmt_arg_type", 3);
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GameRankFragment rank = (GameRankFragment) Fragment.instantiate(activity, GameRankFragment.class.getName(), args);
		// commitNow attaches the fragment synchronously, so getView is non-null when listOf runs
		// on the next line.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();

		final XListView list = listOf(rank, R.id.news_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 20;
			}
		});
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 40;
			}
		});
		assertEquals(View.GONE, more.getVisibility());
		List<String> queries = queries("/rest/cont/popgame/category/2");
		// The first request asks for page 1 with a page size of 20. The last request asks for page
		// 2.
		assertTrue(queries.toString(), queries.get(0).contains("page=1") && queries.get(0).contains("size=20"));
		assertTrue(queries.toString(), queries.get(queries.size() - 1).contains("page=2"));

		// Data row 1 is c1, the only game with a strategy, so the tap opens StrategyDetailActivity
		// with "i" set to 7.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent strategy = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyDetailActivity.class.getName(), strategy.getComponent().getClassName());
		assertEquals("7", strategy.getStringExtra("i"));
		// without a game code it has no pictures row
		assertEquals(View.GONE, Robolectric.buildActivity(StrategyDetailActivity.class, strategy).setup().get()
				.findViewById(R.id.plain_info_action).getVisibility());
		// Row 0 (c0) has no strategy, so it opens the game instead. Its intent carries c0 and the
		// fragment's type 3.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameRankDetailActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("c0", game.getStringExtra("game_id"));
		assertEquals(3, game.getIntExtra("fgmt_arg_type", 0));
	}

	@Test
	public void gameLibraryListPagesAndItsScreeningChoiceAsksAgain() throws Exception {
		// rowCount 21 with pageSize 20 means a second page exists. This first answer lists games
		// 101 and 102.
		server.serve("/rest/cont/rank/list", "{\"result\":{\"curPage\":1,\"rowCount\":21,\"pageSize\":20,\"content\":["
				+ "{\"gameCode\":101,\"gameName\":\"天涯\"},{\"gameCode\":102,\"gameName\":\"问道\"}]}}");
		// The gift answer gives game 101 one gift and game 102 none, so 101's detail expects
		// getIsExistGift() == 1.
		server.serve("/gift/api/v1/gift/byGameCodes", "{\"data\":{\"list\":{\"101\":[{\"id\":1}],\"102\":[]}}}");
		// The content answer adds strategy id 9 and live 1 to game 101.
		server.serve("/rest/cont/game/content", "{\"result\":{\"101\":{\"strategy\":{\"id\":9},\"live\":1,\"gameRec\":0}}}");
		// A body that is not JSON, so the screening request must fail.
		server.serve("/rest/cont/rank/screening", "<html>busy</html>");
		final GameLibraryActivity activity = Robolectric.buildActivity(GameLibraryActivity.class).setup().get();
		final FragmentManager fm = activity.getSupportFragmentManager();
		// The GLDyouPageFragment is found among the activity's top-level fragments. Its three rank
		// headers are checked at once.
		final GLDyouPageFragment dyou = (GLDyouPageFragment) findFragment(fm, GLDyouPageFragment.class);
		assertEquals(list("网游总榜", "新游排行", "正式运营"), headerTitles(dyou.getView()));

		// the first rank: its games with what the later requests add to them
		final Fragment first = dyou.getChildFragmentManager().findFragmentByTag("0");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The gift and content answers are merged into the rows after the list itself has
				// loaded. Waiting for live == 1 makes sure that merge has happened, not just that
				// the rows are there.
				return rows(listOf(first, R.id.list)) == 2 && ((GameDetail) item(listOf(first, R.id.list), 0)).getLive() == 1;
			}
		});
		GameDetail detail = (GameDetail) item(listOf(first, R.id.list), 0);
		assertEquals(9, detail.getStrategyId());
		assertEquals(1, detail.getIsExistGift());
		assertTrue(anyContains(queries("/rest/cont/rank/list"), "operStatus=0&page=1"));
		// The request count so far. The next list request will sit at this index in the recorded
		// log.
		final int listRequests = requested("/rest/cont/rank/list");

		// 21 games: a second page, appended
		server.serve("/rest/cont/rank/list", "{\"result\":{\"curPage\":2,\"rowCount\":21,\"pageSize\":20,\"content\":["
				+ "{\"gameCode\":103,\"gameName\":\"剑网\"}]}}");
		listOf(first, R.id.list).findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(listOf(first, R.id.list)) == 3;
			}
		});
		// The first request after the saved count asks for page 2 with the same operStatus.
		assertTrue(queries("/rest/cont/rank/list").get(listRequests).contains("operStatus=0&page=2"));
		// After the last page, the footer is hidden.
		assertEquals(View.GONE, listOf(first, R.id.list).findViewById(R.id.xlistview_footer_content).getVisibility());
		// a refresh whose answer has more pages can load more again
		server.serve("/rest/cont/rank/list", "{\"result\":{\"curPage\":1,\"rowCount\":41,\"pageSize\":20,\"content\":["
				+ "{\"gameCode\":104,\"gameName\":\"仙途\"}]}}");
		// A refresh replaces the rows with the new page 1 (one row). rowCount 41 there means more
		// pages remain, so the footer shows again.
		listOf(first, R.id.list).startRefresh();
		waitFor(() -> rows(listOf(first, R.id.list)) == 1);
		assertEquals(View.VISIBLE, listOf(first, R.id.list).findViewById(R.id.xlistview_footer_content).getVisibility());
		final int pagedRequests = requested("/rest/cont/rank/list");

		// "more": the screening page, a bar per filter, opened
		dyou.getView().findViewById(R.id.header_more_div).performClick();
		final Fragment screening = fm.findFragmentByTag(GameLibraryListFragment.class.getSimpleName());
		assertNotNull(screening);
		assertEquals(View.VISIBLE, dyou.getView().findViewById(R.id.container_more_dyou).getVisibility());
		assertEquals(View.VISIBLE, screening.getView().findViewById(R.id.screening_rl).getVisibility());
		// filters that come as no JSON show the failed view, whose tap asks again
		final NormalEmptyView failed = (NormalEmptyView) screening.getView().findViewById(R.id.empty_view);
		// The screening request was answered with a non-JSON body, so the panel waits on its
		// TYPE_FAIL view.
		waitFor(() -> failed.getEmptyType() == NormalEmptyView.TYPE_FAIL);
		server.serve("/rest/cont/rank/screening", "{\"result\":{\"datas\":["
				+ "{\"nameEn\":\"gameType\",\"filterCategoryTag\":[{\"name\":\"全部类型\",\"key\":\"0\"},{\"name\":\"角色扮演\",\"key\":\"3\"}]},"
				+ "{\"nameEn\":\"fightMode\",\"filterCategoryTag\":[{\"name\":\"全部模式\",\"key\":\"0\"},{\"name\":\"回合\",\"key\":\"1\"}]}]}}");
		// The retry builds one bar per filter and asks the list again with each filter at its
		// first tag's key.
		failed.performClick();
		final LinearLayout bars = (LinearLayout) screening.getView().findViewById(R.id.screening_head);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bars.getChildCount() == 2 && queries("/rest/cont/rank/list").size() == pagedRequests + 1;
			}
		});
		// The keys appear in alphabetical order (fightMode before gameType), not in the order the
		// filters were served.
		assertEquals("fightMode=0&gameType=0&page=1&size=20", queries("/rest/cont/rank/list").get(pagedRequests));

		// choosing a filter asks again with it, and the summary line names it
		clickHeader(bars.getChildAt(0), 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return queries("/rest/cont/rank/list").size() == pagedRequests + 2;
			}
		});
		String query = queries("/rest/cont/rank/list").get(pagedRequests + 1);
		assertTrue(query, query.contains("gameType=3") && query.contains("fightMode=0"));
		LinearLayout summary = (LinearLayout) screening.getView().findViewById(R.id.screening_detail);
		// The summary line shows the chosen name of each filter. Each entry after the first is
		// prefixed with "|".
		assertEquals("角色扮演", ((TextView) summary.getChildAt(0)).getText().toString());
		assertEquals("|全部模式", ((TextView) summary.getChildAt(1)).getText().toString());

		// a scroll folds the panel to its summary line
		activity.onHeaderViewState(true, false);
		assertEquals(View.GONE, screening.getView().findViewById(R.id.screening_rl).getVisibility());
		assertEquals(View.VISIBLE, screening.getView().findViewById(R.id.screening_detail_parent).getVisibility());
	}

	// ---- strategy and video pages ----

	@Test
	public void strategyTabsShowTheirListsAndARebuiltViewKeepsTheTab() throws Exception {
		// The recommended list has one strategy. The general list answer serves both other tabs
		// with the same two strategies.
		server.serve("/rest/cont/strategy/cmdList", "{\"result\":{\"content\":[{\"sid\":1,\"name\":\"推荐攻略\",\"gamecode\":\"g1\"}]}}");
		server.serve("/rest/cont/strategy/list", "{\"result\":{\"more\":0,\"content\":["
				+ "{\"sid\":2,\"name\":\"热门攻略\",\"gamecode\":\"g2\"},{\"sid\":3,\"name\":\"其他\",\"gamecode\":\"g3\"}]}}");
		final StrategyMainActivity activity = Robolectric.buildActivity(StrategyMainActivity.class).setup().get();
		final StrategyDyouFragment strategy = (StrategyDyouFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		final ViewPager pager = (ViewPager) strategy.getView().findViewById(R.id.viewpager_dyou);
		// All three child pages must exist, have views and show rows. Their loads finish in no
		// fixed order.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<Fragment> pages = strategy.getChildFragmentManager().getFragments();
				if (pages.size() < 3) {
					return false;
				}
				for (Fragment page : pages) {
					if (page.getView() == null || rows(listOf(page, R.id.list)) == 0) {
						return false;
					}
				}
				return true;
			}
		});
		assertEquals(list("推荐", "热门", "全部"), tabTitles((SlidingTabLayout) strategy.getView().findViewById(R.id.sliding_tabs_dyou)));
		assertEquals(0, pager.getCurrentItem());
		List<String> queries = queries("/rest/cont/strategy/list");
		// The tab requests together must carry type=1, type=2 and category=1. Which request
		// carries which value is not checked.
		assertTrue(queries.toString(), anyContains(queries, "type=1") && anyContains(queries, "type=2")
				&& anyContains(queries, "category=1"));

		// the recommended list opens a strategy
		XListView cmd = listOf(pageAt(strategy, pager, 0), R.id.list);
		assertEquals(1, rows(cmd));
		cmd.performItemClick(null, cmd.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(StrategyDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("i"));
		assertEquals("g1", opened.getStringExtra("g"));
		// The detail answer is served before the detail activity is built from the intent just
		// captured.
		server.serve("/rest/cont/strategy/1", "{\"result\":{\"name\":\"推荐攻略\",\"img\":\"\",\"info\":\"新手必读\"}}");
		final TextView detail = (TextView) Robolectric.buildActivity(StrategyDetailActivity.class, opened).setup().get()
				.findViewById(R.id.plain_info_text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The detail text is the name and the info, joined by a newline.
				return detail.getText().toString().equals("推荐攻略\n新手必读");
			}
		});

		// a tap on the third tab shows it and saves it; the view built again opens on it
		clickChild((ViewGroup) ((ViewGroup) strategy.getView().findViewById(R.id.sliding_tabs_dyou)).getChildAt(0), 2);
		assertEquals(2, pager.getCurrentItem());
		// The chosen tab index is written under sp_name_strategy.
		assertEquals(2, SharedPreferenceManager.read(activity, "sp_name_strategy", "PREF_KEY_STRATEGY_TAB_DYOU_INDEX", 0));
		// Detach and attach destroy and rebuild the fragment's view. The pager is therefore looked
		// up again afterwards, on the new view.
		activity.getSupportFragmentManager().beginTransaction().detach(strategy).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(strategy).commitNow();
		// Lets posted work on the main looper run before the restored tab is read.
		idle();
		assertEquals(2, ((ViewPager) strategy.getView().findViewById(R.id.viewpager_dyou)).getCurrentItem());
	}

	@Test
	public void strategyTabWithoutStrategiesShowsItsEmptyViewInTheList() throws Exception {
		// An empty recommended list, so the tab has nothing to show.
		server.serve("/rest/cont/strategy/cmdList", "{\"result\":{\"content\":[]}}");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final Fragment cmd = StrategyListFragment.createDyouCmdFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cmd).commitNow();
		// The empty state lives in a child fragment tagged "EmptyHeaderFragment". Its first child
		// is the NormalEmptyView.
		final EmptyHeaderFragment empty = (EmptyHeaderFragment) cmd.getChildFragmentManager().findFragmentByTag("EmptyHeaderFragment");
		final NormalEmptyView view = (NormalEmptyView) ((ViewGroup) empty.getInstanceEmptyView()).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait requires exactly one request as well as the TYPE_EMPTY view.
				return requested("/rest/cont/strategy/cmdList") == 1 && view.getEmptyType() == NormalEmptyView.TYPE_EMPTY;
			}
		});
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(activity.getString(R.string.strategy_empty),
				((TextView) view.findViewById(R.id.tv_empty_text)).getText().toString());
		// The empty view is shown, while the list itself has no data rows.
		assertEquals(0, rows(listOf(cmd, R.id.list)));
	}

	@Test
	public void videoPageOpensOnTheSavedTabAndSavesTheChosenOne() throws Exception {
		server.serve("/rest/ops/live/column", "{\"result\":{\"column\":[{\"id\":41,\"name\":\"英雄联盟\"}]}}");
		server.serve("/rest/ops/live/41/list", "{\"result\":{\"more\":0,\"content\":["
				+ "{\"liveRoomId\":\"r9\",\"liveTitle\":\"周末赛\",\"normalImg\":\"\"}]}}");
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		// The saved tab is written before the activity is built, so the video page must open on
		// index 1 ("直播").
		SharedPreferenceManager.write(context, "sp_name_default", "pref_key_video_sectionid_click", 1);

		final VideoTabActivity activity = Robolectric.buildActivity(VideoTabActivity.class).setup().get();
		final VideoNewsFragmentParent parent = (VideoNewsFragmentParent) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		ViewPager pager = (ViewPager) parent.getView().findViewById(R.id.viewpager_video);
		SlidingTabLayout tabs = (SlidingTabLayout) parent.getView().findViewById(R.id.sliding_tabs_video);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(list("点播", "直播"), tabTitles(tabs));
		// Within the tab strip (child 0), tab 1 is marked selected.
		assertTrue(((ViewGroup) tabs.getChildAt(0)).getChildAt(1).isSelected());

		// the live tab: the live columns and the rooms of the first; a tap opens the room
		final VideoLiveFragment live = (VideoLiveFragment) pageAt(parent, pager, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment header = live.getChildFragmentManager().findFragmentByTag("LiveHeaderPageFragment");
				// The rooms page for column 41 is nested inside the child tagged
				// "LiveHeaderPageFragment".
				Fragment rooms = header == null ? null : page(header, VideoLiveFragment.LiveHeaderPageFragment.class, "41");
				return rooms != null && rooms.getView() != null && rows(listOf(rooms, R.id.news_listview)) == 1;
			}
		});
		Fragment header = live.getChildFragmentManager().findFragmentByTag("LiveHeaderPageFragment");
		assertEquals(list("英雄联盟"), headerTitles(header.getView()));
		XListView rooms = listOf(page(header, VideoLiveFragment.LiveHeaderPageFragment.class, "41"), R.id.news_listview);
		rooms.performItemClick(null, rooms.getHeaderViewsCount(), 0);
		Intent room = shadowOf(activity).getNextStartedActivity();
		// LivePlayActivity is matched by its class name as a string.
		assertEquals("com.telnovel.game.LivePlayActivity", room.getComponent().getClassName());
		assertEquals("r9", room.getStringExtra("game_live_roomid"));
		assertEquals("周末赛", room.getStringExtra("t"));

		// choosing 点播 is saved for the next time
		clickChild((ViewGroup) tabs.getChildAt(0), 0);
		assertEquals(0, pager.getCurrentItem());
		// The read uses 1 as its default, so a result of 0 proves the new choice was written.
		assertEquals(0, SharedPreferenceManager.read(activity, "sp_name_default", "pref_key_video_sectionid_click", 1));
		VideoTabActivity again = Robolectric.buildActivity(VideoTabActivity.class).setup().get();
		// A new VideoTabActivity starts on the saved tab 0.
		assertEquals(0, ((ViewPager) again.findViewById(R.id.viewpager_video)).getCurrentItem());
	}

	// ---- beans ----

	@Test
	public void newsBeansAreBuiltFromJson() throws Exception {
		// The JSON holds both news and top-image fields. It has no contentVpicList key.
		JSONObject json = new JSONObject("{\"id\":\"42\",\"title\":\"标题\",\"author\":\"小编\",\"lead\":\"概要\","
				+ "\"addTime\":\"2015-01-02\",\"orderts\":\"100\",\"newsChannel\":\"7\",\"newsClass\":\"3\",\"newsKey\":\"\","
				+ "\"bigPicUrl\":\"http://127.0.0.1/b.png\",\"bigPicTitle\":\"大图\",\"topicId\":5,"
				+ "\"contentPicList\":[\"http://127.0.0.1/1.png\",\"http://127.0.0.1/2.png\"],"
				+ "\"strategyInfo\":{\"sid\":8,\"name\":\"攻略\",\"gamecode\":\"g8\"}}");
		NewsDetail news = NewsDetail.newsCreateFromJSON(json);
		assertEquals("42", news.getId());
		// lead becomes the simple content, and addTime becomes the dates.
		assertEquals("概要", news.getSimpleContent());
		assertEquals("2015-01-02", news.getDates());
		assertEquals(5, news.getTopicId());
		assertEquals(list("http://127.0.0.1/1.png", "http://127.0.0.1/2.png"), news.getContentPicList());
		assertNull(news.getContentVpicList());
		assertEquals(8, news.getStrategyInfo().getSid());
		// The same JSON also builds the top image, from bigPicUrl and bigPicTitle.
		assertEquals("http://127.0.0.1/b.png", NewsDetail.topImageCreateFromJSON(json).getImageUrl());
		assertEquals("大图", NewsDetail.topImageCreateFromJSON(json).getTitle());
		// Two beans built from the same JSON must compare equal.
		assertEquals(news, NewsDetail.newsCreateFromJSON(json));

		// an ad entry has no id: equal to itself only
		Advertising ad = new Advertising();
		ad.picUrl = "http://127.0.0.1/ad.png";
		ad.words = "广告";
		NewsDetail adNews = NewsDetail.createFromAdvertising(ad);
		assertTrue(adNews.isAd());
		assertEquals(adNews, adNews);
		assertFalse(adNews.equals(NewsDetail.createFromAdvertising(ad)));
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before remove
		// is called.
		List<NewsDetail> items = new ArrayList<NewsDetail>(list(news, adNews));
		assertTrue(items.remove(adNews));

		NewsPlatformInfo section = NewsPlatformInfo.createFromJSON(new JSONObject("{\"id\":1,\"name\":\"手游\","
				+ "\"isFirstword\":\"1\",\"property\":\"1\",\"isSubs\":\"0\",\"gamePlatform\":\"5\",\"column\":["
				+ "{\"id\":11,\"name\":\"新游\",\"isFirstword\":\"0\",\"typeId\":15}]}"));
		// In this section, isFirstword "1" gives first index 1, property "1" makes isProperty
		// true, and isSubs "0" makes isSubable false. The test expects this gamePlatform value to
		// give PLATFORM_ANDROID.
		assertEquals("1", section.getHeaderId());
		assertEquals("手游", section.getHeaderTitle());
		assertEquals(1, section.getFirstIndex());
		assertTrue(section.isProperty());
		assertFalse(section.isSubable());
		assertEquals(NewsPlatformInfo.PLATFORM_ANDROID, section.getPlatform());
		assertEquals(1, section.getChannels().size());
		assertEquals(15, section.getChannels().get(0).getTypeId());
		// A channel without its own column array has null channels, not an empty list.
		assertNull(section.getChannels().get(0).getChannels());
		// a section without isFirstword starts at 0
		assertEquals(0, NewsPlatformInfo.createFromJSON(new JSONObject("{\"id\":2,\"name\":\"端游\"}")).getFirstIndex());
	}

	@Test
	public void cyanTopicIdIsTheNewsKeyElseIdClassAndChannel() throws Exception {
		NewsDetail news = new NewsDetail();
		news.setId("42");
		news.setNewsClass("3");
		news.setNewsChannel("7");
		// With no newsKey set, the topic id is id, news class and news channel joined by "_", as
		// in "42_3_7".
		assertEquals("42_3_7", CyanUtil.getCyanParamsFromNews(news));
		news.setNewsKey("null");
		// A newsKey holding the text "null" is treated as if no key were set.
		assertEquals("42_3_7", CyanUtil.getCyanParamsFromNews(news));
		news.setNewsKey("news_abc");
		// Any other newsKey is returned as the topic id unchanged.
		assertEquals("news_abc", CyanUtil.getCyanParamsFromNews(news));
	}

	// ---- helpers ----

	private static Fragment headerPage(NewsFragment news) {
		// Returns null until the news tree has loaded and the header page has been added.
		return news.getChildFragmentManager().findFragmentByTag(NewsHeaderPageFragment.TAG);
	}

	private static Fragment videoHeaderPage(VideoNewsFragmentParent parent) {
		// Only the first VideoNewsFragment child is searched. The result is null until that
		// fragment and its header page exist.
		for (Fragment page : parent.getChildFragmentManager().getFragments()) {
			if (page instanceof VideoNewsFragment) {
				return page.getChildFragmentManager().findFragmentByTag("VideoHeaderPageFragment");
			}
		}
		return null;
	}

	private static Fragment netGamePage(FragmentManager fm) {
		return findFragment(fm, NetGameHeaderPageFragment.class);
	}

	private static Fragment findFragment(FragmentManager fm, Class<?> type) {
		// Only the fragments registered in fm itself are searched, not the ones nested in their
		// child managers. The first match is returned.
		for (Fragment f : fm.getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** The page of a header page for a header id. */
	private static Fragment page(Fragment headerPage, Class<?> headerPageClass, String headerId) {
		// Example tag: the header page class name followed by ":11". A null header page gives
		// null, so callers can chain lookups inside waitFor.
		return headerPage == null ? null
				: headerPage.getChildFragmentManager().findFragmentByTag(headerPageClass.getName() + ":" + headerId);
	}

	/** The page a pager's fragment adapter shows at position. */
	private static Fragment pageAt(Fragment parent, ViewPager pager, int position) {
		// For a fragment pager adapter, instantiateItem returns the fragment already added for
		// that position, or adds a new one in a pending transaction. finishUpdate then completes
		// that transaction.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		pager.getAdapter().finishUpdate(pager);
		return page;
	}

	private static XListView listOf(Fragment fragment, int id) {
		// Throws if the fragment has no view yet. Callers inside waitFor check getView() first.
		return (XListView) fragment.getView().findViewById(id);
	}

	private static int rows(XListView list) {
		// XListView wraps its adapter with header and footer views. Counting the wrapped adapter
		// gives data rows only. No adapter counts as 0 rows.
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	private static Object item(XListView list, int index) {
		// index is a data index with no header offset. The list's adapter must already be the
		// HeaderViewListAdapter wrapper.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
	}

	private static List<String> headerTitles(View headerPageView) {
		List<String> titles = new ArrayList<String>();
		// Every child of header_container is expected to be a TextView, in header order.
		ViewGroup container = (ViewGroup) headerPageView.findViewById(R.id.header_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			titles.add(((TextView) container.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	private static List<String> tabTitles(SlidingTabLayout tabs) {
		List<String> titles = new ArrayList<String>();
		// The tab views sit in the SlidingTabLayout's first child, in tab order.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	private static void clickHeader(View headerPageView, int index) {
		clickChild(headerPageView.findViewById(R.id.header_container), index);
	}

	private static void clickChild(View group, int index) {
		((ViewGroup) group).getChildAt(index).performClick();
		// Runs the work the click posted before the caller checks the result.
		idle();
	}

	private static boolean anyContains(List<String> list, String part) {
		for (String s : list) {
			if (s.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@SafeVarargs
	private static <T> List<T> list(T... items) {
		return java.util.Arrays.asList(items);
	}

	private int requested(String path) {
		// The number of recorded requests for this exact path, used as an index base in later
		// checks.
		return queries(path).size();
	}

	/** The query (GET) or body (POST) of each request for path, in order. */
	private List<String> queries(String path) {
		List<String> found = new ArrayList<String>();
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				// Only exact path matches are counted. Each request gives its query string, or its
				// body when it has no query.
				found.add(r.query != null ? r.query : r.body);
			}
		}
		return found;
	}

	private static void idle() {
		// Advances the main looper's clock by 50 ms and runs every task due within that time,
		// including short delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		// The whole wait is limited to 30 seconds. A timeout fails with the full request log, to
		// show what the app actually asked for.
		long end = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out; requests: " + server.requests(), System.currentTimeMillis() < end);
			// The sleep gives background loads time to finish, and idle then runs the callbacks
			// they posted to the main looper.
			Thread.sleep(10);
			idle();
		}
	}
}
