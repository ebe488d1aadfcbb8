package com.telnovel.game.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telnovel.game.CommentListActivity;
import com.telnovel.game.MoreShareWeiboActivity;
import com.telnovel.game.WeiboShareActivity;
import com.telnovel.game.ad.bean.CmsAdModel;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeCustomInfo;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.L;

/**
 * 页面跳转: 各页面的静态启动方法
 */
public class PageCtrl {

	private static final String TAG = "PageCtrl";

	/**
	 * 广告点击跳转. 先上报点击(cc), 再用系统打开custom的redirect_url: 网页进浏览器, 安装类(ACTION_INSTALL)
	 * 的下载地址交给系统下载, 同GameDownloadService对非游戏地址的处理.
	 */
	public static void advertisingSkip(Context context, GoodYe goodYe) {
		if (context == null || goodYe == null || goodYe.getCustom() == null) {
			return;
		}
		if (!TextUtils.isEmpty(goodYe.getCc())) {
			AdvertisingManager2.sendGoodYeStatisticsRequest(goodYe.getCc(), context);
		}
		GoodYeCustomInfo custom = goodYe.getCustom();
		String url = custom.getRedirect_url();
		if (TextUtils.isEmpty(url)) {
			L.d(TAG, "advertisingSkip: no redirect_url, ad " + goodYe.getId());
			return;
		}
		startView(context, url);
	}

	/**
	 * CMS广告位点击: 打开默认广告的跳转地址
	 */
	public static void advertisingSkip(Context context, CmsAdPositionModel cmsAd) {
		CmsAdModel ad = cmsAd == null ? null : cmsAd.getDefaultAd();
		if (context == null || ad == null || TextUtils.isEmpty(ad.getLinkUrl())) {
			return;
		}
		startView(context, ad.getLinkUrl());
	}

	/**
	 * 搜索页. category (e.g. "game", "video") goes as the "search_category" extra. The page is
	 * named by class name: SearchActivity is not in the build yet.
	 */
	public static void start2SearchPage(Context context, String category) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.telnovel.game.SearchActivity");
		intent.putExtra("search_category", category);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L.e(TAG, "no search page");
		}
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

	private static void startView(Context context, String url) {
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
		intent.putExtra(WeiboShareActivity.WEIBO_CATEGORY, publishWeibo);
		putShareExtras(intent, category, title, content, picPath, address, videoFlag);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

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
