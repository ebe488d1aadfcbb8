package com.telnovel.game.shouyougame.bean;

import com.zenlanor.fz.syframework.parser.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A game of the game lists (home list, ranks, categories): what a list row shows and what its
 * download button needs. A game without a package name is not released yet and can only be
 * subscribed to. The introduction comes with a game's detail (/game/gameInfo). The download position is where in the app the download was started from, for
 * the statistics; it is not part of the JSON.
 */
public class MobileGameModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int gameId;

    private String gameName;

    private String gameType;

    private long gameSize;

    private float gameScore;

    private String pic;

    private String packageName;

    private String packageUrl;

    private String version;

    private int versionCode;

    private boolean existGift;

    private String downloadPotion;

    private String introduce;

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public long getGameSize() {
        return gameSize;
    }

    public float getGameScore() {
        return gameScore;
    }

    public String getPic() {
        return pic;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isExistGift() {
        return existGift;
    }

    public String getDownloadPotion() {
        return downloadPotion;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setDownloadPotion(String downloadPotion) {
        this.downloadPotion = downloadPotion;
    }

    @Override
    public void parse(JSONObject obj) throws JSONException {
        gameId = obj.optInt("gameId");
        gameName = obj.optString("gameName");
        gameType = obj.optString("gameType");
        gameSize = obj.optLong("gameSize");
        gameScore = (float) obj.optDouble("gameScore", 0);
        pic = obj.optString("pic");
        packageName = obj.optString("packageName");
        packageUrl = obj.optString("packageUrl");
        version = obj.optString("version");
        versionCode = obj.optInt("versionCode");
        existGift = obj.optBoolean("existGift");
        introduce = obj.optString("introduce");
    }
}
