/*
 * Never returns null: bad JSON, a failure code or a missing array all yield an empty list, which
 * ShowRoomActivity relies on when it checks size.
 */
package com.zenlanor.mobileshow.parser;

import com.zenlanor.mobileshow.bean.ShowGiftBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rooms' gifts: {"code":"000000","obj":[gift...]}, a gift's keys being ShowGiftBean's field names.
 */
public class ShowGiftListParser {

	/** The gifts in order; empty when the answer holds none or is not a success. */
	public static ArrayList<ShowGiftBean> parseToGiftList(String content) {
		ArrayList<ShowGiftBean> list = new ArrayList<ShowGiftBean>();
		try {
			JSONObject json = new JSONObject(content);
			JSONArray array = json.optJSONArray("obj");
			if (ShowResult.isSucc(json) && array != null) {
				for (int i = 0; i < array.length(); i++) {
					ShowGiftBean bean = ShowGiftBean.createFromJSON(array.optJSONObject(i));
					// Non-object entries come back null from createFromJSON and are dropped.
					if (bean != null) {
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
