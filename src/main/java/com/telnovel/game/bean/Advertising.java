/*
 * Holds an ad's picture address and text in two public fields that are set and read directly.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * An ad placed in a news list: its picture and its words.
 */
public class Advertising implements Serializable {

	private static final long serialVersionUID = 1L;

	public String picUrl;
	public String words;
}
