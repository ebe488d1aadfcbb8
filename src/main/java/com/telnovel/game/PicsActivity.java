/*
 * Shows a paged list fetched for the game code in the intent, with pull-to-refresh,
 * pull-to-load-more and an ad slot. Each fetch goes through getPicsData, whose listener parses the
 * JSON in handlerSuccessData and posts a message code chosen by dataObtainType. The handler then
 * updates picsList, the adapter, the empty view and the load-more switch. dataObtainType must be
 * set before a fetch starts, because the reply is routed by the value it holds when the reply
 * arrives. Ads are fetched separately by loadAD into the same adapter, and firstLoad inserts a
 * placeholder pair into a first page.
 */
package com.telnovel.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.google.gson.Gson;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.adapt.PicsAdapter;
import com.telnovel.game.bean.PicsBaseBean;
import com.telnovel.game.bean.PicsBean;
import com.telnovel.game.bean.PicsItemBean;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PicsActivity extends ScrollBaseActivity implements View.OnClickListener {

    /**
     * Message codes for handler; the six values are distinct, so each outcome reaches exactly one
     * case of handleMessage.
     */
    private static final int ON_REFRESH_SUCCESS = 3;
    private static final int ON_LOADMORE_SUCCESS = 2;
    private static final int DATA_FAILURE = 0;
    private static final int DATA_SUCCESS = 1;
    protected static final int ON_LOADMORE_FAILURE = 1004;
    protected static final int ON_REFRESH_FAILURE = 1005;

    private XListView lv_list;
    private RequestManager rm;
    private PicsAdapter adapter;
    private NormalEmptyView list_empty;
    /**
     * Which kind of fetch is in flight. It starts at 1000, which matches none of the DATA_OBTAIN_*
     * cases, so a reply arriving before initData sets it posts no message.
     */
    private int dataObtainType = 1000;
    private static final int DATA_OBTAIN_NORMAL = 1001;
    private static final int DATA_OBTAIN_ONLOADMORE = 1002;
    private static final int DATA_OBTAIN_ONREFRESH = 1003;
    /**
     * Last parsed page result, written by handlerSuccessData and read by the handler and by
     * onLoadMoreData; its getMore() string is parsed as an integer, and a positive value means
     * another page exists.
     */
    private PicsBean picBean;
    private String pageSize = "20";
    /**
     * Order cursor for the first page; load-more sends the orderts of the last item instead, and
     * refresh always sends "0".
     */
    private String mOrderts = "0";
    private String gameCode = "";
    private GlobalTitleView titleView;
    private long cacheTime;
    /**
     * Items bound to the adapter: replaced outright on first load and on refresh, appended to on
     * load-more.
     */
    private ArrayList<PicsItemBean> picsList;
    public static final String EXTEND_GAME_CODE = "Game_code";
    private Request request;

    /**
     * True until firstLoad inserts the ad pair; initData and every refresh reply set it back to
     * true, so a fresh first page gets the pair again.
     */
    private boolean firstState = true;

    // 第一次加载 && 有广告的情况，添加广告模块
    private void firstLoad() {
        // The pair goes in only when the list holds at least two items. Index 2 is inserted, then
        // index 3, so the pair lands right after the first two entries. Load-more pages never pass
        // through here, so they get no pair.
        if (firstState && SystemProperty.SC_GUANGGAO && picsList.size() >= 2) {
            PicsItemBean picsItemBean = new PicsItemBean();
            PicsItemBean picsItemBean1 = new PicsItemBean();
            picsItemBean.setIsAd(true);
            picsList.add(2, picsItemBean);
            picsItemBean1.setIsAd(false);
            picsList.add(3, picsItemBean1);
            firstState = false;
        }
        adapter.setData(picsList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Created with no looper argument, so it is bound to the thread that creates the activity, and
     * every list and adapter update posted from the request callbacks runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DATA_FAILURE:

                lv_list.stopRefresh();
                list_empty.setEmptyType(NormalEmptyView.TYPE_FAIL);
                adapter.notifyDataSetChanged();
                break;
            case DATA_SUCCESS:
                if (picBean != null) {
                    // Example: more "3" enables pulling for more and ends any running load-more
                    // animation; "0" turns pulling for more off.
                    if (Integer.valueOf(picBean.getMore()) > 0) {
                        lv_list.setPullLoadEnable(true);
                        lv_list.stopLoadMore();
                    } else {
                        lv_list.setPullLoadEnable(false);
                    }
                    // The first page replaces the list; firstLoad then inserts the ad pair and
                    // rebinds the adapter.
                    picsList = picBean.getContent();
                    firstLoad();
                }
                // Shown while the list has no rows, e.g. when the reply body was null and picBean
                // was cleared, so the branch above was skipped.
                list_empty.setEmptyType(NormalEmptyView.TYPE_EMPTY);
                adapter.notifyDataSetChanged();
                break;
            case ON_LOADMORE_FAILURE:
                lv_list.stopLoadMore();
                adapter.notifyDataSetChanged();
                break;
            case ON_LOADMORE_SUCCESS:
                lv_list.stopLoadMore();

                if (picsList == null) { // 第一次获取listview数据
                    picsList = picBean.getContent();
                } else {
                    // Each further page goes after the existing items, including any ad pair
                    // inserted earlier.
                    picsList.addAll(picBean.getContent());
                }
                // A page reporting more = 0 is the last one, so pulling for more is switched off.
                if (Integer.valueOf(picBean.getMore()) == 0) {
                    lv_list.setPullLoadEnable(false);
                }
                adapter.setData(picsList);
                list_empty.setEmptyType(NormalEmptyView.TYPE_EMPTY);
                adapter.notifyDataSetChanged();
                break;
            case ON_REFRESH_FAILURE:
                lv_list.stopRefresh();
                list_empty.setEmptyType(NormalEmptyView.TYPE_FAIL);
                adapter.notifyDataSetChanged();
                break;
            case ON_REFRESH_SUCCESS:
                lv_list.stopRefresh();

                // A refresh swaps in the new first page; load-more stays on only when more pages
                // are reported.
                if (picBean != null && Integer.valueOf(picBean.getMore()) > 0) {
                    lv_list.setPullLoadEnable(true);
                } else {
                    lv_list.setPullLoadEnable(false);
                }
                if (picBean != null) {
                    // Unlike load-more, refresh discards the old items; handlerSuccessData has
                    // already set firstState back to true, so firstLoad inserts the pair again.
                    picsList = picBean.getContent();
                    firstLoad();
                }
                list_empty.setEmptyType(NormalEmptyView.TYPE_EMPTY);
                adapter.notifyDataSetChanged();
                break;

            }
        }
    };

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pics_layout);
        initViews();
        // initViews must run first: initData binds the adapter to lv_list, and getPicsData writes
        // the list's cache time.
        initData();
    }

    void initViews() {
        lv_list = (XListView) findViewById(R.id.lv_list);
        list_empty = (NormalEmptyView) findViewById(R.id.xlist_empty);
        titleView = (GlobalTitleView) findViewById(R.id.header);
        titleView.setMoreBtnVisible(true);
        titleView.setTitle("图片");
        // The list shows this view when it has no rows; a tap on it reaches onClick, which starts
        // a refresh.
        lv_list.addEmptyView(list_empty);
        list_empty.setOnClickListener(this);
        lv_list.setPullRefreshEnable(true);
        lv_list.setPullLoadEnable(false);
        lv_list.setScrollable(true);
        lv_list.setXListViewListener(xlistener);

        lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Image loading through FinalBitmap is paused while the list is dragged or flung
                // and resumed once it comes to rest.
                switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    FinalBitmap.getInstance(ShowMainApplication.context).pauseWork(false);
                    break;
                case SCROLL_STATE_FLING:
                    FinalBitmap.getInstance(ShowMainApplication.context).pauseWork(true);
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    FinalBitmap.getInstance(ShowMainApplication.context).pauseWork(true);
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
    }

    void initData() {
        // A missing extra yields null, which getPicsData treats like an empty code: it shows a
        // toast and finishes the activity.
        gameCode = getIntent().getStringExtra(EXTEND_GAME_CODE);
        picsList = new ArrayList<PicsItemBean>();
        adapter = new PicsAdapter(this);
        adapter.setHaveAD(SystemProperty.SC_GUANGGAO);
        adapter.setData(picsList);
        lv_list.setAdapter(adapter);
        // This request is built only to read the first page's cache time; getPicsData builds and
        // sends its own request.
        Request request = RequestBuilder.getPicsListRequest(gameCode, mOrderts, pageSize);
        cacheTime = RequestManager.getCacheTime(request);

        // Set before getPicsData, so the reply is routed to DATA_SUCCESS or DATA_FAILURE.
        dataObtainType = DATA_OBTAIN_NORMAL;
        firstState = true;
        getPicsData(mOrderts, RequestManager.NETWORK_ELSE_CACHE);
        // Ads load alongside the list, and the adapter is redrawn when each of the two arrives.
        loadAD();
    }

    // 加载广告数据
    private void loadAD() {
        // The callback gives the ad groups to the adapter and redraws; onRefreshData calls loadAD
        // again, so ads are refetched on each refresh.
        AdvertisingManager2.requestAdGroup("PictureList_AD_Group", this, RequestManager.NETWORK_ELSE_CACHE,
                new AdvertisingManager2.AdDataCallBack() {
                    @Override
                    public void setGoodYeData(List<GoodYeParent> lstGoodYeParent) {
                        adapter.setGoodYeParents(lstGoodYeParent);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // 模拟下拉刷新
    private void updateListView() {
        if (lv_list != null) {
            dataObtainType = DATA_OBTAIN_ONREFRESH;
            lv_list.setCacheTime(cacheTime);
            list_empty.setEmptyType(NormalEmptyView.TYPE_LOADING);
            lv_list.startRefresh();
        }
    }

    private void getPicsData(String orderts, int loadType) {
        // An empty or null gameCode stops here: no request is sent, a toast is shown and the
        // activity finishes.
        if (!TextUtils.isEmpty(gameCode)) {
            // Kept in the field so that handlerSuccessData can read its cache time on a cached
            // refresh.
            request = RequestBuilder.getPicsListRequest(gameCode, orderts, pageSize);
            RequestManager.requestData(request, new RequestManager.DataLoadListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    // Network and cache replies share handlerSuccessData; the flag only changes
                    // which time the refresh header shows.
                    handlerSuccessData(content, false);

                }

                @Override
                public void onFailure(Throwable error, String errMsg) {
                    TestUtils.logI("失败： error" + error + ", errMsg:" + errMsg);
                    UIHelper.toast(PicsActivity.this, error);
                    // Failures are routed by the same dataObtainType as successes, after the
                    // toast.
                    switch (dataObtainType) {
                    case DATA_OBTAIN_NORMAL:
                        handler.sendEmptyMessage(DATA_FAILURE);
                        break;
                    case DATA_OBTAIN_ONLOADMORE:
                        handler.sendEmptyMessage(ON_LOADMORE_FAILURE);
                        break;
                    case DATA_OBTAIN_ONREFRESH:
                        handler.sendEmptyMessage(ON_REFRESH_FAILURE);
                        break;
                    }
                }

                @Override
                public void onCacheLoaded(String content) {
                    handlerSuccessData(content, true);

                }
            }, loadType);
            // Puts this request's cache time into the list header as soon as the request is
            // issued.
            lv_list.setCacheTime(RequestManager.getCacheTime(request));
        } else {
            ToastUtil.showMessageText(this, "获取图集Id失败");
            finish();
        }
    }

    private void handlerSuccessData(String content, boolean cached) {
        // A null body clears picBean and posts DATA_SUCCESS whatever dataObtainType is, so the
        // handler only resets the empty view.
        if (content == null) {
            picBean = null;
            handler.sendEmptyMessage(DATA_SUCCESS);
        } else {
            TestUtils.logI(content);
            Gson gson = new Gson();
            PicsBaseBean picsBaseBean = gson.fromJson(content, PicsBaseBean.class);
            picBean = picsBaseBean.getResult();

            switch (dataObtainType) {
            case DATA_OBTAIN_NORMAL:
                handler.sendEmptyMessage(DATA_SUCCESS);
                break;
            case DATA_OBTAIN_ONLOADMORE:
                handler.sendEmptyMessage(ON_LOADMORE_SUCCESS);
                break;
            case DATA_OBTAIN_ONREFRESH:
                // Setting firstState again makes the ON_REFRESH_SUCCESS case re-insert the ad pair
                // into the fresh first page.
                firstState = true;
                // A cached refresh shows the cache's own time; a network refresh records the
                // current time as the last successful refresh.
                if (cached) {
                    lv_list.setCacheTime(RequestManager.getCacheTime(request));
                } else {
                    lv_list.setSuccRefreshTime(System.currentTimeMillis());
                }
                handler.sendEmptyMessage(ON_REFRESH_SUCCESS);
                break;
            }
        }
    }

    private XListView.IXListViewListener xlistener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh(XListView xListView) {
            // Only lv_list is handled; any other XListView id falls through with no fetch.
            switch (xListView.getId()) {
            case R.id.lv_list:
                // Set before the fetch so the reply goes to the refresh cases of the handler.
                dataObtainType = DATA_OBTAIN_ONREFRESH;
                onRefreshData();
                break;
            }
        }

        @Override
        public void onLoadMore(XListView xListView) {
            switch (xListView.getId()) {
            case R.id.lv_list:
                // Set before the fetch so the reply goes to the load-more cases of the handler.
                dataObtainType = DATA_OBTAIN_ONLOADMORE;
                onLoadMoreData();
                break;
            }
        }
    };

    private void onLoadMoreData() { // 加载更多
        // Load-more continues from the orderts of the current last item (with 20 items, item 19's)
        // using CACHE_FIRST; when the last page reported no more, pulling is switched off instead.
        if (picBean != null && Integer.valueOf(picBean.getMore()) > 0) {
            getPicsData(picsList.get(picsList.size() - 1).getOrderts(), RequestManager.CACHE_FIRST);
        } else {
            lv_list.setPullLoadEnable(false);
        }
    }

    private void onRefreshData() {
        // Refresh restarts from orderts "0" with NETWORK_ONLY and reloads the ads as well.
        getPicsData("0", RequestManager.NETWORK_ONLY);
        loadAD();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventReporter2.onPageStart(this, "图片列表页", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.xlist_empty:
            // The empty view shows on failure or when there is no data; tapping it starts the
            // list's refresh.
            lv_list.startRefresh();
            break;
        default:
            break;
        }
    }
}
