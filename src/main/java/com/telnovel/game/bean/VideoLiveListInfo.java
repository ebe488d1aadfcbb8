/*
 * Holder for one page of a game's live rooms. dataList starts as an empty list, so getDataList
 * returns null only after setDataList(null).
 */
package com.telnovel.game.bean;

import java.util.ArrayList;

/**
 * A page of a game's live rooms.
 */
public class VideoLiveListInfo {

	private ArrayList<GameLiveDetailInfo> dataList = new ArrayList<GameLiveDetailInfo>();

	/**
	 * The live list itself is returned, not a copy, so callers' changes show up here.
	 */
	public ArrayList<GameLiveDetailInfo> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<GameLiveDetailInfo> dataList) {
		this.dataList = dataList;
	}
}
