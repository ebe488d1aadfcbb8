/*
 * Shows a video channel's videos, or the videos found for a keyword, one page of PAGE_SIZE at a
 * time through a cached PagedList. Rows use the shared simple row with its picture shown, and they
 * are redrawn on every resume. A tap starts VideoPlayActivity with the video and the channel; the
 * channel is null in search mode.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telnovel.game.SearchActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video channel's videos (arg "fgmt_arg_channel", a Channel), or the videos found for a keyword
 * (arg SearchActivity.ARG_KEYWORD), page by page:
 * {"result":{"more":..,"video":[{"id":..,"name":..,"img":..,"url":..}, ...]}}. A tap plays the
 * video (VideoPlayActivity) under the channel's name.
 */
public class VideoListFragment extends AbsPageListFragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "VideoListFragment";
	private static final int PAGE_SIZE = 20;

	private Channel mChannel;
	private String mKeyword;

	private final PagedList<Video> mPages = new PagedList<Video>(TAG, true) {
		@Override
		Request request(int page) {
			// A keyword takes precedence, so mChannel is only read when there is no keyword.
			if (mKeyword != null) {
				return RequestBuilder.getSearchVideoRequest(mKeyword, page, PAGE_SIZE);
			}
			return RequestBuilder.getChannelVideoListRequest(mChannel.getHeaderId(), page, PAGE_SIZE, 0);
		}

		@Override
		boolean read(int page, String content, List<Video> into) throws Exception {
			JSONObject result = new JSONObject(content).getJSONObject("result");
			JSONArray array = result.optJSONArray("video");
			int count = array == null ? 0 : array.length();
			for (int i = 0; i < count; i++) {
				JSONObject json = array.optJSONObject(i);
				// Non-object entries are skipped; whatever Video.createFromJSON gives is added as
				// is.
				if (json != null) {
					into.add(Video.createFromJSON(json));
				}
			}
			// A missing or zero "more" ends the paging.
			return result.optInt("more") > 0;
		}

	};

	private final PagedList.Rows<Video> mAdapter = new PagedList.Rows<Video>(mPages.items) {
		@Override
		void bind(Video video, View row) {
			ImageLoadView picture = (ImageLoadView) row.findViewById(R.id.item_pic);
			// Set on every bind, since rows are recycled.
			picture.setVisibility(View.VISIBLE);
			VideoBinder.bind(row.getContext(), video, picture, (TextView) row.findViewById(R.id.item_title));
			((TextView) row.findViewById(R.id.item_info)).setText(null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChannel = (Channel) getArguments().getSerializable("fgmt_arg_channel");
		mKeyword = getArguments().getString(SearchActivity.ARG_KEYWORD);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mPages.attach(inflater.inflate(R.layout.fragment_news_list, container, false), mAdapter, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Played videos change their title colour.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		mPages.detach();
		super.onDestroyView();
	}

	@Override
	public HeaderObject getHeaderObject() {
		// Null in search mode.
		return mChannel;
	}

	@Override
	public void onPageResume() {
		mPages.resume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Video video = mPages.itemAt(position);
		if (video == null) {
			return;
		}
		Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
		intent.putExtra(VideoPlayActivity.EXTRA_VIDEO, video);
		// Null when the list is a search.
		intent.putExtra(VideoPlayActivity.EXTRA_PARENT_CHANNEL, mChannel);
		startActivity(intent);
	}
}
