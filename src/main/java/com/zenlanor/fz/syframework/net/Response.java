package com.zenlanor.fz.syframework.net;

/**
 * What a server answered to one request.
 */
public class Response {

	private final String url;

	private final int statusCode;

	private final String content;

	public Response(String url, int statusCode, String content) {
		this.url = url;
		this.statusCode = statusCode;
		this.content = content;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "Response [url=" + url + ", statusCode=" + statusCode + "]";
	}
}
