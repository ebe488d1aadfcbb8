/*
 * Immutable: all four values are final and set once. toString gives only the tag and address,
 * leaving the body out of logs.
 */
package com.telnovel.game.shouyounet;

/**
 * ShouyouDataManager的一次请求: 调用方给的tag, 地址, 方法(1 GET, 2 POST)和请求体.
 */
public class RequestTask {

	private final int tag;
	private final String url;
	private final int reqMethod;
	private final String body;

	public RequestTask(int tag, String url, int reqMethod, String body) {
		this.tag = tag;
		this.url = url;
		this.reqMethod = reqMethod;
		this.body = body;
	}

	public int getTag() {
		return tag;
	}

	public String getUrl() {
		return url;
	}

	public int getReqMethod() {
		return reqMethod;
	}

	public String getBody() {
		return body;
	}

	@Override
	public String toString() {
		return "RequestTask[" + tag + "] " + url;
	}
}
