/*
 * Home screen fragment that shows a two-column game list under a header holding a sliding image
 * gallery, shortcut tiles and an update banner. handleLoadNewData and handleRefreshData send the
 * game list and gallery requests through serverWrapper, and receiveResult gets their results. The
 * gallery task is handled entirely in this class; other tasks go to the superclass, while the
 * overridden hooks store the game list in mDownloadList. A gallery result triggers an ad request,
 * and a matched ad is inserted into mSldePlayList and picList at the same index before
 * slideGalleryLoading shows the pager. isGameErrorRequest and isgalleryErrorRequest must both be
 * true before the overridden showEmptyView and showErrorView act, so the page-level empty or error
 * state waits for both the list and the gallery to settle.
 */
package com.telnovel.game.shouyougame.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.net.HttpUtil;
import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.APageTaskMark;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.MTaskMark;
import com.zenlanor.fz.syframework.task.TaskOperationProxy;
import com.zenlanor.fz.syframework.ui.AAdapterFragment;
import com.zenlanor.fz.syframework.ui.AListViewFragment;
import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.zenlanor.fz.syframework.ui.view.utils.ViewUtils;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.event.OnClick;
import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeCustomInfo;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.bean.SlidePlayModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.config.SYLoadviewHelper;
import com.telnovel.game.shouyougame.task.GameListTaskMark;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.shouyougame.ui.classify.ClassifyAcitivity;
import com.telnovel.game.shouyougame.ui.evalue.EvalueActivity;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.shouyougame.ui.myreport.MyReportActivity;
import com.telnovel.game.shouyougame.ui.rank.RankFragmentActivity;
import com.telnovel.game.shouyougame.view.DropDownUpListView;
import com.telnovel.game.shouyougame.view.SimpleDownloadButton;
import com.telnovel.game.shouyougame.view.StarView;
import com.telnovel.game.shouyougame.view.SubscriptionButton;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.view.CornerRectangleImageView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List fragment for the home tab, and the click listener for the gallery pages; it takes a Context
 * in its constructor and so has no no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends AListViewFragment implements AutoSlippingViewPager.OnPageItemClickListener {

    /**
     * Backing list of HomeGameAdapter, read on every bind; it is replaced by a first load, a cache
     * or a header refresh, and appended to by a footer refresh.
     */
    private ArrayList<MobileGameModel> mDownloadList = new ArrayList<MobileGameModel>();
    /**
     * Gallery entries kept index-aligned with picList: the pager shows picList while onItemClicked
     * reads this list, so every insert goes into both lists at the same index.
     */
    private ArrayList<SlidePlayModel> mSldePlayList = new ArrayList<SlidePlayModel>();
    @ViewInject(R.id.home_top_gallery)
    private AutoSlippingViewPager slidePlayGallery;
    @ViewInject(R.id.home_gallery_error_view)
    private NormalEmptyView galleryErrorView;
    @ViewInject(R.id.home_game_update_layout)
    private RelativeLayout gameUpdateLayout;
    @ViewInject(R.id.home_game_update_btn)
    private TextView gameUpdateBtn;
    @ViewInject(R.id.home_game_update_tip)
    private TextView gameUpdateTip;
    /**
     * Becomes true when the banner is clicked or when the 10-second timer hides it; after that
     * onResume hides the banner instead of recounting updates.
     */
    private boolean isClickUpdate;// 是否点击更新游戏

    private View headView;
    /**
     * Image descriptors for the pager, rebuilt from mSldePlayList on each successful gallery
     * result and extended by the ad callback.
     */
    private ArrayList<HeaderImageInfo> picList;
    private CyouSYFramework mFramework;
    /**
     * 顶部滚动图片
     */
    private ATaskMark mSlidePlayTask = new MTaskMark();
    private ATaskMark mSlideAdTask = new MTaskMark();

    /**
     * Host activity captured in onAttach; used for intents, strings and the framework lookup.
     */
    private Activity mActivity;
    private DropDownUpListView gameListView;
    private LinearLayout baseLayout;

    /**
     * True once the game list task has failed or returned an empty list; reset to false each time
     * a load or refresh is sent.
     */
    private boolean isGameErrorRequest;
    /**
     * True once the gallery has settled (the ad request finished or the gallery failed); reset to
     * false whenever a gallery request is sent.
     */
    private boolean isgalleryErrorRequest;

    private ProgressBar pb_empty_fail;
    private ImageView iv_empty_nocontent;
    /**
     * Issues the game list and gallery requests; built in the constructor so it exists before any
     * load is triggered.
     */
    private ServerWrapper serverWrapper;

    /**
     * Passes the context to the base fragment and creates serverWrapper from the same context.
     */
    public HomeFragment(Context context){
        super(context);
        serverWrapper = new ServerWrapper(context);
    }

    /**
     * Resolves the app framework through the application context, which must be a
     * SYFrameworkApplication or the cast throws; gameUpdateRequest needs mFramework on every
     * resume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        SYFrameworkApplication app = (SYFrameworkApplication) mActivity.getApplicationContext();
        mFramework = (CyouSYFramework) app.getSYFramework();
    }

    /**
     * Schedules a one-shot message 10000 ms later; updateCloseHandler then fades the update banner
     * out unless it was already clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateCloseHandler.sendEmptyMessageDelayed(0, 10000);
    }

    /**
     * Counts pending updates on each resume until isClickUpdate is set, then keeps the banner
     * hidden; it relies on createListView and addListViewHeader having assigned gameListView and
     * the injected header views.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isClickUpdate) {
            // 获取更新列表数量
            gameUpdateRequest();
        } else {
            gameUpdateLayout.setVisibility(View.GONE);
        }
        gameListView.start30MinuteReflush();
    }

    /**
     * Registers this fragment for both pull-down and pull-up refresh; showEmptyView and
     * showErrorView may later clear the footer listener, and handleReceiveCache puts it back.
     */
    @Override
    protected ListView createListView(Context context) {
        gameListView = new DropDownUpListView(context);
        gameListView.setOnHeaderRefreshListener(this);
        gameListView.setOnFooterRefreshListener(this);
        return gameListView;
    }

    /**
     * Drops the list divider.
     */
    @Override
    protected void setListViewParameter(ListView listView) {
        super.setListViewParameter(listView);
        listView.setDivider(null);
    }

    @Override
    protected BaseAdapter createItemAdapter() {
        return new HomeGameAdapter();
    }

    @Override
    protected void addListViewHeader(ListView listView) {
        headView = LayoutInflater.from(context).inflate(R.layout.home_top_view, null);
        ViewUtils.inject(this, headView);
        slidePlayGallery.setTitleEnable(false);
        slidePlayGallery.setOnPageItemClickListener(this);
        slidePlayGallery.setIndicatorDrawable(R.drawable.icon_indicator_nor2, R.drawable.icon_indicator_sel2);
        // Retrying the gallery always sends a refreshing gallery request; with no network it only
        // adds a toast first, and the view switches to its loading state meanwhile.
        galleryErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (HttpUtil.getNetType(getActivity()) == HttpUtil.NET_TYPE_NONE) {
                    ToastUtil.showMessageText(context,
                            getString(R.string.no_net));
                }
                galleryErrorView.setEmptyType(NormalEmptyView.TYPE_LOADING);
                sendSlidePlayRequest(true);
            }
        });
        // 设置galleryErrorView高与宽
        galleryErrorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (ToolUtil.getAppWidth(mActivity) * 0.39074075f)));
        // The progress bar and the no-content image both fill the error view and use the same gray
        // placeholder, so the loading and failed states look like an empty banner of the gallery's
        // size.
        pb_empty_fail = (ProgressBar) galleryErrorView.findViewById(R.id.pb_empty_fail);
        pb_empty_fail.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Drawable errorDrawable = getResources().getDrawable(R.drawable.def_gray_slip);
        pb_empty_fail.setIndeterminateDrawable(errorDrawable);
        iv_empty_nocontent = (ImageView) galleryErrorView.findViewById(R.id.iv_empty_nocontent);
        iv_empty_nocontent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv_empty_nocontent.setImageResource(R.drawable.def_gray_slip);
        iv_empty_nocontent.setScaleType(ImageView.ScaleType.FIT_XY);
        // The header is added as a list header, so the gallery scrolls with the list rather than
        // staying fixed.
        listView.addHeaderView(headView);
    }

    /**
     * Sends a non-refreshing game list request for the given task mark and keeps its operation in
     * taskOperationList. The gallery is requested only while mSlidePlayTask has not finished OK,
     * so once it loads, later calls send no gallery request.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void handleLoadNewData(ATaskMark taskMark) {
        isGameErrorRequest = false;
        TaskOperationProxy operation;
        operation = serverWrapper.getHomeGameList(this, (GameListTaskMark) taskMark, false);
        taskOperationList.add(operation);
        if (mSlidePlayTask.getTaskStatus() != ATaskMark.STATUS_OK) {
            sendSlidePlayRequest(false);
        }
    }

    /**
     * Pull-down refresh: resets the task mark to page 0 with 10 items, sends a refreshing list
     * request, always reloads the gallery, and asks the host to reload search keywords. The host
     * must be a ShouyouHomeActivity or the cast throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void handleRefreshData(ATaskMark taskMark) {
        isGameErrorRequest = false;
        taskMark.reinitTaskMark();
        GameListTaskMark gameMap = (GameListTaskMark) taskMark;
        APageTaskMark.PageInfo pageinfo = gameMap.getPageInfo();
        // Page 0 is fetched here; handleHeaderRefreshComplete then moves the page number to 1 so
        // the next footer load asks for the following page.
        pageinfo.setPageNum(0);
        pageinfo.setPageSize(10);
        TaskOperationProxy operation;
        operation = serverWrapper.getHomeGameList(this, gameMap, true);
        taskOperationList.add(operation);
        sendSlidePlayRequest(true);
        // 刷新游戏搜索热词
        ((ShouyouHomeActivity) getActivity()).loadKeyWords();

    }

    /**
     * Ad object last read by the callback loop; when the loop breaks on a match it is the matched
     * ad, which onItemClicked uses for ad clicks.
     */
    private GoodYe goodYe;

    /**
     * Requests an ad group and merges at most one matching ad into the gallery; both the data and
     * the failure callback end in slideGalleryLoading, so the pager is only shown once the ad
     * request has answered.
     */
    private void slideImageAdRequest() {
        AdvertisingManager2.requestAdGroup("GameHome_AD_Group", mActivity, 503,
                new AdvertisingManager2.AdDataCallBack() {

                    @Override
                    public void setGoodYeData(List<GoodYeParent> slidePlayAds) {
                        if(mSldePlayList == null){
                            mSldePlayList = new ArrayList<SlidePlayModel>();
                        }
                        if (slidePlayAds != null) {
                            // 只处理第一个匹配广告位的广告
                            for (GoodYeParent goodYeParent : slidePlayAds) {
                                // The loop stops at the first ad whose position name matches,
                                // whether or not it ends up inserted.
                                goodYe = goodYeParent.getGoodYe();
                                if (goodYe != null
                                        && "game_focus_AD_0027".equals(goodYe.getAdPositionName())) {
                                    GoodYeCustomInfo custom = goodYe.getCustom();
                                    String adUrl = custom.getAd_url();
                                    if (goodYe != null && adUrl != null && !adUrl.equals("")) {
                                        SlidePlayModel mSlidePlayModel = new SlidePlayModel();
                                        mSlidePlayModel.setPicUrl(adUrl);
                                        mSlidePlayModel.setLinkUrl(custom.getRedirect_url());
                                        // Type 6 together with isAd() true routes a click on this
                                        // page to the ad jump in onItemClicked.
                                        mSlidePlayModel.setType(6);
                                        mSlidePlayModel.setAd(true);
                                        HeaderImageInfo headerImageInfo = new HeaderImageInfo();
                                        // Uses the same getAdapterPicUrl size argument of 320 as
                                        // the regular gallery pictures.
                                        headerImageInfo.setImageUrl(ToolUtil.getAdapterPicUrl(context, adUrl, 320));
                                        boolean addpicList = false;
                                        // The ad is placed second when the current second slot is
                                        // not already an ad. For [A] it becomes [A, ad]; for [A,
                                        // B, C] it becomes [A, ad, B, C]; if index 1 already holds
                                        // an ad, or a lone item is itself an ad, nothing is
                                        // inserted, so a repeated callback adds no duplicate. An
                                        // empty list gets the ad at index 0.
                                        if (mSldePlayList.size() > 0) {
                                            if (mSldePlayList.size() == 1 && mSldePlayList.get(0) != null
                                                            && !mSldePlayList.get(0).isAd() ||
                                                    (mSldePlayList.size() > 1 && mSldePlayList.get(1) != null
                                                            && !mSldePlayList.get(1).isAd())) {
                                                mSldePlayList.add(1, mSlidePlayModel);
                                                picList.add(1, headerImageInfo);
                                                addpicList = true;
                                            }
                                        } else {
                                            mSldePlayList.add(0, mSlidePlayModel);
                                            picList.add(0, headerImageInfo);
                                            addpicList = true;
                                        }
                                        // The display statistic is logged only when the ad was
                                        // actually inserted into the gallery.
                                        if ("game_focus_AD_0027".equals(goodYe.getAdPositionName())
                                                && addpicList) {
                                            GoodYeCustomInfo customInfo = goodYe.getCustom();
                                            BIStatistics.setAD(goodYe.getOriginalityId(), customInfo.getAd_title(),
                                                    getString(R.string.event_ad_game_slipping_2position),
                                                    BIBaseStatistics.ADAction.display);
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        slideGalleryLoading();
                    }

                    @Override
                    public void notDataOrOnFail() {
                        slideGalleryLoading();
                    }
                });
    }

    /**
     * Marks the gallery as settled, then either shows the gallery's own empty state when there are
     * no entries, or binds picList to the pager starting at page 0 with auto sliding on. If the
     * game list is also empty and its task has not failed, it asks for the empty view, which acts
     * only if isGameErrorRequest is also set.
     */
    private void slideGalleryLoading() {
        isgalleryErrorRequest = true;
        if (mSldePlayList == null || mSldePlayList.size() == 0) {
            slidePlayGallery.setVisibility(View.GONE);
            galleryErrorView.setVisibility(View.VISIBLE);
            galleryErrorView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
        } else {
            slidePlayGallery.setVisibility(View.VISIBLE);
            galleryErrorView.setVisibility(View.GONE);
            slidePlayGallery.setViews(picList);
            slidePlayGallery.setCurrentPage(0);
            slidePlayGallery.setAutoLooper(false);
            slidePlayGallery.setAutoSlipping(true);
            slidePlayGallery.setIndicatorPadding(6);
            // 1080 by 422 is the same width-to-height ratio as the error view sized in
            // addListViewHeader.
            slidePlayGallery.setTargetWH(1080, 422);
        }
        if (mDownloadList == null || mDownloadList.size() == 0) {
            if (mTaskMark.getTaskStatus() != ATaskMark.STATUS_ERROR) {
                showEmptyView();
            }
        }
    }

    /**
     * Only an OK status with a non-null result replaces the list and stamps the refresh time with
     * the current clock; an empty result sets isGameErrorRequest so the empty view can show once
     * the gallery has settled.
     */
    @Override
    protected void handleReceiveResult(ATaskMark taskMark, Object result, Exception exception) {
        if (taskMark.getTaskStatus() == ATaskMark.STATUS_OK && result != null) {
            mDownloadList = (ArrayList<MobileGameModel>) result;
            if (gameListView != null) {
                gameListView.setRefreshTime(new Date().getTime());
            }
            if (0 == mDownloadList.size()) {
                isGameErrorRequest = true;
            }
        }
    }

    /**
     * Cached list data is shown with the cache's own timestamp, so the header shows how old it is.
     * The footer listener is registered again because an earlier empty or error footer may have
     * cleared it.
     */
    @Override
    protected void handleReceiveCache(ATaskMark taskMark, Object cache, long cacheTime) {
        super.handleReceiveCache(taskMark, cache, cacheTime);
        if (taskMark.getTaskStatus() == ATaskMark.STATUS_CACHE && cache != null) {
            mDownloadList = (ArrayList<MobileGameModel>) cache;
            // 缓存时间
            if (gameListView != null) {
                gameListView.setRefreshTime(cacheTime);
            }
            if (!gameListView.isSupportFooterRefersh()) {
                gameListView.setOnFooterRefreshListener(this);
            }
        }
    }

    /**
     * Appends the next page to the current list; a null result leaves the list unchanged and logs
     * nothing.
     */
    @Override
    protected void handleFooterRefreshComplete(ATaskMark taskMark, Object result) {
        ArrayList<MobileGameModel> downloadList = (ArrayList<MobileGameModel>) result;
        if (downloadList != null) {
            mDownloadList.addAll(downloadList);
            EventReporter2.onPageStart(mActivity,
                    "\u6211\u7684\u62a5\u544a", null);
        }
    }

    /**
     * After a successful pull-down refresh of page 0, the page number is set to 1 so the next
     * footer load continues from the second page; the list is replaced, and an empty result flags
     * isGameErrorRequest.
     */
    @Override
    protected void handleHeaderRefreshComplete(ATaskMark taskMark, Object result) {
        if (taskMark.getTaskStatus() == ATaskMark.STATUS_OK && result != null) {
            APageTaskMark page = (APageTaskMark) taskMark;
            APageTaskMark.PageInfo pageInfo = page.getPageInfo();
            pageInfo.setPageNum(1);// 从第二页开始加载

            if (result != null) {
                mDownloadList = (ArrayList<MobileGameModel>) result;
                EventReporter2.onPageStart(mActivity,
                        "\u6211\u7684\u62a5\u544a", null);
            }
            if (0 == mDownloadList.size()) {
                isGameErrorRequest = true;
            }
            if (gameListView != null) {
                gameListView.setRefreshTime(new Date().getTime());
            }
        }
    }

    /**
     * Clearing the gallery flag makes showEmptyView and showErrorView wait until this new gallery
     * request settles again.
     */
    @SuppressWarnings("unchecked")
    private void sendSlidePlayRequest(boolean refresh) {
        isgalleryErrorRequest = false;
        TaskOperationProxy operation = serverWrapper.getSlidePlayList(this, mSlidePlayTask, refresh);
        taskOperationList.add(operation);
    }

    /**
     * Routes results by task. A failed GameListTaskMark sets the error flag before the superclass
     * sees it. Gallery results stop here: cached or fresh data rebuilds picList one image per
     * entry and starts the ad merge. A gallery error switches to the failed placeholder only when
     * no pictures are held yet, so a failed refresh keeps the old gallery on screen.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void receiveResult(ATaskMark taskMark, Object data, Response response, Exception exception) {
        if (taskMark instanceof GameListTaskMark && taskMark.getTaskStatus() == ATaskMark.STATUS_ERROR) {
            isGameErrorRequest = true;
        }
        if (taskMark == mSlidePlayTask) {
            if ((taskMark.getTaskStatus() == ATaskMark.STATUS_OK || taskMark.getTaskStatus() == ATaskMark.STATUS_CACHE)
                    && data != null) {
                mSldePlayList = (ArrayList<SlidePlayModel>) data;
                picList = new ArrayList<HeaderImageInfo>();
                for (SlidePlayModel slidePlayModel : mSldePlayList) {
                    HeaderImageInfo headerImageInfo = new HeaderImageInfo();
                    headerImageInfo.setImageUrl(ToolUtil.getAdapterPicUrl(context, slidePlayModel.getPicUrl(), 320));
                    picList.add(headerImageInfo);
                }
                slideImageAdRequest();
            } else if (taskMark.getTaskStatus() == ATaskMark.STATUS_ERROR
                    && (picList == null || picList.size() == 0)) {
                isgalleryErrorRequest = true;
                slidePlayGallery.setVisibility(View.GONE);
                galleryErrorView.setVisibility(View.VISIBLE);
                galleryErrorView.setEmptyType(NormalEmptyView.TYPE_FAIL);
                // In the failed state the static placeholder image replaces the progress bar.
                pb_empty_fail.setVisibility(View.GONE);
                iv_empty_nocontent.setVisibility(View.VISIBLE);
                // The page-level error view is requested only when no games are loaded, and it
                // acts only if the game list has also failed.
                if(mDownloadList == null || mDownloadList.size() == 0){
                    showErrorView();
                }
            }
        } else {
            super.receiveResult(taskMark, data, response, exception);
        }

    }

    /**
     * Positions are treated as 1-based: position 1 reads index 0, and position equal to the size
     * reads the last entry. Types 1 to 5 open the game detail, gift detail, ranking, gift list or
     * gift zone pages; type 6 sends ad entries through the ad jump and other type 6 entries to a
     * web view of their link. Any other type does nothing.
     */
    @Override
    public void onItemClicked(int position) {
        if (position <= mSldePlayList.size() && position >= 0) {
            SlidePlayModel slidePlaymodel = mSldePlayList.get(position - 1);
            switch (slidePlaymodel.getType()) {
                case 1:// 游戏详细信息
                    PageCtrl.startGameDetailPage(mActivity, Integer.valueOf(slidePlaymodel.getId()));
                    break;
                case 2:// 礼包详情
                    PageCtrl.start2GiftDetail(mActivity, Integer.valueOf(slidePlaymodel.getId()), "");
                    break;
                case 3: {// 榜单
                    Intent rankFragmentIntent = new Intent(mActivity, RankFragmentActivity.class);
                    startActivity(rankFragmentIntent);
                }
                break;
                case 4:// 礼包列表
                    PageCtrl.start2GiftCentreActivity(mActivity, 1);
                    break;
                case 5:// 礼包专区
                    PageCtrl.start2GiftCentreActivity(mActivity, 2);
                    break;
                case 6:// 广告
                    if (slidePlaymodel.isAd()) {
                        // The statistics id is set on the shared goodYe only when its position
                        // name matches, before the jump uses it.
                        if ("game_focus_AD_0027".equals(goodYe.getAdPositionName())) {
                            goodYe.setStatisticsId(getString(R.string.event_ad_game_slipping_2position));

                            PageCtrl.advertisingSkip(mActivity, goodYe);
                        }
                        break;
                    } else {
                        String adPathUrl = slidePlaymodel.getLinkUrl();
                        PageCtrl.start2WebViewActivity(context, adPathUrl, "", "");
                        break;
                    }
            }

        }

    }

    /**
     * Reads the cached list of installed apps with updates and shows the banner with their count
     * when there is at least one; with none, the banner's visibility is left as it is.
     */
    private void gameUpdateRequest() {
        List<AppModel> updateGameList = mFramework.getAppCacheManager().getUpdateList();
        if (updateGameList.size() > 0) {
            gameUpdateLayout.setVisibility(View.VISIBLE);
            gameUpdateTip.setText(getString(R.string.home_game_update_tip, String.valueOf(updateGameList.size())));
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It handles only the delayed message from onCreate, hiding the banner once and
     * setting isClickUpdate so later resumes keep it hidden.
     */
    private Handler updateCloseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isClickUpdate) {
                gameUpdateLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_out));
                gameUpdateLayout.setVisibility(View.GONE);
                isClickUpdate = true;
            }
        }
    };

    /**
     * Supplies the empty and error views as NormalEmptyView instances on the global background;
     * tapping the error view calls errorRetry on the helper's retriable when one is set.
     */
    @Override
    protected LoadViewHelper createLoadViewHelper(Context context, LinearLayout baseLinearLayout, View contentView) {
        return new SYLoadviewHelper(context, baseLinearLayout, contentView, this) {
            @Override
            public View createEmptyView() {
                NormalEmptyView emptyView = null;

                emptyView = new NormalEmptyView(getContext(), null);
                emptyView.setBackgroundColor(HomeFragment.this.getResources().getColor(R.color.global_bg));
                emptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
                return emptyView;
            }

            @Override
            public View createErrorView() {
                NormalEmptyView errorView = null;
                errorView = new NormalEmptyView(getContext(), null);
                errorView.setEmptyType(NormalEmptyView.TYPE_FAIL);
                errorView.setBackgroundColor(HomeFragment.this.getResources().getColor(R.color.global_bg));
                errorView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (retriable != null) {
                            retriable.errorRetry();
                        }
                    }
                });

                return errorView;
            }
        };
    }

    /**
     * Besides the base behaviour, removes any empty or error view that showEmptyView or
     * showErrorView added as a list footer, so loaded content has no placeholder after it.
     */
    @Override
    protected void showContainView() {
        super.showContainView();
        if (errorView != null) {
            gameListView.removeFooterView(errorView);
        }
        if (emptyView != null) {
            gameListView.removeFooterView(emptyView);
        }
    }

    /**
     * Ignored until both the game list and the gallery have settled. It clears every loading,
     * error and empty view from the base layout, then either uses the base full-page empty view,
     * when the gallery itself is empty and isLoadableEmptyData allows it, or adds the empty view
     * as a list footer 30 dp below the header and turns off footer loading.
     */
    @Override
    protected void showEmptyView() {
        if (isGameErrorRequest && isgalleryErrorRequest) {
            showContainView();
            if (emptyView != null) {
                gameListView.removeFooterView(emptyView);
            } else {
                emptyView = createEmptyView();
            }
            baseLayout = getBaseLayout();
            if (baseLayout != null) {
                if (baseLayout.indexOfChild(errorView) != -1) {
                    baseLayout.removeView(errorView);
                }
                if (baseLayout.indexOfChild(loadingView) != -1) {
                    baseLayout.removeView(loadingView);
                }
                if (baseLayout.indexOfChild(emptyView) != -1) {
                    baseLayout.removeView(emptyView);
                }
            }
            // Removing the footer first keeps a repeated call from adding the same view twice.
            gameListView.removeFooterView(emptyView);
            if (galleryErrorView != null && galleryErrorView.getEmptyType() == NormalEmptyView.TYPE_EMPTY
                    && isLoadableEmptyData()) {
                super.showEmptyView();
            } else {
                emptyView.setPadding(0, DimensionUtil.dipToPx(context, 30), 0, 0);
                gameListView.addFooterView(emptyView);
                gameListView.setOnFooterRefreshListener(null);
            }
            if (topView != null) {
                topView.setVisibility(View.VISIBLE);
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same gating and clearing as showEmptyView. The base full-page error view is used only when
     * the gallery shows its failed state and the list task has also failed; otherwise the error
     * view becomes a list footer 30 dp below the header and footer loading is turned off.
     */
    @Override
    protected void showErrorView() {
        if (isGameErrorRequest && isgalleryErrorRequest) {
            showContainView();
            if (errorView != null) {
                gameListView.removeFooterView(errorView);
            } else {
                errorView = createErrorView();
            }
            baseLayout = getBaseLayout();
            if (baseLayout != null) {
                if (baseLayout.indexOfChild(loadingView) != -1) {
                    baseLayout.removeView(loadingView);
                }
                if (baseLayout.indexOfChild(emptyView) != -1) {
                    baseLayout.removeView(emptyView);
                }
                if (baseLayout.indexOfChild(errorView) != -1) {
                    baseLayout.removeView(errorView);
                }
            }
            // Removing the footer first keeps a repeated call from adding the same view twice.
            gameListView.removeFooterView(errorView);
            if (galleryErrorView != null && galleryErrorView.getEmptyType() == NormalEmptyView.TYPE_FAIL && mTaskMark.getTaskStatus() == ATaskMark.STATUS_ERROR) {
                super.showErrorView();
            } else {
                errorView.setPadding(0, DimensionUtil.dipToPx(context, 30), 0, 0);
                gameListView.addFooterView(errorView);
                gameListView.setOnFooterRefreshListener(null);
            }
        }
    }

    /**
     * Maps each toast type used by the base list fragment to a string resource; unlisted types
     * return an empty string.
     */
    @Override
    protected String getToastInfo(int toastType) {
        String toastInfo = "";
        switch (toastType) {
            case TOAST_REFRESH_SUCC:
                toastInfo = mActivity.getString(R.string.refresh_succ);
                break;
            case TOAST_REFRESH_FAIL:
                toastInfo = mActivity.getString(R.string.refresh_fail2);
                break;
            case TOAST_LOAD_FAIL:
                toastInfo = mActivity.getString(R.string.load_fail);
                break;
            case TOAST_LOAD_END:
                toastInfo = mActivity.getString(R.string.load_end);
                break;
            case TOAST_NOT_FOUND:
                toastInfo = mActivity.getString(R.string.refresh_fail_404);
                break;
            case TOAST_SERVER_ERROR:
                toastInfo = mActivity.getString(R.string.video_player_error_server_access_fail);
                break;
            case TOAST_NO_NET:
                toastInfo = mActivity.getString(R.string.no_net);
                break;
        }
        return toastInfo;
    }

    /**
     * Bound through ViewUtils.inject on the header; like the other shortcut handlers below, it
     * logs a click event before starting its activity.
     */
    @OnClick(R.id.rl_evalue)
    public void onEvalueClick(View view) {
        BIStatistics.setEvent(getString(R.string.event_game_2level_NEW_GAME_SCORE), null);
        Intent mEvalueIntent = new Intent(getActivity(), EvalueActivity.class);
        startActivity(mEvalueIntent);
    }

    @OnClick(R.id.rl_ranking)
    public void onRankingClick(View view) {
        BIStatistics.setEvent(getString(R.string.event_game_2level_NEW_GAME_RANKING), null);
        Intent rankFragmentIntent = new Intent(getActivity(), RankFragmentActivity.class);
        startActivity(rankFragmentIntent);
    }

    @OnClick(R.id.rl_news)
    public void onNewsClick(View view) {
        BIStatistics.setEvent(getString(R.string.event_game_2level_NEW_GAME_TYPE), null);
        Intent classifyIntent = new Intent(getActivity(), ClassifyAcitivity.class);
        startActivity(classifyIntent);
    }

    @OnClick(R.id.rl_report)
    public void onReportClick(View view) {
        BIStatistics.setEvent(getString(R.string.event_game_2level_NEW_GAME_MYREPORT), null);
        Intent reportIntent = new Intent(getActivity(), MyReportActivity.class);
        startActivity(reportIntent);
    }

    /**
     * Setting isClickUpdate before leaving means onResume hides the banner on return instead of
     * showing the count again.
     */
    @OnClick(R.id.home_game_update_layout)
    public void onGameUpdateInterClick(View view) {
        BIStatistics.setEvent(getString(R.string.event_game_UPDATE_CLICK), null);
        isClickUpdate = true;
        Intent mIntent = new Intent(mActivity, ManagerActivity.class);
        mIntent.putExtra("manager_type", ManagerActivity.TYPE_MANAGER_UPDATE);
        startActivity(mIntent);
    }

    /**
     * Two-column adapter that reads mDownloadList on every call, so replacing the field is picked
     * up without building a new adapter.
     */
    public class HomeGameAdapter extends AAdapterFragment.AMutiAdapter {

        @Override
        public ArrayList<?> getDataSourceList() {
            return mDownloadList;
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        protected int getContainerLayoutRes() {
            return R.layout.home_download_item;
        }

        @Override
        protected Object getViewHolder() {
            return new ChildHolder();
        }

        /**
         * Binds one game cell. A missing or empty package name shows the subscription button and
         * hides the download button; otherwise the reverse. The gift icon follows isExistGift, and
         * the download position label is a fixed prefix plus BIStatistics.get14Section(position).
         */
        @Override
        protected void setData(int position, Object viewHolder, Object data) {
            ChildHolder childHolder = (ChildHolder) viewHolder;
            MobileGameModel downloadModel = (MobileGameModel) data;
            if (downloadModel != null) {
                downloadModel.setDownloadPotion("\u6e38\u620f/\u5217\u8868" + BIStatistics.get14Section(position));
                childHolder.title.setText(downloadModel.getGameName());
                childHolder.gameClassification.setText(downloadModel.getGameType());
                childHolder.size.setText(ToolUtil
                        .parseLongToKbOrMb(downloadModel.getGameSize(), 1));
                childHolder.score.setText(String.valueOf(downloadModel
                        .getGameScore()));
                childHolder.starView.setRate((downloadModel.getGameScore()));
                childHolder.image.setDefBitmapResID(R.drawable.def_gray_small);
                childHolder.image.loadImage(downloadModel.getPic());
                if (downloadModel.getPackageName() == null
                        || downloadModel.getPackageName().equals("")) {
                    childHolder.subscripBtn.setEventBuriedName(getString(R.string.event_subscriped_game_home));
                    childHolder.subscripBtn.setGameModel(downloadModel,
                            SubscriptionButton.HOME_SUBSCRIPTION);
                    childHolder.subscripBtn.setVisibility(View.VISIBLE);
                    childHolder.downloadBtn.setVisibility(View.GONE);
                } else {
                    childHolder.downloadBtn.setDownloadModel(downloadModel);
                    childHolder.subscripBtn.setVisibility(View.GONE);
                    childHolder.downloadBtn.setVisibility(View.VISIBLE);
                }
                if (downloadModel.isExistGift()) {
                    childHolder.giftFlagView.setVisibility(View.VISIBLE);
                } else {
                    childHolder.giftFlagView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Clicks at positions 0 to 10 are logged with the position as both key and value. Every
         * click then opens the detail page of the game at that index in mDownloadList.
         */
        @Override
        protected void OnItemClick(View view, int position) {

            if (position <= 10) {
                Map<String, String> maplist = new HashMap<String, String>();
                String key = String.valueOf(position);
                maplist.put(key, key);
                BIStatistics.setEvent(getString(R.string.event_game_MAIN_TOP10), maplist);

            }

            MobileGameModel downmod = mDownloadList.get(position);
            PageCtrl.startGameDetailPage(getActivity(), downmod.getGameId());

        }

        /**
         * Views of one cell of home_download_item, filled from the ids in the annotations.
         */
        private class ChildHolder {
            @ViewInject(R.id.home_textview_title)
            public TextView title;
            @ViewInject(R.id.home_textview_title_classification)
            public TextView gameClassification;
            @ViewInject(R.id.home_textview_score)
            public TextView score;
            @ViewInject(R.id.home_textview_size)
            public TextView size;
            @ViewInject(R.id.home_game_star)
            public StarView starView;
            @ViewInject(R.id.home_imageview_logo)
            public CornerRectangleImageView image;
            @ViewInject(R.id.home_button_download)
            public SimpleDownloadButton downloadBtn;
            @ViewInject(R.id.home_gift_icon)
            public ImageView giftFlagView;
            @ViewInject(R.id.home_button_subscription)
            public SubscriptionButton subscripBtn;
        }

    }
}
