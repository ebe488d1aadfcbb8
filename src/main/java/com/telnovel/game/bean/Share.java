/*
 * Holds the settings for one share target: a name, a button id, two int drawable values for the
 * valid and not-valid states, a platform name, a client-sharing flag and a publish flag string.
 * The constructor fills every field except the button, which stays null until setButton attaches
 * one.
 */
package com.telnovel.game.bean;

import android.widget.Button;

import java.io.Serializable;

public class Share  implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The constructor does not set this field, so it stays null until setButton runs.
	 */
	private Button button;
	private int buttonId;
	private int validDrawable;
	private int notValidDrawable;
	private String platformName;

	/**
	 * 该平台是否支持客户端分享
	 */
	private boolean isClient;

	/**
	 * 是否支持绑定检测发布微博
	 */
	private String publishWeibo;

	private String name;
	
	/**
	 * Returns null if setButton was never called after construction.
	 */
	public Button getButton() {
		return button;
	}

	public void setButton(Button button) {
		this.button = button;
	}

	public int getButtonId() {
		return buttonId;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	public int getValidDrawable() {
		return validDrawable;
	}

	public void setValidDrawable(int validDrawable) {
		this.validDrawable = validDrawable;
	}

	public int getNotValidDrawable() {
		return notValidDrawable;
	}

	public void setNotValidDrawable(int notValidDrawable) {
		this.notValidDrawable = notValidDrawable;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public boolean isClient() {
		return isClient;
	}

	public void setClient(boolean isClient) {
		this.isClient = isClient;
	}

	public String getPublishWeibo() {
		return publishWeibo;
	}

	public void setPublishWeibo(String publishWeibo) {
		this.publishWeibo = publishWeibo;
	}
	

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Copies each argument into its field and leaves button unset.
	 */
	public Share(String name, int buttonId, int validDrawable,
			int notValidDrawable, String platformName, boolean isClient,
			String publishWeibo) {
		super();
		this.name=name;
		this.buttonId = buttonId;
		this.validDrawable = validDrawable;
		this.notValidDrawable = notValidDrawable;
		this.platformName = platformName;
		this.isClient = isClient;
		this.publishWeibo = publishWeibo;
	}

	
	
}
