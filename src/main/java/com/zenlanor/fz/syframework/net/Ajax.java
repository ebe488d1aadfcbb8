/*
 * Holds one request's settings and its parameters in insertion order, turns them into a query
 * string, a form body or a JSON body, and sends the request with HttpURLConnection on the calling
 * thread. The request text also names a file in the cache folder's ajax directory. execute writes
 * status-200 answers there and getCache reads them back, so a lookup needs an Ajax with the same
 * method, url and parameters in the same order.
 */
package com.zenlanor.fz.syframework.net;

import android.content.Context;

import com.zenlanor.fz.syframework.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to a server: its method, its url, its parameters and the way they travel (a GET
 * sends them in the query string, a POST as a form or, for JSON, as a JSON object body).
 * execute() runs it on the calling thread. An answer with status 200 is kept in the app's cache
 * folder, and getCache() gives back the last one kept for the same request.
 */
public class Ajax {

	private static final String TAG = "Ajax";

	public static final String GET = "GET";

	public static final String POST = "POST";

	/** What the caller expects back: text, JSON or an image. */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_JSON = 1;
	public static final int TYPE_IMAGE = 2;

	private static final int TIMEOUT_MILLIS = 15000;

	private final Context context;

	private final String url;

	private final String method;

	private final int type;

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public Ajax(Context context, String url, String method, int type) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.method = method;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	/** A null value leaves the parameter out. */
	public Ajax addParameter(String name, Object value) {
		if (value != null) {
			// Adding a name twice keeps only the later value, in the place of the first.
			params.put(name, value);
		}
		return this;
	}

	/** The url with the query string a GET sends. */
	public String getRequestUrl() {
		if (!GET.equals(method) || params.isEmpty()) {
			return url;
		}
		// A url that already has a query gets the parameters after an ampersand: one ending in
		// ?x=1 with parameter p=2 becomes one ending in ?x=1&p=2.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + formEncode();
	}

	public Response execute() throws IOException {
		String requestUrl = getRequestUrl();
		Logger.d(TAG, method + " " + requestUrl);
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setRequestMethod(method);
			if (type == TYPE_JSON) {
				conn.setRequestProperty("Accept", "application/json");
			} else if (type == TYPE_IMAGE) {
				conn.setRequestProperty("Accept", "image/*");
			}
			if (POST.equals(method)) {
				byte[] body;
				// Only TYPE_JSON sends a JSON body; text and image requests post the parameters as
				// a form.
				if (type == TYPE_JSON) {
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					body = jsonEncode().getBytes("UTF-8");
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					body = formEncode().getBytes("UTF-8");
				}
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Codes of 400 and up are read from the error stream, which may be null when there is
			// no body; the answer then has empty content.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String content = in == null ? "" : new String(readAll(in), "UTF-8");
			// Only exactly 200 is cached, so any other code, such as 204 or 404, leaves the
			// earlier cached answer in place.
			if (code == 200) {
				putCache(content);
			}
			return new Response(requestUrl, code, content);
		} finally {
			conn.disconnect();
		}
	}

	/** The last answer kept for this request (method, url and parameters), null if none. */
	public Response getCache() {
		File file = cacheFile();
		if (!file.isFile()) {
			return null;
		}
		try {
			String content = new String(readAll(new FileInputStream(file)), "UTF-8");
			// The file's modification time becomes cacheTime, which sets a cached Response apart
			// from a fresh one, whose cacheTime is 0.
			return new Response(getRequestUrl(), 200, content, file.lastModified());
		} catch (IOException e) {
			Logger.e(TAG, e);
			return null;
		}
	}

	private void putCache(String content) {
		File file = cacheFile();
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.e(TAG, e);
		}
	}

	private File cacheFile() {
		// A POST adds its encoded parameters because they are not in the url; a GET already
		// carries them through getRequestUrl.
		String key = method + " " + getRequestUrl() + (POST.equals(method) ? " " + formEncode() : "");
		// The name is the key's hash in hex, an underscore and the key's length, so a 40-character
		// key gives a name ending in _40.
		return new File(new File(context.getCacheDir(), "ajax"), Integer.toHexString(key.hashCode()) + "_"
				+ key.length());
	}

	private String formEncode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder turns a space into + and each value goes through String.valueOf, so q
				// with value a b encodes as q=a+b.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private String jsonEncode() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				json.put(e.getKey(), e.getValue());
			}
		} catch (JSONException e) {
			// JSONObject.put rejects values such as a NaN Double; that surfaces as an unchecked
			// exception from execute.
			throw new IllegalArgumentException(e);
		}
		return json.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads until read returns -1 at the end of the stream, and the finally closes the
			// stream in every case.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
