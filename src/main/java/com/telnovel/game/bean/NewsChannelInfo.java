/*
 * Paging counts in two public fields.
 */
package com.telnovel.game.bean;

/**
 * The paging part of a channel's list answer: rowCount items in all, more after this page.
 */
public class NewsChannelInfo {

	public int rowCount;
	public int more;
}
