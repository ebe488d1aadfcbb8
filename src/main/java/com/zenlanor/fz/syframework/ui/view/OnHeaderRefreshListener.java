/*
 * Implemented by AListViewFragment, which then reloads its task from the first page.
 */
package com.zenlanor.fz.syframework.ui.view;

/**
 * Told by a list pulled down to reload.
 */
public interface OnHeaderRefreshListener {
	void onHeaderRefresh();
}
