/*
 * Builds Ajax request objects for the game client's server endpoints, one method per endpoint.
 * Each method pairs an AjaxUtil helper (getImage, getJSON, get, post or postJSON) with a URL and
 * returns the result unchanged. Most URLs are GlobleConstant.SHOUYOU_DOMAIN plus a fixed path. The
 * news request instead uses GlobleConstant.BaseURL with a game code put into the path, the
 * hot-word request uses one whole constant, and the comment requests take their URLs from
 * CyanClient. The class has no fields, so one instance can serve any number of calls in any order.
 */
package com.telnovel.game.shouyougame.task;

import android.content.Context;

import com.zenlanor.fz.syframework.net.Ajax;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.cyan.CyanClient;

/**
 * Ajax 请求对象.
 * 
 */

public class AjaxTaskFactory {

    /**
     * Unlike every other method here, the URL comes from the caller as given; nothing is prefixed
     * to it.
     */
    public Ajax getImageResourceAjax(Context context, String url) {
        Ajax ajax = AjaxUtil.getImage(context, url);
        return ajax;
    }

    /**
     * 获取比网游Top Game
     * 
     * @param context
     *            Context
     * @return topgame Ajax对象
     */
    public Ajax getTopGameAjax(Context context) {
        // Only this endpoint carries the "/android/v2_3" segment in its path; the other
        // domain-based paths start directly at the resource.
        Ajax topGameAjax = AjaxUtil
                .getJSON(
                        context,
                        GlobleConstant.SHOUYOU_DOMAIN
                                + "/android/v2_3/index/topgames");
        return topGameAjax;
    }

    /**
     * 获取首页数据列表, 包括不同的分类列表
     * 
     * @param context
     * @return
     */
    public Ajax getHomeGameList(Context context) {
        Ajax ajax = AjaxUtil.getJSON(context, GlobleConstant.SHOUYOU_DOMAIN
                + "/index/homeList");
        return ajax;
    }

    /**
     * 获取主页Slide Play数据列表
     * 
     * @param context
     *            Context
     * @return homepageSlidePlay Ajax对象
     */
    public Ajax getSlidePlayAjax(Context context) {
        Ajax slidePlayAjax = AjaxUtil.getJSON(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/index/topic");
        return slidePlayAjax;
    }

    /**
     * 获取搜索热词数据列表
     * 
     * @param context
     * @return
     */
    public Ajax getSearchHotWord(Context context) {
        // The whole URL is one constant, so this request does not follow changes to
        // SHOUYOU_DOMAIN.
        Ajax ajax = AjaxUtil.getJSON(context, GlobleConstant.URL_HOTWORD);
        return ajax;
    }

    /**
     * 获取游戏详情图片列表
     * 
     * @param context
     *            Context
     * @return gameDetailIntroduce Ajax对象
     */
    public Ajax getGamePicList(Context context) {
        Ajax ajax = AjaxUtil.getJSON(context, GlobleConstant.SHOUYOU_DOMAIN
                + "/game/screenshot");
        return ajax;
    }

    /**
     * 游戏详情游戏介绍
     * 
     * @param context
     * @return
     */
    public Ajax getGameIntroduceAjax(Context context) {
        // Uses AjaxUtil.get rather than getJSON, as do the ranking, classify, download-count,
        // recommend and download-guide methods. The path names no game, so no game is identified
        // by this method.
        Ajax gameIntroduceAjax = AjaxUtil.get(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/game/gameInfo");
        return gameIntroduceAjax;
    }

    /**
     * 游戏详情介绍相关新闻
     * 
     * @param context
     * @return
     */
    public Ajax getDetailEvaluatAjax(Context context, String gameCode) {
        // Method calls bind tighter than +, so replace runs on the path literal alone, and BaseURL
        // is prepended afterwards. For example, gameCode "abc" gives BaseURL +
        // "/rest/cont/popgame/abc/news". A null gameCode makes String.replace throw
        // NullPointerException before any request is built. Unlike the other methods, this base is
        // BaseURL, not SHOUYOU_DOMAIN.
        String url = GlobleConstant.BaseURL
                + "/rest/cont/popgame/{gameCode}/news".replace("{gameCode}", gameCode);
        Ajax evaluatAjax = AjaxUtil.getJSON(context, url);
        return evaluatAjax;
    }

    /**************************************************************************
     * Cyan 相关操作
     **************************************************************************/

    /**
     * 获取评论主题数据
     * 
     * @param context
     *            Context
     * @return gameComment_loadtopic Ajax对象
     */
    public Ajax getGameCommentLoadAjax(Context context) {
        // The URL is looked up in CyanClient by a request-type string, not built from an app
        // domain. The same holds for the three Cyan methods below, each with its own key.
        Ajax ajax = AjaxUtil.getJSON(context,
                CyanClient.getUrlByType("REQ_TYPE_CYAN_LOADTOPIC"));
        return ajax;
    }

    /**
     * 获取评论列表数据
     * 
     * @param context
     * @return
     */
    public Ajax getGameCommentListAjax(Context context) {
        Ajax ajax = AjaxUtil.getJSON(context,
                CyanClient.getUrlByType("REQ_TYPE_CYAN_GETLIST"));
        return ajax;
    }

    /**
     * 提交游戏评论
     * 
     * @param context
     * @return
     */
    public Ajax postGameCommentAjax(Context context) {
        // Submitting a comment goes through AjaxUtil.post, while the other Cyan requests use
        // getJSON.
        return AjaxUtil.post(context,
                CyanClient.getUrlByType("REQ_TYPE_CYAN_SUBCOMMENT"));
    }

    /**
     * 获取评论数.
     * 
     * @param context
     * @return
     */
    public Ajax getGameCommentCountsAjax(Context context) {
        return AjaxUtil.getJSON(context,
                CyanClient.getUrlByType("REQ_TYPE_CYAN_COUNTS"));
    }

    /**************************************************************************
     * 我的游戏相关操作
     **************************************************************************/
    /**
     * 提交报告 mine/report
     * 
     * @param context
     * @return
     */
    public Ajax getMyReportAjax(Context context) {
        // Although named get, this builds a POST request through AjaxUtil.post to "/mine/report".
        return AjaxUtil.post(context, GlobleConstant.SHOUYOU_DOMAIN
                + "/mine/report");

    }

    /**************************************************************************
     * 游戏排行相关操作
     **************************************************************************/

    /**
     * 获取游戏排行中的九游排行
     * 
     * @param context
     * @return
     */
    public Ajax getRankNineNineAjax(Context context) {
        // The three ranking methods differ only in the last path segment: "ninenine", "main" and
        // "rise".
        Ajax gameServeAjax = AjaxUtil.get(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/rank/ninenine");
        return gameServeAjax;
    }

    /**
     * 获取游戏排行中的全部排行
     * 
     * @param context
     * @return
     */
    public Ajax getRankAllAjax(Context context) {
        Ajax gameServeAjax = AjaxUtil.get(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/rank/main");
        return gameServeAjax;
    }

    /**
     * 获取游戏排行中的上升最快排行
     * 
     * @param context
     * @return
     */
    public Ajax getRankUpAjax(Context context) {
        Ajax gameServeAjax = AjaxUtil.get(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/rank/rise");
        return gameServeAjax;
    }

    /**************************************************************************
     * 游戏分类相关操作
     **************************************************************************/

    /**
     * 获取游戏分类数据列表.
     * 
     * @param context
     *            Context
     * @return gameServe Ajax对象
     */
    public Ajax getGameClassifyAjax(Context context) {
        // Fetches the category types; getGameListAjax below fetches the games within a category
        // from the sibling "/classify/list" path.
        Ajax gameClassifyAjax = AjaxUtil.get(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/classify/types");
        return gameClassifyAjax;
    }

    /**
     * 获取不同分类的游戏列表.
     * 
     * @param context
     *            Context
     * @return gameServe Ajax对象
     */
    public Ajax getGameListAjax(Context context) {
        Ajax gameListAjax = AjaxUtil.get(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/classify/list");
        return gameListAjax;
    }

    /**************************************************************************
     * 游戏管理相关操作
     **************************************************************************/
    /**
     * 游戏升级反馈
	 * 
	 * @param context 
	 * @return
	 */
	public Ajax getInstalledGameAjax(Context context) {
		// This builds the same kind of request as getUpdateGameAjax: postJSON to
		// "/game/gameUpdate". The two methods differ only in their names.
		Ajax installedPackageAjax = AjaxUtil.postJSON(context, GlobleConstant.SHOUYOU_DOMAIN + "/game/gameUpdate");
		return installedPackageAjax;
	}

    /**
     * 获取游戏升级数据
     * 
     * @param context
     * @return
     */
    public Ajax getUpdateGameAjax(Context context) {
        // Same helper and URL as getInstalledGameAjax, so any change to the update endpoint must
        // be made in both places.
        Ajax updatePackageAjax = AjaxUtil.postJSON(context,
                GlobleConstant.SHOUYOU_DOMAIN + "/game/gameUpdate");
        return updatePackageAjax;
    }

    /**
     * 获取新作已上架游戏列表.获取包名，播放预告视频Url,游戏版本号，游戏lofg
     * 
     * @param context
     *            Context
     * @return latestAdded Ajax对象
     */
    public Ajax getLatestAddedList(Context context) {
        // The released list ("uplist") and the coming-soon list below ("upinglist") are separate
        // endpoints under "/newgame".
        Ajax ajax = AjaxUtil.getJSON(context, GlobleConstant.SHOUYOU_DOMAIN
                + "/newgame/uplist");
        return ajax;
    }

    /**
     * 获取新作即将上架游戏列表.
     * 
     * @param context
     *            Context
     * @return latestAdded Ajax对象
     */
    public Ajax getSoonAddedList(Context context) {
        Ajax ajax = AjaxUtil.getJSON(context, GlobleConstant.SHOUYOU_DOMAIN
                + "/newgame/upinglist");
        return ajax;
    }

    /**
     * 游戏下载完成统计接口
     * 
     * @param context
     * @return
     */
    public Ajax updateDownloadCountAjax(Context context) {
        // A plain GET to "/download/hit"; the URL identifies no game.
        Ajax ajax = AjaxUtil.get(context, GlobleConstant.SHOUYOU_DOMAIN
                + "/download/hit");
        return ajax;
    }
    
    /**
   	 * 获取游戏的相关推荐
   	 *
   	 * @param context
   	 * @return
   	 */
   	public Ajax syGameRecommendAjax(Context context) {
   		// The recommend path sits under "/index", with the home data, not under "/game".
   		Ajax ajax = AjaxUtil.get(context, GlobleConstant.SHOUYOU_DOMAIN
				+ "/index/recommendGames");
   		return ajax;
   	}
   	
   	/**
       * 获取该游戏的下载引导
       * @param context
       * @return
       */
      public Ajax getGameDownloadAjax(Context context) {
          // The path is fixed at "/game/gameDownload" and names no game.
          Ajax ajax=AjaxUtil.get(context, GlobleConstant.SHOUYOU_DOMAIN+"/game/gameDownload");
          return ajax;
      }
}
