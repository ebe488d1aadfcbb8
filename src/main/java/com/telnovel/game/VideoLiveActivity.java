/*
 * Hosts VideoLiveFragment in the shared fragment-host layout and puts the live string resource in
 * the title bar.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.VideoLiveFragment;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 直播: the live columns and their rooms (VideoLiveFragment) under the title bar.
 */
public class VideoLiveActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fragment_host);
		GlobalTitleView title = (GlobalTitleView) findViewById(R.id.global_title_view);
		title.setTitle(R.string.video_news_live);
		// Runs only on a fresh start. After recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new VideoLiveFragment()).commit();
		}
	}
}
