/*
 * Exercises AdvertisingManager2 against canned server answers: ad groups and CMS ads are requested
 * with a cache policy and delivered to a Recorder, whose fields show which callback ran. The tests
 * check which GoodYe and CMS entries survive parsing and what they are turned into, and how the ad
 * dialog shows picture and text ads and reports a click. They also check that a cached position
 * answer parses like the network's, and that only notDataOrOnFail runs when ads are off or the
 * request fails. The @After turns ads back on because SystemProperty.SC_GUANGGAO is static and
 * outlives each test.
 */
package com.telnovel.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.telnovel.game.ServerRule;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.cucc.R;
import com.zenlanor.lib.net.RequestManager;

import standin.StandInServer;

/** Ads: fetched, parsed into the callback, shown in the ad dialog; nothing but notDataOrOnFail when off or failing. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {

	/**
	 * Returns the body served for a path and records each request; unserved paths fail.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Of the four entries only 7 and 8 are delivered. Their name's part after the bar becomes the
	 * position name, and the third sc item becomes the originality id: 9001 for entry 7.
	 */
	private static final String GOODYE = "{\"root\":["
			// not delivered: sc without its third item
			+ "{\"goodYe\":{\"id\":\"6\",\"name\":\"x|home_alert_AD_0007\",\"tfid\":3,\"cc\":\"c\",\"sc\":\"a,b,\","
			+ "\"custom\":{\"ad_title\":\"t\",\"redirect_type\":2,\"redirect_url\":\"http://127.0.0.1/page/6\"}}},"
			// a picture ad
			+ "{\"goodYe\":{\"id\":\"7\",\"name\":\"开机|home_alert_AD_0007\",\"tfid\":3,"
			+ "\"cc\":\"http://127.0.0.1/goodye/click?7\",\"sc\":\"http://127.0.0.1/goodye/show?a,b,9001\","
			+ "\"custom\":{\"ad_url\":\"http://127.0.0.1/img/a.png\",\"ad_title\":\"新游上线\","
			+ "\"redirect_type\":2,\"redirect_url\":\"http://127.0.0.1/page/7\"}}},"
			// a text ad
			+ "{\"goodYe\":{\"id\":\"8\",\"name\":\"退出|home_alert_AD_0008\",\"tfid\":3,"
			+ "\"cc\":\"http://127.0.0.1/goodye/click?8\",\"sc\":\"http://127.0.0.1/goodye/show?c,d,9002\","
			+ "\"custom\":{\"ad_title\":\"明天见\",\"redirect_type\":2,\"redirect_url\":\"http://127.0.0.1/page/8\"}}},"
			// not delivered: no tfid
			+ "{\"goodYe\":{\"id\":\"9\",\"name\":\"x|home_alert_AD_0007\",\"cc\":\"c\",\"sc\":\"a,b,c\",\"custom\":{}}}"
			+ "]}";

	/**
	 * The item without a picture is dropped, leaving one model. The second position has no data,
	 * so it has no default ad.
	 */
	private static final String CMS = "{\"ad\":[{\"key\":\"cms:home_focus_AD_0001\",\"startTime\":\"1\",\"endTime\":\"2\","
			+ "\"data\":[{\"id\":\"31\",\"adWord\":\"头条\",\"picUrl\":\"http://127.0.0.1/img/c.png\",\"linkUrl\":\"http://127.0.0.1/c\"},"
			+ "{\"id\":\"32\",\"adWord\":\"no picture\"}]},{\"key\":\"cms:home_focus_AD_0002\"}]}";

	/**
	 * JUnit makes a new test instance per test, so every test starts with an empty Recorder.
	 */
	private final Recorder callBack = new Recorder();

	@After
	public void adsOn() {
		SystemProperty.SC_GUANGGAO = true;
	}

	@Test
	public void adsAreFetchedParsedAndShown() throws Exception {
		// Answered with an empty object so this call succeeds before the ad requests.
		server.serve("/rest/sys/active", "{}");
		server.serve("/goodye/list", GOODYE);
		server.serve("/rest/cms/version/1.0", CMS);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AdvertisingManager2.requestAdGroup(AdvertisingManager2.STARTUP_ALERT_AD_GROUP, activity,
				RequestManager.NETWORK_ONLY, callBack);
		AdvertisingManager2.requestVersionAd(activity, RequestManager.NETWORK_ONLY, callBack);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two show reports, one for each delivered ad, which means the parsing has
				// finished.
				return callBack.goodYes != null && callBack.cms != null && requested("/goodye/show") == 2;
			}
		});

		assertEquals(2, callBack.goodYes.size());
		GoodYe picture = callBack.goodYes.get(0).getGoodYe();
		assertEquals("home_alert_AD_0007", picture.getAdPositionName());
		assertEquals("9001", picture.getOriginalityId());
		// The picture URL comes back with a size query appended to the served ad_url.
		assertEquals("http://127.0.0.1/img/a.png?w=946&h=396", picture.getCustom().getAd_url());
		GoodYe text = callBack.goodYes.get(1).getGoodYe();
		assertEquals("home_alert_AD_0008", text.getAdPositionName());
		assertFalse(callBack.failed);

		assertEquals(2, callBack.cms.size());
		CmsAdPositionModel position = callBack.cms.get(0);
		assertEquals("home_focus_AD_0001", position.getKey());
		assertEquals(1, position.getCmsModels().size());
		assertEquals("http://127.0.0.1/img/c.png", position.getDefaultAd().getPicUrl());
		// a position holding no ads
		assertEquals(null, callBack.cms.get(1).getDefaultAd());

		// the picture ad shows its image; ok opens its page and reports the click
		Dialog dialog = AdvertisingManager2.alertAdversitingDialog(activity, picture);
		dialog.show();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.content_image).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.content_rl).getVisibility());
		// ok closes the dialog, opens redirect_url as ACTION_VIEW, and reports the click through
		// cc in the background, hence the wait below.
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1/page/7", opened.getDataString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return requested("/goodye/click") == 1;
			}
		});

		// the text ad shows its title
		dialog = AdvertisingManager2.alertAdversitingDialog(activity, text);
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.content_image).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.content_rl).getVisibility());
		assertEquals("明天见", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// cancel only closes the dialog; no activity is started.
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void positionAdsFromTheCacheAreUnwrappedLikeTheNetworksAnswer() throws Exception {
		server.serve("/rest/sys/active", "{}");
		// The ad array holds each position as a JSON string rather than an object, and it must be
		// unwrapped to reach the picture.
		server.serve("/rest/cms/position", "{\"ad\":[\"{\\\"key\\\":\\\"cms:home_focus_AD_0001\\\","
				+ "\\\"data\\\":[{\\\"id\\\":\\\"31\\\",\\\"picUrl\\\":\\\"http://127.0.0.1/img/c.png\\\"}]}\"]}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// NETWORK_ONLY fetches and fills the cache; CACHE_FIRST must then parse the cached copy to
		// the same result.
		for (int policy : new int[] { RequestManager.NETWORK_ONLY, RequestManager.CACHE_FIRST }) {
			callBack.cms = null;
			AdvertisingManager2.requestPositionAd(AdvertisingManager2.HOME_FOCUS_AD_0001, activity, policy, callBack);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return callBack.cms != null;
				}
			});
			assertEquals("http://127.0.0.1/img/c.png", callBack.cms.get(0).getDefaultAd().getPicUrl());
		}
		// Only one request, so the second answer came from the cache.
		assertEquals(1, requested("/rest/cms/position"));
	}

	@Test
	public void adsOffAskNothingAndReportNoData() throws Exception {
		SystemProperty.SC_GUANGGAO = false;
		server.serve("/goodye/list", GOODYE);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		AdvertisingManager2.requestAdGroup(AdvertisingManager2.HOME_AD_GROUP, activity, RequestManager.NETWORK_ONLY, callBack);
		AdvertisingManager2.requestVersionAd(activity, RequestManager.NETWORK_ONLY, callBack);
		ArrayList<String> positions = new ArrayList<String>();
		positions.add(AdvertisingManager2.HOME_FOCUS_AD_0001);
		AdvertisingManager2.requestPositionAd(positions, activity, RequestManager.NETWORK_ONLY, callBack);
		// Nothing should arrive, so a fixed pause is followed by running whatever the main looper
		// holds.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(callBack.failed);
		assertEquals(null, callBack.goodYes);
		assertEquals(null, callBack.cms);
		// With ads off not a single request is made, not even for the group.
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void aFailedRequestReportsNoData() throws Exception {
		server.serve("/rest/sys/active", "{}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// /goodye/list is not served, so the request fails.
		AdvertisingManager2.requestAdGroup(AdvertisingManager2.HOME_AD_GROUP, activity, RequestManager.NETWORK_ONLY, callBack);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return callBack.failed;
			}
		});
		assertEquals(null, callBack.goodYes);
		// The failure came from an actual request, made once.
		assertEquals(1, requested("/goodye/list"));
	}

	private int requested(String path) {
		int n = 0;
		for (StandInServer.Recorded r : server.requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// 10 seconds of wall-clock time. Each pass runs every main-looper task that is due.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Each field stays null or false until its callback runs, so the tests can tell which ones
	 * fired.
	 */
	private static class Recorder extends AdvertisingManager2.AdDataCallBack {
		List<GoodYeParent> goodYes;
		List<CmsAdPositionModel> cms;
		boolean failed;

		@Override
		public void setGoodYeData(List<GoodYeParent> goodYes) {
			this.goodYes = goodYes;
		}

		@Override
		public void setCmsData(List<CmsAdPositionModel> cmsAd) {
			this.cms = cmsAd;
		}

		@Override
		public void notDataOrOnFail() {
			failed = true;
		}
	}
}
