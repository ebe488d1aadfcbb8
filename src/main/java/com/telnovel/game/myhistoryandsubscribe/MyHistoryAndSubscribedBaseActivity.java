/*
 * Builds a screen of list pages, one fragment each, with a tab row and an edit button. onCreate
 * asks the subclass for the pages, reuses any fragment the FragmentManager already holds under the
 * same "page_<index>" tag, sorts the pages by getThisPageIndex and builds one tab per page in that
 * order, so mPages and mTabs share positions. showPage hides every page but one and is the only
 * place mCurrentPage changes; it always leaves edit mode first. Edit mode is the mDeleteMode flag
 * here plus onEnterEditMode/onExitEditMode on the page shown, and updateEditButton follows both
 * the flag and the page's hasData, which pages report through onPageDataChanged.
 */
package com.telnovel.game.myhistoryandsubscribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.cucc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A screen of history and subscription pages: a title with back and an edit button, a tab per
 * page (when there are several) and the page shown. The edit button puts the page shown into edit
 * (delete) mode and is offered only while that page has rows.
 */
public abstract class MyHistoryAndSubscribedBaseActivity extends FragmentActivity implements View.OnClickListener {

    /** The page (its getThisPageIndex) to show first; the first page if absent. */
    public static final String EXTRA_PAGE_INDEX = "page_index";

    /**
     * Sorted by getThisPageIndex once onCreate has filled it; position i here is the page of tab i
     * in mTabs.
     */
    private final List<MyHistoryAndSubscribedFragment> mPages = new ArrayList<MyHistoryAndSubscribedFragment>();
    private final List<TextView> mTabs = new ArrayList<TextView>();
    /**
     * Null until showPage first finds a page; every edit-mode call checks for that.
     */
    private MyHistoryAndSubscribedFragment mCurrentPage;
    /**
     * True only while mCurrentPage has been told onEnterEditMode and not yet onExitEditMode.
     */
    private boolean mDeleteMode;
    private TextView mEditButton;

    protected abstract String getTitleText();

    /** The pages, each with its own getThisPageIndex. */
    protected abstract List<MyHistoryAndSubscribedFragment> createPages();

    protected abstract String getPageTitle(int pageIndex);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every view id looked up below, or the casts and listeners fail.
        setContentView(R.layout.act_my_history_subscribe);
        ((TextView) findViewById(R.id.tv_history_subscribe_title)).setText(getTitleText());
        findViewById(R.id.iv_history_subscribe_back).setOnClickListener(this);
        mEditButton = (TextView) findViewById(R.id.tv_history_subscribe_edit);
        mEditButton.setOnClickListener(this);

        // Pages the system kept across a re-creation are taken back instead of the new ones.
        FragmentManager fm = getSupportFragmentManager();
        // One transaction adds all newly created pages, so they are attached together.
        FragmentTransaction ft = fm.beginTransaction();
        for (MyHistoryAndSubscribedFragment created : createPages()) {
            String tag = pageTag(created.getThisPageIndex());
            Fragment kept = fm.findFragmentByTag(tag);
            // After a re-creation the kept fragment still holds its state, so it is used and the
            // new instance from createPages is dropped without being added.
            if (kept instanceof MyHistoryAndSubscribedFragment) {
                mPages.add((MyHistoryAndSubscribedFragment) kept);
            } else {
                mPages.add(created);
                ft.add(R.id.fl_history_subscribe_content, created, tag);
            }
        }
        // commitNow attaches the pages at once, so the show/hide transaction in showPage below
        // finds them all added.
        ft.commitNow();
        // createPages may return pages in any order; e.g. indexes 2, 0, 1 become 0, 1, 2, and the
        // tabs are then built in that order.
        Collections.sort(mPages, new Comparator<MyHistoryAndSubscribedFragment>() {
            @Override
            public int compare(MyHistoryAndSubscribedFragment a, MyHistoryAndSubscribedFragment b) {
                return a.getThisPageIndex() - b.getThisPageIndex();
            }
        });

        LinearLayout tabs = (LinearLayout) findViewById(R.id.ll_history_subscribe_tabs);
        for (final MyHistoryAndSubscribedFragment page : mPages) {
            TextView tab = new TextView(this);
            tab.setText(getPageTitle(page.getThisPageIndex()));
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page.getThisPageIndex());
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        // A single page needs no tabs, so the row is removed from layout.
        tabs.setVisibility(mPages.size() > 1 ? View.VISIBLE : View.GONE);

        // The list is sorted, so the first page has the lowest index; with no pages the 0 fallback
        // matches nothing and showPage returns at once.
        int first = mPages.isEmpty() ? 0 : mPages.get(0).getThisPageIndex();
        // An extra naming no page's index makes showPage return, leaving mCurrentPage null.
        showPage(getIntent().getIntExtra(EXTRA_PAGE_INDEX, first));
    }

    private static String pageTag(int index) {
        return "page_" + index;
    }

    /** Shows the page of that index (leaving edit mode); an unknown index shows nothing new. */
    public void showPage(int pageIndex) {
        MyHistoryAndSubscribedFragment target = null;
        for (MyHistoryAndSubscribedFragment page : mPages) {
            if (page.getThisPageIndex() == pageIndex) {
                target = page;
            }
        }
        if (target == null) {
            return;
        }
        // Runs while mCurrentPage is still the page being left, so that page gets onExitEditMode
        // before it is hidden.
        onExitDeleteMode();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mPages.size(); i++) {
            MyHistoryAndSubscribedFragment page = mPages.get(i);
            if (page == target) {
                ft.show(page);
            } else {
                ft.hide(page);
            }
            // mTabs was built from mPages in the same order, so index i selects this page's tab.
            mTabs.get(i).setSelected(page == target);
        }
        ft.commitNow();
        mCurrentPage = target;
        // The new page may have no rows, so the button is rechecked for it.
        updateEditButton();
    }

    public MyHistoryAndSubscribedFragment getCurrentPage() {
        return mCurrentPage;
    }

    public boolean isDeleteMode() {
        return mDeleteMode;
    }

    /** Puts the page shown into edit mode, if it has rows. */
    public void onEnterDeleteMode() {
        // A second call, no page shown or an empty page leaves everything unchanged.
        if (mDeleteMode || mCurrentPage == null || !mCurrentPage.hasData()) {
            return;
        }
        mDeleteMode = true;
        mCurrentPage.onEnterEditMode();
        updateEditButton();
    }

    public void onExitDeleteMode() {
        if (!mDeleteMode) {
            return;
        }
        mDeleteMode = false;
        if (mCurrentPage != null) {
            mCurrentPage.onExitEditMode();
        }
        updateEditButton();
    }

    /** A page's rows changed. */
    void onPageDataChanged(MyHistoryAndSubscribedFragment page) {
        // Only the page on screen drives the button; other pages are rechecked when showPage shows
        // them.
        if (page == mCurrentPage) {
            updateEditButton();
        }
    }

    private void updateEditButton() {
        boolean editable = mCurrentPage != null && mCurrentPage.hasData();
        // INVISIBLE keeps the title's space. In edit mode the button stays even once every row is
        // deleted, so the user can still leave edit mode.
        mEditButton.setVisibility(editable || mDeleteMode ? View.VISIBLE : View.INVISIBLE);
        // The text swaps between its two labels with mDeleteMode.
        mEditButton.setText(mDeleteMode ? "完成" : "编辑");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_history_subscribe_back) {
            // Finishes even in edit mode; only the system back key leaves edit mode first.
            finish();
        } else if (id == R.id.tv_history_subscribe_edit) {
            if (mDeleteMode) {
                onExitDeleteMode();
            } else {
                onEnterDeleteMode();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first ends edit mode and only a second press leaves the screen.
        if (mDeleteMode) {
            onExitDeleteMode();
        } else {
            super.onBackPressed();
        }
    }
}
