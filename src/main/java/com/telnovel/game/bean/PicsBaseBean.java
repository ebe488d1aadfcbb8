/*
 * The outer wrapper of a game's picture answer. The field stays null when the answer has no
 * "result".
 */
package com.telnovel.game.bean;

/**
 * A game's picture list answer as Gson reads it: {"result":{...}}.
 */
public class PicsBaseBean {

	private PicsBean result;

	public PicsBean getResult() {
		return result;
	}
}
