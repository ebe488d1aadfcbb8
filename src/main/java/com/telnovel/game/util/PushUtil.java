/*
 * Turns a push's type code and fields into the screen it opens by filling the caller's intent.
 * Most types get a class and extras set, and the filled intent is returned for the caller to
 * start. News and video pushes instead start a request for their content and return null. The
 * answer is parsed and opened later, or the start screen is opened when the content cannot be
 * read. Every type that lacks what its screen needs, and every type not handled, falls back to
 * getDefaultActivityIntent on the same intent object.
 */
package com.telnovel.game.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telnovel.game.AlbumDetailActivity;
import com.telnovel.game.GiftListActivity;
import com.telnovel.game.LiveVideoActivity;
import com.telnovel.game.MessageDetailActivity;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.Video;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.PushParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.xinge.push.XinGePushReceiver;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.act.ShowRoomActivity;

/**
 * 推送跳转: the screen a push's type (XinGePushReceiver's codes) names, with the extras that screen reads.
 */
public class PushUtil {

	private static final String TAG = "PushUtil";
	/** A news push names no source: the news page's path (GlobleConstant.URL_NEWS_DETAIL). */
	private static final String NEWS_SOURCE = "/ops/news/";

	/**
	 * Sets intent to open the screen of the push type for its content (contentId, title, gameCode); the
	 * download types open their address (appAddress), or the app appPackage when it is installed. fromPush
	 * marks the launch as a push's (PUSH_TYPE), so back from the screen goes to the app's start. A type with
	 * no screen here, or without the content its screen needs, opens the default screen. A news or video
	 * push returns null: its content is fetched (source names the video's) and opened when it comes.
	 */
	public static Intent startBusiness(Context context, Intent intent, String title, int type, String source,
			String contentId, String appImageUrl, String appAddress, String appMd5, String appPackage,
			String gameCode, boolean fromPush) {
		// The log records type, id and source so a push that opened the wrong screen can be
		// traced.
		L.d(TAG, "push type " + type + ", id " + contentId + ", source " + source);
		switch (type) {
		case XinGePushReceiver.NEWS_CODE:
		case XinGePushReceiver.VIDEO_CODE:
			// A null request means contentId is not a number. The default screen is returned at
			// once instead of fetching.
			Request request = detailRequest(type, source, contentId);
			if (request == null) {
				return getDefaultActivityIntent(context, intent);
			}
			// The application context is passed because the start happens later, in the request
			// callback, after the caller has returned.
			openDetail(context.getApplicationContext(), intent, type, request);
			// Null tells the caller to start nothing now; openDetail starts the screen itself.
			return null;
		case XinGePushReceiver.ALBUM_CODE:
			intent.setClass(context, AlbumDetailActivity.class);
			intent.putExtra(XinGePushReceiver.PUSH_TITLE, title);
			intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, contentId);
			break;
		case XinGePushReceiver.STRATEGY_DETAIL_CODE:
		case XinGePushReceiver.STRATEGY_CODE:
			intent.setClass(context, StrategyDetailActivity.class);
			intent.putExtra(StrategyDetailActivity.EXTRA_ID, contentId);
			intent.putExtra(StrategyDetailActivity.EXTRA_TITLE, title);
			intent.putExtra(StrategyDetailActivity.EXTRA_GAME_CODE, gameCode);
			break;
		case XinGePushReceiver.GIFT_CODE:
			// The gift list needs a game code. Without one, the default screen opens instead of an
			// empty list.
			if (TextUtils.isEmpty(gameCode)) {
				return getDefaultActivityIntent(context, intent);
			}
			intent.setClass(context, GiftListActivity.class);
			intent.putExtra(GiftListActivity.GAME_CODE, gameCode);
			break;
		case XinGePushReceiver.LIVEVIDEO_CODE:
			intent.setClass(context, LiveVideoActivity.class);
			intent.putExtra(XinGePushReceiver.PUSH_TITLE, title);
			intent.putExtra(XinGePushReceiver.PUSH_CONTENT_ID, contentId);
			break;
		case XinGePushReceiver.SHOW_CODE:
			intent.setClass(context, ShowRoomActivity.class);
			intent.putExtra(ShowRoomActivity.EXTRA_ROOM_ID, contentId);
			break;
		case XinGePushReceiver.FEEDBACK_CODE:
		case XinGePushReceiver.NEW_PC:
			// A feedback reply, or a PC client the phone cannot install: the message itself
			intent.setClass(context, MessageDetailActivity.class);
			intent.putExtra(MessageDetailActivity.MESSAGE_DETAIL_STRING, title);
			break;
		case XinGePushReceiver.GAME_MANAGES:
			intent.setClass(context, ManagerActivity.class);
			intent.putExtra(ManagerActivity.REQUESRT_MANAGER_TYPE, ManagerActivity.TYPE_MANAGER_UPDATE);
			break;
		case XinGePushReceiver.UPGRADE_APP:
		case XinGePushReceiver.NEW_MOBILE_CODE:
		case XinGePushReceiver.DOWNLAOD_APP:
			// Only DOWNLAOD_APP checks for an installed app. When appPackage has a launch intent,
			// only its component is copied into intent, so the caller's extras stay.
			if (type == XinGePushReceiver.DOWNLAOD_APP && !TextUtils.isEmpty(appPackage)) {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(appPackage);
				if (launch != null) {
					intent.setComponent(launch.getComponent());
					// This return and the address return below skip the fromPush marker at the end
					// of the method.
					return intent;
				}
			}
			// With no address, UPGRADE_APP, NEW_MOBILE_CODE and DOWNLAOD_APP cannot open anything
			// and fall back to the default screen.
			if (TextUtils.isEmpty(appAddress)) {
				return getDefaultActivityIntent(context, intent);
			}
			intent.setAction(Intent.ACTION_VIEW);
			// Any address scheme is accepted; the system picks the app that views it.
			intent.setData(Uri.parse(appAddress));
			return intent;
		default:
			return getDefaultActivityIntent(context, intent);
		}
		// Reached only by the cases that break out of the switch, which are the screens of this
		// app.
		if (fromPush) {
			intent.putExtra(XinGePushReceiver.TYPE, XinGePushReceiver.TYPE);
		}
		return intent;
	}

	/** The request of a news or video push's content; null when the push does not name it. */
	private static Request detailRequest(int type, String source, String contentId) {
		long id;
		try {
			// A contentId that is not a whole number, such as "" or "12a", stops the fetch here.
			id = Long.parseLong(contentId);
		} catch (NumberFormatException e) {
			return null;
		}
		if (type == XinGePushReceiver.NEWS_CODE) {
			// A news push with an empty source uses NEWS_SOURCE. A video push passes source as it
			// is.
			return RequestBuilder.getPushDetail(TextUtils.isEmpty(source) ? NEWS_SOURCE : source, id);
		}
		return RequestBuilder.getVideoPushDetail(source, id, TAG);
	}

	/** Fetches the pushed content and opens it, else the default screen. */
	private static void openDetail(final Context context, final Intent intent, final int type, Request request) {
		// NETWORK_ONLY fetches from the network, so the cache callback is not relied on.
		RequestManager.requestData(request, new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// A successful answer with no usable content still ends on the start screen.
				if (!open(context, intent, type, content)) {
					context.startActivity(getDefaultActivityIntent(context, intent));
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.d(TAG, "push content failed: " + errMsg);
				// A failed fetch opens the start screen, so tapping a push never leaves nothing
				// open.
				context.startActivity(getDefaultActivityIntent(context, intent));
			}

			@Override
			public void onCacheLoaded(String content) {
			}
		}, RequestManager.NETWORK_ONLY);
	}

	/** A news opens as the headlines' news rows do, a video plays as the video lists do; false when the answer has none. */
	private static boolean open(Context context, Intent intent, int type, String content) {
		if (type == XinGePushReceiver.NEWS_CODE) {
			NewsDetail news = PushParser.parseNews(content);
			// The news is opened by PageCtrl.start2News, and its result decides whether the
			// fallback runs.
			return news != null && PageCtrl.start2News(context, news, WebViewActivity.CATE_PUSH);
		}
		Video video = PushParser.parseVideo(content);
		// A video without a url cannot play, so it counts as no content.
		if (video == null || TextUtils.isEmpty(video.getUrl())) {
			return false;
		}
		intent.setClass(context, VideoPlayActivity.class);
		intent.putExtra(VideoPlayActivity.EXTRA_VIDEO, video);
		// The video is always marked as a push launch, because only push handling reaches this
		// method.
		intent.putExtra(XinGePushReceiver.TYPE, XinGePushReceiver.TYPE);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Sets intent to open the app's start screen (its launcher).
	 */
	public static Intent getDefaultActivityIntent(Context context, Intent intent) {
		// Reuses the caller's intent, so extras already put on it stay. setPackage limits the
		// launcher match to this app.
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());
		return intent;
	}
}
