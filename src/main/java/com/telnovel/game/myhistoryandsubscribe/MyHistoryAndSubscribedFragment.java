/*
 * Base for the pages of MyHistoryAndSubscribedBaseActivity. It keeps the host from onAttach,
 * reloads on every onResume through loadData, and watches the adapter given to setAdapter, so each
 * change of that adapter's data makes the host recheck its edit button through onPageDataChanged.
 * Subclasses call setAdapter before hasData can report rows, override loadData calling super
 * first, and post results to mHandler; its messages are dropped once the fragment is no longer
 * added, and the queue is cleared in onDestroy.
 */
package com.telnovel.game.myhistoryandsubscribe;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.zenlanor.mobileshow.util.PPUtil;

/**
 * A page of MyHistoryAndSubscribedBaseActivity: it loads its list each time it is shown (the
 * sign-in state may have changed meanwhile) and edits it while the activity is in edit mode.
 * Messages to mHandler reach processHandlerMessage on the main thread.
 */
public abstract class MyHistoryAndSubscribedFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Set in onAttach; the data observer reaches the host through it.
     */
    protected Activity mAct;

    /** Whether a user was signed in at the last loadData. */
    protected boolean mIsLogin;

    /**
     * The isAdded check drops a message that arrives after the page left its activity, so
     * processHandlerMessage can use views and mAct.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                processHandlerMessage(msg);
            }
        }
    };

    private BaseAdapter mAdapter;

    /**
     * Called on the adapter's notifyDataSetChanged; only a MyHistoryAndSubscribedBaseActivity host
     * is told.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mAct instanceof MyHistoryAndSubscribedBaseActivity) {
                ((MyHistoryAndSubscribedBaseActivity) mAct).onPageDataChanged(MyHistoryAndSubscribedFragment.this);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAct = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null clears every pending message and callback, so none reaches a destroyed page.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
    }

    /**
     * The list the page edits: the activity offers edit mode only while it has rows.
     */
    protected void setAdapter(BaseAdapter adapter) {
        // The old adapter loses the observer first, so it no longer drives the host's button.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
    }

    /** Whether the page has rows to edit. */
    public boolean hasData() {
        // No adapter counts as no rows, so edit mode is refused until setAdapter has run.
        return mAdapter != null && !mAdapter.isEmpty();
    }

    /** Subclasses load after this has read the sign-in state. */
    protected void loadData() {
        // Read on every onResume, so a sign-in or sign-out on another screen is seen when the page
        // is shown again.
        mIsLogin = PPUtil.isLogined();
    }

    protected abstract void processHandlerMessage(Message msg);

    /** The page's position among the activity's pages. */
    protected abstract int getThisPageIndex();

    public abstract void onEnterEditMode();

    public abstract void onExitEditMode();
}
