/*
 * Supplies a list header holding an empty-state view: a FrameLayout wrapping a NormalEmptyView,
 * created lazily by getInstanceEmptyView and added to the list by initHeaderView. The empty view
 * starts hidden, and the show, hide, text and type setters change it later, so
 * getInstanceEmptyView must run before them or headEmptyView is still null.
 */
package com.telnovel.game.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.cucc.R;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

/**
 * 自定义的一个空置headerView布局
 */
public class EmptyHeaderFragment extends AbsPageListFragment {

    private NormalEmptyView headEmptyView = null;
    private FrameLayout emptyViewLayout = null;

    public FrameLayout getInstanceEmptyView() {
        // Both views are rebuilt if either is missing; once built, repeated calls return the same
        // wrapper.
        if (headEmptyView == null || emptyViewLayout == null) {
            emptyViewLayout = new FrameLayout(getActivity());
            headEmptyView = new NormalEmptyView(getActivity(), null);
            headEmptyView.setEmptyRes(R.string.strategy_empty);
            headEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);

            // Starts hidden, so adding the header shows nothing until showHeaderViews is called.
            headEmptyView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            emptyViewLayout.addView(headEmptyView, layoutParams);
        }
        return emptyViewLayout;
    }


    public void initHeaderView(XListView listView) {
        listView.addHeaderView(getInstanceEmptyView());
    }

    public void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // Detaches the view from its current ViewGroup parent; a null view, no parent or a
            // parent that is not a ViewGroup leaves it as is.
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public void showHeaderViews() {
        headEmptyView.setVisibility(View.VISIBLE);

    }

    public void hideHeaderViews() {
        headEmptyView.setVisibility(View.GONE);

    }


    public void setEmptyViewRes(int strId) {
        headEmptyView.setEmptyRes(strId);
    }


    @Override
    public HeaderObject getHeaderObject() {
        return null;
    }

    @Override
    public void onPageResume() {

    }


    public void setEmptyType(int emptyType) {
        headEmptyView.setEmptyType(emptyType);
    }
}
