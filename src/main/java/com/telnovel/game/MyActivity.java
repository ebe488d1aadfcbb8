/*
 * The fragment is added only on first creation; after the activity is recreated the fragment
 * manager restores it, and adding again would place a second copy over it.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.PersonalSettingFragment;
import com.telnovel.game.view.GlobalTitleView;

/**
 * The tab 我的: the personal centre (PersonalSettingFragment) under a title without a back button.
 */
public class MyActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_settings);
		GlobalTitleView title = (GlobalTitleView) findViewById(R.id.global_title_view);
		title.setTitle(R.string.personalCenter);
		title.setBackVisible(false);
		// A restored activity already has the fragment back, so adding here would stack a
		// duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.settings_content, new PersonalSettingFragment()).commit();
		}
	}
}
