/*
 * Reads share details from the launching Intent, shows a popup of share targets, and passes the
 * selected target's share to ShareUtil. setContentView reads the extras before inflating the
 * layout, and initData builds the ShareUtil and trims the share text. A click checks the network,
 * hands the statistics fields to ShareUtil and calls clickShare. For WeChat and QQ, clickShare
 * first rewrites the shared share_context field from a template chosen by category.
 */
package com.telnovel.game;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telnovel.game.cucc.R;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.ToolUtil;

public class MoreShareWeiboActivity extends BaseActivity {

	private ShareUtil shareUtil;

	private String category, share_title, share_context, share_pic_path,
			share_context_address;
	private boolean share_video_flag;
	private String serviceid;

	/**
	 * These flags decide whether clickShare sends a share or shows the "coming soon" toast; here
	 * each starts true and is not reassigned.
	 */
	private boolean sinaWeiboState = true;
	private boolean qqState = true;
	private boolean weixinState = true;
	private boolean qZoneState = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * serviceName is filled from the share title and passed with gameCode and gamePlatForm to
	 * ShareUtil.setData before every share.
	 */
	private String serviceName = "", serviceId = "", gameCode = "",
			gamePlatForm = "";

	@Override
	void setContentView() {
		// Extras are read before the layout is inflated, so the fields are already set when the
		// views are wired.
		getShareContent(getIntent());
		setContentView(R.layout.share_popwindow_layout);
	}

	private void getShareContent(Intent intent) {
		category = intent.getStringExtra(WeiboShareActivity.CATEGORY);
		share_title = intent.getStringExtra(WeiboShareActivity.SHARE_TITLE);
		share_context = intent
				.getStringExtra(WeiboShareActivity.SHARE_CONTEXT);
		share_pic_path = intent
				.getStringExtra(WeiboShareActivity.SHARE_PIC_PATH);
		share_context_address = intent
				.getStringExtra(WeiboShareActivity.SHARE_CONTEXT_ADDRESS);
		share_video_flag = intent.getBooleanExtra(
				WeiboShareActivity.SHARE_VIDEO_FLAG, false);
		serviceid = intent.getStringExtra(
				WeiboShareActivity.STATISTICAL_SERVICEID);

		gameCode = intent.getStringExtra(
				WeiboShareActivity.STATISTICAL_GAMECODE);
		gamePlatForm = intent.getStringExtra(
				WeiboShareActivity.STATISTICAL_GAMEPLATFORM);

		// The share title doubles as the service name used for statistics.
		serviceName = share_title;
	}

	@Override
	void initViews() {
		// Each share target routes to this activity's onClick, which dispatches on the view id.
		findViewById(R.id.sina_weibo).setOnClickListener(this);
		findViewById(R.id.qzone_share).setOnClickListener(this);
		findViewById(R.id.qq_share).setOnClickListener(this);
		findViewById(R.id.weixin_friend).setOnClickListener(this);
		findViewById(R.id.weixin_circle).setOnClickListener(this);

	}

	/**
	 * -1 marks the width as not yet computed; the first call to getPicWidth stores the result.
	 */
	private Integer width = -1;

	public int getPicWidth() {
		// Example: an app width of 740 and a density of 2 give (740 - 20) / 2 = 360, which
		// getNeighbourWidth then maps to the stored width.
		if (width < 0) {
			width = ToolUtil.getNeighbourWidth((ToolUtil
					.getAppWidth(getApplicationContext()) - 20)
					/ ToolUtil.getDensity(getApplicationContext()), false);
		}
		return width;
	}

	@Override
	void initData() {
		shareUtil = new ShareUtil(this, false);
		shareUtil.setViewAndSetIcon(
			findViewById(R.id.bg));
		// Limit the share text to its first 74 characters
		// Text of 74 characters or more keeps only its first 74, so a 100-character text becomes
		// 74 characters.
		if ((share_context).length() >= 74) {
			share_context = share_context.substring(0, 74);
		}
	}

	private void setNotWeibo() {
		// The category selects a text template built from the title and address; an unmatched
		// category leaves share_context unchanged. The new text replaces the 74-character trimmed
		// text.
		if (WeiboShareActivity.NEWS_FLAG.equals(category)) {
			share_context = "【" + share_title + "】" + share_context_address;
		} else if (WeiboShareActivity.VIDEO_FLAG.equals(category)) {
			share_context = "分享17173游戏视频：【" + share_title + "】"
					+ share_context_address;
		} else if (WeiboShareActivity.GIFT_FLAG.equals(category)) {
			share_context = "我在17173手机客户端上领取了" + share_title + " "
					+ share_context_address + "，数量有限，先到先得！";
		} else if (WeiboShareActivity.MOBILE_GAME_FLAG.equals(category)) {
			share_context = "我下载了《" + share_title + "》，这个游戏非常好玩，推荐你来也试试，下载地址："
					+ share_context_address + " 17173手机客户端，第一时间找到好游戏！";
		} else if (WeiboShareActivity.JIONG_FLAG.equals(category)) {
			share_context = "我分享了有趣的囧图【" + share_title + "】" + share_context_address
					+ " 17173手机客户端，第一时间找到好游戏！";
		} else if (WeiboShareActivity.MY_REPORT_FLAG.equals(category)) {
			share_context = "我做了游戏诊断报告，分析出了我的游戏属性 " + share_context_address
					+ " 你也来一份吧！ 17173手机客户端，第一时间找到好游戏！";
		}
	}

	private String readSPData() {
		return SharedPreferenceManager.read(this,
				"com_zenlanor_system_property_switch",
				"system_property", "");
	}

	@Override
	public void onClick(View v) {
		// With no network, cancel still finishes the screen and any other target only shows a
		// toast.
		if (CheckNetWorkStatus.isNetworkAvailable(MainApplication.context)) {
			String weiboName = "";
			shareUtil.setData(serviceName, gameCode, gamePlatForm);
			switch (v.getId()) {
			case R.id.sina_weibo:
				weiboName = "新浪微博";
				clickShare(sinaWeiboState, SinaWeibo.NAME, false);
				break;
			case R.id.qzone_share:
				weiboName = "QQ空间";
				clickShare(qZoneState, QZone.NAME, false);
				break;
			case R.id.weixin_friend:
				weiboName = "微信好友";
				clickShare(weixinState, Wechat.NAME, true);
				break;
			case R.id.weixin_circle:
				weiboName = "微信朋友圈";
				clickShare(weixinState, WechatMoments.NAME, true);
				break;
			case R.id.qq_share:
				weiboName = "QQ";
				clickShare(qqState, QQ.NAME, true);
				break;
			case R.id.weibo_cancel:
				finish();
				break;
			}

			// This event is recorded after every click while online; weiboName stays empty when no
			// share target matched.
			BIStatistics.setEvent("分享平台选择-具体平台", "具体平台",
					weiboName);
		} else {
			if (v.getId() == R.id.weibo_cancel) {
				finish();
			} else {
				ToastUtil.showMessageText(this, "哎呀，手机好像是没连上网~");
			}
		}
	}

	/**
	 * isNotWeibo is true for WeChat friends, Moments and QQ. Because setNotWeibo overwrites
	 * share_context, a later share from the same screen sends the rewritten text.
	 */
	private void clickShare(boolean isSupported, String platformName, boolean isNotWeibo) {
		if (isSupported) {
			if (isNotWeibo) {
				setNotWeibo();
			}
			shareUtil.sendShare(null, share_title, share_context, 
					share_context_address, share_pic_path,
					category, share_video_flag, serviceid, platformName);
		} else {
			showToast();
		}
	}

	private void showToast() {
		ToastUtil.showMessageText(this, "即将支持此类分享，敬请期待");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the start of the share page each time the screen comes to the foreground.
		EventReporter2.onPageStart(getBaseContext(), "分享界面", null);
	}
}
