/*
 * Checks that WXPayEntryActivity forwards a WeChat response as a broadcast and then closes.
 * Intents are built the way WeChat would send them, with a command type, an error code and an
 * error text, keyed by WXAPIFactory's extras. Type 5 is forwarded with its code and text and
 * finishes the screen. Type 1 is neither forwarded nor closes the screen, and a later type-5
 * intent delivered with newIntent still completes it.
 */
package com.telnovel.game.cucc.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** The WeChat pay result: handed on as a broadcast, after which the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Action of the broadcast that carries the pay result; results() filters on it.
	 */
	private static final String RESULT = "com.telnovel.game.cucc.wxresult";

	private final Application app = RuntimeEnvironment.getApplication();

	/** An intent such as WeChat sends back: a response of this type with its code and text. */
	private Intent response(int type, int errCode, String errStr) {
		return new Intent(app, WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, type)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_ERR_STR, errStr);
	}

	private List<Intent> results() {
		List<Intent> found = new ArrayList<Intent>();
		// The shadow keeps every broadcast the application has sent, so only those with the result
		// action are kept.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (RESULT.equals(i.getAction())) {
				found.add(i);
			}
		}
		return found;
	}

	@Test
	public void aPayResponseIsBroadcastWithItsCodeAndTextAndTheScreenCloses() {
		// setup() carries the activity through create, start and resume, so the response has been
		// handled before the asserts run.
		WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, response(5, -2, "用户取消")).setup().get();
		assertEquals(1, results().size());
		// The error code and text go out under the extras errcode and errstr.
		assertEquals(-2, results().get(0).getIntExtra("errcode", 0));
		assertEquals("用户取消", results().get(0).getStringExtra("errstr"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anotherResponseLeavesTheScreenOpenUntilAPayResponseArrives() {
		// A type-1 response with code 0 must send no result and leave the activity running.
		ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class,
				response(1, 0, null)).setup();
		assertTrue(results().isEmpty());
		assertFalse(controller.get().isFinishing());

		// newIntent delivers the second response to the same running activity; it must be
		// broadcast and then finish that activity.
		controller.newIntent(response(5, -1, "签名错误"));
		assertEquals(-1, results().get(0).getIntExtra("errcode", 0));
		assertEquals("签名错误", results().get(0).getStringExtra("errstr"));
		assertTrue(controller.get().isFinishing());
	}
}
