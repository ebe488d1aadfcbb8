/*
 * Checks that SystemProperty.update fetches the switches from a canned server reply and applies
 * them, and that load restores them later. ServerRule answers the request path with fixed JSON.
 * The update finishes asynchronously, so the test polls the main looper. The switches are static
 * fields, so the After method turns them all back on to keep other tests from seeing them off.
 */
package com.telnovel.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telnovel.game.request.RequestConfiger;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.SystemProperty;

/** The server's switches (/rest/sys/sysProperty) are applied, and kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SystemPropertyTest {

	@Rule
	public ServerRule server = new ServerRule();

	@After
	public void switchesBackOn() {
		SystemProperty.SC_GAME = true;
		SystemProperty.SC_GUANGGAO = true;
		SystemProperty.SC_APPDOWNLOAD = true;
		SystemProperty.SC_QITA = true;
		SystemProperty.SC_PAGE_AD_DOWNLOAD = true;
	}

	@Test
	public void theServersSwitchesAreAppliedAndKeptForTheNextStart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Stores MainApplication.IMEI under the uid key and blanks RequestConfiger.sUID before the
		// request is made.
		SharedPreferenceManager.write(app, "com_zenlanor_activate_code_uid", "activate_code_uid", MainApplication.IMEI);
		RequestConfiger.sUID = "";
		// SC_GAME is sent as a JSON boolean and SC_GUANGGAO as the string "false"; both must turn
		// their switch off, and keys absent from the reply leave their switches on.
		server.serve("/rest/sys/sysProperty", "{\"SC_GAME\":false,\"SC_GUANGGAO\":\"false\"}");

		SystemProperty.update(app);
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 seconds, idling the main looper so that the reply's handler runs; it
		// stops once SC_GAME has flipped.
		while (SystemProperty.SC_GAME && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(SystemProperty.SC_GAME);
		assertFalse(SystemProperty.SC_GUANGGAO);
		assertTrue(SystemProperty.SC_QITA);

		// Turning every switch back on in memory means load can only set them off again from what
		// update saved.
		switchesBackOn();
		SystemProperty.load(app);
		assertFalse(SystemProperty.SC_GAME);
		assertFalse(SystemProperty.SC_GUANGGAO);
		assertTrue(SystemProperty.SC_APPDOWNLOAD);
	}
}
