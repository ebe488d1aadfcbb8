/*
 * Sets RankListFragment's rank to ServerWrapper.RANK_ALL; loading, paging and rows all come from
 * RankListFragment.
 */
package com.telnovel.game.shouyougame.ui.rank;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telnovel.game.shouyougame.task.ServerWrapper;

/**
 * 手游总排行.
 */
@SuppressLint("ValidFragment")
public class RankAllFragment extends RankListFragment {

    public RankAllFragment(Context context, String pageName) {
        super(context, pageName);
    }

    @Override
    protected int getRank() {
        return ServerWrapper.RANK_ALL;
    }
}
