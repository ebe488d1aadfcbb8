/*
 * Keeps the task with its answer, so a listener serving several requests can tell them apart by
 * the task's tag.
 */
package com.telnovel.game.shouyounet;

/**
 * 服务器对一次RequestTask的应答原文.
 */
public class Response {

	private final RequestTask request;
	private final String content;

	public Response(RequestTask request, String content) {
		this.request = request;
		this.content = content;
	}

	public RequestTask getRequest() {
		return request;
	}

	public String getContent() {
		return content;
	}
}
