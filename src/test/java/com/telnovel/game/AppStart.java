/*
 * Walks the app's screens from GuideActivity under Robolectric, with a StandInServer serving the
 * files under stubs/server/example. Each screen gets six seconds of main-looper time, is saved as
 * a PNG through Host.savePng, and the next activity is built from the intent that screen started.
 * The loop ends when a screen starts nothing. Finally every request the server received is
 * printed, and the server is stopped even when the walk fails.
 */
package com.telnovel.game;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import standin.StandInServer;

/**
 * The README's start: the app in its host (Robolectric) with the stand-in server on the example data. It launches
 * GuideActivity, follows the activity it starts and saves each shown screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/server/example"));
		try {
			// This must run before any tab screen embeds child activities.
			Host.allowEmbeddedActivities();
			Activity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
			for (int screen = 1; activity != null; screen++) {
				// Sixty steps of 100 ms each idle the looper, and the sleep also gives background
				// threads real time to answer from the server.
				for (int i = 0; i < 60; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(100);
				}
				// Files are named by screen number and class, e.g. 1-GuideActivity.png.
				System.out.println("screen " + screen + ": " + Host.savePng(activity, screen + "-" + activity.getClass().getSimpleName()));
				Intent next = shadowOf(activity).getNextStartedActivity();
				// An intent with no component, such as an implicit one, also ends the walk.
				// Otherwise the activity is built with the started intent, so its extras reach the
				// next screen.
				activity = next == null || next.getComponent() == null ? null
						: (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			for (StandInServer.Recorded request : server.requests()) {
				System.out.println("served " + request);
			}
		} finally {
			server.stop();
		}
	}
}
