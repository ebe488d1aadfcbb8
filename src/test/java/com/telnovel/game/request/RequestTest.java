/*
 * Checks RequestManager end to end against ServerRule's recording server. It covers the activation
 * that must come before a request built by RequestBuilder, and the cache modes chosen by the
 * number passed to requestData. setUp resets the context, the IMEI, the uid and the cache times,
 * so each test starts with the code unset in the preference these tests read. Calls collects the
 * listener's calls, and requests() lists what the server saw as method and path.
 */
package com.telnovel.game.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.ServerRule;
import com.telnovel.game.util.SharedPreferenceManager;
import com.zenlanor.lib.net.DefaultRequest;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestCacheProvider;
import com.zenlanor.lib.net.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	/**
	 * 32 hex characters used as the IMEI; after a successful activation the same value is stored
	 * as the code.
	 */
	static final String CODE = "0123456789abcdef0123456789abcdef";

	@Rule
	public ServerRule server = new ServerRule();

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MainApplication.context = app;
		MainApplication.IMEI = CODE;
		RequestConfiger.sUID = "";
		RequestManager.init(app);
		// Cache times are cleared so that entries and times from an earlier test do not decide
		// freshness here.
		RequestManager.clearCacheTime();
	}

	private List<String> requests() {
		List<String> list = new ArrayList<String>();
		for (StandInServer.Recorded r : server.requests()) {
			list.add(r.method + " " + r.path);
		}
		return list;
	}

	/**
	 * Reads the same file and key the activation writes. It returns "" when no code is kept.
	 */
	private static String storedCode(Context app) {
		return SharedPreferenceManager.read(app, "com_zenlanor_activate_code_uid", "activate_code_uid", "");
	}

	// A request built by RequestBuilder goes out at once when the client is activated.
	@Test
	public void activatedRequestGoesOutAtOnce() throws Exception {
		SharedPreferenceManager.write(app, "com_zenlanor_activate_code_uid", "activate_code_uid", CODE);
		server.serve(Calls.path(GlobleConstant.URL_AD_LIST), "{\"ads\":[]}");
		Calls calls = new Calls();
		RequestManager.requestData(RequestBuilder.getADList(), calls, 504);

		assertEquals(Arrays.asList("success 200 {\"ads\":[]}"), calls.await(1));
		assertEquals(Arrays.asList("POST " + Calls.path(GlobleConstant.URL_AD_LIST)), requests());
		// The ad list is a POST whose body is exactly this JSON.
		assertEquals("{\"app\":1}", server.requests().get(0).body);
	}

	@Test
	public void unactivatedClientActivatesFirstAndKeepsTheCode() throws Exception {
		// Both paths are served, so the activation succeeds and the ad list follows it.
		server.serve(Calls.path(GlobleConstant.URL_ACTIVE), "{}");
		server.serve(Calls.path(GlobleConstant.URL_AD_LIST), "{\"ads\":[]}");
		Calls calls = new Calls();
		RequestManager.requestData(RequestBuilder.getADList(), calls, 504);

		assertEquals(Arrays.asList("success 200 {\"ads\":[]}"), calls.await(1));
		assertEquals(Arrays.asList("POST " + Calls.path(GlobleConstant.URL_ACTIVE),
				"POST " + Calls.path(GlobleConstant.URL_AD_LIST)), requests());
		// The activation body carries an os field beginning with android.
		assertTrue(server.requests().get(0).body.contains("\"os\":\"android"));
		assertEquals(CODE, storedCode(app));
	}

	@Test
	public void failedActivationReachesOnFailureAndSendsNothing() throws Exception {
		// Nothing is served, so the server answers the activation with 404. The failure reaches
		// onFailure, the ad list is never sent and no code is kept.
		Calls calls = new Calls();
		RequestManager.requestData(RequestBuilder.getADList(), calls, 504);

		assertEquals(Arrays.asList("failure HttpResponseException"), calls.await(1));
		assertEquals(Arrays.asList("POST " + Calls.path(GlobleConstant.URL_ACTIVE)), requests());
		assertEquals("", storedCode(app));
	}

	// The cache policies the requests rest on.

	private Request get(String path) {
		// A default request to BaseURL plus path. Its cache key is what cache() stores rows under,
		// so a request built again for the same path finds the row.
		Request request = new DefaultRequest();
		request.url = GlobleConstant.BaseURL + path;
		return request;
	}

	/**
	 * Inserts a row straight into the cache provider with its time set age ms in the past, so a
	 * test can choose how old an entry looks.
	 */
	private void cache(Request request, String content, long age) {
		ContentValues values = new ContentValues();
		values.put(RequestCacheProvider.Columns.cacheKey, request.getCacheKey());
		values.put(RequestCacheProvider.Columns.requestType, "");
		values.put(RequestCacheProvider.Columns.content, content);
		values.put(RequestCacheProvider.Columns.cacheTime, System.currentTimeMillis() - age);
		app.getContentResolver().insert(RequestCacheProvider.CONTENT_URI, values);
	}

	@Test
	public void cacheFirstTakesAFreshCacheAndTheNetworkForAStaleOne() throws Exception {
		server.serve("/fresh", "net");
		server.serve("/stale", "net");
		// Mode 500 treats a 1-minute-old entry as fresh and a 31-minute-old one as stale, so the
		// freshness limit lies between those two ages.
		cache(get("/fresh"), "old", 60 * 1000L);
		cache(get("/stale"), "old", 31 * 60 * 1000L);
		Calls fresh = new Calls();
		Calls stale = new Calls();
		RequestManager.requestData(get("/fresh"), fresh, 500);
		RequestManager.requestData(get("/stale"), stale, 500);

		assertEquals(Arrays.asList("cache old"), fresh.await(1));
		assertEquals(Arrays.asList("success 200 net"), stale.await(1));
		// Only the stale entry goes to the network; the fresh one is answered from the cache
		// alone.
		assertEquals(Arrays.asList("GET /stale"), requests());
		// The network answer also reset the stale entry's cache time to within the last minute.
		assertTrue(System.currentTimeMillis() - RequestManager.getCacheTime(get("/stale")) < 60 * 1000L);
	}

	@Test
	public void networkElseCacheFallsBackToTheCacheOnlyWhenTheNetworkFails() throws Exception {
		// An age of 0, yet mode 503 uses this entry only because /gone is not served and the
		// network fails.
		cache(get("/gone"), "old", 0);
		Calls gone = new Calls();
		Calls none = new Calls();
		RequestManager.requestData(get("/gone"), gone, 503);
		// /none has no cached row, so the 404 reaches onFailure.
		RequestManager.requestData(get("/none"), none, 503);

		assertEquals(Arrays.asList("cache old"), gone.await(1));
		assertEquals(Arrays.asList("failure HttpResponseException"), none.await(1));
	}

	@Test
	public void cacheThenNetworkGivesBothAndStoresTheNewAnswer() throws Exception {
		server.serve("/both", "net");
		cache(get("/both"), "old", 0);
		Calls calls = new Calls();
		// Mode 505 delivers the cached value first and then the network answer, so two calls are
		// awaited.
		RequestManager.requestData(get("/both"), calls, 505);
		assertEquals(Arrays.asList("cache old", "success 200 net"), calls.await(2));

		Calls again = new Calls();
		// A mode-500 read right after finds the network answer, which shows it replaced the old
		// row and counts as fresh.
		RequestManager.requestData(get("/both"), again, 500);
		assertEquals("cache net", again.await(1).get(0));
	}
}
