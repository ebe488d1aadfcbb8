package com.telnovel.game.shouyougame.bean;

import com.zenlanor.fz.syframework.parser.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A slide of the games home banner. Its type says what a tap opens: 1 a game's detail (id is the
 * game), 2 a gift's detail (id is the gift), 3 the ranks, 4 the gift list, 5 the gift zone, 6 a
 * web page (linkUrl) or, for an ad slide, the ad. Ad slides come from the ad server, not from the
 * JSON.
 */
public class SlidePlayModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private int type;

    private String picUrl;

    private String linkUrl;

    private boolean ad;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    @Override
    public void parse(JSONObject obj) throws JSONException {
        id = obj.optString("id");
        type = obj.optInt("type");
        picUrl = obj.optString("picUrl");
        linkUrl = obj.optString("linkUrl");
    }
}
