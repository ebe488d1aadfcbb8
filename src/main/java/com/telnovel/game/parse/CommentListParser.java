/*
 * Reads a comment-service answer into Comment objects and keeps the topic's figures on the parser
 * between calls. topicId changes only when the answer names a topic, and cmtSum and totalPageNo
 * fall back to their current values when the answer leaves them out, so one parser can read a
 * topic answer and then its comment pages without losing what the first answer gave.
 */
package com.telnovel.game.parse;

import com.telnovel.game.bean.Comment;
import com.telnovel.game.cyan.CyanClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A topic or a page of its comments on the comment service:
 * {"topic_id":..,"cmt_sum":..,"total_page_no":..,"comments":[{"content":..,"authorName":..,"time":..}, ...]}.
 * Each parse keeps the topic's id (when the answer names it), its comment count and page count.
 */
public class CommentListParser {

	public long topicId;
	public int cmtSum;
	public int totalPageNo;

	/** The page's comments; empty when it holds none or is not JSON. */
	public ArrayList<Comment> parseToCommentList(String json) {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has(CyanClient.TOPIC_ID)) {
				// Only overwritten when present, so a page answer without the id keeps the
				// topic's.
				topicId = obj.optLong(CyanClient.TOPIC_ID);
			}
			// The current value is the default, e.g. cmtSum 12 stays 12 when a page answer omits
			// the count.
			cmtSum = obj.optInt(CyanClient.CMT_SUM, cmtSum);
			totalPageNo = obj.optInt(CyanClient.TOTAL_PAGE_NO, totalPageNo);
			JSONArray array = obj.optJSONArray("comments");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					Comment comment = Comment.createFromJSON(array.optJSONObject(i));
					if (comment != null) {
						// Entries that createFromJSON turns into null are skipped, so the list can
						// be shorter than the array.
						comments.add(comment);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}
}
