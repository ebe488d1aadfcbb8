/*
 * Drives the news channel tabs of a header page from data held in NewsFragment's static
 * currentSection instead of from a network request. The channels of that section become the
 * headers, and the chosen tab is saved and restored per section through NewsFragment's position
 * map. Each channel gets either a GameRankFragment or a NewsListFragment. Selection events are
 * labelled by whether NewsFragment's current platform title equals "手游".
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.bean.NewsPlatformInfo;
import com.telnovel.game.fragment.GameRankFragment;
import com.telnovel.game.fragment.NewsFragment;
import com.telnovel.game.fragment.NewsListFragment;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;

import java.util.ArrayList;
import java.util.List;

public class NewsHeaderPageFragment extends AbsHeaderPageFragment {
	public static final String TAG = "NewsHeaderPageFragment";

	@Override
	public void onPageItemSelected(HeaderObject ho) {
		// The literal comes first, so a null title is simply reported under the 端游 labels, like
		// any other title that is not "手游".
		if ("手游".equals(NewsFragment.getCurrentPlatformTitle())) {
			BIStatistics.setEvent("3级Tab-头条新闻手游_" + ho.getHeaderTitle(), null);
			EventReporter2.onPageStart(getActivity(), "新闻列表页", "新闻/手游/" + ho.getHeaderTitle());
		} else {
			BIStatistics.setEvent("3级Tab-头条新闻端游_" + ho.getHeaderTitle(), null);
			EventReporter2.onPageStart(getActivity(), "新闻列表页", "新闻/端游/" + ho.getHeaderTitle());
		}
	}

	@Override
	public void loadHeaders() {
		// 判断频道数据是否为空，不为空直接显示
		if (NewsFragment.currentSection == null || NewsFragment.currentSection.getChannels() == null) {
			// Passes true with no channel list when there is nothing to show; otherwise it passes
			// false together with the section's channels.
			updateHeaderUI(true, null, null);
		} else {
			ArrayList<NewsPlatformInfo> channelList = NewsFragment.currentSection.getChannels();
			updateHeaderUI(false, null, channelList);
		}
	}

	@Override
	public List<? extends HeaderObject> getHeaderList(String content) {
		// Ignores content and returns the channels already held in memory; returns null when no
		// section is set.
		return NewsFragment.currentSection == null ? null : NewsFragment.currentSection.getChannels();
	}

	@Override
	public String getHeaderKey() {
		return null;
	}

	@Override
	public String getHeaderSelection() {
		// Returns "0" when there is no section; otherwise it returns the position stored under
		// "SectionId_" plus the section id, e.g. "SectionId_12" for section 12, which is the same
		// key onSaveHeaderSelection writes.
		return NewsFragment.currentSection == null ? "0" : NewsFragment.getHashMapPosition("SectionId_" + NewsFragment.currentSection.getId());
	}

	@Override
	public void onSaveHeaderSelection(String headerId) {
		if (NewsFragment.currentSection != null) {
			// Skipped when there is no section, so a save never happens under a key that
			// getHeaderSelection could not rebuild.
			NewsFragment.saveHashMapPosition("SectionId_" + NewsFragment.currentSection.getId(), headerId);
		}
	}

	@Override
	public AbsPageListFragment getListFragment(HeaderObject headerObject) {
		NewsPlatformInfo channel;
		Bundle args = new Bundle();
		AbsPageListFragment pageFragement;
		// typeId 为 15 的频道显示排行列表
		if (((NewsPlatformInfo) headerObject).getTypeId() == 15) {
			// The rank page gets the header unconverted with type 3, while regular channels below
			// get type 0.
			args.putSerializable("fgmt_arg_header_object", headerObject);
			args.putInt("fgmt_arg_type", 3);
			pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(), GameRankFragment.class.getName(), args);
		} else {
			if (headerObject instanceof NewsPlatformInfo) {
				channel = (NewsPlatformInfo) headerObject;
			} else {
				// Fallback for headers that are not NewsPlatformInfo; Long.parseLong throws
				// NumberFormatException on a non-numeric id.
				channel = new NewsPlatformInfo();
				channel.setId(Long.parseLong(headerObject.getHeaderId()));
				channel.setName(headerObject.getHeaderTitle());
			}
			String headerid = headerObject.getHeaderId();
			L.d(TAG, "title = " + headerObject.getHeaderTitle() + ", headerid = " + headerid);
			args.putSerializable("fgmt_arg_header_object", channel);
			args.putInt("fgmt_arg_type", 0);
			pageFragement = (AbsPageListFragment) Fragment.instantiate(getActivity(), NewsListFragment.class.getName(), args);
		}
		return pageFragement;
	}

	@Override
	public boolean getHeaderAllVisible() {
		return false;
	}

	@Override
	public boolean getHeaderMore() {
		return false;
	}
}
