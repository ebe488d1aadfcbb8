/*
 * Implemented by AListViewFragment, which then asks its task for the next page.
 */
package com.zenlanor.fz.syframework.ui.view;

/**
 * Told by a list scrolled to its end to load more.
 */
public interface OnFooterRefreshListener {
	void onFooterRefresh();
}
