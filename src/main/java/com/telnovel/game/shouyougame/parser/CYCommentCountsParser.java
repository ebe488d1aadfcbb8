package com.telnovel.game.shouyougame.parser;

import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.cyan.CyanUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 畅言评论数: {"result":{"&lt;topic source id&gt;":{"comments":12, ...}, ...}}, one entry per source id
 * asked for (comma-separated in sourceIds).
 */
public class CYCommentCountsParser {

	private final Set<String> mSourceIds = new HashSet<String>();

	public CYCommentCountsParser(String sourceIds) {
		if (sourceIds != null) {
			mSourceIds.addAll(Arrays.asList(sourceIds.split(",")));
		}
	}

	/**
	 * Sets the comment count of each news whose topic source id was asked for and is answered; the
	 * rest keep theirs. Throws when the answer has no result.
	 */
	public void parseCommentData(JSONObject json, List<NewsDetail> newsList) throws JSONException {
		JSONObject result = json.getJSONObject("result");
		if (newsList == null) {
			return;
		}
		for (NewsDetail news : newsList) {
			if (news.yeAd != null) {
				continue;
			}
			String sourceId = CyanUtil.getCyanParamsFromNews(news);
			JSONObject count = result.optJSONObject(sourceId);
			if (count != null && mSourceIds.contains(sourceId)) {
				news.setCommentCount(count.optInt("comments"));
			}
		}
	}
}
