/*
 * Only chooses which ranking the list shows. All loading and display come from RankListFragment,
 * and getRank answers ServerWrapper.RANK_NINE_NINE.
 */
package com.telnovel.game.shouyougame.ui.rank;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telnovel.game.shouyougame.task.ServerWrapper;

/**
 * 手游99精品排行.
 */
@SuppressLint("ValidFragment")
public class RankingNineFragment extends RankListFragment {

    public RankingNineFragment(Context context, String pageName) {
        super(context, pageName);
    }

    @Override
    protected int getRank() {
        return ServerWrapper.RANK_NINE_NINE;
    }
}
