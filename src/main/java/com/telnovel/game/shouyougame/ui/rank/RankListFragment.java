/*
 * Extends AListViewFragment, which drives loads through task marks. handleLoadNewData sends
 * ServerWrapper.getRankGameList with the page mark and the subclass's rank, adding the operation
 * to taskOperationList. handleReceiveResult replaces mGames with an answer and stamps the refresh
 * time, while handleFooterRefreshComplete appends a footer load's answer. RankAdapter reads mGames
 * directly and numbers rows from 1. A subclass supplies only getRank.
 */
package com.telnovel.game.shouyougame.ui.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlanor.fz.syframework.task.APageTaskMark;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.ui.AAdapterFragment;
import com.zenlanor.fz.syframework.ui.AListViewFragment;
import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.config.SYLoadviewHelper;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.shouyougame.view.DropDownUpListView;
import com.telnovel.game.shouyougame.view.GameItemHolder;
import com.telnovel.game.shouyougame.view.SubscriptionButton;

import java.util.ArrayList;
import java.util.Date;

/**
 * One rank of mobile games, page by page: pulled down it loads again from the first page, at its
 * end it loads the next one. A row opens its game's detail; its downloads are reported as started
 * from the page's name and the row's place.
 */
@SuppressLint("ValidFragment")
public abstract class RankListFragment extends AListViewFragment implements AdapterView.OnItemClickListener {

    /**
     * The start of each row's label; the row's 1-based place is appended to it.
     */
    private final String mPageName;

    private final ServerWrapper mServerWrapper;

    private final ArrayList<MobileGameModel> mGames = new ArrayList<MobileGameModel>();

    private DropDownUpListView mListView;

    public RankListFragment(Context context, String pageName) {
        super(context);
        mPageName = pageName;
        mServerWrapper = new ServerWrapper(context);
    }

    /** ServerWrapper.RANK_*. */
    protected abstract int getRank();

    @Override
    protected ListView createListView(Context context) {
        // The fragment itself handles header pulls, footer pulls and row taps.
        mListView = new DropDownUpListView(context);
        mListView.setOnHeaderRefreshListener(this);
        mListView.setOnFooterRefreshListener(this);
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    @Override
    protected BaseAdapter createItemAdapter() {
        return new RankAdapter();
    }

    @Override
    protected LoadViewHelper createLoadViewHelper(Context context, LinearLayout baseLayout, View contentView) {
        return new SYLoadviewHelper(context, baseLayout, contentView, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleLoadNewData(ATaskMark taskMark) {
        // The mark is cast to APageTaskMark, so any other kind of mark passed here throws
        // ClassCastException.
        taskOperationList.add(mServerWrapper.getRankGameList(this, (APageTaskMark) taskMark, getRank()));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleReceiveResult(ATaskMark taskMark, Object result, Exception exception) {
        // A null answer leaves both the rows and the refresh time as they were.
        if (result != null) {
            mGames.clear();
            mGames.addAll((ArrayList<MobileGameModel>) result);
            mListView.setRefreshTime(new Date().getTime());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleFooterRefreshComplete(ATaskMark taskMark, Object result) {
        if (result != null) {
            // New games go after the rows already there, so their numbers continue: after 20 rows,
            // the first appended game is number 21.
            mGames.addAll((ArrayList<MobileGameModel>) result);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list view instead of mGames, and any position whose item is
        // not a MobileGameModel is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof MobileGameModel) {
            PageCtrl.startGameDetailPage(getActivity(), ((MobileGameModel) item).getGameId());
        }
    }

    private class RankAdapter extends AAdapterFragment.ABaseAdapter {

        @Override
        public int getCount() {
            return mGames.size();
        }

        @Override
        public Object getItem(int position) {
            return mGames.get(position);
        }

        @Override
        protected int getContainerLayoutRes() {
            return R.layout.home_download_item;
        }

        @Override
        protected Object getViewHolder() {
            return new GameItemHolder();
        }

        @Override
        protected void setData(int position, Object viewHolder, Object data) {
            GameItemHolder holder = (GameItemHolder) viewHolder;
            // The label joins the page name and the 1-based place: page "排行" at position 0 gives
            // "排行1".
            holder.bind((MobileGameModel) data, mPageName + (position + 1), SubscriptionButton.LIST_SUBSCRIPTION);
            // Set after bind, so this numbered text is what the title finally shows.
            holder.title.setText((position + 1) + ". " + ((MobileGameModel) data).getGameName());
        }
    }
}
