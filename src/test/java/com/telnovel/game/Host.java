/*
 * Shared helpers for the Robolectric suites that touch state outliving a single test: a platform
 * feature flag, the DatabaseHelper singleton and PPUtil's signed-in user. Waiting is done by
 * idling the main looper in short steps against a wall-clock deadline, and signIn uses the same
 * wait for its login callback. Screenshots render an activity's decor view into PNG files.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telnovel.game.db.DatabaseHelper;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.util.PPUtil;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

/**
 * The host's part of a run: what Robolectric needs to embed tab activities, screenshots, and the
 * waits, database reset and sign-in that several suites share.
 */
public class Host {

	/**
	 * LocalActivityManager (the tab screen's child activities) asks the SDK-sandbox check for each
	 * child, which Robolectric's package manager can't answer: turn that platform flag off.
	 */
	public static void allowEmbeddedActivities() {
		// The fake wraps the real flags and overrides only this one. It is stored with
		// ReflectionHelpers into the static FEATURE_FLAGS field of Flags, so it stays in effect
		// for the rest of the process.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File savePng(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Both sizes are at least 1 because createBitmap rejects a zero size, which a window not
		// yet laid out would have.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		// mkdirs creates target/screens on first use; when the directory already exists, nothing
		// changes.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Runs the main looper until condition holds (15 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before each idle, so one that is already true returns after
		// just the final idle. The deadline is wall-clock time, so a slow machine gets fewer
		// rounds within the 15 seconds.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs whatever was still queued when the condition became true, so callers
		// see its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The database helper is a single instance that would outlive the test: it is forgotten and its database deleted. */
	public static void forgetDatabase(Context context) throws Exception {
		// The helper is reached through its static sInstance field by reflection, so renaming that
		// field breaks this at runtime with NoSuchFieldException.
		Field f = DatabaseHelper.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		DatabaseHelper helper = (DatabaseHelper) f.get(null);
		if (helper != null) {
			// The open helper is closed before it is forgotten, so its database is released before
			// the file is deleted.
			helper.close();
		}
		f.set(null, null);
		// gamevideo.db must match the name DatabaseHelper opens, or the old data survives the
		// reset.
		context.deleteDatabase("gamevideo.db");
	}

	/** Signs uid in through the stand-in server's login. */
	public static void signIn(ServerRule server, String uid) throws Exception {
		// The success answer for the login path is in place before PPUtil.login runs, so any
		// request the check makes finds it there.
		server.serve("/gift/api/v1/user/login", "{\"code\":\"000000\",\"msg\":\"\"}");
		PPUserBean user = new PPUserBean();
		user.setUid(uid);
		// ppinf carries the uid, for example inf-u1, so a recorded request shows whose passport
		// values it sent.
		user.setPpinf("inf-" + uid);
		user.setPpmdig("mdig");
		user.setPprdig("rdig");
		// The anonymous callback cannot assign a local variable, so a list collects the outcomes,
		// and its first entry is the one checked.
		final List<String> result = new ArrayList<String>();
		PPUtil.login(RuntimeEnvironment.getApplication(), user, new PPUtil.LoginCallback() {
			@Override
			public void onLoginSuccess(PPUserBean ppUserBean) {
				result.add("ok");
			}

			@Override
			public void onLoginFail(String msg) {
				result.add("fail " + msg);
			}

			@Override
			public void onCancel() {
				result.add("cancel");
			}
		});
		// Waits for any of the three outcomes, then requires success; a failure or cancel shows up
		// as the mismatching text in the assertion.
		waitFor(() -> !result.isEmpty());
		assertEquals("ok", result.get(0));
	}
}
