/*
 * Hosts StrategyDyouFragment in the shared act_fragment_host container, adding it only on first
 * creation so that a recreated activity keeps the restored fragment instead of a duplicate.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.StrategyDyouFragment;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 攻略: the 端游 strategies (StrategyDyouFragment: recommended, hot, all) under the title bar.
 */
public class StrategyMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_fragment_host);
		GlobalTitleView title = (GlobalTitleView) findViewById(R.id.global_title_view);
		title.setTitle(R.string.title_strategy);
		// On recreation the restored fragment is already there, so nothing is added.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new StrategyDyouFragment()).commit();
		}
	}
}
