/*
 * Builds its header and footer in code and drives them from touch and scroll events. onTouchEvent
 * turns a pull from the top into header states through setHeaderState, which also shows or hides
 * the header by its top padding; letting go past full height calls the header listener. Coming to
 * rest on the last row, or tapping the footer, goes through loadMore, which allows one load at a
 * time and none during a header refresh. The owner must end each refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete, and must call setRefreshTime before the
 * 30-minute timer runs.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.syframework.ui.view.OnFooterRefreshListener;
import com.zenlanor.fz.syframework.ui.view.OnHeaderRefreshListener;
import com.zenlanor.fz.syframework.ui.view.RefreshableList;
import com.zenlanor.fz.syframework.utils.DimensionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list that reloads when pulled down past its header (OnHeaderRefreshListener) and loads more
 * when it comes to rest at its end or its footer is tapped (OnFooterRefreshListener; without one
 * it has no footer). Its header tells when it was last refreshed; start30MinuteReflush() reloads
 * it whenever that is 30 minutes ago.
 */
public class DropDownUpListView extends ListView implements RefreshableList, AbsListView.OnScrollListener {

    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    private static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    /**
     * DONE hides the header. PULL and RELEASE follow the finger below or past the header's full
     * height. REFRESHING shows it whole until onHeaderRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** Finger travel per pixel of header shown. */
    private static final int PULL_RATIO = 2;

    private final LinearLayout mHeaderView;
    private final TextView mHeaderTip;
    private final TextView mHeaderTime;
    /**
     * The header's natural height, measured once in the constructor. A top padding of minus this
     * hides the header; zero shows it whole.
     */
    private final int mHeaderHeight;
    private final TextView mFooterView;

    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;

    private int mHeaderState = STATE_DONE;
    /**
     * True from loadMore until onFooterRefreshComplete or a new footer listener; further loads are
     * blocked meanwhile.
     */
    private boolean mFooterLoading;
    /**
     * The Y where a pull began, or -1 while no pull can begin because the list is not at its top.
     */
    private float mStartY = -1;
    /**
     * Last load time in ms, as given to setRefreshTime. It is 0 until then, which keeps the
     * 30-minute timer off.
     */
    private long mRefreshTime;

    /**
     * Reruns start30MinuteReflush, which posts this runnable again, so the check repeats each
     * interval until the list is detached.
     */
    private final Runnable mRefreshTimer = new Runnable() {
        @Override
        public void run() {
            start30MinuteReflush();
        }
    };

    public DropDownUpListView(Context context) {
        super(context);
        int padding = DimensionUtil.dipToPx(context, 10);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderTip = new TextView(context);
        mHeaderTip.setTextColor(Color.GRAY);
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextColor(Color.GRAY);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderTip);
        mHeaderView.addView(mHeaderTime);
        mHeaderView.setPadding(0, padding, 0, padding);
        // Measuring with unspecified specs gives the header's natural height before any layout,
        // and the hiding padding needs that height.
        mHeaderView.measure(0, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // The header starts hidden: state DONE sets its top padding to minus its height.
        setHeaderState(STATE_DONE);
        // The header is added as a non-selectable row, so it is position 0 and the data rows come
        // after it.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText("加载更多");
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        setOnScrollListener(this);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    /** A null listener takes the footer away. */
    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        // The footer is added only when the listener changes from none to one, and removed only on
        // the change back, so setting a second listener never adds it twice.
        if (listener != null && mFooterListener == null) {
            addFooterView(mFooterView, null, false);
        } else if (listener == null && mFooterListener != null) {
            removeFooterView(mFooterView);
        }
        mFooterListener = listener;
        mFooterLoading = false;
        mFooterView.setText("加载更多");
    }

    public boolean isSupportFooterRefersh() {
        return mFooterListener != null;
    }

    /** When the list's data was loaded (ms), shown in the header. */
    public void setRefreshTime(long time) {
        mRefreshTime = time;
        // The text shows month-day and 24-hour hour:minute. The time line stays hidden until the
        // first call.
        mHeaderTime.setText("最后更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the list now if its data is 30 minutes old, and again each time it turns 30 minutes
     * old while the list is shown. A list never loaded waits for its first load.
     */
    public void start30MinuteReflush() {
        // Any pending timer is dropped first, so calling this again never leaves two timers
        // running.
        removeCallbacks(mRefreshTimer);
        if (mRefreshTime <= 0) {
            return;
        }
        long age = System.currentTimeMillis() - mRefreshTime;
        // Example: data loaded 10 minutes ago posts the next check in 20 minutes; data 40 minutes
        // old reloads now and checks again in 30. The timer is posted even when startHeaderRefresh
        // does nothing.
        if (age >= REFRESH_INTERVAL) {
            startHeaderRefresh();
            age = 0;
        }
        postDelayed(mRefreshTimer, REFRESH_INTERVAL - age);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached list stops its timer; start30MinuteReflush must be called again once the list
        // is shown.
        removeCallbacks(mRefreshTimer);
        super.onDetachedFromWindow();
    }

    private void startHeaderRefresh() {
        // Without a listener nothing would end the refresh, and a second call during a refresh is
        // ignored.
        if (mHeaderListener == null || mHeaderState == STATE_REFRESHING) {
            return;
        }
        setHeaderState(STATE_REFRESHING);
        // Scrolls to the header row so the refreshing header is on screen.
        setSelection(0);
        mHeaderListener.onHeaderRefresh();
    }

    @Override
    public void onHeaderRefreshComplete() {
        setHeaderState(STATE_DONE);
        // A reloaded list may have more again.
        if (mFooterListener != null) {
            mFooterView.setText("加载更多");
        }
    }

    private void loadMore() {
        // Dropped while a footer load runs or the header reloads, so at most one footer load is in
        // flight.
        if (mFooterListener == null || mFooterLoading || mHeaderState == STATE_REFRESHING) {
            return;
        }
        mFooterLoading = true;
        mFooterView.setText("正在加载...");
        mFooterListener.onFooterRefresh();
    }

    @Override
    public void onFooterRefreshComplete() {
        mFooterLoading = false;
        mFooterView.setText("加载更多");
    }

    /**
     * Each state sets its tip text, but only REFRESHING and DONE set the padding. While pulling,
     * onTouchEvent sets the padding itself right after this call.
     */
    private void setHeaderState(int state) {
        mHeaderState = state;
        switch (state) {
            case STATE_PULL:
                mHeaderTip.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                mHeaderTip.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mHeaderTip.setText("正在刷新...");
                mHeaderView.setPadding(0, 0, 0, 0);
                break;
            default:
                mHeaderTip.setText("下拉刷新");
                mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a header listener, or during a refresh, pulls are ignored. The event still
        // reaches the list's own scrolling at the end.
        if (mHeaderListener != null && mHeaderState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only while the header row, position 0, is on screen.
                    mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // If the move scrolled the list back to its top, the pull starts from this
                    // point.
                    if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                        mStartY = ev.getY();
                    }
                    if (mStartY >= 0) {
                        // The header grows half as fast as the finger. Example with a header
                        // height of 60: a 90 px move gives 45, state PULL and top padding -15; a
                        // 130 px move gives 65, state RELEASE and padding 5.
                        int pulled = (int) (ev.getY() - mStartY) / PULL_RATIO;
                        if (pulled > 0) {
                            setHeaderState(pulled >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
                            mHeaderView.setPadding(0, pulled - mHeaderHeight, 0, 0);
                        } else if (mHeaderState != STATE_DONE) {
                            // Pushed back above the starting point, the header hides again.
                            setHeaderState(STATE_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting the finger past full height refreshes; short of it, the header
                    // hides.
                    mStartY = -1;
                    if (mHeaderState == STATE_RELEASE) {
                        startHeaderRefresh();
                    } else if (mHeaderState == STATE_PULL) {
                        setHeaderState(STATE_DONE);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so whenever a footer listener is set the
        // last position is the footer.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
