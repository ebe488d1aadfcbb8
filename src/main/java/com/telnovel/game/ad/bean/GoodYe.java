/*
 * Holds one ad entry built from JSON, Serializable so the whole object, custom info included, can
 * be passed along. createFromJSON copies each field out of the object, trims the name down to the
 * part after its last '|' to get the ad position name, and takes the originality ID from sc. It
 * returns an instance only when the position name, tfid, cc and sc pass its checks and
 * GoodYeCustomInfo.createFromJSON accepts the custom block; otherwise it returns null. The
 * position name is also what GoodYeCustomInfo uses to pick the image size.
 */
package com.telnovel.game.ad.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 广告实体
 */

public class GoodYe implements Serializable {

    /**
     * Explicit serialization version, so the stream format depends on this value rather than on a
     * hash computed from the class.
     */
    private static final long serialVersionUID = 1L;

    // 广告ID
    private String id;
    // 开始时间
    private String startTime;
    // 结束时间
    private String endTime;
    private String t;
    private String r;
    private String p;
    private int tfid;
    private String dz;
    private String w;
    private String h;
    private String at;
    private String e;
    private String cc;
    // 逗号分隔，第三项为原创ID
    private String sc;
    /**
     * Set only by createFromJSON once GoodYeCustomInfo.createFromJSON has succeeded, so an
     * instance returned by the parser always has a non-null custom.
     */
    private GoodYeCustomInfo custom;
    private String ip;
    /**
     * The JSON "name" after its last '|'; it is passed on to GoodYeCustomInfo, which matches it
     * exactly against known position names.
     */
    private String adPositionName;
    private PS ps;
    private Trd trd;

    private String statisticsId;//统计ID
    /**
     * createFromJSON sets this from the third comma-separated item of sc, and it returns a model
     * only when that item exists.
     */
    private String originalityId;//原创ID

    public String getStatisticsId() {
        return statisticsId;
    }

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

    public String getOriginalityId() {
        return originalityId;
    }

    public void setOriginalityId(String originalityId) {
        this.originalityId = originalityId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAdPositionName() {
        return adPositionName;
    }

    public void setAdPositionName(String adPositionName) {
        this.adPositionName = adPositionName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public int getTfid() {
        return tfid;
    }

    public void setTfid(int tfid) {
        this.tfid = tfid;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public GoodYeCustomInfo getCustom() {
        return custom;
    }

    public void setCustom(GoodYeCustomInfo custom) {
        this.custom = custom;
    }

    public PS getPs() {
        return ps;
    }

    public void setPs(PS ps) {
        this.ps = ps;
    }

    public Trd getTrd() {
        return trd;
    }

    public void setTrd(Trd trd) {
        this.trd = trd;
    }

    /**
     * json must not be null; absent string fields come back as empty strings and tfid as 0, and
     * the checks below rely on that to reject incomplete entries.
     */
    public static GoodYe createFromJSON(JSONObject json) {
        GoodYe model = new GoodYe();
        model.setId(json.optString("id"));

        String adPositionName = json.optString("name");
        // Keeps only the part after the last '|': "a|b|home_focus_AD_0001" gives
        // "home_focus_AD_0001", and a name without '|' is kept whole.
        adPositionName = adPositionName.substring(adPositionName.lastIndexOf("|") + 1);
        model.setAdPositionName(adPositionName);

        model.setStartTime(json.optString("startTime"));
        model.setEndTime(json.optString("endTime"));
        model.setT(json.optString("t"));
        model.setP(json.optString("p"));
        model.setR(json.optString("r"));
        // tfid
        int tfid = json.optInt("tfid");
        model.setTfid(tfid);
        model.setDz(json.optString("dz"));
        model.setW(json.optString("w"));
        model.setH(json.optString("h"));
        model.setAt(json.optString("at"));
        model.setE(json.optString("e"));
        // cc
	    String cc = json.optString("cc");
	    model.setCc(cc);
	    // sc
	    String sc = json.optString("sc");
	    model.setSc(sc);
	    if (!TextUtils.isEmpty(sc)) {
		    // A non-empty sc needs at least three comma-separated items. "1,2,3" sets the
		    // originality ID to "3"; an sc with fewer (or an empty third) is cleared, so the
		    // validity check below discards the ad.
		    String[] split = sc.split(",");
		    // String.split drops trailing empty items, so "1,2," yields only two items and counts
		    // as too short.
		    if (split.length > 2) {
			    model.setOriginalityId(split[2]);
		    } else {
			    // Only the local sc is cleared; the model already holds the original string from
			    // setSc, so this affects just the check below.
			    sc = "";
		    }
	    }
	    model.setIp(json.optString("ip"));
        // All four conditions must hold: for example, a tfid of 0 (missing or not numeric) or an
        // empty cc rejects the entry even when custom is valid.
        if (adPositionName.length() > 0 && tfid > 0 && cc.length() > 0 && sc.length() > 0) {
            // custom
            JSONObject json_custom = json.optJSONObject("custom");

            // The trimmed position name is passed so the image URL can be sized for that slot; a
            // missing "custom" object makes this return null.
            GoodYeCustomInfo customInfo = GoodYeCustomInfo.createFromJSON(json_custom, adPositionName);
            if (customInfo != null) {
                model.setCustom(customInfo);
                // trd 暂未解析
	            json.has("trd");
            } else {
                // 如果custom错，则此条广告作废
                model = null;
            }

        } else {
            model = null;
        }

        // Null means the entry was rejected, so callers must check the result before they use it.
        return model;

    }

}
