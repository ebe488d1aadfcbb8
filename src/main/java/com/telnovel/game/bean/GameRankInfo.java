/*
 * One rank page, holding the list as given, with the row count kept as text.
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

/**
 * One page of a rank list: the games and the total row count of the list.
 */
public class GameRankInfo {

	private String rowCount;
	private ArrayList<GameRankDetail> datas;

	public GameRankInfo(String rowCount, ArrayList<GameRankDetail> datas) {
		this.rowCount = rowCount;
		// The list is kept as given, not copied.
		this.datas = datas;
	}

	public String getRowCount() {
		return rowCount;
	}

	public ArrayList<GameRankDetail> getDatas() {
		return datas;
	}
}
