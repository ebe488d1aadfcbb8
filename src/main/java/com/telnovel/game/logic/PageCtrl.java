/*
 * Gathers the app's navigation: each static method builds an explicit Intent for one screen, fills
 * the extras that screen reads and starts it. Methods taking a Context add FLAG_ACTIVITY_NEW_TASK
 * when it is not an Activity, because starting an activity outside an activity needs a new task.
 * Ad clicks take their own path: the GoodYe form reports the click, then hands the link to
 * GameDownloadService or, through startView, to whatever activity handles ACTION_VIEW.
 */
package com.telnovel.game.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnovel.game.CommentListActivity;
import com.telnovel.game.GiftCentreActivity;
import com.telnovel.game.GameRankDetailActivity;
import com.telnovel.game.LivePlayActivity;
import com.telnovel.game.MessageCenterActivity;
import com.telnovel.game.MoreShareWeiboActivity;
import com.telnovel.game.SearchActivity;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.WeiboShareActivity;
import com.telnovel.game.ad.bean.CmsAdModel;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeCustomInfo;
import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.shouyougame.download.GameDownloadService;
import com.telnovel.game.shouyougame.ui.detail.DetailActivity;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.L;

import java.util.ArrayList;

/**
 * 页面跳转: 各页面的静态启动方法
 */
public class PageCtrl {

	private static final String TAG = "PageCtrl";

	/**
	 * 广告点击跳转. 先上报点击(cc), 再打开custom的redirect_url: 安装类(ACTION_INSTALL)的下载地址交给
	 * GameDownloadService (带游戏id的地址成为下载任务, 其余交给系统), 网页进浏览器.
	 */
	public static void advertisingSkip(Context context, GoodYe goodYe) {
		// Without a context, an ad or its custom part nothing happens, and the click is not
		// reported either.
		if (context == null || goodYe == null || goodYe.getCustom() == null) {
			return;
		}
		// The click is reported before the link is checked, so an ad with no redirect_url still
		// counts a click.
		if (!TextUtils.isEmpty(goodYe.getCc())) {
			AdvertisingManager2.sendGoodYeStatisticsRequest(goodYe.getCc(), context);
		}
		GoodYeCustomInfo custom = goodYe.getCustom();
		String url = custom.getRedirect_url();
		if (TextUtils.isEmpty(url)) {
			L.d(TAG, "advertisingSkip: no redirect_url, ad " + goodYe.getId());
			return;
		}
		// Install ads never reach startView; the service gets the address under download_url and
		// the statistics id under download_position.
		if (custom.getRedirect_type() == GoodYeCustomInfo.ACTION_INSTALL) {
			Intent intent = new Intent(context, GameDownloadService.class);
			intent.putExtra("download_url", url);
			intent.putExtra("download_position", goodYe.getStatisticsId());
			// startService works from any context, so no new-task flag is needed here.
			context.startService(intent);
			return;
		}
		startView(context, url);
	}

	/**
	 * 游戏详情: the game whose id is gameId.
	 */
	public static void startGameDetailPage(Activity activity, int gameId) {
		// Unlike most methods here it takes an Activity and has no null check, so a null activity
		// throws.
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("game_detail_id", gameId);
		activity.startActivity(intent);
	}

	/**
	 * 礼包中心. Its one page shows both the gift list (type 1) and the gift zone (type 2).
	 */
	public static void start2GiftCentreActivity(Activity activity, int type) {
		activity.startActivity(new Intent(activity, GiftCentreActivity.class));
	}

	/**
	 * 礼包详情: the gift centre, where the gift giftId (its name may be empty) is offered.
	 */
	public static void start2GiftDetail(Activity activity, int giftId, String giftName) {
		activity.startActivity(new Intent(activity, GiftCentreActivity.class));
	}

	/**
	 * The web page at url in the app's web view, under title; category as WebViewActivity takes it.
	 */
	public static boolean start2WebViewActivity(Context context, String url, String title, String category) {
		// Returns false without starting anything when there is no context or no address, so
		// callers can tell nothing opened.
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.URL_ADDRESS, url);
		intent.putExtra(WebViewActivity.TITLE, title);
		intent.putExtra(WebViewActivity.CATEGORY, category);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	/** A news item's page in the app's web view: its address for Android, else its web address; false when it has neither. */
	public static boolean start2News(Context context, NewsDetail news, String category) {
		// The Android address wins when present; e.g. an empty androidUrl and a set newsUrl opens
		// newsUrl, and both empty makes the call return false. news must not be null.
		String url = TextUtils.isEmpty(news.getAndroidUrl()) ? news.getNewsUrl() : news.getAndroidUrl();
		return start2WebViewActivity(context, url, news.getTitle(), category);
	}

	/**
	 * CMS广告位点击: 打开默认广告的跳转地址
	 */
	public static void advertisingSkip(Context context, CmsAdPositionModel cmsAd) {
		// A null model, a missing default ad or an empty link opens nothing.
		CmsAdModel ad = cmsAd == null ? null : cmsAd.getDefaultAd();
		if (context == null || ad == null || TextUtils.isEmpty(ad.getLinkUrl())) {
			return;
		}
		startView(context, ad.getLinkUrl());
	}

	/**
	 * 搜索页. category (e.g. "game", "video") goes as the "search_category" extra.
	 */
	public static void start2SearchPage(Context context, String category) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("search_category", category);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The exception is caught here and in startView only; the other methods let it reach their
		// caller.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L.e(TAG, "no search page");
		}
	}

	/**
	 * 消息中心: the push messages sent to the app.
	 */
	public static void start2MessageCenterPage(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, MessageCenterActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 攻略详情: the strategy strategyId of the game gameCode, under the game's name.
	 */
	public static void start2StrategyActivity(Context context, String strategyId, String gameCode, String name) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, StrategyDetailActivity.class);
		intent.putExtra(StrategyDetailActivity.EXTRA_ID, strategyId);
		intent.putExtra(StrategyDetailActivity.EXTRA_TITLE, name);
		intent.putExtra(StrategyDetailActivity.EXTRA_GAME_CODE, gameCode);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 端游详情: the game gameCode under its name.
	 */
	public static void start2DyouDetailPage(Context context, String gameCode, String name) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, GameRankDetailActivity.class);
		intent.putExtra(GameRankDetailActivity.EXTRA_GAME_ID, gameCode);
		intent.putExtra(GameRankDetailActivity.EXTRA_GAME_TITLE, name);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 全部评论: the comments of the topic whose source id is topicSourceId.
	 */
	public static void startCommentListActivity(Context context, String topicSourceId) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, CommentListActivity.class);
		intent.putExtra(CommentListActivity.EXTRA_TOPIC_SOURCE_ID, topicSourceId);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the activity cls with extras (may be null) and flags (Intent flags, may be null); with
	 * finish the activity it is opened from closes.
	 */
	public static void start(Context context, Class<?> cls, boolean finish, Integer flags, Bundle extras) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (flags != null) {
			// The Integer is unboxed and added to the flags; null skips this step.
			intent.addFlags(flags);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// Finishing happens only after startActivity and only for an Activity context; with any
		// other context finish is ignored.
		if (finish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 直播间: the game live room of room (its bean, read first), with the rooms of the list it was
	 * picked from (may be null); type is where it was picked (LivePlayActivity.GAME_LIVE_TYPE).
	 */
	public static void startGameLivePage(Context context, GameLiveDetailInfo room,
			ArrayList<GameLiveDetailInfo> list, int type) {
		// room is required; the list is optional and sent only when present.
		if (context == null || room == null) {
			return;
		}
		Intent intent = new Intent(context, LivePlayActivity.class);
		// The whole room travels under intent_live_bean, while its id and title are also sent as
		// separate extras.
		intent.putExtra("intent_live_bean", room);
		if (list != null) {
			intent.putExtra("list", list);
		}
		intent.putExtra(LivePlayActivity.GAME_LIVE_ROOMID, room.getLiveRoomId());
		intent.putExtra("t", room.getLiveTitle());
		intent.putExtra(LivePlayActivity.GAME_LIVE_TYPE, type);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void startView(Context context, String url) {
		// Uri.parse does not check the address, so any string becomes a view intent; when no app
		// can handle it the exception is caught and logged and nothing opens.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L.e(TAG, "no activity for " + url);
		}
	}

	/**
	 * 分享平台选择页. The share's content goes as WeiboShareActivity's extras.
	 */
	public static void start2WeiboMoreSharePage(Context context, String category, String title,
			String content, String picPath, String address, boolean videoFlag) {
		// No null check here: context must not be null.
		Intent intent = new Intent(context, MoreShareWeiboActivity.class);
		putShareExtras(intent, category, title, content, picPath, address, videoFlag);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 微博编辑分享页, for the platform whose publish key is publishWeibo (WeiboShareActivity.SINA_WEIBO, QZONE).
	 */
	public static void start2WeiboSharePage(Context context, String category, String publishWeibo,
			String title, String content, String picPath, String address, boolean videoFlag) {
		Intent intent = new Intent(context, WeiboShareActivity.class);
		// The platform key goes under WEIBO_CATEGORY, while the caller's category goes under
		// CATEGORY through putShareExtras.
		intent.putExtra(WeiboShareActivity.WEIBO_CATEGORY, publishWeibo);
		putShareExtras(intent, category, title, content, picPath, address, videoFlag);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Both share pages take their content through this helper, so they read the same six extras;
	 * videoFlag marks a video share.
	 */
	private static void putShareExtras(Intent intent, String category, String title,
			String content, String picPath, String address, boolean videoFlag) {
		intent.putExtra(WeiboShareActivity.CATEGORY, category);
		intent.putExtra(WeiboShareActivity.SHARE_TITLE, title);
		intent.putExtra(WeiboShareActivity.SHARE_CONTEXT, content);
		intent.putExtra(WeiboShareActivity.SHARE_PIC_PATH, picPath);
		intent.putExtra(WeiboShareActivity.SHARE_CONTEXT_ADDRESS, address);
		intent.putExtra(WeiboShareActivity.SHARE_VIDEO_FLAG, videoFlag);
	}
}
