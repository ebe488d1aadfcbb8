/*
 * Because it extends ScrollBaseActivity, a swipe to the right leaves this screen too. The action
 * is read once in onCreate and chooses both the fragment and the title; the fragment is only added
 * on first creation, while the title is set each time.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.AppSettingsFragment;
import com.telnovel.game.fragment.FunctionSettingsFragment;
import com.telnovel.game.fragment.PersonalSettingFragment;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 设置页: shows the settings page that the starting intent's action names: ACTION_APP_SETTINGS
 * the app settings, ACTION_FUN_SETTINGS the function settings, no action the personal centre.
 */
public class PersonalSettingsActivity extends ScrollBaseActivity {

	public static final String ACTION_APP_SETTINGS = "switchToAppSettings";
	public static final String ACTION_FUN_SETTINGS = "switchToFunSettings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_settings);
		String action = getIntent().getAction();
		Fragment page;
		int title;
		// Any action other than the two constants, null included, falls through to the personal
		// centre.
		if (ACTION_APP_SETTINGS.equals(action)) {
			page = new AppSettingsFragment();
			title = R.string.appSetting;
		} else if (ACTION_FUN_SETTINGS.equals(action)) {
			page = new FunctionSettingsFragment();
			title = R.string.functionSetting;
		} else {
			page = new PersonalSettingFragment();
			title = R.string.personalCenter;
		}
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(title);
		// On recreation the framework restores the fragment added earlier, so the one built above
		// is not added.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.settings_content, page).commit();
		}
	}
}
