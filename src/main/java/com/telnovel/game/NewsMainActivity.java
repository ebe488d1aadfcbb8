/*
 * Hosts NewsFragment in R.id.fragment_container of the shared act_fragment_host layout, adding it
 * only when there is no saved state, so recreation reuses the fragment the framework restores.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.NewsFragment;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 新闻: the news sections and their channels (NewsFragment) under the title bar.
 */
public class NewsMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fragment_host);
		GlobalTitleView title = (GlobalTitleView) findViewById(R.id.global_title_view);
		title.setTitle(R.string.title_news);
		// Skipped on recreation to avoid a second NewsFragment on top of the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new NewsFragment()).commit();
		}
	}
}
