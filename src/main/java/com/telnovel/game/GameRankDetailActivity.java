/*
 * Shows a game on the shared plain info layout. onCreate sets the title and the game code from the
 * intent, points the action row at PicsActivity for that code, and then asks for the detail.
 * showItem and showPictures are static and work only through the activity passed to them and that
 * layout's view ids.
 */
package com.telnovel.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.NormalEmptyView;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏详情: the game it is handed, its name as the title and its code until its detail
 * (RequestBuilder.getDyouDetail) is shown, with the way to its pictures.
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
		// The code text shows first; a detail that arrives replaces it with name and introduction.
		showPictures(this, R.string.game_pictures, new Intent(this, PicsActivity.class)
				.putExtra(PicsActivity.EXTEND_GAME_CODE, getIntent().getStringExtra(EXTRA_GAME_ID)));
		showItem(this, RequestBuilder.getDyouDetail(getIntent().getStringExtra(EXTRA_GAME_ID)));
	}

	/**
	 * The plain info page shows the item that request answers, {"result":{"name":..,"img":..,"info":..}}:
	 * its icon, and its name and introduction as the text. A failed answer shows the retry view,
	 * whose tap asks again.
	 */
	static void showItem(final ScrollBaseActivity activity, final Request request) {
		// Every call, a retry tap included, sets the empty view back to loading and visible and
		// sends the request again.
		final NormalEmptyView empty = (NormalEmptyView) activity.findViewById(R.id.plain_info_empty);
		empty.setEmptyType(NormalEmptyView.TYPE_LOADING);
		empty.setVisibility(View.VISIBLE);
		// The retry calls showItem with the same request object; each call sets a new listener on
		// the empty view.
		empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showItem(activity, request);
			}
		});
		RequestManager.requestData(request, new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// getJSONObject throws when result is missing or is not an object; that, and
					// content that is not JSON, go to onFailure.
					JSONObject item = new JSONObject(content).getJSONObject("result");
					((TextView) activity.findViewById(R.id.plain_info_text)).setText(item.optString("name") + "\n"
							+ item.optString("info"));
					ImageLoadView icon = (ImageLoadView) activity.findViewById(R.id.plain_info_icon);
					// The icon is made visible only after a detail has been read.
					icon.setVisibility(View.VISIBLE);
					icon.loadImage(item.optString("img"));
					// Hiding the empty view uncovers the filled text.
					empty.setVisibility(View.GONE);
				} catch (JSONException e) {
					// onFailure is called directly, with the parse error and the raw content as
					// the message.
					onFailure(e, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.e("GameRankDetailActivity", "item failed: " + error);
				empty.setEmptyType(NormalEmptyView.TYPE_FAIL);
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		}, RequestManager.NETWORK_ONLY);
	}

	/** The plain info page's action row, under text, opens target. */
	static void showPictures(final ScrollBaseActivity activity, int text, final Intent target) {
		TextView pictures = (TextView) activity.findViewById(R.id.plain_info_action);
		pictures.setText(text);
		pictures.setVisibility(View.VISIBLE);
		pictures.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts the same Intent it was given.
				activity.startActivity(target);
			}
		});
	}
}
