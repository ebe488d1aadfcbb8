/*
 * Shows the news sections as equal-width tabs and keeps one child header page for the chosen
 * section. The section list loads once per fragment, from a cache under an hour old when there is
 * one. It is kept in a field, so a recreated view builds its tabs without asking again. The chosen
 * section sits in a static field and is matched again by id, so it survives new fragments and
 * reloaded lists for the life of the process. A failed or empty answer leaves the empty view
 * showing, and tapping it asks the network again.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.headerpage.NewsHeaderPageFragment;
import com.telnovel.game.parse.NewsPlatformListParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.zenlanor.lib.net.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻: the news sections (手游, 端游, ...) of the news tree as a row of tabs, and under it the
 * chosen section's channels as a header page (NewsHeaderPageFragment, which reads the section from
 * currentSection). The channel chosen in each section is kept for the process, so that a section
 * shown again opens on it.
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "NewsFragment";

	/** The section shown; the header page takes its channels from here. */
	public static NewsPlatformInfo currentSection;

	/** The selected channel id of each section, under "SectionId_" plus the section id. */
	private static final HashMap<String, String> sPositions = new HashMap<String, String>();

	private LinearLayout mSectionBar;
	private NormalEmptyView mEmptyView;
	private ArrayList<NewsPlatformInfo> mSections;

	public static String getCurrentPlatformTitle() {
		return currentSection == null ? null : currentSection.getName();
	}

	/** The channel id saved under key, null when none is. */
	public static String getHashMapPosition(String key) {
		return sPositions.get(key);
	}

	public static void saveHashMapPosition(String key, String headerId) {
		sPositions.put(key, headerId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		mSectionBar = (LinearLayout) view.findViewById(R.id.news_section_bar);
		mEmptyView = (NormalEmptyView) view.findViewById(R.id.empty_view);
		mEmptyView.setOnClickListener(this);
		// Sections already loaded are shown again with no request.
		if (mSections != null) {
			showSections();
		} else {
			loadSections(RequestManager.CACHE_FIRST_HOUR);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mSectionBar = null;
		mEmptyView = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.empty_view) {
			// A retry goes to the network first and falls back to the cache when the network
			// fails.
			loadSections(RequestManager.NETWORK_ELSE_CACHE);
		} else if (v.getTag() instanceof Integer) {
			selectSection((Integer) v.getTag());
		}
	}

	private void loadSections(int cachePolicy) {
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
		mEmptyView.setVisibility(View.VISIBLE);
		RequestManager.requestData(RequestBuilder.getNews(), new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Network answers and cached answers take the same path.
				onSections(content, this);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.e(TAG, "news sections failed: " + error);
				// The view may be gone when the answer arrives; then nothing is shown.
				if (mEmptyView != null) {
					UIHelper.toast(getActivity(), error);
					mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				onSections(content, this);
			}
		}, cachePolicy);
	}

	private void onSections(String content, RequestManager.DataLoadListener listener) {
		ArrayList<NewsPlatformInfo> sections = NewsPlatformListParser.parseSectionList(content);
		if (sections == null || sections.isEmpty()) {
			// An unreadable or empty answer is not written to the cache.
			listener.setShouldSaveCache(false);
			if (mEmptyView != null) {
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
			}
			return;
		}
		// Kept even when the view is gone, so the next view shows it without asking again.
		mSections = sections;
		if (mSectionBar != null) {
			showSections();
		}
	}

	/** Builds the section tabs and opens the section shown before (by id), else the first. */
	private void showSections() {
		mEmptyView.setVisibility(View.GONE);
		mSectionBar.removeAllViews();
		int selected = 0;
		for (int i = 0; i < mSections.size(); i++) {
			NewsPlatformInfo section = mSections.get(i);
			TextView tab = new TextView(getActivity());
			tab.setText(section.getName());
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setOnClickListener(this);
			mSectionBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			// Matched by id rather than by object, because a reloaded list holds new objects.
			if (currentSection != null && currentSection.getId() == section.getId()) {
				selected = i;
			}
		}
		selectSection(selected);
	}

	private void selectSection(int index) {
		NewsPlatformInfo section = mSections.get(index);
		for (int i = 0; i < mSectionBar.getChildCount(); i++) {
			TextView tab = (TextView) mSectionBar.getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(getResources().getColor(i == index ? R.color.text_title_color_press : R.color.text_title_color_normal));
		}
		Fragment shown = getChildFragmentManager().findFragmentByTag(NewsHeaderPageFragment.TAG);
		// The header page is replaced only when the section object changes or none is shown yet. A
		// reloaded list brings new objects, so even the same section gets a new page.
		if (shown != null && currentSection == section) {
			return;
		}
		// Set before the replace, so the new header page reads this section.
		currentSection = section;
		// A new header page reads the new section's channels when it builds its view.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.news_header_container, new NewsHeaderPageFragment(), NewsHeaderPageFragment.TAG)
				.commitAllowingStateLoss();
	}
}
