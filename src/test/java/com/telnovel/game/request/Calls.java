/*
 * Records every RequestManager callback as a short string, so that a whole run of calls can be
 * compared with one assertEquals. It waits for those calls by idling the Robolectric main looper,
 * because callbacks posted there run only when the looper is idled.
 */
package com.telnovel.game.request;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlanor.lib.net.RequestManager;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A listener that writes down its calls, and waits for them with the main looper running. */
class Calls extends RequestManager.DataLoadListener {

	/**
	 * Copy-on-write because callbacks may add entries while await reads the size from the test
	 * thread.
	 */
	final List<String> list = new CopyOnWriteArrayList<String>();

	@Override
	public void onSuccess(int statusCode, String content) {
		list.add("success " + statusCode + " " + content);
	}

	@Override
	public void onFailure(Throwable error, String errMsg) {
		list.add("failure " + error.getClass().getSimpleName());
	}

	@Override
	public void onCacheLoaded(String content) {
		list.add("cache " + content);
	}

	/** The calls once there are n of them (or after 5 s), and a little longer for any extra one. */
	List<String> await(int n) throws InterruptedException {
		// Polls every 10 ms for up to 5 s and idles the main looper each round. If fewer than n
		// calls arrive in time, the caller's assertion is what fails.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && list.size() < n) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Twenty more rounds, roughly 200 ms, let a call after the n-th one land too, so an
		// exact-list assertion catches it.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return list;
	}

	static String path(String url) {
		return URI.create(url).getPath();
	}
}
