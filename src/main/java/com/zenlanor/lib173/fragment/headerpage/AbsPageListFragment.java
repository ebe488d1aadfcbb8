package com.zenlanor.lib173.fragment.headerpage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

/**
 * One page of a header page: the list that belongs to one header of the bar.
 */
public abstract class AbsPageListFragment extends Fragment {

	/** The activity the page is attached to; set in onAttach. */
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/** The header this page shows, or null for a page that belongs to no header. */
	public abstract HeaderObject getHeaderObject();

	/** Called when the page becomes the shown one, e.g. after a swipe or a header click. */
	public abstract void onPageResume();

	/** Whether data stored at cacheTime (ms; 0 for none) is more than 30 minutes old. */
	public static boolean isAfter30Min(long cacheTime) {
		return System.currentTimeMillis() - cacheTime > 30 * 60 * 1000L;
	}
}
