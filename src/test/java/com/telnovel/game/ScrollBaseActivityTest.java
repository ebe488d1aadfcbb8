/*
 * Sends three-event horizontal swipes to a minimal ScrollBaseActivity subclass whose back and
 * forward permissions are plain fields. A rightward swipe must finish the screen only when back is
 * allowed, a leftward one must call onScrollForward only when forward is allowed, and a short or
 * steep move does neither.
 */
package com.telnovel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollBaseActivityTest {

	/**
	 * The flags can be flipped between swipes; forwards counts the onScrollForward calls.
	 */
	public static class Screen extends ScrollBaseActivity {
		boolean back = true;
		boolean forward = false;
		int forwards;

		@Override
		public boolean canScrollBack() {
			return back;
		}

		@Override
		public boolean canScrollForward() {
			return forward;
		}

		@Override
		public void onScrollForward() {
			forwards++;
		}
	}

	/**
	 * Down, a midpoint move and up, 10 ms apart, all at y = 300 so the motion is purely
	 * horizontal.
	 */
	private static void fling(Screen screen, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void flingRightGoesBackOnlyWhenAllowed() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		screen.back = false;
		fling(screen, 20, 460);
		assertFalse(screen.isFinishing());
		screen.back = true;
		fling(screen, 20, 460);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void flingLeftScrollsForwardOnlyWhenAllowed() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		fling(screen, 460, 20);
		assertEquals(0, screen.forwards);
		screen.forward = true;
		fling(screen, 460, 20);
		assertEquals(1, screen.forwards);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void shortOrSlantedMoveDoesNothing() {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		// A 40-pixel swipe, then one moving 680 pixels down for 440 across: neither may finish the
		// screen.
		fling(screen, 200, 240);
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 460, 700, 0));
		assertFalse(screen.isFinishing());
	}
}
