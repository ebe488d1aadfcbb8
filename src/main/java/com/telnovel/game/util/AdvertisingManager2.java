/*
 * Loads ad data for the app's screens from two kinds of server request, CMS position lists and
 * GoodYe ad groups, and also reports GoodYe impressions and builds the ad pop-up dialog. Each
 * request method checks SystemProperty.SC_GUANGGAO, builds a Request through RequestBuilder and
 * gives RequestManager a listener that parses the answer with AdvertisingParser and hands the list
 * to an AdDataCallBack, for network and cached answers alike. The position-key constants are also
 * the keys of a lazily built map that getStatisticStr uses to turn a position into a statistics
 * label. The dialog methods all lead into one six-argument builder that returns a Dialog the
 * caller must still show.
 */
package com.telnovel.game.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.AdvertisingParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members, so callers use it without creating an instance, and the label map is
 * shared by the whole process.
 */
public class AdvertisingManager2 {

	/**
	 * 首页焦点图标识
	 */
	public static final String HOME_AD_GROUP = "Home_AD_Group";
	/**
	 * Position keys are compared by exact string value, so a changed spelling no longer matches
	 * parsed ad keys or the statistics map.
	 */
	public static final String HOME_FOCUS_AD_0001 = "home_focus_AD_0001";
	public static final String HOME_FOCUS_AD_0002 = "home_focus_AD_0002";
	public static final String HOME_BANNER_AD_0003 = "home_banner_AD_0003";
	public static final String HOME_BANNER_AD_0004 = "home_banner_AD_0004";
	public static final String HOME_BANNER_AD_0005 = "home_banner_AD_0005"; 
	public static final String HOME_BANNER_AD_0006 = "home_banner_AD_0006"; 

	/**
	 * No statistics label is put for this key, so getStatisticStr returns null for it.
	 */
	public static final String HOME_FULL_AD_0009 = "home_full_AD_0009";

	/**
	 * 弹窗
	 */
	public static final String HOME_ALERT_AD_0007 = "home_alert_AD_0007";
	public static final String HOME_ALERT_AD_0008 = "home_alert_AD_0008";

	/**
	 * 启动页广告
	 */
	public static final String STARTUP_AD_GROUP = "Startup_Ad_Group";

	/**
	 * 启动页弹窗广告
	 */
	public static final String STARTUP_ALERT_AD_GROUP = "Startup_Alert_Ad_Group";

	/**
	 * 游戏首页焦点图标识
	 */
	public static final String GAMEHOME_AD_GROUP = "GameHome_AD_Group"; 
	public static final String GAME_FOCUS_AD_0027 = "game_focus_AD_0027"; 

	public static final String GAMELIVE_AD_GROUP = "GameLive_AD_Group";
	public static final String PCGAMEDETAIL_AD_GROUP = "PCGameDetail_AD_Group";

	/**
	 * 策略首页焦点图标识
	 */
	public static final String STRATEGYHOME_AD_GROUP = "StrategyHome_AD_Group";
	public static final String StrategyList_AD_Group = "StrategyList_AD_Group";

	/**
	 * 图集列表焦点图标识
	 */
	public static final String PICTURELIST_AD_GROUP = "PictureList_AD_Group";
	public static final String PICTURE_BANNER_AD_0021 = "picture_banner_AD_0021"; 

	/**
	 * 视频列表焦点图标识
	 */
	public static final String VIDEOLIST_AD_GROUP = "VideoList_AD_Group";

	/**
	 * 新闻列表焦点图标识
	 */
	public static final String NEWSLIST_AD_GROUP = "NewsList_AD_Group";
	public static final String NEWS_FOCUS_AD_0010 = "news_focus_AD_0010"; 
	public static final String NEWS_FOCUS_AD_0011 = "news_focus_AD_0011"; 
	public static final String NEWS_BANNER_AD_0012 = "news_banner_AD_0012"; 

	/**
	 * 图文详情标识
	 */
	public static final String NEWSDETAIL_AD_GROUP = "NewsDetail_AD_Group";
	public static final String NEWSDS_BANNER_AD_0014 = "newsDS_banner_AD_0014"; 
	public static final String NEWSDS_BANNER_AD_0015 = "newsDS_banner_AD_0015"; 

	/**
	 * 视频详情标识
	 */
	public static final String VIDEODETAIL_AD_GROUP = "VideoDetail_AD_Group";
	public static final String VIDEO_FOCUS_AD_0016 = "video_focus_AD_0016"; 
	public static final String VIDEO_BANNER_AD_0017 = "video_banner_AD_0017"; 

	/**
	 * CMS前贴片
	 */
	public static final String VIDEODS_PREMOVIE_AD_0018 = "videoDS_premovie_AD_0018";
	
	/**
	 * CMS暂停贴片
	 */
	public static final String VIDEODS_PAUSEMOVIE_AD_0019 = "videoDS_pausemovie_AD_0019";

	/**
	 * 区服列表焦点图标题
	 */
	public static final String LIVE_BANNER_AD_0022 = "live_banner_AD_0022";
	
	// 统计广告位id
	private static Map<String, String> sAdStatisticsMap = null;

	/**
	 * 分套广告跳转标志
	 */
	public static final String SKIP_TYPE = "skip_type";// 跳转类型
	public static final String FROM_SKIP_DYOUDETAIL_TYPE = "from_skip_dyouDetial_type";
	public static final String FROM_SKIP_STRATEGYDETAIL_TYPE = "from_skip_strategyDetial_type";
	
	/**
	 * 游戏库详情
	 */
	public static final String LIBRARYDS_BANNER_AD_0031 = "libraryDS_banner_AD_0031";

	/**
	 * 请求分套广告
	 */
	public static void requestVersionAd(Context context, int cachePolicy,
			final AdDataCallBack callBack) {
		// When the flag is off nothing is requested and the callback is never called, unlike
		// requestAdGroup, which reports notDataOrOnFail in that case.
		if (SystemProperty.SC_GUANGGAO) {
			// Sends the full current version name, for example "3.1.2", unlike the position
			// requests below.
			Request request = RequestBuilder.getVersionCmsAllAd(PhoneUtils
					.getCurrentAppVersionName(context));
			RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// The parameter named content holds the response body, which is parsed like cached
					// JSON.
					List<CmsAdPositionModel> ad = AdvertisingParser
							.parserAdCMS(content);
					callBack.setCmsData(ad);
				}

				// Failures are dropped here, so the callback gets no signal when the network
				// request fails.
				@Override
				public void onFailure(Throwable error, String content) {
				}

				@Override
				public void onCacheLoaded(String jsonData) {
					List<CmsAdPositionModel> ad = AdvertisingParser
							.parserAdCMS(jsonData);
					callBack.setCmsData(ad);
				}
			};
			RequestManager.requestData(request, dataListener, cachePolicy);
		}
	}

	public static void requestPositionAd(ArrayList<String> positions,
			Context context, int cachePolicy, final AdDataCallBack callBack) {
		if (SystemProperty.SC_GUANGGAO) {
			// Sends only the first three characters of the version name, so "3.1.2" becomes "3.1";
			// a version name shorter than three characters makes substring throw.
			Request request = RequestBuilder.getPositionCmsAd(positions,
					PhoneUtils.getCurrentAppVersionName(context).substring(0, 3));
			RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// These three replacements turn objects sent as quoted strings into nested
					// objects: "data":"{\"a\":1}" becomes "data":{\"a\":1}" after the first,
					// "data":{\"a\":1} after the second, and "data":{"a":1} after the third. Every
					// backslash is removed, including those of other escapes in the text.
					content = content.replace("\"{", "{");
					content = content.replace("}\"", "}");
					content = content.replace("\\", "");
					List<CmsAdPositionModel> ad = AdvertisingParser
							.parserAdCMS(content);
					callBack.setCmsData(ad);
				}

				// As in requestVersionAd, failures reach no callback method.
				@Override
				public void onFailure(Throwable error, String content) {
				}

				@Override
				public void onCacheLoaded(String jsonData) {
					// The cache holds the answer as it came, so it is unwrapped as in onSuccess.
					onSuccess(0, jsonData);
				}
			};
			RequestManager.requestData(request, dataListener, cachePolicy);
		}
	}

	/**
	 * Same flow as the list overload, but takes the positions as one string, such as the
	 * comma-joined CMS_HOME_AD_GOURP, and always sends the fixed version "3.0".
	 */
	public static void requestPositionAd(String positions,
			Context context, int cachePolicy, final AdDataCallBack callBack) {
		if (SystemProperty.SC_GUANGGAO) {
			Request request = RequestBuilder.getPositionCmsAd(positions,
					"3.0");
			RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					content = content.replace("\"{", "{");
					content = content.replace("}\"", "}");
					content = content.replace("\\", "");
					List<CmsAdPositionModel> ad = AdvertisingParser
							.parserAdCMS(content);
					callBack.setCmsData(ad);
				}

				@Override
				public void onFailure(Throwable error, String content) {
				}

				@Override
				public void onCacheLoaded(String jsonData) {
					// Passes status 0 because the cache gives no status code; onSuccess does not
					// read it.
					onSuccess(0, jsonData);
				}
			};
			RequestManager.requestData(request, dataListener, cachePolicy);
		}
	}
	
	/**
	 * Only TIPS_FOCUS_AD_0029 and TIPS_FOCUS_AD_0030 get statistics labels; TIPSDS_FOCUS_AD_0028
	 * maps to null.
	 */
	public static final String TIPSDS_FOCUS_AD_0028 = "tipsDS_focus_AD_0028";
	public static final String TIPS_FOCUS_AD_0029 = "tips_focus_AD_0029";
	public static final String TIPS_FOCUS_AD_0030 = "tips_focus_AD_0030";

	/**
	 * 请求GoodYe
	 */
	public static void requestAdGroup(final String groupType, final Context context,
			int cachePolicy, final AdDataCallBack callBack) {
		// With ads switched off the callback learns of it at once through notDataOrOnFail, so
		// callers can fall back without waiting.
		if (!SystemProperty.SC_GUANGGAO) {
			callBack.notDataOrOnFail();
		} else {
			Request request = RequestBuilder.getGoodYe(groupType);
			RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// For the startup group the raw JSON goes to the callback before the parsed
					// list, which lets a caller keep the text as well as the parsed ads.
					if (STARTUP_AD_GROUP.equals(groupType)) {
						callBack.setGoodYeJsonData(content);
					}
					final List<GoodYeParent> goodYeParents = AdvertisingParser
							.parserGoodYeAd(content);
					callBack.setGoodYeData(goodYeParents);
					// Impression statistics are sent only after a network answer; onCacheLoaded
					// below does not call this, so cached ads are not reported.
					goodYeScStatistics(context, goodYeParents);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					 // Called with the failure ignored; the callback only learns that no data
					 // came.
					 callBack.notDataOrOnFail();
				}

				@Override
				public void onCacheLoaded(String jsonData) {
					if (STARTUP_AD_GROUP.equals(groupType)) {
						callBack.setGoodYeJsonData(jsonData);
					}
					callBack.setGoodYeData(AdvertisingParser
							.parserGoodYeAd(jsonData));
				}
			};
			RequestManager.requestData(request, dataListener, cachePolicy);
		}
	}

	/**
	 * "home_focus_AD_0001","home_focus_AD_0002","home_focus_AD_0003","home_focus_AD_0004","home_banner_AD_0005","home_banner_AD_0006","home_banner_AD_0007","home_banner_AD_0008","home_banner_AD_0009"
	 */
	public static final String CMS_HOME_AD_GOURP = "home_focus_AD_0001,"
			+ "home_focus_AD_0002,home_focus_AD_0003,"
			+ "home_focus_AD_0004,home_banner_AD_0005,"
			+ "home_banner_AD_0006,home_banner_AD_0007,"
			+ "home_banner_AD_0008,home_banner_AD_0009";
	/**
	 * Aliases for the keys above; 0003, 0004 and 0007 to 0009 exist only under these CMS names,
	 * while HOME_BANNER_AD_0003 and HOME_BANNER_AD_0004 are different keys.
	 */
	public static final String CMS_HOME_FOCUS_AD_0001 = HOME_FOCUS_AD_0001;
	public static final String CMS_HOME_FOCUS_AD_0002 = HOME_FOCUS_AD_0002;
	public static final String CMS_HOME_FOCUS_AD_0003 = "home_focus_AD_0003";
	public static final String CMS_HOME_FOCUS_AD_0004 = "home_focus_AD_0004";
	public static final String CMS_HOME_BANNER_AD_0005 = HOME_BANNER_AD_0005;
	public static final String CMS_HOME_BANNER_AD_0006 = HOME_BANNER_AD_0006;
	public static final String CMS_HOME_BANNER_AD_0007 = "home_banner_AD_0007";
	public static final String CMS_HOME_BANNER_AD_0008 = "home_banner_AD_0008";
	public static final String CMS_HOME_BANNER_AD_0009 = "home_banner_AD_0009";

	/**
	 * Both object overloads read the position key and defer to the string version, so all three
	 * share one map.
	 */
	public static String getStatisticStr(GoodYe yeAd) {
		String adPosition = yeAd.getAdPositionName();
		return getStatisticStr(adPosition);
	}

	public static String getStatisticStr(CmsAdPositionModel cmsAd) {
		String adPosition = cmsAd.getKey();
		return getStatisticStr(adPosition);
	}

	public static String getStatisticStr(String adPosition) {
		// The map is filled on the first call only and then reused for every later lookup.
		if (null == sAdStatisticsMap) {
			sAdStatisticsMap = new HashMap<String, String>();
			// 统计广告位id
			sAdStatisticsMap.put(HOME_FOCUS_AD_0001, "头条/轮播图广告1位");
			sAdStatisticsMap.put(HOME_FOCUS_AD_0002, "头条/轮播图广告4位");
			sAdStatisticsMap.put(CMS_HOME_FOCUS_AD_0003, "头条/轮播图广告5位");
			sAdStatisticsMap.put(CMS_HOME_FOCUS_AD_0004, "头条/轮播图广告6位");
			sAdStatisticsMap.put(HOME_BANNER_AD_0005, "头条/热门推荐广告1位");
			sAdStatisticsMap.put(HOME_BANNER_AD_0006, "头条/热门推荐广告2位");
			sAdStatisticsMap.put(CMS_HOME_BANNER_AD_0007, "头条/热门推荐广告3位");
			sAdStatisticsMap.put(CMS_HOME_BANNER_AD_0008, "头条/热门推荐广告4位");
			sAdStatisticsMap.put(CMS_HOME_BANNER_AD_0009, "头条/热门推荐广告5位");

			// A put for a key already present replaces its value, so HOME_FOCUS_AD_0001,
			// HOME_FOCUS_AD_0002, HOME_BANNER_AD_0005 and HOME_BANNER_AD_0006 end with the labels
			// from this second block.
			sAdStatisticsMap.put(HOME_FOCUS_AD_0001, "头条/轮播图广告2位");
			sAdStatisticsMap.put(HOME_FOCUS_AD_0002, "头条/轮播图广告3位");
			sAdStatisticsMap.put(HOME_BANNER_AD_0003, "头条/热门推荐广告1位");
			sAdStatisticsMap.put(HOME_BANNER_AD_0004, "头条/热门推荐广告4位");
			sAdStatisticsMap.put(HOME_BANNER_AD_0005, "头条/今日要闻广告5位");
			sAdStatisticsMap.put(HOME_BANNER_AD_0006, "头条/今日要闻广告6位");
			
			
			sAdStatisticsMap.put(TIPS_FOCUS_AD_0029, "头条/攻略/手游/推荐/轮播图广告2位");
			sAdStatisticsMap.put(TIPS_FOCUS_AD_0030, "头条/攻略/端游/推荐/轮播图广告2位");
		}
		// Returns null for any position not put above, such as HOME_FULL_AD_0009.
		return sAdStatisticsMap.get(adPosition);
	}

	/**
	 * Sends one statistics request per entry; a null or empty list sends none, and null parents or
	 * parents without a GoodYe are skipped.
	 */
	private static void goodYeScStatistics(Context context, List<GoodYeParent> goodYeParents) {
		if (null != goodYeParents && goodYeParents.size() > 0) {
			for (int i = 0; i < goodYeParents.size(); i++) {
				GoodYeParent adGoodYe = goodYeParents.get(i);
				if (null != adGoodYe) {
					GoodYe goodYe = adGoodYe.getGoodYe();
					if (null != goodYe) {
						sendGoodYeStatisticsRequest(goodYe.getSc(), context);
					}
				}
			}
		}
	}

	/**
	 * Sends the request with NETWORK_ONLY, so a cached copy never stands in for the report, and
	 * its listener ignores success, failure and cache alike.
	 */
	public static void sendGoodYeStatisticsRequest(String url, Context context) {
		Request request = RequestBuilder.getGoodYeStatisticsRequest(url);
		RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

			}

			@Override
			public void onFailure(Throwable error, String content) {

			}

			@Override
			public void onCacheLoaded(String jsonData) {

			}
		};
		RequestManager.requestData(request, dataListener, RequestManager.NETWORK_ONLY);
	}

	/**
	 * 广告回调
	 */
	public abstract static class AdDataCallBack {

		/**
		 * Every method has an empty default body, so a subclass overrides only the events it needs
		 * and the rest are ignored.
		 */
		public void setGoodYeData(List<GoodYeParent> goodYes) {

		}

		public void setCmsData(List<CmsAdPositionModel> cmsAd) {

		}

		public void setGoodYeJsonData(String jsonData) {

		}

		public void notDataOrOnFail() {

		}
	}

	public static Dialog alertAdversitingDialog(final Context context,
			final GoodYe goodYe) {

		// Passing null listeners and texts gives the default behaviour: the left button cancels,
		// the right button opens the ad, and both keep their layout text.
		return alertAdversitingDialog(context, goodYe, null, null, null, null);
	}

	public static Dialog alertAdversitingQuitDialog(final Context context,
			final GoodYe goodYe, View.OnClickListener leftListener, String leftText) {
		// Only the left button is customised; the right button keeps its ad-opening click and
		// layout text.
		return alertAdversitingDialog(context, goodYe, leftListener, null,
				leftText, null);
	}

	/**
	 * 带一个确定一个取消的按钮
	 * 
	 * @param leftText
	 *            null 时不修改按钮文字
	 * @param rightText
	 *            null 时不修改按钮文字
	 * @param leftListener
	 *            null 为 cancel onClick
	 * @param rightListener
	 *            null 为 广告点击
	 */
	public static Dialog alertAdversitingDialog(final Context context,
			final GoodYe goodYe, View.OnClickListener leftListener,
			View.OnClickListener rightListener, String leftText, String rightText) {

		// Each call inflates a new view and dialog; nothing is reused between dialogs.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		View customView = View.inflate(context, R.layout.alert_advertising,
				null);

		Button cancel = (Button) customView.findViewById(R.id.cancel);
		Button ok = (Button) customView.findViewById(R.id.ok);
		RelativeLayout imageContainer = (RelativeLayout) customView
				.findViewById(R.id.content_image);
		// This id comes from com.zenlanor.mobileshow.R, not the app's R.
		RelativeLayout titleContainer = (RelativeLayout) customView
				.findViewById(com.zenlanor.mobileshow.R.id.content_rl);
		// getCustom() must not be null. An image URL takes priority over a title; when both are
		// missing or empty neither branch runs and both containers keep their layout visibility.
		if (goodYe.getCustom().getAd_url() != null
				&& !goodYe.getCustom().getAd_url().equals("")) {
			RoundAngleImageView adImage = (RoundAngleImageView) customView
					.findViewById(R.id.alert_ad_imageview);
			adImage.setDefBitmapResID(R.drawable.def_white_normal);
			adImage.loadImage(goodYe.getCustom().getAd_url());
			imageContainer.setVisibility(View.VISIBLE);
			adImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Opening the ad and then cancelling closes the dialog after navigation is
					// started, both from the image and from the default right button.
					PageCtrl.advertisingSkip(context, goodYe);
					dialog.cancel();
				}
			});
			titleContainer.setVisibility(View.GONE);
		} else if (goodYe.getCustom().getAd_title() != null
				&& !goodYe.getCustom().getAd_title().equals("")) {
			TextView tvContent = (TextView) customView
					.findViewById(R.id.tv_content);
			tvContent.setText(goodYe.getCustom().getAd_title());
			imageContainer.setVisibility(View.GONE);
			titleContainer.setVisibility(View.VISIBLE);
		}

		// A caller-supplied listener replaces the default one completely, so the dialog is not
		// cancelled by this code when that button is pressed.
		if (leftListener != null) {
			cancel.setOnClickListener(leftListener);
		} else {
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}

		// A null text keeps the button label from the layout; an empty string would clear it.
		if (leftText != null) {
			cancel.setText(leftText);
		}
		if (rightListener != null) {
			ok.setOnClickListener(rightListener);
		} else {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageCtrl.advertisingSkip(context, goodYe);
					dialog.cancel();
				}
			});
		}
		if (rightText != null) {
			ok.setText(rightText);
		}

		// The dialog is returned unshown; callers must call show(), and a touch outside cancels
		// it.
		dialog.setContentView(customView);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

}
