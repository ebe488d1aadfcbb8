/*
 * A serializable holder for one CMS ad with plain getters and setters. createFromJSON copies the
 * id, ad text, picture and link from a JSON object and rejects entries that have no picture.
 */
package com.telnovel.game.ad.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: CMS广告位下的一条广告
 */

public class CmsAdModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	// 广告语
	private String adWord;

	private String picUrl;

	// 点击跳转地址
	private String linkUrl;

	private String statisticsId;//统计ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdWord() {
		return adWord;
	}

	public void setAdWord(String adWord) {
		this.adWord = adWord;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getStatisticsId() {
		return statisticsId;
	}

	public void setStatisticsId(String statisticsId) {
		this.statisticsId = statisticsId;
	}

	/**
	 * Returns null for a missing entry or one without a picture, which cannot be shown.
	 */
	public static CmsAdModel createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		CmsAdModel model = new CmsAdModel();
		// optString gives a string even for a missing key, so the four fields of a returned model
		// are never null.
		model.setId(json.optString("id"));
		model.setAdWord(json.optString("adWord"));
		model.setPicUrl(json.optString("picUrl"));
		model.setLinkUrl(json.optString("linkUrl"));
		// The picture is the only required field. An entry with an empty picUrl is dropped even if
		// it has a link or text.
		if (TextUtils.isEmpty(model.getPicUrl())) {
			return null;
		}
		return model;
	}
}
