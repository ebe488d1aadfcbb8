/*
 * Hosts the 点播 tab: one VideoHeaderPageFragment is added into the tab container, and every later
 * showing of the tab forwards to its notifyHeaderSelected. It follows the same pattern as the live
 * tab and differs only in the header page it hosts and the tag used to find it.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.headerpage.VideoHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;

/**
 * 点播: the video channels as a header page (VideoHeaderPageFragment, a VideoListFragment per
 * channel). Shown again as the tab, it reports its channel and refreshes its list.
 */
public class VideoNewsFragment extends TabContentFragment {

	private static final String TAG_HEADER_PAGE = "VideoHeaderPageFragment";

	public VideoNewsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_container, container, false);
		// Adds the page only when the restored child manager holds none under the tag, so
		// recreation keeps a single header page.
		if (getChildFragmentManager().findFragmentByTag(TAG_HEADER_PAGE) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.tab_content_container, new VideoHeaderPageFragment(), TAG_HEADER_PAGE)
					.commitAllowingStateLoss();
		}
		return view;
	}

	@Override
	public void onTabResume() {
		// While not attached there is no header page to reach, and the call is dropped.
		if (!isAdded()) {
			return;
		}
		Fragment page = getChildFragmentManager().findFragmentByTag(TAG_HEADER_PAGE);
		if (page instanceof AbsHeaderPageFragment) {
			((AbsHeaderPageFragment) page).notifyHeaderSelected();
		}
	}
}
