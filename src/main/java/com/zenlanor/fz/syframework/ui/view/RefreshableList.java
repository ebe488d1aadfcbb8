/*
 * AListViewFragment calls these after a refresh succeeds or fails, ending the indicator.
 */
package com.zenlanor.fz.syframework.ui.view;

/**
 * A list that shows a reload or a load of more in progress until it is told that it is over.
 */
public interface RefreshableList {
	void onHeaderRefreshComplete();

	void onFooterRefreshComplete();
}
