/*
 * Tests the picture screens against the ServerRule server: album detail with its comment block,
 * the full comment list and comment editor, sharing, the 囧图 section pager, a game's picture grid
 * and strategy pictures. The answers are built by topic(), albums(), pics() and strategy(), and
 * their numbers are chosen so that paging parameters and row counts can be checked exactly.
 * Screens load on other threads, so tests poll with waitFor(), which drains the main looper
 * between checks, then read back what was asked through requests() and query(). Requests go out
 * directly because the @Before method keeps the activation code, and the @After method turns ads
 * back on after the one test that switches them off.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.telnovel.game.adapt.PicsAdapter;
import com.telnovel.game.bean.Album;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestConfiger;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestCacheProvider;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.zenlanor.lib173.widget.scrollableheader.ScrollableHeader;

import standin.StandInServer;

/** 囧图, album pictures and their comments, a game's pictures and strategy pictures, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	/**
	 * Each test gets a fresh server: serve() sets the answer for a path, and requests() records
	 * every request in the order it arrived.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Two photos. The second has an empty description, which must hide its description view.
	 */
	private static final String PHOTOS = "{\"result\":["
			+ "{\"url\":\"http://127.0.0.1/img/p1.jpg\",\"desc\":\"第一张\",\"width\":400,\"height\":300},"
			+ "{\"url\":\"http://127.0.0.1/img/p2.jpg\",\"desc\":\"\",\"width\":400,\"height\":600}]}";

	/** A topic on the comment service, its id past the int range. */
	private static String topic(int sum, int pages, String... contents) {
		// 3000000001 is above Integer.MAX_VALUE (2147483647), so it only comes back unchanged in
		// the comment-page query and the post body if it is kept as a long. Every comment has the
		// same fixed time and an author numbered by its position.
		StringBuilder sb = new StringBuilder("{\"topic_id\":3000000001,\"cmt_sum\":" + sum + ",\"total_page_no\":" + pages
				+ ",\"comments\":[");
		for (int i = 0; i < contents.length; i++) {
			sb.append(i > 0 ? "," : "").append("{\"content\":\"" + contents[i] + "\",\"authorName\":\"网友" + i
					+ "\",\"time\":1500000000000}");
		}
		return sb.append("]}").toString();
	}

	/** The device counts as activated, so requests go straight out. */
	@Before
	public void activated() {
		RequestConfiger.keepActivateCode();
	}

	@After
	public void adsOn() {
		// SC_GUANGGAO is static and one test sets it to false, so it is set back after every test.
		SystemProperty.SC_GUANGGAO = true;
	}

	// 1. album detail

	@Test
	public void albumDetailShowsItsPhotosUnderItsTitle() throws Exception {
		server.serve("/jiong/api/photos/detail", PHOTOS);
		server.serve("/api/2/topic/load", topic(0, 0));
		final AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent()).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lvPhotos);

		// The query must carry the album's id, 42. Row 0 of the list's own adapter is its header,
		// which shows the album title, and the title bar shows the section title.
		waitFor(() -> wrapped(list).getCount() == 2);
		assertEquals("photosID=42", query("/jiong/api/photos/detail").replaceAll(".*(photosID=\\d+).*", "$1"));
		assertEquals("笑到停不下来", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("搞笑", titleText(activity));
		View second = wrapped(list).getView(1, null, list);
		// The second photo's description is empty, so its description view is GONE.
		assertEquals(View.GONE, second.findViewById(R.id.photo_desc).getVisibility());

		// recreated (turned), the page still hosts one comment list
		ActivityController<AlbumDetailActivity> turned = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent()).setup();
		// After recreation the comment container has exactly one child, so rebuilding the screen
		// does not add a second comment list.
		turned.recreate();
		assertEquals(1, ((android.view.ViewGroup) turned.get().findViewById(R.id.album_commentList_layout)).getChildCount());
	}

	@Test
	public void aFailedAlbumShowsTheErrorViewAndRetriesWhenOnlineAndOnTap() throws Exception {
		server.serve("/api/2/topic/load", topic(0, 0));
		AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent()).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lvPhotos);
		final NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		// /jiong/api/photos/detail is not served here, so the first load fails and leaves zero
		// photo rows.
		waitFor(() -> empty.getEmptyType() == NormalEmptyView.TYPE_FAIL);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(0, wrapped(list).getCount());

		// the network coming back asks again
		server.serve("/jiong/api/photos/detail", PHOTOS);
		Intent online = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		online.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A CONNECTED Wi-Fi broadcast makes the screen ask again, which gives two photo requests
		// in total.
		activity.sendBroadcast(online);
		waitFor(() -> wrapped(list).getCount() == 2);
		assertEquals(2, requests("/jiong/api/photos/detail").size());

		// an album without pictures shows the same view, and a tap on it asks again
		server.serve("/jiong/api/photos/detail", "{\"result\":[]}");
		// Built from push extras ("t" title, "i" id) in place of an Album. The empty result counts
		// as a failure and is the third photo request in this test.
		Intent push = new Intent(androidContext(), AlbumDetailActivity.class).putExtra("t", "空图册").putExtra("i", "43");
		activity = Robolectric.buildActivity(AlbumDetailActivity.class, push).setup().get();
		final ListView list2 = (ListView) activity.findViewById(R.id.lvPhotos);
		final NormalEmptyView empty2 = (NormalEmptyView) activity.findViewById(R.id.mobile_empty_view);
		final GlobalTitleView title2 = (GlobalTitleView) activity.findViewById(R.id.global_title);
		waitFor(() -> requests("/jiong/api/photos/detail").size() == 3 && empty2.getEmptyType() == NormalEmptyView.TYPE_FAIL);
		server.serve("/jiong/api/photos/detail", PHOTOS);
		server.serve("/api/2/topic/load", topic(3, 1, "第一"));
		empty2.performClick();
		// the comments too, their answer surviving garbage collections while it waits to be handled
		for (int i = 0; i < 40; i++) {
			System.gc();
			Thread.sleep(50);
		}
		// The title bar's right button shows the comment count from the topic answer, 3.
		waitFor(() -> wrapped(list2).getCount() == 2 && "3".equals(title2.getRightDiyBtn().getText().toString()));
	}

	@Test
	public void aPushLaunchTakesTitleAndIdFromTheExtras() throws Exception {
		server.serve("/jiong/api/photos/detail", PHOTOS);
		server.serve("/api/2/topic/load", topic(0, 0));
		Intent push = new Intent(androidContext(), AlbumDetailActivity.class).putExtra("t", "推送的图册").putExtra("i", "77");
		AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, push).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lvPhotos);

		waitFor(() -> wrapped(list).getCount() == 2);
		// The id comes from the "i" extra. With no section title, the title bar falls back to the
		// jiongtu string.
		assertTrue(query("/jiong/api/photos/detail").contains("photosID=77"));
		assertEquals("推送的图册", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals(activity.getString(R.string.jiongtu), titleText(activity));
		// no album, so nothing to share
		activity.findViewById(R.id.album_share_btn).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	// 2. comments

	@Test
	public void theCommentCountAndTheNewestCommentsShowAndOpenTheFullList() throws Exception {
		server.serve("/jiong/api/photos/detail", PHOTOS);
		server.serve("/api/2/topic/load", topic(120, 2, "第一", "第二"));
		final AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent()).setup().get();
		final GlobalTitleView title = (GlobalTitleView) activity.findViewById(R.id.global_title);

		// A sum of 120 shows as "99+" on the button, while the block header keeps the full number.
		waitFor(() -> "99+".equals(title.getRightDiyBtn().getText().toString()));
		// The topic is looked up by a source id built from the album id 42. The same string is
		// passed on to the full list.
		assertTrue(query("/api/2/topic/load").contains("topic_source_id=42_1_10009"));
		View comments = activity.findViewById(R.id.album_commentList_layout);
		assertEquals("最新评论（120）", text(comments, R.id.comment_count_title));
		android.view.ViewGroup rows = (android.view.ViewGroup) comments.findViewById(R.id.comment_list_container);
		assertEquals(2, rows.getChildCount());
		assertEquals("第一", text(rows.getChildAt(0), R.id.comment_content));

		// the count button opens the full list of the album's topic
		title.getRightDiyBtn().performClick();
		Intent full = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("42_1_10009", full.getStringExtra("topic_source_id"));

		// which pages through the topic by its id
		server.serve("/api/2/topic/comments", topic(120, 2, "第三"));
		// The first two rows match the topic answer that is still served. A footer tap then asks
		// /api/2/topic/comments for page_no=2 using the numeric topic id and appends the one
		// comment served there.
		CommentListActivity listScreen = Robolectric.buildActivity(CommentListActivity.class, full).setup().get();
		final XListView listView = (XListView) listScreen.findViewById(R.id.comment_listview);
		waitFor(() -> wrapped(listView).getCount() == 2);
		listView.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> wrapped(listView).getCount() == 3);
		String page = query("/api/2/topic/comments");
		assertTrue(page, page.contains("topic_id=3000000001") && page.contains("page_no=2"));
	}

	@Test
	public void aWrittenCommentIsPostedAndRefreshesTheListAndTheCount() throws Exception {
		server.serve("/jiong/api/photos/detail", PHOTOS);
		server.serve("/api/2/topic/load", topic(5, 1, "旧评论"));
		final AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent()).setup().get();
		final GlobalTitleView title = (GlobalTitleView) activity.findViewById(R.id.global_title);
		waitFor(() -> "5".equals(title.getRightDiyBtn().getText().toString()));

		// write it
		activity.findViewById(R.id.album_comment_edit).performClick();
		// The editor is opened for a result, so its answer comes back through receiveResult below.
		Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CommentActivity.class.getName(), write.getComponent().getClassName());
		CommentActivity editor = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
		// Sending with empty text keeps the editor open and shows the empty-content toast.
		editor.findViewById(R.id.comment_send).performClick();
		assertFalse(editor.isFinishing());
		assertEquals(editor.getString(R.string.comment_content_empty), ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.comment_edit_text)).setText(" 真好笑 ");
		editor.findViewById(R.id.comment_send).performClick();
		// With text, the editor finishes with result code 1 and the text trimmed of its
		// surrounding spaces.
		assertTrue(editor.isFinishing());
		assertEquals(1, shadowOf(editor).getResultCode());
		Intent written = shadowOf(editor).getResultIntent();
		assertEquals("真好笑", written.getStringExtra("extra_comment_content"));

		// a failed post only says so
		shadowOf(activity).receiveResult(write, 1, written);
		waitFor(() -> activity.getString(R.string.comment_submit_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5", title.getRightDiyBtn().getText().toString());

		// posted under the topic's id; success reloads the comments and the count
		server.serve("/api/2/comment/submit", "{\"id\":1}");
		server.serve("/api/2/topic/load", topic(6, 1, "真好笑", "旧评论"));
		// The same result delivered again now succeeds: the count becomes 6, the block reloads to
		// two rows and the success toast shows.
		shadowOf(activity).receiveResult(write, 1, written);
		waitFor(() -> "6".equals(title.getRightDiyBtn().getText().toString())
				&& ((android.view.ViewGroup) activity.findViewById(R.id.comment_list_container)).getChildCount() == 2);
		assertEquals(activity.getString(R.string.comment_submit_success), ShadowToast.getTextOfLatestToast());
		List<StandInServer.Recorded> posts = requests("/api/2/comment/submit");
		StandInServer.Recorded post = posts.get(posts.size() - 1);
		assertEquals("POST", post.method);
		// The body is form-encoded, so it is decoded before checking the content and the long
		// topic id.
		String body = URLDecoder.decode(post.body, "UTF-8");
		assertTrue(body, body.contains("content=真好笑") && body.contains("topic_id=3000000001"));
	}

	// 3. share

	@Test
	public void sharingAnAlbumOpensThePickerWithItsPictureAndAddress() throws Exception {
		server.serve("/jiong/api/photos/detail", PHOTOS);
		server.serve("/api/2/topic/load", topic(0, 0));
		AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent()).setup().get();

		// The share screen gets the 囧图 category, the album title, a picture and the address that
		// ShareUtil builds from the id "42", an empty string and the title.
		activity.findViewById(R.id.album_share_btn).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreShareWeiboActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(WeiboShareActivity.JIONG_FLAG, share.getStringExtra(WeiboShareActivity.CATEGORY));
		assertEquals("笑到停不下来", share.getStringExtra(WeiboShareActivity.SHARE_TITLE));
		// the middle cover is "null", so the big one is shared
		assertEquals("http://127.0.0.1/img/big42.jpg", share.getStringExtra(WeiboShareActivity.SHARE_PIC_PATH));
		assertEquals(ShareUtil.getJiongPhotosShareAdd("42", "", "笑到停不下来"),
				share.getStringExtra(WeiboShareActivity.SHARE_CONTEXT_ADDRESS));
	}

	// 4. 囧图 sections

	@Test
	public void jiongShowsTheSectionsAndEachSectionsAlbumsPageAndOpen() throws Exception {
		server.serve("/jiong/api/sections/list", "{\"result\":[{\"sectionId\":1,\"title\":\"搞笑\"},{\"sectionId\":2,\"title\":\"萌宠\"}]}");
		// Ten albums, ids 1–10, published 19000 down to 10000, with a total of 12 so that more can
		// be loaded.
		server.serve("/jiong/api/photos/list", albums(12, 1, 10));
		JiongPicActivity activity = Robolectric.buildActivity(JiongPicActivity.class).setup().get();
		final ScrollableHeader headers = (ScrollableHeader) activity.findViewById(R.id.headers);

		waitFor(() -> headers.getHeaderData(true) != null && headers.getHeaderData(true).size() == 2);
		List<String> titles = new ArrayList<String>();
		for (HeaderObject ho : headers.getHeaderData(true)) {
			titles.add(ho.getHeaderTitle());
		}
		assertEquals("[搞笑, 萌宠]", titles.toString());

		// the pager makes the first section's page and the next one
		final XListView albums = (XListView) activity.findViewById(R.id.listview_live_ablums);
		// The pager loads the first section's page and also the next one, so two list requests are
		// expected. The extra idle lets any further request arrive before the sections are
		// gathered.
		waitFor(() -> wrapped(albums).getCount() == 10 && requests("/jiong/api/photos/list").size() == 2);
		idle(300);
		List<String> sections = new ArrayList<String>();
		for (StandInServer.Recorded r : requests("/jiong/api/photos/list")) {
			sections.add(r.query.replaceAll(".*(sections=\\d+).*", "$1"));
		}
		assertTrue(sections.toString(), sections.contains("sections=1") && sections.contains("sections=2"));

		// load more asks for the albums older than the page's oldest
		server.serve("/jiong/api/photos/list", albums(12, 11, 2));
		albums.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> wrapped(albums).getCount() == 12);
		assertTrue(query("/jiong/api/photos/list").contains("maxPublicDate=" + (1000L * 10)));

		// a tap opens the album
		albums.performItemClick(null, albums.getHeaderViewsCount() + 11, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumDetailActivity.class.getName(), open.getComponent().getClassName());
		Album album = (Album) open.getSerializableExtra("album");
		assertEquals(12, album.getId());
		assertEquals("搞笑", album.getSectionTitle());
		assertTrue(((Album) wrapped(albums).getItem(11)).isHaveRead());
	}

	@Test
	public void aSectionsAlbumsShowAsTheyArriveBeforeTheAdGroupAnswersAndAFailedOneRetriesOnTap() throws Exception {
		server.serve("/jiong/api/sections/list", "{\"result\":[{\"sectionId\":1,\"title\":\"搞笑\"}]}");
		JiongPicActivity activity = Robolectric.buildActivity(JiongPicActivity.class).setup().get();
		// The album list is looked up only once the pager has made the section's page.
		waitFor(() -> activity.findViewById(R.id.listview_live_ablums) != null);
		final XListView albums = (XListView) activity.findViewById(R.id.listview_live_ablums);
		final NormalEmptyView empty = (NormalEmptyView) ((View) albums.getParent()).findViewById(R.id.mobile_empty_view);
		// /jiong/api/photos/list is not served yet, so the section's first load fails.
		waitFor(() -> empty.getEmptyType() == NormalEmptyView.TYPE_FAIL);

		// the ad requests made when the list is told of the albums
		final List<Integer> adsAsked = new ArrayList<Integer>();
		// Notes how many ad requests had reached the server at the moment the adapter first
		// reports three albums.
		wrapped(albums).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (wrapped(albums).getCount() == 3) {
					adsAsked.add(requests("/goodye/list").size());
				}
			}
		});
		server.serve("/jiong/api/photos/list", albums(3, 1, 3));
		empty.performClick();
		waitFor(() -> !adsAsked.isEmpty());
		// Zero means the albums were shown before any ad request was received, and the error view
		// is hidden again.
		assertEquals(0, (int) adsAsked.get(0));
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** count albums from first: id i, published at 1000 * (20 - i), so that later ids are older. */
	private static String albums(int total, int first, int count) {
		// total is separate from count, so a page can claim more albums than it holds. For
		// example, albums(12, 11, 2) gives ids 11 and 12, published at 9000 and 8000.
		StringBuilder sb = new StringBuilder("{\"total\":" + total + ",\"result\":[");
		for (int i = first; i < first + count; i++) {
			sb.append(i > first ? "," : "").append("{\"id\":" + i + ",\"title\":\"图册" + i
					+ "\",\"middleCover\":\"http://127.0.0.1/img/m" + i + ".jpg\",\"bigCover\":\"\",\"publicDate\":"
					+ (1000L * (20 - i)) + "}");
		}
		return sb.append("]}").toString();
	}

	// 5. a game's pictures

	@Test
	public void aGamesDetailOpensItsPictures() {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), GameRankDetailActivity.class)
				.putExtra(GameRankDetailActivity.EXTRA_GAME_ID, "g9").putExtra(GameRankDetailActivity.EXTRA_GAME_TITLE, "游戏九");
		GameRankDetailActivity activity = Robolectric.buildActivity(GameRankDetailActivity.class, detail).setup().get();
		// The detail screen's action button opens PicsActivity with the game id passed as its game
		// code.
		activity.findViewById(R.id.plain_info_action).performClick();
		Intent pictures = shadowOf(activity).getNextStartedActivity();
		assertEquals(PicsActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("g9", pictures.getStringExtra(PicsActivity.EXTEND_GAME_CODE));
	}

	@Test
	public void gamePicturesPageRefreshAndShowTheAdRow() throws Exception {
		// One ad whose title and image fill the ad row in the picture list.
		server.serve("/goodye/list", "{\"root\":[{\"goodYe\":{\"id\":\"21\",\"name\":\"图片|picture_banner_AD_0021\",\"tfid\":3,"
				+ "\"cc\":\"http://127.0.0.1/goodye/click?21\",\"sc\":\"http://127.0.0.1/goodye/show?a,b,9021\","
				+ "\"custom\":{\"ad_url\":\"http://127.0.0.1/img/ad.png\",\"ad_title\":\"图片广告\","
				+ "\"redirect_type\":2,\"redirect_url\":\"http://127.0.0.1/page/21\"}}}]}");
		// Six pictures, orderts 101–106, with more "1". They make three rows of two, plus one ad
		// row after the first, giving four rows.
		server.serve("/rest/cont/pics/g1", pics("1", 1, 6));
		PicsActivity activity = Robolectric.buildActivity(PicsActivity.class,
				new Intent(androidContext(), PicsActivity.class).putExtra("Game_code", "g1")).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.lv_list);

		// six pictures two a row, the ad row after the first
		waitFor(() -> wrapped(list).getCount() == 4);
		final PicsAdapter adapter = (PicsAdapter) wrapped(list);
		waitFor(() -> "图片广告".equals(text(adapter.getView(1, null, list), R.id.pics_ad_title)));
		// Row 2 holds pictures 3 and 4, so its left title is "图3".
		assertEquals("图3", text(adapter.getView(2, null, list), R.id.pics_left_title));

		// load more from the last picture's orderts
		server.serve("/rest/cont/pics/g1", pics("0", 7, 3));
		// The next request must send the last shown orderts, 106. Pictures 7–9 make nine in all:
		// five rows plus the ad row, six rows.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> wrapped(list).getCount() == 6);
		assertTrue(query("/rest/cont/pics/g1").contains("orderts=106"));
		// Row 5 holds picture 9 alone, so its right half is INVISIBLE. With more "0" the footer
		// goes away.
		assertEquals(View.INVISIBLE, adapter.getView(5, null, list).findViewById(R.id.pics_right).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());

		// a pull refresh shows the first page again, even when it is the only one
		server.serve("/rest/cont/pics/g1", pics("0", 1, 4));
		// A pull refresh asks with orderts=0. Four pictures give two rows plus the ad, three rows,
		// even though the page has no next one.
		list.startRefresh();
		waitFor(() -> wrapped(list).getCount() == 3);
		assertTrue(query("/rest/cont/pics/g1").contains("orderts=0"));
	}

	@Test
	public void aShortPageOrAdsOffHaveNoAdRowAndAnEmptyGameCodeCloses() throws Exception {
		// a single picture leaves no room for the ad pair
		server.serve("/rest/cont/pics/g1", pics("0", 1, 1));
		PicsActivity activity = Robolectric.buildActivity(PicsActivity.class,
				new Intent(androidContext(), PicsActivity.class).putExtra("Game_code", "g1")).setup().get();
		final XListView list = (XListView) activity.findViewById(R.id.lv_list);
		waitFor(() -> wrapped(list).getCount() == 1);
		// One picture cannot fill a row on each side of an ad, so the only row is a picture row
		// (type 0).
		assertEquals(0, wrapped(list).getItemViewType(0));

		SystemProperty.SC_GUANGGAO = false;
		server.serve("/rest/cont/pics/g1", pics("0", 1, 6));
		activity = Robolectric.buildActivity(PicsActivity.class,
				new Intent(androidContext(), PicsActivity.class).putExtra("Game_code", "g1")).setup().get();
		final XListView list2 = (XListView) activity.findViewById(R.id.lv_list);
		waitFor(() -> wrapped(list2).getCount() == 3);
		for (int row = 0; row < 3; row++) {
			// With ads off, six pictures give three picture rows and none of type ad.
			assertEquals(0, wrapped(list2).getItemViewType(row));
		}

		PicsActivity none = Robolectric.buildActivity(PicsActivity.class,
				new Intent(androidContext(), PicsActivity.class).putExtra("Game_code", "")).setup().get();
		// An empty game code closes the screen at once with a toast.
		assertTrue(none.isFinishing());
		assertEquals("获取图集Id失败", ShadowToast.getTextOfLatestToast());
	}

	/** count pictures from first, orderts 100 + i. */
	private static String pics(String more, int first, int count) {
		// "more" is a string here ("1" or "0"), unlike the number that strategy() writes.
		StringBuilder sb = new StringBuilder("{\"result\":{\"more\":\"" + more + "\",\"content\":[");
		for (int i = first; i < first + count; i++) {
			sb.append(i > first ? "," : "").append("{\"title\":\"图" + i + "\",\"pic\":\"http://127.0.0.1/img/g" + i
					+ ".jpg\",\"orderts\":\"" + (100 + i) + "\"}");
		}
		return sb.append("]}}").toString();
	}

	// 6. strategy pictures

	@Test
	public void strategyPicturesPageRefreshAfterHalfAnHourAndDropStaleAnswers() throws Exception {
		server.serve("/rest/cont/strategy/c1/menu/g1/pic", strategy(1, 1, 3));
		// a strategy's detail page opens its pictures
		Intent detail = new Intent(androidContext(), StrategyDetailActivity.class)
				.putExtra(StrategyDetailActivity.EXTRA_ID, "c1").putExtra(StrategyDetailActivity.EXTRA_GAME_CODE, "g1");
		StrategyDetailActivity strategy = Robolectric.buildActivity(StrategyDetailActivity.class, detail).setup().get();
		// The strategy detail's action button starts the picture screen. Its intent is used to
		// build that screen, so the extras pass through unchanged.
		strategy.findViewById(R.id.plain_info_action).performClick();
		Intent intent = shadowOf(strategy).getNextStartedActivity();
		ActivityController<StrategyPicListActivity> controller = Robolectric.buildActivity(StrategyPicListActivity.class,
				intent).setup();
		StrategyPicListActivity activity = controller.get();
		final XListView list = (XListView) activity.findViewById(R.id.news_listview);

		// opening asks once, not again on the first onResume
		waitFor(() -> wrapped(list).getCount() == 3);
		// The extra idle gives a second request time to show up. Exactly one must be recorded, so
		// the first onResume does not ask again.
		idle(300);
		assertEquals(1, requests("/rest/cont/strategy/c1/menu/g1/pic").size());
		// The strategy screen sends its parameters as a JSON body and not in the query.
		JSONObject first = new JSONObject(requests("/rest/cont/strategy/c1/menu/g1/pic").get(0).body);
		assertEquals("1", first.getString("page"));
		assertEquals("c1", first.getString("channelId"));

		// load more: the next page
		server.serve("/rest/cont/strategy/c1/menu/g1/pic", strategy(0, 4, 2));
		// Pictures 4 and 5 are added as page 2, making five rows.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> wrapped(list).getCount() == 5);
		List<StandInServer.Recorded> asked = requests("/rest/cont/strategy/c1/menu/g1/pic");
		JSONObject more = new JSONObject(asked.get(asked.size() - 1).body);
		assertEquals("2", more.getString("page"));

		// back within half an hour: nothing is asked; after it the list is refreshed
		int before = requests("/rest/cont/strategy/c1/menu/g1/pic").size();
		// Pausing and resuming within half an hour must send no request.
		controller.pause().resume();
		idle(300);
		assertEquals(before, requests("/rest/cont/strategy/c1/menu/g1/pic").size());
		server.serve("/rest/cont/strategy/c1/menu/g1/pic", strategy(0, 1, 2));
		ContentValues aged = new ContentValues();
		// Moves every cached entry back 31 minutes, past the half-hour limit. Clearing
		// RequestManager's cache time makes the next resume read the aged value and refresh to the
		// two pictures served.
		aged.put(RequestCacheProvider.Columns.cacheTime, System.currentTimeMillis() - 31 * 60 * 1000L);
		activity.getContentResolver().update(RequestCacheProvider.CONTENT_URI, aged, null, null);
		RequestManager.clearCacheTime();
		controller.pause().resume();
		waitFor(() -> wrapped(list).getCount() == 2);
		assertEquals(before + 1, requests("/rest/cont/strategy/c1/menu/g1/pic").size());

		// an answer for a channel the screen no longer shows is dropped (nothing in the app switches an open
		// screen's channel yet, so the test does)
		Field channel = StrategyPicListActivity.class.getDeclaredField("channelId");
		channel.setAccessible(true);
		server.serve("/rest/cont/strategy/c1/menu/g1/pic", strategy(0, 1, 4));
		// The refresh is started for c1 and the field is changed before its answer arrives. The
		// answer still reaches the server, but the list keeps its two rows.
		list.startRefresh();
		channel.set(activity, "c2");
		waitFor(() -> requests("/rest/cont/strategy/c1/menu/g1/pic").size() == before + 2);
		idle(300);
		assertEquals(2, wrapped(list).getCount());

		// the back icon closes the page
		activity.findViewById(R.id.leftIv).performClick();
		assertTrue(activity.isFinishing());
	}

	/** count pictures from first, lastUpdateTime 1000 + i - 1. */
	private static String strategy(int more, int first, int count) {
		// rowCount is fixed at 5. Each picture's lastUpdateTime is 1000 + i − 1, so picture 1 has
		// 1000.
		StringBuilder sb = new StringBuilder("{\"result\":{\"more\":" + more + ",\"rowCount\":5,\"content\":[");
		for (int i = first; i < first + count; i++) {
			sb.append(i > first ? "," : "").append("{\"url\":\"http://127.0.0.1/img/s" + i + ".jpg\",\"desc\":\"攻略图" + i
					+ "\",\"lastUpdateTime\":" + (1000 + i - 1) + "}");
		}
		return sb.append("]}}").toString();
	}

	// helpers

	private static Intent albumIntent() throws Exception {
		// middleCover is the literal string "null", so sharing has to fall back to bigCover. The
		// section title is set on the Album itself before it goes into the intent.
		Album album = Album.createFromJSON(new JSONObject("{\"id\":42,\"title\":\"笑到停不下来\",\"middleCover\":\"null\","
				+ "\"bigCover\":\"http://127.0.0.1/img/big42.jpg\"}"));
		album.setSectionTitle("搞笑");
		return new Intent(androidContext(), AlbumDetailActivity.class).putExtra("album", album);
	}

	private static android.content.Context androidContext() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private static String titleText(Activity activity) {
		return ((TextView) activity.findViewById(R.id.global_title_text)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ListAdapter wrapped(ListView list) {
		// Strips the header and footer wrapper, so counts and positions refer to data rows only.
		// For example, two photos give a count of 2.
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private List<StandInServer.Recorded> requests(String path) {
		List<StandInServer.Recorded> found = new ArrayList<StandInServer.Recorded>();
		for (StandInServer.Recorded r : server.requests()) {
			// Paths must match exactly, and matches are returned in the order the server received
			// them.
			if (r.path.equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	/** The query of the last request for path. */
	private String query(String path) {
		List<StandInServer.Recorded> found = requests(path);
		// Fails with the path named when nothing was asked. String.valueOf turns a missing query
		// into the text "null".
		assertFalse("no request for " + path, found.isEmpty());
		return String.valueOf(found.get(found.size() - 1).query);
	}

	private static void idle(long millis) throws InterruptedException {
		// Drains the main looper every 10 ms until the given number of milliseconds has passed.
		long end = System.nanoTime() + millis * 1000000;
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		// Gives up after 30 s (30,000,000,000 ns). The failure message lists every request
		// received, to show what the screen did ask.
		long end = System.nanoTime() + 30000000000L;
		// The condition is checked before the first drain, so a condition that already holds
		// returns without idling.
		while (!done.call()) {
			assertTrue("timed out; asked " + server.requests(), System.nanoTime() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
