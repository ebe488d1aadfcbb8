package com.telnovel.game;

import android.os.Bundle;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 搜索: the search it is asked for, by its category ("search_category", e.g. "game", "video").
 */
public class SearchActivity extends ScrollBaseActivity {

	public static final String EXTRA_SEARCH_CATEGORY = "search_category";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_plain_info);
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(R.string.search);
		((TextView) findViewById(R.id.plain_info_text)).setText(getString(R.string.plain_search_category,
				getIntent().getStringExtra(EXTRA_SEARCH_CATEGORY)));
	}
}
