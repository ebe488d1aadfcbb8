package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 游戏详情: the game it is handed, its name as the title and its code, with the way to its pictures.
 */
public class GameRankDetailActivity extends ScrollBaseActivity {

	public static final String EXTRA_GAME_ID = "game_id";
	public static final String EXTRA_GAME_TITLE = "game_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_plain_info);
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(getIntent().getStringExtra(EXTRA_GAME_TITLE));
		((TextView) findViewById(R.id.plain_info_text)).setText(getString(R.string.plain_game_code,
				getIntent().getStringExtra(EXTRA_GAME_ID)));
		showPictures(this, R.string.game_pictures, new Intent(this, PicsActivity.class)
				.putExtra(PicsActivity.EXTEND_GAME_CODE, getIntent().getStringExtra(EXTRA_GAME_ID)));
	}

	/** The plain info page's action row, under text, opens target. */
	static void showPictures(final ScrollBaseActivity activity, int text, final Intent target) {
		TextView pictures = (TextView) activity.findViewById(R.id.plain_info_action);
		pictures.setText(text);
		pictures.setVisibility(View.VISIBLE);
		pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(target);
			}
		});
	}
}
