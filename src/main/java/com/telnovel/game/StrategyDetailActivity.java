/*
 * Reads its three extras from the starting intent: EXTRA_TITLE as the title, EXTRA_ID for the
 * request and the text, and EXTRA_GAME_CODE, which also decides whether the pictures row exists.
 * Without a game code the screen shows only the strategy id and has no way to the pictures.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.view.GlobalTitleView;

/**
 * 攻略详情: the strategy it is handed, the game's name as the title, the strategy's id and the
 * game's code when given; its 攻略图片 row opens the strategy's pictures for that game.
 */
public class StrategyDetailActivity extends ScrollBaseActivity {

	public static final String EXTRA_ID = "i";
	public static final String EXTRA_TITLE = "t";
	public static final String EXTRA_GAME_CODE = "g";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_plain_info);
		((GlobalTitleView) findViewById(R.id.global_title_view)).setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		// the strategy's answer replaces the text below once it comes
		GameRankDetailActivity.showItem(this, RequestBuilder.getStrategyInfoRequest(getIntent().getStringExtra(EXTRA_ID), null));
		// The text shown until the answer arrives is the strategy id, plus the game code when
		// there is one.
		String text = getString(R.string.plain_strategy_id, getIntent().getStringExtra(EXTRA_ID));
		String gameCode = getIntent().getStringExtra(EXTRA_GAME_CODE);
		if (!TextUtils.isEmpty(gameCode)) {
			text += "\n" + getString(R.string.plain_game_code, gameCode);
		}
		((TextView) findViewById(R.id.plain_info_text)).setText(text);
		// The pictures screen needs both values: the strategy id goes as "channelId" and the game
		// code as "gameId".
		if (!TextUtils.isEmpty(gameCode)) {
			GameRankDetailActivity.showPictures(this, R.string.strategy_pictures, new Intent(this, StrategyPicListActivity.class)
					.putExtra("channelId", getIntent().getStringExtra(EXTRA_ID))
					.putExtra("gameId", gameCode));
		}
	}
}
