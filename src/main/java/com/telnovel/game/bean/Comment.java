/*
 * A comment parsed from JSON through createFromJSON, with setters for the client to change it
 * afterwards.
 */
package com.telnovel.game.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 评论: a comment of a topic on the comment service, with its author's name and its time (ms).
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String authorName;
	private long time;

	/** Null for null json. */
	public static Comment createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		Comment comment = new Comment();
		// Missing keys give "" for the strings and 0 for the time, never null. Only a null json
		// gives a null result.
		comment.content = json.optString("content");
		comment.authorName = json.optString("authorName");
		comment.time = json.optLong("time");
		return comment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
