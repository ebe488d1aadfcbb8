package com.zenlanor.fz.syframework.utils;

import android.util.Log;

import com.zenlanor.fz.syframework.SYConfig;

/**
 * The framework's log: errors always reach the system log, debug lines only with SYConfig.IS_DEBUG.
 */
public class Logger {

	public static void d(String tag, String msg) {
		if (SYConfig.IS_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
