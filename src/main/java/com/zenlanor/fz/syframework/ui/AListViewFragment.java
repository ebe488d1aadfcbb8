/*
 * Builds the fragment's view as a vertical layout holding an optional top view, the list taking
 * the remaining height, and an optional bottom view, and lets a LoadViewHelper swap the list for
 * loading, empty or error views. loadType records which kind of request is in flight (first load,
 * pull from the top, next page), so receiveResult can route the task's status and result. loadType
 * returns to LOAD_NEW when a refresh completes. Subclasses start tasks in handleLoadNewData and
 * receive data through the handle hooks, and the adapter comes from getAdapter.
 */
package com.zenlanor.fz.syframework.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlanor.fz.syframework.net.HttpUtil;
import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.APageTaskMark;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.task.TaskOperationProxy;
import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.zenlanor.fz.syframework.ui.view.OnFooterRefreshListener;
import com.zenlanor.fz.syframework.ui.view.OnHeaderRefreshListener;
import com.zenlanor.fz.syframework.ui.view.RefreshableList;
import com.zenlanor.fz.syframework.utils.ToolUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A fragment that shows its task's data in a list. The first load shows a loading view in the
 * list's place, then the list, an empty view or a failed view (a tap retries). A list that pulls
 * (OnHeaderRefreshListener) reloads from the first page; one that loads more at its end
 * (OnFooterRefreshListener) asks for the next page. Each result comes to receiveResult and goes
 * on to the hook of its kind: handleReceiveResult for a first load, handleReceiveCache for a
 * cached answer (status 4), handleHeaderRefreshComplete and handleFooterRefreshComplete. Short
 * notes (getToastInfo) tell of refreshes and of failures.
 */
public abstract class AListViewFragment extends AAdapterFragment implements IResultReceiver,
		LoadViewHelper.Retriable, OnHeaderRefreshListener, OnFooterRefreshListener {

	/** Codes of getToastInfo. */
	public static final int TOAST_REFRESH_SUCC = 300;
	public static final int TOAST_REFRESH_FAIL = 301;
	public static final int TOAST_LOAD_FAIL = 302;
	public static final int TOAST_LOAD_END = 303;
	public static final int TOAST_NOT_FOUND = 304;
	public static final int TOAST_SERVER_ERROR = 305;
	public static final int TOAST_NO_NET = 306;

	/**
	 * These are the kinds of request kept in loadType; they choose which hook a result goes to and
	 * which note a failure shows.
	 */
	private static final int LOAD_NEW = 0;
	private static final int LOAD_HEADER = 1;
	private static final int LOAD_FOOTER = 2;

	/** The operations of the tasks started; they are detached when the fragment is destroyed. */
	@SuppressWarnings("rawtypes")
	protected List taskOperationList = new ArrayList<TaskOperationProxy>();

	protected View errorView;
	protected View emptyView;
	protected View loadingView;
	/** Views a subclass puts above and under the list; they stay shown whatever the list shows. */
	protected View topView;
	protected View bottomView;

	protected ListView listView;

	/**
	 * This is the root of the fragment's view, and the state views are placed in it next to the
	 * list.
	 */
	private LinearLayout baseLayout;

	private LoadViewHelper loadViewHelper;

	/**
	 * Set before each task starts and reset by refreshComplete; a first load and its retry both
	 * use LOAD_NEW.
	 */
	private int loadType = LOAD_NEW;

	public AListViewFragment(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseLayout = new LinearLayout(context);
		baseLayout.setOrientation(LinearLayout.VERTICAL);
		// The list is made, configured, given its headers and then its adapter, in that order, so
		// that header views are added before setAdapter as older ListView versions require.
		listView = createListView(context);
		setListViewParameter(listView);
		addListViewHeader(listView);
		bindAdapter(listView, getAdapter());
		if (topView != null) {
			// topView outlives the fragment's view, so on a second onCreateView it still sits in
			// the previous layout and must leave it before being added here.
			detach(topView);
			baseLayout.addView(topView);
		}
		// Height 0 with weight 1 lets the list take whatever the top and bottom views leave.
		baseLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		if (bottomView != null) {
			detach(bottomView);
			baseLayout.addView(bottomView);
		}
		// The helper gets the new layout and list each time, so state views always go into the
		// current view.
		loadViewHelper = createLoadViewHelper(context, baseLayout, listView);
		// Views made for an earlier view of the fragment are made again for this one.
		errorView = null;
		emptyView = null;
		loadingView = null;
		// With no task mark the data counts as loaded. A finished or cached task shows its data at
		// once, a running task shows the loading view and waits for receiveResult, and any other
		// status, such as an error, starts a new load.
		int status = mTaskMark == null ? ATaskMark.STATUS_OK : mTaskMark.getTaskStatus();
		if (status == ATaskMark.STATUS_OK || status == ATaskMark.STATUS_CACHE) {
			showDataView();
		} else if (status == ATaskMark.STATUS_RUNNING) {
			showLoadingView();
		} else {
			loadNewData();
		}
		return baseLayout;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaching the receivers keeps results of tasks still running from reaching a destroyed
		// fragment; the operations themselves are not stopped here.
		for (Object operation : taskOperationList) {
			((TaskOperationProxy) operation).setResultReceiver(null);
		}
		taskOperationList.clear();
	}

	protected ListView createListView(Context context) {
		return new ListView(context);
	}

	/** The list's look; by default no colour hint and no fading edges. */
	protected void setListViewParameter(ListView listView) {
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setVerticalFadingEdgeEnabled(false);
	}

	/** Adds the list's header views; none by default. */
	protected void addListViewHeader(ListView listView) {
	}

	protected void bindAdapter(ListView listView, BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/** Starts the task of the mark; its result comes to receiveResult. */
	protected abstract void handleLoadNewData(ATaskMark taskMark);

	/** Starts the task again from its first page; by default as a new load. */
	protected void handleRefreshData(ATaskMark taskMark) {
		// The mark is reset, and a paged mark is set back to page 0 before the load, so the task
		// fetches the first page again.
		taskMark.reinitTaskMark();
		if (taskMark instanceof APageTaskMark) {
			((APageTaskMark) taskMark).getPageInfo().setPageNum(0);
		}
		handleLoadNewData(taskMark);
	}

	/** The result of a first load; null when it failed. */
	protected abstract void handleReceiveResult(ATaskMark taskMark, Object result, Exception exception);

	/** The cached answer to a first load, stored at cacheTime; by default taken as its result. */
	protected void handleReceiveCache(ATaskMark taskMark, Object cache, long cacheTime) {
		// cacheTime is dropped by default, and receiveResult passes 0 for it when there is no
		// response.
		handleReceiveResult(taskMark, cache, null);
	}

	/** The result of a reload from the first page; by default taken as a first load's result. */
	protected void handleHeaderRefreshComplete(ATaskMark taskMark, Object result) {
		handleReceiveResult(taskMark, result, null);
	}

	/**
	 * The next page; by default taken as a first load's result, so a list that grows page by page
	 * overrides it.
	 */
	protected void handleFooterRefreshComplete(ATaskMark taskMark, Object result) {
		handleReceiveResult(taskMark, result, null);
	}

	protected LoadViewHelper createLoadViewHelper(Context context, LinearLayout baseLayout, View contentView) {
		return new LoadViewHelper(context, baseLayout, contentView, this);
	}

	/** The text of a note by its code (TOAST_*); an empty text shows none. */
	protected String getToastInfo(int toastType) {
		switch (toastType) {
		case TOAST_REFRESH_SUCC:
			return "刷新成功";
		case TOAST_REFRESH_FAIL:
			return "刷新失败";
		case TOAST_LOAD_FAIL:
			return "加载失败";
		case TOAST_LOAD_END:
			return "没有更多了";
		case TOAST_NOT_FOUND:
			return "内容不存在";
		case TOAST_SERVER_ERROR:
			return "服务器访问失败，请稍后重试";
		case TOAST_NO_NET:
			return "网络不可用";
		default:
			// Unknown codes show no note, and a subclass can return an empty text for any code to
			// silence that note.
			return "";
		}
	}

	/** Whether there is nothing to show. */
	protected boolean isLoadableEmptyData() {
		BaseAdapter adapter = getAdapter();
		// A missing adapter counts as empty; for the expandable adapter, empty means that no group
		// has rows.
		return adapter == null || adapter.isEmpty();
	}

	public LinearLayout getBaseLayout() {
		return baseLayout;
	}

	public View createEmptyView() {
		return loadViewHelper.createEmptyView();
	}

	public View createErrorView() {
		return loadViewHelper.createErrorView();
	}

	protected void showContainView() {
		if (loadViewHelper != null) {
			// A null state view shows the list again and takes all three state views out of the
			// layout.
			loadViewHelper.showStateView(null, loadingView, emptyView, errorView);
		}
	}

	protected void showEmptyView() {
		if (loadViewHelper != null) {
			if (emptyView == null) {
				emptyView = createEmptyView();
			}
			// State views not made yet are null and are skipped by showStateView.
			loadViewHelper.showStateView(emptyView, loadingView, errorView);
		}
	}

	protected void showErrorView() {
		if (loadViewHelper != null) {
			if (errorView == null) {
				errorView = createErrorView();
			}
			loadViewHelper.showStateView(errorView, loadingView, emptyView);
		}
	}

	protected void showLoadingView() {
		if (loadViewHelper != null) {
			if (loadingView == null) {
				loadingView = loadViewHelper.createLoadingView();
			}
			loadViewHelper.showStateView(loadingView, emptyView, errorView);
		}
	}

	private void showDataView() {
		if (isLoadableEmptyData()) {
			showEmptyView();
		} else {
			showContainView();
		}
	}

	private void loadNewData() {
		// Setting LOAD_NEW first makes the result go to handleReceiveResult and lets a failure
		// show the error view.
		loadType = LOAD_NEW;
		showLoadingView();
		handleLoadNewData(mTaskMark);
	}

	/** A tap on the failed view. */
	@Override
	public void errorRetry() {
		loadNewData();
	}

	@Override
	public void onHeaderRefresh() {
		// Unlike onFooterRefresh, this has no check for a running task, so a pull always restarts
		// from the first page.
		loadType = LOAD_HEADER;
		handleRefreshData(mTaskMark);
	}

	@Override
	public void onFooterRefresh() {
		// mTaskMark must be set by initLoadaleData before the list can load more. While the task
		// runs, a further page request is ignored and loadType stays as it was.
		if (mTaskMark.getTaskStatus() == ATaskMark.STATUS_RUNNING) {
			return;
		}
		loadType = LOAD_FOOTER;
		// The mark is passed unchanged, so the subclass's task decides which page comes next.
		handleLoadNewData(mTaskMark);
	}

	/** The list and its state views follow the data, once it is loaded. */
	@Override
	public void notifyDataSetChanged() {
		// The adapter is told first, but the state views change only for a finished or cached
		// task, so a running load keeps its loading view.
		super.notifyDataSetChanged();
		int status = mTaskMark == null ? ATaskMark.STATUS_OK : mTaskMark.getTaskStatus();
		if (status == ATaskMark.STATUS_OK || status == ATaskMark.STATUS_CACHE) {
			showDataView();
		}
	}

	@Override
	public void receiveResult(ATaskMark taskMark, Object result, Response response, Exception exception) {
		// A result for a fragment that is no longer added is dropped without touching any views.
		if (!isAdded()) {
			return;
		}
		switch (taskMark.getTaskStatus()) {
		case ATaskMark.STATUS_CACHE:
			// A cached answer goes to handleReceiveCache whatever loadType is, and loadType is
			// kept, so a later result for the same request still takes the path that loadType
			// chooses.
			handleReceiveCache(taskMark, result, response == null ? 0 : response.getCacheTime());
			notifyDataSetChanged();
			break;
		case ATaskMark.STATUS_OK:
			if (loadType == LOAD_HEADER) {
				handleHeaderRefreshComplete(taskMark, result);
				refreshComplete(LOAD_HEADER);
				toast(TOAST_REFRESH_SUCC);
			} else if (loadType == LOAD_FOOTER) {
				handleFooterRefreshComplete(taskMark, result);
				refreshComplete(LOAD_FOOTER);
				// A null result or an empty Collection brings the no-more note; results of other
				// types never do.
				if (result == null || (result instanceof Collection && ((Collection<?>) result).isEmpty())) {
					toast(TOAST_LOAD_END);
				}
			} else {
				handleReceiveResult(taskMark, result, exception);
			}
			// After any success the adapter is told, and the list or the empty view is chosen
			// again.
			notifyDataSetChanged();
			break;
		case ATaskMark.STATUS_ERROR:
			// A failed refresh leaves the list as it was; it only ends the refresh indicator and
			// shows a note.
			if (loadType == LOAD_HEADER) {
				refreshComplete(LOAD_HEADER);
				toast(errorToast(response, TOAST_REFRESH_FAIL));
			} else if (loadType == LOAD_FOOTER) {
				refreshComplete(LOAD_FOOTER);
				toast(errorToast(response, TOAST_LOAD_FAIL));
			} else {
				handleReceiveResult(taskMark, result, exception);
				// The adapter is told directly because this class's notifyDataSetChanged acts only
				// on finished or cached statuses. The error view appears only when nothing is left
				// to show; otherwise the old rows stay and a note is shown.
				super.notifyDataSetChanged();
				if (isLoadableEmptyData()) {
					showErrorView();
				} else {
					showContainView();
					toast(errorToast(response, TOAST_LOAD_FAIL));
				}
			}
			break;
		default:
			break;
		}
	}

	private void refreshComplete(int type) {
		if (listView instanceof RefreshableList) {
			if (type == LOAD_HEADER) {
				((RefreshableList) listView).onHeaderRefreshComplete();
			} else {
				((RefreshableList) listView).onFooterRefreshComplete();
			}
		}
		// After any refresh outcome, success or failure, the next result takes the first-load path
		// unless another refresh starts.
		loadType = LOAD_NEW;
	}

	private int errorToast(Response response, int fallback) {
		// No network wins over the status code, then 404, then any status from 500 up. For
		// example, a 503 with a network gives TOAST_SERVER_ERROR, and a 403 gives the fallback.
		if (HttpUtil.getNetType(context) == HttpUtil.NET_TYPE_NONE) {
			return TOAST_NO_NET;
		}
		if (response != null && response.getStatusCode() == 404) {
			return TOAST_NOT_FOUND;
		}
		if (response != null && response.getStatusCode() >= 500) {
			return TOAST_SERVER_ERROR;
		}
		return fallback;
	}

	private void toast(int toastType) {
		String info = getToastInfo(toastType);
		if (!TextUtils.isEmpty(info)) {
			ToolUtil.toast(context, info);
		}
	}
}
