/*
 * Provides the video channel tabs of a header page. It requests the channel list, parses the reply
 * with VideoNewsParse into Channel headers, and opens a VideoListFragment per header with the
 * channel under "fgmt_arg_channel". On selection it sends four statistics events through
 * addTalkingDataEvent and stores the header in mCurrentHeader.
 */
package com.telnovel.game.fragment.headerpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsHeaderPageFragment;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.fragment.VideoListFragment;
import com.telnovel.game.parse.api.VideoNewsParse;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.StatisticalDataUtil;

import java.util.List;

/**
 * description:   说明:视频一级首页导航
 */
public class VideoHeaderPageFragment extends AbsHeaderPageFragment {

	private HeaderObject mCurrentHeader;

	@Override
	public void loadHeaders() {
		RequestManager.requestData(RequestBuilder.getVideoNewsHeader(), getHeaderLoadListener(), RequestManager.NETWORK_ELSE_CACHE);
	}

	@Override
	public List<? extends HeaderObject> getHeaderList(String content) {
		return new VideoNewsParse(content).getChannelList();
	}

	@Override
	public AbsPageListFragment getListFragment(HeaderObject headerObject) {
		Channel channel;
		if (headerObject instanceof Channel) {
			channel = (Channel) headerObject;
		} else {
			// Rebuilds a Channel from id and title for other header types; a non-numeric id makes
			// Long.parseLong throw NumberFormatException.
			channel = new Channel();
			channel.setId(Long.parseLong(headerObject.getHeaderId()));
			channel.setName(headerObject.getHeaderTitle());
		}
		Bundle args = new Bundle();
		args.putSerializable("fgmt_arg_channel", channel);
		return (AbsPageListFragment) Fragment.instantiate(getActivity(), VideoListFragment.class.getName(), args);
	}

	@Override
	public boolean getHeaderAllVisible() {
		return false;
	}

	@Override
	public boolean getHeaderMore() {
		return false;
	}

	@Override
	public String getHeaderKey() {
		return null;
	}

	@Override
	public void onPageItemSelected(HeaderObject ho) {
		// Events are sent before the header is stored, so if reporting throws, mCurrentHeader
		// keeps the previous header.
		addTalkingDataEvent(ho);
		mCurrentHeader = ho;
	}

	private void addTalkingDataEvent(HeaderObject ho) {
		// Each event embeds the header title: a title T gives the labels "点击点播-T栏目" and
		// "3级Tab-头条视频_T" and the page "视频/T"; a null title becomes the text "null" in these
		// strings.
		StatisticalDataUtil.setTalkingData("视频首页导航点击数", "点击点播-" + ho.getHeaderTitle() + "栏目", "点击点播-" + ho.getHeaderTitle() + "栏目", "点击点播-" + ho.getHeaderTitle() + "栏目");
		StatisticalDataUtil.setV2Data(ho.getHeaderTitle(), ho.getHeaderId(), StatisticalDataUtil.ItemType.VIDEO, StatisticalDataUtil.OperatorType.VIEW, null, null, null, null, null);
		BIStatistics.setEvent("3级Tab-头条视频_" + ho.getHeaderTitle(), null);
		EventReporter2.onPageStart(getActivity(), "视频列表页", "视频/" + ho.getHeaderTitle());
	}
}
