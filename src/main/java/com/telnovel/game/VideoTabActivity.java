/*
 * Hosts VideoNewsFragmentParent in the shared fragment-host layout under the video title, in the
 * same way VideoLiveActivity hosts its fragment.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.VideoNewsFragmentParent;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 视频: the video page (VideoNewsFragmentParent: 点播 and 直播 tabs) under the title bar.
 */
public class VideoTabActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fragment_host);
		GlobalTitleView title = (GlobalTitleView) findViewById(R.id.global_title_view);
		title.setTitle(R.string.title_video);
		// Skipped when state is restored, because the fragment manager then brings back the
		// fragment it already had. Adding it again would put two in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new VideoNewsFragmentParent()).commit();
		}
	}
}
