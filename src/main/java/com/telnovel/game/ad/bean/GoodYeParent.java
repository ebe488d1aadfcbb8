/*
 * Wraps one GoodYe taken from an item's "goodYe" object. createFromJSON unwraps it, delegates to
 * GoodYe.createFromJSON and passes along its null.
 */
package com.telnovel.game.ad.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 广告列表(root)中的一项, 包着一条广告
 */

public class GoodYeParent implements Serializable {

	private static final long serialVersionUID = 1L;

	private GoodYe goodYe;

	public GoodYe getGoodYe() {
		return goodYe;
	}

	public void setGoodYe(GoodYe goodYe) {
		this.goodYe = goodYe;
	}

	/**
	 * Returns null when the item holds no "goodYe" object or GoodYe rejects it, so every parent
	 * in a parsed list has an ad.
	 */
	public static GoodYeParent createFromJSON(JSONObject json) {
		if (json == null) {
			return null;
		}
		// optJSONObject gives null both when the key is missing and when it holds something other
		// than an object, so either case drops the item.
		JSONObject json_ad = json.optJSONObject("goodYe");
		if (json_ad == null) {
			return null;
		}
		GoodYe goodYe = GoodYe.createFromJSON(json_ad);
		if (goodYe == null) {
			return null;
		}
		GoodYeParent model = new GoodYeParent();
		model.setGoodYe(goodYe);
		return model;
	}
}
