/*
 * Holds one ad position read from JSON: createFromJSON fills in the key, the start and end times
 * and a list of ad entries, each built by CmsAdModel.createFromJSON. getDefaultAd then returns the
 * first entry of that list.
 */
package com.telnovel.game.ad.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 广告位实体
 */

public class CmsAdPositionModel {
	private String key;

	private String startTime;

	private String endTime;

	private List<CmsAdModel> cmsModels;
	
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public List<CmsAdModel> getCmsModels() {
		return cmsModels;
	}
	
	/**
	 * 获取默认广告
	 * @return
	 */
	public CmsAdModel getDefaultAd(){
		// Returns null both when no list has been set and when the parsed list is empty; otherwise
		// it returns the first entry, so the order of the "data" array decides the default.
		if(cmsModels != null && cmsModels.size() > 0){
			return cmsModels.get(0);
		}
		return null;
	}

	public void setCmsModels(List<CmsAdModel> cmsModels) {
		this.cmsModels = cmsModels;
	}
	
	/**
	 * 通过json创建广告位实体
	 * @param json
	 * @return
	 */
	public static CmsAdPositionModel createFromJSON(JSONObject json){
		// json must not be null; optString gives an empty string for an absent field, so key,
		// startTime and endTime are never null here.
		CmsAdPositionModel model = new CmsAdPositionModel();
		model.setEndTime(json.optString("endTime"));
		String key = json.optString("key");
		//截取广告位：后面的字串
		key = key.substring(key.lastIndexOf(":") + 1);
		// For example "pos:home_banner_AD_0003" is stored as "home_banner_AD_0003"; a key with no
		// colon is kept whole, because lastIndexOf gives -1 and the cut starts at 0.
		model.setKey(key);
		model.setStartTime(json.optString("startTime"));
		JSONArray child = json.optJSONArray("data");
		List<CmsAdModel> childModels = new ArrayList<CmsAdModel>();
		// A missing "data" array gives an empty list. Entries for which CmsAdModel.createFromJSON
		// returns null are dropped, so the list can end up empty.
		for(int i = 0; child != null && i < child.length();i++){
			CmsAdModel child_model = CmsAdModel.createFromJSON(child.optJSONObject(i));
			if(child_model != null){
				childModels.add(child_model);
			}
		}
		model.setCmsModels(childModels);
		return model;
	}
}
