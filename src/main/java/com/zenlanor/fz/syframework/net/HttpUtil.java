/*
 * Two standalone helpers. getNetType classifies the active network from ConnectivityManager, and
 * postJSON sends one blocking JSON POST and wraps the status and the UTF-8 body in a Response.
 */
package com.zenlanor.fz.syframework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	private static final int NET_TYPE_WIFI = 1;

	private static final int NET_TYPE_MOBILE = 2;

	private static final int NET_TYPE_OTHER = 3;

	/**
	 * The only public kind, so outside callers can test for no connection but cannot name the
	 * other kinds.
	 */
	public static final int NET_TYPE_NONE = 4;

	private static final int TIMEOUT_MILLIS = 15000;

	/** The kind of the connected network: 1 wifi, 2 mobile, 3 other, 4 none. */
	public static int getNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return NET_TYPE_NONE;
		}
		// Types other than wifi and mobile, such as ethernet or bluetooth, all count as 3.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NET_TYPE_WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NET_TYPE_MOBILE;
		default:
			return NET_TYPE_OTHER;
		}
	}

	/**
	 * POSTs body as UTF-8 JSON and waits for the answer; blocks, so it runs off the main thread.
	 */
	public static Response postJSON(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Codes of 400 and up read the error stream; a null stream gives empty content.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			return new Response(url, code, in == null ? "" : readAll(in));
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// Decodes the whole buffer at once, so a multi-byte character split across two reads
			// still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
