/*
 * Turns server JSON strings into ad model lists, reading the "ad" array for position models and
 * the "root" array for GoodYeParent items. Both methods catch every exception, log it and return
 * whatever was collected so far, so they never return null.
 */
package com.telnovel.game.parse;

import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYeParent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisingParser {
    public static List<CmsAdPositionModel> parserAdCMS(String jsonString){
        List<CmsAdPositionModel> models = new ArrayList<CmsAdPositionModel>();
        try {
            JSONObject jobj = new JSONObject(jsonString);
            JSONArray adArray = jobj.optJSONArray("ad");

            // If "ad" is missing, adArray is null and the loop throws; the catch then returns the
            // empty list.
            for (int i = 0; i < adArray.length(); i++) {
                CmsAdPositionModel item = CmsAdPositionModel.createFromJSON(adArray.optJSONObject(i));
                models.add(item);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }

    public static List<GoodYeParent> parserGoodYeAd(String jsonString){
        List<GoodYeParent> models = new ArrayList<GoodYeParent>();
        try {
            JSONObject jobj = new JSONObject(jsonString);
            JSONArray rootArray = jobj.optJSONArray("root");
            if(rootArray != null){
                int lenth = rootArray.length();
                for(int i=0;i<lenth;i++){
                    GoodYeParent item = GoodYeParent.createFromJSON(rootArray.optJSONObject(i));
                    // Items that createFromJSON returns as null are skipped, unlike in
                    // parserAdCMS, which adds every result.
                    if(item != null){
                        models.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }
}
