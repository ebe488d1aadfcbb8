/*
 * Each search builds a new list fragment carrying the keyword in ARG_KEYWORD and puts it in place
 * of the old one, so only the latest results show. The category is read from the starting intent
 * on every search, so it cannot change while the screen is open.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.fragment.GameListFragment;
import com.telnovel.game.fragment.VideoListFragment;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 搜索: a keyword searched in the category it is asked for ("search_category"): "video" lists
 * the videos found (VideoListFragment), any other the games (GameListFragment), page by page.
 */
public class SearchActivity extends ScrollBaseActivity {

	public static final String EXTRA_SEARCH_CATEGORY = "search_category";
	/** The list fragments' argument: the keyword they list the results of. */
	public static final String ARG_KEYWORD = "search_keyword";

	private EditText mKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(R.string.search);
		mKeyword = (EditText) findViewById(R.id.search_keyword);
		mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action, whatever its id, runs the search and is consumed.
				search();
				return true;
			}
		});
		findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String keyword = mKeyword.getText().toString().trim();
		// A keyword that is empty after trimming, such as only spaces, is ignored and the current
		// results stay.
		if (keyword.length() == 0) {
			return;
		}
		// Only the exact value "video" chooses videos; a missing or any other category lists
		// games.
		Fragment list = "video".equals(getIntent().getStringExtra(EXTRA_SEARCH_CATEGORY))
				? new VideoListFragment() : new GameListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_KEYWORD, keyword);
		list.setArguments(args);
		// replace rather than add, so the previous search's list is removed instead of stacked.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, list).commit();
	}
}
