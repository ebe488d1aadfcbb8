/*
 * Keeps one static current page for the whole process, so starts from any screen end each other in
 * turn.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;

/**
 * Page visits for TalkingData: a page start ends the page shown before it, so each visit runs
 * from its start to the next one.
 */
public class EventReporter2 {

	private static String sCurrentPage;

	/**
	 * @param pageName the page, e.g. "新闻列表页"
	 * @param subPage  the part of it shown (a tab or section), or null; reported as the page
	 *                 visit's label
	 */
	public static synchronized void onPageStart(Context context, String pageName, String subPage) {
		if (context == null || TextUtils.isEmpty(pageName)) {
			return;
		}
		// The very first start has no page to end.
		if (sCurrentPage != null) {
			TCAgent.onPageEnd(context, sCurrentPage);
		}
		// A repeated start of the same page ends and restarts its visit.
		sCurrentPage = pageName;
		TCAgent.onPageStart(context, pageName);
		// The sub page is sent as the label of an event named after the page.
		if (!TextUtils.isEmpty(subPage)) {
			TCAgent.onEvent(context, pageName, subPage, null);
		}
	}
}
