package com.zenlanor.lib173.fragment.headerpage;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * A page of a tab strip (SlidingTabLayout over a ViewPager, or the main tabs).
 */
public class TabContentFragment extends Fragment {

	/** The activity the page is attached to; set in onAttach, so it is there in onCreate. */
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Called by the host when this page's tab becomes the shown one. Pages that refresh or report
	 * on being shown override it; a plain page has nothing to do.
	 */
	public void onTabResume() {
	}
}
