/*
 * Immutable result of one request, built by Ajax and HttpUtil for network answers and by
 * Ajax.getCache for stored ones.
 */
package com.zenlanor.fz.syframework.net;

/**
 * What a server answered to one request.
 */
public class Response {

	private final String url;

	private final int statusCode;

	private final String content;

	/** When a cached answer was stored (ms); 0 for an answer just received. */
	private final long cacheTime;

	public Response(String url, int statusCode, String content) {
		this(url, statusCode, content, 0);
	}

	public Response(String url, int statusCode, String content, long cacheTime) {
		this.url = url;
		this.statusCode = statusCode;
		this.content = content;
		this.cacheTime = cacheTime;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getContent() {
		return content;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	@Override
	public String toString() {
		// Leaves the content out, so logging a Response never prints the body.
		return "Response [url=" + url + ", statusCode=" + statusCode + "]";
	}
}
