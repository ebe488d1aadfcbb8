/*
 * Only chooses which ranking the list shows. All loading and display come from RankListFragment,
 * and getRank answers ServerWrapper.RANK_UP.
 */
package com.telnovel.game.shouyougame.ui.rank;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telnovel.game.shouyougame.task.ServerWrapper;

/**
 * 手游上升最快排行.
 */
@SuppressLint("ValidFragment")
public class RankUpFragment extends RankListFragment {

    public RankUpFragment(Context context, String pageName) {
        super(context, pageName);
    }

    @Override
    protected int getRank() {
        return ServerWrapper.RANK_UP;
    }
}
