/*
 * Every touch passes through dispatchTouchEvent into the detector before normal dispatch, so the
 * swipe still counts over child views that take the touch themselves. Subclasses change the
 * behaviour only through canScrollBack, canScrollForward and onScrollForward.
 */
package com.telnovel.game;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Base of the screens that follow a horizontal swipe: a fling to the right goes back (the back
 * key's handling, which finishes the screen) when canScrollBack(), a fling to the left calls
 * onScrollForward() when canScrollForward(). A fling counts when it runs at least
 * SWIPE_MIN_DISTANCE dp, mostly sideways.
 */
public class ScrollBaseActivity extends FragmentActivity {

	/**
	 * In dp; it is turned into pixels with the screen density in onCreate.
	 */
	static final int SWIPE_MIN_DISTANCE = 100;

	/** This screen, set first thing in onCreate. */
	protected Context mContext;

	private GestureDetector mGestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// For example a density of 2.0 gives 200 px.
		final float minDistance = SWIPE_MIN_DISTANCE * getResources().getDisplayMetrics().density;
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A fling can arrive without its start event, and then it is not judged.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// The swipe must run far enough and be at least twice as wide as it is tall: dx
				// 300 with dy 120 passes (300 ≥ 240), while dy 160 fails.
				if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy)) {
					return false;
				}
				if (dx > 0 && canScrollBack()) {
					onBackPressed();
					return true;
				}
				if (dx < 0 && canScrollForward()) {
					onScrollForward();
					return true;
				}
				// A swipe in a direction this screen does not allow falls through and is not
				// consumed.
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The result is ignored and the event always reaches the normal dispatch below, so a swipe
		// never keeps touches from the views.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Whether a swipe to the right leaves the screen. */
	public boolean canScrollBack() {
		return true;
	}

	/** Whether a swipe to the left calls onScrollForward(). */
	public boolean canScrollForward() {
		return false;
	}

	/** What a swipe to the left does, when canScrollForward(). */
	public void onScrollForward() {
	}
}
