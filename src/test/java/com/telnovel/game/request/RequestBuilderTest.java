/*
 * Checks the requests RequestBuilder produces without sending them. It covers placeholder filling,
 * query edits on show URLs, Base64-encoded ad queries, and whether a builder puts its parameters
 * in the query string (read back through RequestUtil.getParamedUrl) or in a JSON body. Expected
 * URLs are built from the GlobleConstant values, so the assertions follow those constants.
 */
package com.telnovel.game.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.bean.FilterCategoryTag;
import com.telnovel.game.util.PhoneUtils;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestUtil;
import com.zenlanor.mobileshow.util.PPUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The builders give the URL, method and body their callers expect.
@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

	/**
	 * Turns Base64 back into UTF-8 text so that an encoded query can be compared as plain text.
	 */
	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	@Test
	public void showUrlGetsTheChannelAndLoginItsNpAsksFor() {
		Context app = RuntimeEnvironment.getApplication();
		// c is the channel id the app reports; the expected URLs carry it as the channal value.
		String c = PhoneUtils.get_Channel_ID(app);
		// Logs out first; the login values in the expected URLs are then 0.
		PPUtil.logout();

		// With np=1 the channal value is replaced in place or appended at the end. With np=2 and
		// np=100 the same happens for login. np=7 and a URL with no query come back unchanged.
		assertEquals("http://h/p?np=1&channal=" + c + "&a=2", RequestBuilder.getLoginShowUserInfo(app, "http://h/p?np=1&channal=x&a=2"));
		assertEquals("http://h/p?np=1&a=2&channal=" + c, RequestBuilder.getLoginShowUserInfo(app, "http://h/p?np=1&a=2"));
		assertEquals("http://h/p?np=2&login=0&b=3", RequestBuilder.getLoginShowUserInfo(app, "http://h/p?np=2&login=1&b=3"));
		assertEquals("http://h/p?np=100&b=3&login=0", RequestBuilder.getLoginShowUserInfo(app, "http://h/p?np=100&b=3"));
		assertEquals("http://h/p?np=7&a=1", RequestBuilder.getLoginShowUserInfo(app, "http://h/p?np=7&a=1"));
		assertEquals("http://h/p", RequestBuilder.getLoginShowUserInfo(app, "http://h/p"));
	}

	@Test
	public void placeholdersAreFilledInOrder() {
		// {n} takes the n-th argument. A null argument array or an empty template both give an
		// empty string.
		assertEquals("a/x/b/y", RequestBuilder.getRealRequestUrl("a/{0}/b/{1}", new Object[] { "x", "y" }));
		assertEquals("", RequestBuilder.getRealRequestUrl("a/{0}", null));
		assertEquals("", RequestBuilder.getRealRequestUrl("", new Object[] { "x" }));
		// gift list: game type first, game code second
		assertEquals(RequestBuilder.getRealRequestUrl(GlobleConstant.URL_STRATEGY_GIFTLIST, new Object[] { "T", "G" }),
				RequestBuilder.getStrategyGiftListRequest("G", "T").url);
		// The {category} placeholder is filled with the category passed in.
		assertEquals(GlobleConstant.URL_HOTWORD.replace("{category}", "game"), RequestBuilder.getHotWordRequest("game").url);
	}

	@Test
	public void goodYeQueriesAreBase64() {
		// The query names the ad group, and the whole query is Base64-encoded after the '?'.
		Request r = RequestBuilder.getGoodYe("Home_AD_Group");
		String prefix = GlobleConstant.URL_GOOD_YE_BASE + "?";
		// The URL up to and including '?' is left as it is; only what follows is encoded.
		assertEquals(prefix, r.url.substring(0, prefix.length()));
		assertEquals("user=||Home_AD_Group&db=" + GlobleConstant.URL_GOOD_YE_PARAM + "&border=0&local=list&kv=p|Android;&t=129",
				decode(r.url.substring(prefix.length())));
		// Method 1 is the same method the /cont/ detail request uses below with its parameters in
		// the query.
		assertEquals(1, r.reqMethod);
		Request s = RequestBuilder.getGoodYeStatisticsRequest("http://h/s?a=1&b=2");
		// For the statistics request only the given URL's query is encoded, and its prefix is
		// kept.
		assertEquals("a=1&b=2", decode(s.url.substring("http://h/s?".length())));
	}

	@Test
	public void getsCarryParamsAndPostsCarryJson() throws Exception {
		Request search = RequestBuilder.getSearchNewsRequest("a b&c", 2, 10);
		// The keyword is URL-encoded, so the space and the & stay inside the keyword value.
		assertEquals(GlobleConstant.URL_SEARCH_NEWS + "?keyword=" + URLEncoder.encode("a b&c", "UTF-8") + "&page=2&size=10",
				RequestUtil.getParamedUrl(search, null));

		// -1 leaves a value out, 0 is sent
		assertEquals(GlobleConstant.URL_STRATEGY_LIST + "?category=0&page=1&size=20",
				RequestUtil.getParamedUrl(RequestBuilder.getStrategyListRequest(1, 20, -1, 0, -1), null));
		// a filter without a key is left out
		Request rank = RequestBuilder.getRankRequest(Arrays.asList(new FilterCategoryTag("gameType", "3"),
				new FilterCategoryTag("gameStyle", "")), 1, 20);
		assertEquals(GlobleConstant.URL_RANK_LIST + "?gameType=3&page=1&size=20", RequestUtil.getParamedUrl(rank, null));

		// The path prefix chooses the request's shape: /cont/ sends nts as a query parameter with
		// method 1, while /ops/ sends it as a JSON body with method 2.
		Request contDetail = RequestBuilder.getSearchNewsDetailRequest("/cont/news/", "9", 5);
		assertEquals(1, contDetail.reqMethod);
		assertEquals(GlobleConstant.URL_SEARCH_NEWS_DETAIL.replace("{search}", "/cont/news/9") + "?nts=5",
				RequestUtil.getParamedUrl(contDetail, null));
		Request opsDetail = RequestBuilder.getSearchNewsDetailRequest("/ops/news/", "9", 5);
		assertEquals(2, opsDetail.reqMethod);
		assertEquals("{\"nts\":5}", opsDetail.body);

		// Video detail follows the same split: /ops/ gives a JSON body, /cont/popgame/ gives
		// method 1, and any other prefix gives null instead of a request.
		assertEquals("{\"vts\":0}", RequestBuilder.getVideoPushDetail("/ops/video/", 7, "").body);
		assertEquals(1, RequestBuilder.getVideoPushDetail("/cont/popgame/video/", 7, "").reqMethod);
		assertNull(RequestBuilder.getVideoPushDetail("/other/", 7, ""));

		// -1 leaves both page and size out, which gives an empty object; 0 is a real value and is
		// written.
		assertEquals("{}", RequestBuilder.getFeedbackListRequest(-1, 0).body);
		assertEquals("{\"page\":0,\"size\":10}", RequestBuilder.getFeedbackListRequest(0, 10).body);

		// With SHOW and null tags only the paging and appId are written. With NEWS and a tag
		// array, userScope, contentTypeEn and tags are added before appId.
		assertEquals("{\"curPage\":1,\"pageSize\":10,\"appId\":21}", RequestBuilder.getListPush(1, "SHOW", null, "TAG").body);
		assertEquals("{\"curPage\":1,\"pageSize\":10,\"userScope\":\"TAG\",\"contentTypeEn\":\"NEWS\",\"tags\":[\"a\"],\"appId\":21}",
				RequestBuilder.getListPush(1, "NEWS", new JSONArray().put("a"), "TAG").body);

		assertEquals(GlobleConstant.URL_JIONG_PHOTO_LIST + "?photosID=42&platCode=ANDROID",
				RequestUtil.getParamedUrl(RequestBuilder.getAlbumDetails("42"), null));
		// An empty passport gives the bare URL; a non-empty one adds passportId as a query
		// parameter.
		assertEquals(GlobleConstant.URL_GAME_SUBSCRIBE_GET_ALL_LIST, RequestBuilder.getAllSubGameList("").url);
		assertEquals(GlobleConstant.URL_GAME_SUBSCRIBE_GET_ALL_LIST + "?passportId=p1", RequestBuilder.getAllSubGameList("p1").url);
		assertEquals("{\"passport\":\"p1\",\"gameCodes\":[\"g1\"]}", RequestBuilder.getLocalGameSubscribe("p1", new JSONArray().put("g1")).body);
	}
}
