/*
 * Extends ListView with a pull-down header and a footer that is pulled up or tapped, all driven
 * from onTouchEvent. The header's open height is the layout height of an inner view inside a
 * LinearLayout wrapper, and the footer's pull distance is its inner view's bottom margin; moves
 * grow these with the finger, and release compares them with the header content's measured height
 * or a 50 dp limit to start a refresh or a load. The flags mPullRefreshing and mPullLoading block
 * repeat pulls until the owner calls stopRefresh or stopLoadMore. The list listens to its own
 * scrolling and forwards it to the owner's listener.
 */
package com.telnovel.game.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.telnovel.game.cucc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-down refresh (a header that shows the time of the data on screen) and
 * load-more (a footer that loads the next page when tapped or pulled up). The listener is told
 * onRefresh / onLoadMore; the owner ends them with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both calls come on the UI thread from touch handling, a footer tap or startRefresh; until
	 * the owner ends the action, further pulls of that kind are ignored.
	 */
	public interface IXListViewListener {
		void onRefresh(XListView view);

		void onLoadMore(XListView view);
	}

	/** A pull moves the header by the finger's distance divided by this. */
	private static final float OFFSET_RADIO = 1.8f;
	/** Pulling the footer up further than this (dp) loads more on release. */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * NORMAL is idle, READY means releasing now would start the action, LOADING means it runs;
	 * they only change the hint text and progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * -1 means no pointer position is recorded; it is reset on up and cancel.
	 */
	private float mLastY = -1;
	/** True while a touch drags the pull header, so that its release is not taken as a tap on a row. */
	private boolean mHeaderDragged = false;
	private boolean mScrollable = true;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	/**
	 * Milliseconds since the epoch, as Date takes them; 0 or less shows the no-time text.
	 */
	private long mRefreshTime;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Cleared for good by disallowPullLoadView, so setAdapter never adds the footer again.
	 */
	private boolean mFooterAllowed = true;
	/**
	 * True while mFooterView is attached as a list footer.
	 */
	private boolean mIsFooterReady = false;

	private FrameLayout mEmptyHolder;
	private View mAddedEmptyView;
	private ListAdapter mAdapter;
	/**
	 * Keeps the added empty view in step with the adapter after notifyDataSetChanged or
	 * invalidation, not only when setAdapter runs.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateAddedEmptyView();
		}

		@Override
		public void onInvalidated() {
			updateAddedEmptyView();
		}
	};

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Goes to super because this class's own setOnScrollListener only stores the owner's
		// listener for forwarding.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header row keeps its content at the bottom and grows from 0 while pulled.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		View header = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// This inner view's layout height, starting at 0, is what getHeaderVisibleHeight reads and
		// setHeaderVisibleHeight changes.
		mHeaderView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so a tap on the header gives no item click.
		addHeaderView(mHeaderView, null, false);
		setHeaderState(STATE_NORMAL);
		updateRefreshTimeText();

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		View footer = inflater.inflate(R.layout.xlistview_footer, mFooterView, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// A tap goes through the same enable and busy checks as a pull.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, here, so that it stays below the owner's own footers.
		if (!mIsFooterReady && mFooterAllowed) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
			// Applies the stored flag now that the footer is attached, so an earlier
			// setPullLoadEnable call takes effect; load-more starts off.
			setPullLoadEnable(mEnablePullLoad);
		}
		// Moves the observer from the old adapter to the new one, so only the current adapter
		// drives the empty view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		updateAddedEmptyView();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/** While false the list neither scrolls nor pulls, so a child (a slipping gallery) keeps the drag. */
	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		// While a refresh runs the header keeps its height, so stopRefresh is what collapses it.
		if (!enable && !mPullRefreshing) {
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
		} else {
			mFooterContent.setVisibility(View.VISIBLE);
			// A running load keeps its loading look.
			if (!mPullLoading) {
				setFooterState(STATE_NORMAL);
			}
		}
	}

	/** Takes the load-more footer away for good: for lists that have a single page. */
	public void disallowPullLoadView() {
		mFooterAllowed = false;
		mEnablePullLoad = false;
		mPullLoading = false;
		if (mIsFooterReady) {
			removeFooterView(mFooterView);
			mIsFooterReady = false;
		}
	}

	/**
	 * Shows the refreshing header and tells the listener onRefresh, as a pull does; also while a
	 * refresh is running, which the new one replaces.
	 */
	public void startRefresh() {
		// Set before the header opens, so the touch code neither pulls nor collapses the header
		// while it is busy.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mEnablePullRefresh) {
			// Opens the header to exactly its content height and scrolls to the top so the loading
			// hint shows.
			setHeaderVisibleHeight(getHeaderContentHeight());
			setSelection(0);
		}
		if (mListViewListener != null) {
			mListViewListener.onRefresh(this);
		}
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		// Collapses at once, with no animation.
		setHeaderVisibleHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
		// Drops any leftover pull margin so the footer returns to its resting size.
		setFooterBottomMargin(0);
	}

	/** The time of data that came from the cache; 0 means none has been loaded. */
	public void setCacheTime(long time) {
		mRefreshTime = time;
		updateRefreshTimeText();
	}

	/** The time of data that a request has just brought. */
	public void setSuccRefreshTime(long time) {
		mRefreshTime = time;
		updateRefreshTimeText();
	}

	/**
	 * Puts the view into the list, above the rows, and shows it only while the adapter has no rows:
	 * unlike setEmptyView the list stays on screen, so an empty list can still be pulled.
	 */
	public void addEmptyView(View emptyView) {
		// A view can have only one parent, so it is taken from its old one before going into the
		// holder.
		ViewGroup parent = (ViewGroup) emptyView.getParent();
		if (parent != null) {
			parent.removeView(emptyView);
		}
		// The holder header is made once; later calls only swap its child, so it keeps its place
		// among the headers.
		if (mEmptyHolder == null) {
			mEmptyHolder = new FrameLayout(getContext());
			addHeaderView(mEmptyHolder, null, false);
		}
		mEmptyHolder.removeAllViews();
		mEmptyHolder.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mAddedEmptyView = emptyView;
		updateAddedEmptyView();
	}

	private void updateAddedEmptyView() {
		if (mAddedEmptyView != null) {
			// Asks the owner's adapter, not ListView's wrapped one, so the pull header, footer and
			// holder never make the list count as filled; with no adapter it counts as empty.
			boolean empty = mAdapter == null || mAdapter.isEmpty();
			mAddedEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		}
	}

	private void startLoadMore() {
		// Returns while load-more is off or a load runs, so neither taps nor pulls can start a
		// second load before stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves the whole gesture with the child that got it.
		if (!mScrollable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no ACTION_DOWN reached this view, the first event seen seeds the position, so its
		// delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mHeaderDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates keep the delta independent of the list moving under the
				// finger.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Consumes moves without scrolling or pulling while scrolling is off.
				if (!mScrollable) {
					return true;
				}
				// Pulls only at the top of the list, when the header is already open or the finger
				// moves down; an open header also shrinks as the finger goes back up. Example: a
				// 90 px drag opens it by 90 / 1.8 = 50 px.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					// The header follows the finger instead of the list scrolling.
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					mHeaderDragged = true;
					return true;
				} else if (isFooterShown() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
					// This branch does not return, so the list still scrolls while the footer
					// margin grows by the damped distance.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				// A header opened past its content height starts a refresh; a shorter pull, or one
				// with refresh off, snaps shut.
				if (getFirstVisiblePosition() == 0 && !mPullRefreshing && getHeaderVisibleHeight() > 0) {
					if (mEnablePullRefresh && getHeaderVisibleHeight() > getHeaderContentHeight()) {
						startRefresh();
					} else {
						setHeaderVisibleHeight(0);
						setHeaderState(STATE_NORMAL);
					}
				}
				if (isFooterShown()) {
					// The margin is compared with PULL_LOAD_MORE_DELTA converted to pixels, the
					// same limit updateFooterHeight uses for the READY hint.
					if (getFooterBottomMargin() > DimensionUtil.dipToPx(getContext(), PULL_LOAD_MORE_DELTA)) {
						startLoadMore();
					}
					// Reset whether or not a load started.
					setFooterBottomMargin(0);
				}
				if (mHeaderDragged) {
					mHeaderDragged = false;
					// Changing the event to a cancel makes super.onTouchEvent end the gesture
					// without an item click.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isFooterShown() {
		// The last adapter position, the footer, must be on screen and no load may be running.
		return mIsFooterReady && mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1;
	}

	private void updateHeaderHeight(float delta) {
		// The delta is truncated to int; setHeaderVisibleHeight clamps the sum at 0, so pulling
		// back up cannot give a negative height.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > getHeaderContentHeight() ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to its top while the header changes size.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		setFooterBottomMargin(margin);
		if (!mPullLoading) {
			setFooterState(margin > DimensionUtil.dipToPx(getContext(), PULL_LOAD_MORE_DELTA) ? STATE_READY : STATE_NORMAL);
		}
	}

	private int getHeaderContentHeight() {
		// Measures at the list's width so wrapped text counts; before layout, width 0, the width
		// is unspecified.
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), getWidth() > 0 ? MeasureSpec.EXACTLY
				: MeasureSpec.UNSPECIFIED);
		mHeaderContent.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return mHeaderContent.getMeasuredHeight();
	}

	private int getHeaderVisibleHeight() {
		// The requested layout height, not the measured one, so a change shows here at once,
		// before layout.
		return mHeaderView.getChildAt(0).getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		View header = mHeaderView.getChildAt(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterView.getChildAt(0).getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		View footer = mFooterView.getChildAt(0);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footer.getLayoutParams();
		// Clamped at 0, so a finger moving back down cannot give a negative margin.
		lp.bottomMargin = Math.max(margin, 0);
		footer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		switch (state) {
			case STATE_READY:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
				break;
			case STATE_LOADING:
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				break;
			default:
				mHeaderProgress.setVisibility(View.GONE);
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
				break;
		}
	}

	private void setFooterState(int state) {
		switch (state) {
			case STATE_READY:
				mFooterProgress.setVisibility(View.GONE);
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
				break;
			case STATE_LOADING:
				mFooterProgress.setVisibility(View.VISIBLE);
				mFooterHint.setText(R.string.xlistview_footer_hint_loading);
				break;
			default:
				mFooterProgress.setVisibility(View.GONE);
				mFooterHint.setText(R.string.xlistview_footer_hint_normal);
				break;
		}
	}

	private void updateRefreshTimeText() {
		if (mRefreshTime <= 0) {
			mHeaderTime.setText(R.string.xlistview_header_no_time);
		} else {
			// A new formatter each call; month-day hour:minute in the device's default time zone.
			String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(mRefreshTime));
			mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwarding keeps the owner's listener working although this class holds ListView's
		// listener slot.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
