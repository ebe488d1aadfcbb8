/*
 * Fills a game banner from the mobile game service. setGameCode joins the codes with commas into
 * one cache-first request; whichever cached or fresh answers arrive each go through parseFirstGame
 * and showGame, so a later answer replaces an earlier one. showGame keeps the game in mGame, which
 * onClick reads to log the tap under mBannerSource and open the game's detail page.
 */
package com.telnovel.game.view.gamebanner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.L;
import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.lib.net.RequestManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A banner for a page's game: the first of the games named (setGameCode) that the mobile game
 * service knows, with its icon and name; a tap opens the game and is reported under the banner's
 * place (setBannerSource). It hides itself when none of the games comes.
 */
public class GameBannerView extends FrameLayout implements View.OnClickListener {

	private static final String TAG = "GameBannerView";

	private final ImageLoadView mIcon;
	private final TextView mName;
	private String mBannerSource;
	private AppModel mGame;

	public GameBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_game_banner, this, true);
		mIcon = (ImageLoadView) findViewById(R.id.iv_game_banner_icon);
		mIcon.setDefBitmapResID(R.drawable.def_gray_small);
		mName = (TextView) findViewById(R.id.tv_game_banner_name);
		setOnClickListener(this);
	}

	/** Where the banner is, e.g. "头条/直播/直播间详情页广告/顶部1位": the event a tap reports. */
	public void setBannerSource(String source) {
		mBannerSource = source;
	}

	/** Asks the mobile game service for the games and shows the first it gives. */
	public void setGameCode(ArrayList<String> gameCodes) {
		// With no codes nothing is asked for and the banner hides at once.
		if (gameCodes == null || gameCodes.isEmpty()) {
			setVisibility(GONE);
			return;
		}
		// Example: codes [a, b] make the single value "a,b".
		RequestManager.requestData(RequestBuilder.getMobileGame(TextUtils.join(",", gameCodes)),
				new RequestManager.DataLoadListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						// An answer with no named game hides the banner, just as a failure does.
						showGame(parseFirstGame(content));
					}

					@Override
					public void onFailure(Throwable error, String errMsg) {
						L.d(TAG, "games failed: " + errMsg);
						// Hides the banner even when a cached game was shown before.
						showGame(null);
					}

					@Override
					public void onCacheLoaded(String content) {
						showGame(parseFirstGame(content));
					}
				}, RequestManager.CACHE_FIRST);
	}

	/** {"data":[AppModel...]}: the first game with a name. */
	private static AppModel parseFirstGame(String content) {
		try {
			JSONArray data = new JSONObject(content).optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject obj = data.optJSONObject(i);
				if (obj == null) {
					continue;
				}
				AppModel game = new AppModel();
				game.parse(obj);
				// Entries without a game name are skipped, so the result is the first named entry
				// rather than simply the first.
				if (!TextUtils.isEmpty(game.getGameName())) {
					return game;
				}
			}
		} catch (Exception e) {
			// Any parse error, including a body that is not JSON, gives null and so a hidden
			// banner.
			L.d(TAG, "games answer: " + e);
		}
		return null;
	}

	private void showGame(AppModel game) {
		mGame = game;
		if (game == null) {
			setVisibility(GONE);
			return;
		}
		mIcon.loadImage(game.getPic());
		mName.setText(game.getGameName());
	}

	@Override
	public void onClick(View v) {
		// Starting the detail page needs an Activity; taps before a game arrives, or in another
		// kind of context, are ignored.
		if (mGame == null || !(getContext() instanceof Activity)) {
			return;
		}
		// With no source set nothing is logged, but the page still opens.
		if (!TextUtils.isEmpty(mBannerSource)) {
			BIStatistics.setEvent(mBannerSource, "游戏", mGame.getGameName());
		}
		PageCtrl.startGameDetailPage((Activity) getContext(), mGame.getGameId());
	}
}
