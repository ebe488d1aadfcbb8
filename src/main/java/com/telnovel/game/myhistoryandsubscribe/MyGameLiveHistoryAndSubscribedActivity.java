/*
 * Fills the shared history-and-subscription screen with a single page, the game-live anchors the
 * user follows, under the title 我的直播订阅. Every page index gets the label 订阅, since the list holds
 * only one page.
 */
package com.telnovel.game.myhistoryandsubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的直播订阅: the game-live anchors the signed-in user follows.
 */
public class MyGameLiveHistoryAndSubscribedActivity extends MyHistoryAndSubscribedBaseActivity {

    @Override
    protected String getTitleText() {
        return "我的直播订阅";
    }

    @Override
    protected List<MyHistoryAndSubscribedFragment> createPages() {
        List<MyHistoryAndSubscribedFragment> pages = new ArrayList<MyHistoryAndSubscribedFragment>();
        pages.add(new MyGameLiveSubscribedListFragment());
        return pages;
    }

    @Override
    protected String getPageTitle(int pageIndex) {
        return "订阅";
    }
}
