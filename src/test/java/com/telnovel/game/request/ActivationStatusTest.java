/*
 * Checks how the request layer handles activation answers other than 200 and 404. setUp binds its
 * own HttpServer on the same port the other tests reach their server on. The activation path
 * answers with the status the test picks, and every other path answers 200 with "{}". Each test
 * sends the ad-list request through RequestManager. It then compares three things: the listener's
 * calls, the paths the server saw in arrival order, and the activation code kept in shared
 * preferences.
 */
package com.telnovel.game.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.util.SharedPreferenceManager;
import com.zenlanor.lib.net.RequestManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The activation answers the stand-in server cannot give (it answers 200 or 404): a server of its own
 * on the stand-in's address answers the activation with the status under test, anything else with 200.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationStatusTest {

	/**
	 * Bound in setUp and stopped in tearDown, so each test gets a new server on the same address.
	 */
	private HttpServer server;
	/**
	 * The handler adds to this list on the server's thread while the test thread reads it, which
	 * is why it is a copy-on-write list.
	 */
	private final List<String> paths = new CopyOnWriteArrayList<String>();
	/**
	 * Written by send on the test thread before the request goes out and read on the server's
	 * thread, hence volatile. The value 200 makes the activation path answer like any other path.
	 */
	private volatile int activationStatus;
	private Context app;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		MainApplication.context = app;
		// The IMEI is set to CODE so that the stored activation code can be compared with it after
		// activation.
		MainApplication.IMEI = RequestTest.CODE;
		RequestConfiger.sUID = "";
		RequestManager.init(app);
		// The port comes from the standin.port system property and defaults to 80, the same
		// property the other tests use to reach their server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 80)), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				paths.add(path);
				byte[] body = "{}".getBytes("UTF-8");
				if (path.equals(Calls.path(GlobleConstant.URL_ACTIVE)) && activationStatus != 200) {
					// A length of -1 sends headers only, so a 304 or a 204 arrives with no body at
					// all.
					exchange.sendResponseHeaders(activationStatus, -1);
				} else {
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				// Closing the exchange ends the response on both branches.
				exchange.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private List<String> send(int status) throws InterruptedException {
		activationStatus = status;
		Calls calls = new Calls();
		RequestManager.requestData(RequestBuilder.getADList(), calls, 504);
		// Waits for one call. Because await keeps idling for a while afterwards, an unexpected
		// second call would also appear in the list and fail the exact comparison.
		return calls.await(1);
	}

	private String storedCode() {
		return SharedPreferenceManager.read(app, "com_zenlanor_activate_code_uid", "activate_code_uid", "");
	}

	/**
	 * A 304 counts as activated: the ad list follows in the same run and the IMEI is kept as the
	 * code.
	 */
	@Test
	public void notModifiedMeansActivatedBefore() throws Exception {
		assertEquals(Arrays.asList("success 200 {}"), send(304));
		assertEquals(Arrays.asList(Calls.path(GlobleConstant.URL_ACTIVE), Calls.path(GlobleConstant.URL_AD_LIST)), paths);
		assertEquals(RequestTest.CODE, storedCode());
	}

	/**
	 * A 204 must reach onFailure instead of leaving the listener waiting. Only the activation is
	 * sent, and no code is kept.
	 */
	@Test
	public void anotherSuccessStatusIsAFailureNotAWaitForever() throws Exception {
		assertEquals(Arrays.asList("failure HttpResponseException"), send(204));
		assertEquals(Arrays.asList(Calls.path(GlobleConstant.URL_ACTIVE)), paths);
		assertEquals("", storedCode());
	}
}
