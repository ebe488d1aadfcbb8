/*
 * A mutable holder that ShowGetUserInfoParser fills, setting each field to an empty string when it
 * is missing. Levels and coins stay strings, so any numeric use needs parsing first.
 */
package com.zenlanor.mobileshow.bean;

import java.io.Serializable;

/**
 * The show profile of the signed-in user: nickname, show number, coins (悦币) and fan and anchor
 * levels, all as the server sends them.
 */
public class ShowUserBean implements Serializable {

    /**
     * Fixed, so a serialized profile stays readable as long as the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    /**
     * The show number, which SyncUserData treats as the user's anchor id.
     */
    private String masterNo;
    private String jinbi;
    private String fanLevel;
    private String masterLevel;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMasterNo() {
        return masterNo;
    }

    public void setMasterNo(String masterNo) {
        this.masterNo = masterNo;
    }

    public String getJinbi() {
        return jinbi;
    }

    public void setJinbi(String jinbi) {
        this.jinbi = jinbi;
    }

    public String getFanLevel() {
        return fanLevel;
    }

    public void setFanLevel(String fanLevel) {
        this.fanLevel = fanLevel;
    }

    public String getMasterLevel() {
        return masterLevel;
    }

    public void setMasterLevel(String masterLevel) {
        this.masterLevel = masterLevel;
    }
}
