/*
 * Shows a paged ranking of games in a pull-to-refresh list, fetched through RequestManager and
 * parsed by GameRankParser. onCreate reads the fragment arguments and builds the adapter.
 * onCreateView wires the list, the empty view and the click handling, then calls loadListData,
 * which refreshes or loads from cache depending on the age of the cache. A refresh always requests
 * page one and a load-more requests page `page`. The callbacks parse the response, update
 * dataList, gameTotal, gameMore and cacheTime, and post Handler messages, and handleMessage then
 * updates the adapter, the empty view and whether load-more is enabled. A click opens a strategy
 * or game detail screen and records statistics.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.GameRankDetailActivity;
import com.telnovel.game.MainActivityNew;
import com.telnovel.game.StrategyDetailActivity;
import com.telnovel.game.adapt.NewsRankAdapter;
import com.telnovel.game.bean.GameRankDetail;
import com.telnovel.game.bean.GameRankInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.GameRankParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

/**
 * 游戏排行列表页面
 * 
 */
public class GameRankFragment extends AbsPageListFragment {
    private static final String TAG = "GameRankFragment";

    // 刷新成功
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;
    // 刷新失败
    private static final int MSG_DATA_REFRESH_FAIL = 2;
    // 下啦加载完成且成功
    private static final int MSG_DATA_LOAD_SUCCESS = 3;
    // 下啦加载失败
    private static final int MSG_DATA_LOAD_FAIL = 4;

    /**
     * Sent when a refresh response cannot be parsed. The handler then clears the adapter, shows
     * the no-data state and turns load-more off.
     */
    private static final int MSG_DATA_REFRESH_SUCC_NULL = 8;

    // 记录前一个栏目和频道的id
    private static int lastPlatformIndex = -1;
    private static int lastChannelIndex = -1;

    /**
     * Time in milliseconds of the page-one data being shown. It is read from the request cache,
     * set to the current time on a network success, and compared with the current time in
     * loadListData to decide on an automatic refresh.
     */
    private long cacheTime = 0;// 缓存时间

    /**
     * gameTotal is the row count from the last response. gameMore is how many rows lie beyond
     * those loaded, and load-more is enabled only while it is above zero.
     */
    private int gameTotal = 0, gameMore = 0;
    private ArrayList<GameRankDetail> dataList;// 列表数据
    /**
     * Page one always comes from a refresh, so paging starts at 2. It is reset to 2 after a
     * non-empty refresh and raised by one after each successful load-more.
     */
    private int page = 2;// 下次加载的页数

    public static final String FGMT_ARG_HEADER_OBJECT = "fgmt_arg_header_object";

    public static final String FGMT_ARG_REQUEST_TYPE = "fgmt_arg_type";

    private HeaderObject mHeaderObject;

    private XListView listViewNews;// 新闻列表容器
    private NormalEmptyView vEmptyView;// 空view
    private Context mContext;

    private int requestType;

    /**
     * Page size used for every request and in the gameMore arithmetic.
     */
    private int listSize = 20;
    private NewsRankAdapter myAdapter; // 适配器
    private String headerId; // 频道的id

    /**
     * Channel the pending refresh belongs to. Refresh responses are dropped unless the channel
     * captured with them still matches this one.
     */
    private String channelId = null;// 记录当前频道id

    // 是否需要断网验证 为true时，在断网没访问到网络时才显示缓存数据
    private boolean isNeedCheckCache = true;

    // 处理各种请求返回的列表数据结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Request callbacks only store data and post messages, and all view and adapter
            // changes happen here. msg.what picks the branch, and for load failures arg1 tells a
            // network failure (1) apart from an unparseable or empty page (2).
            switch (msg.what) {
                case MSG_DATA_LOAD_SUCCESS:
                    // gameMore was computed with the page number just loaded, so it is checked
                    // before page moves on. With 45 rows, gameMore is 5 after page 2 and load-more
                    // stays on; after page 3 it is -15 and load-more turns off.
                    listViewNews.setPullLoadEnable(gameMore > 0);
                    page++;
                    listViewNews.stopLoadMore();
                    // 重新设置新闻列表的数据
                    myAdapter.setData(dataList);
                    myAdapter.notifyDataSetChanged();
                    break;
                case MSG_DATA_REFRESH_SUCCESS:

                    listViewNews.stopRefresh();
                    listViewNews.setPullLoadEnable(gameMore > 0);

                    // msg.obj carries the parsed list. It becomes the list that later load-more
                    // pages are appended to.
                    dataList = (ArrayList<GameRankDetail>) msg.obj;
                    myAdapter.setData(dataList);
                    // On an empty result page keeps its old value and the empty view shows the
                    // no-data state.
                    if (dataList == null || dataList.size() == 0) {
                        // 无数据
                        vEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
                    } else {
                        page = 2;
                    }
                    myAdapter.notifyDataSetChanged();
                    // Scrolls back to the top so the refreshed first page is shown from its start.
                    listViewNews.setSelection(0);
                    if (dataList != null) {
                        L.d(TAG, "     MSG_DATA_REFRESH_SUCCESS," + dataList.size());
                    }
                    break;
                case MSG_DATA_REFRESH_FAIL:
                    // 出错
                    vEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
                    listViewNews.stopRefresh();
                    myAdapter.notifyDataSetChanged();
                    L.d(TAG, "     MSG_DATA_REFRESH_FAIL,");
                    break;
                case MSG_DATA_LOAD_FAIL:
                    listViewNews.stopLoadMore();
                    // arg1 of 2 means the next page was unparseable or empty, so there is nothing
                    // more to load. A network failure (1) leaves load-more enabled for another
                    // try.
                    if (msg.arg1 == 2) {
                        listViewNews.setPullLoadEnable(false);
                    }
                    break;
                case MSG_DATA_REFRESH_SUCC_NULL:
                    // 刷新返回的数据解析为空，清空列表并显示无数据
                    listViewNews.setSuccRefreshTime(cacheTime);
                    listViewNews.stopRefresh();
                    listViewNews.setPullLoadEnable(false);
                    clearData();
                    vEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        // Without an arguments bundle the header object falls back to null and the request type
        // falls back to 0.
        mHeaderObject = (args == null ? null : (HeaderObject) args.getSerializable(FGMT_ARG_HEADER_OBJECT));
        requestType = (args == null ? 0 : args.getInt(FGMT_ARG_REQUEST_TYPE));
        headerId = mHeaderObject.getHeaderId();
        // Requests use this fixed id; the value read from the header object is replaced.
        headerId = "2";
        dataList = new ArrayList<GameRankDetail>();
        // The adapter is built here, before any view exists, so the refresh and load-more paths
        // can always reach it. It starts with the same empty list held in dataList.
        myAdapter = new NewsRankAdapter(getActivity(), dataList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_news_list, null);

        L.d(TAG, "news list fragment oncreateview headerId = " + headerId);

        vEmptyView = (NormalEmptyView) v.findViewById(R.id.mobile_empty_view);

        // Tapping the empty view, which shows the no-data or failure state, starts a new refresh.
        vEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d(TAG, "  vEmptyView onClick ");
                updateListView();
            }
        });

        listViewNews = (XListView) v.findViewById(R.id.news_listview);
        listViewNews.setXListViewListener(new XListViewRefreshListener());// 刷新监听器
        listViewNews.setAdapter(myAdapter);
        listViewNews.setPullRefreshEnable(true);
        // On a first creation gameMore is still 0, so load-more stays disabled until a refresh
        // reports more rows than one page.
        listViewNews.setPullLoadEnable(gameMore > 0);
        listViewNews.setScrollable(true);
        listViewNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views count as list positions, so they are subtracted to get an index
                // into dataList. With one header, position 3 gives index 2, the third game.
                int headerCount = listViewNews.getHeaderViewsCount();
                int clickPosition = position - headerCount;
                GameRankDetail game = dataList.get(clickPosition);
                L.d(TAG, "    listView itemClick headerCount = " + headerCount + ", position = " + position
                        + " topsize = , id = " + game.getGameCode() + ",  clickPositon = " + clickPosition);
                // A positive strategy id opens the strategy screen, and anything else opens the
                // game detail screen. Both branches log the same statistics event apart from the
                // id passed second.
                if (Integer.valueOf(game.getStrategyId()) > 0) {
                    enterStrategy(game.getStrategyId(), game.getGameName());
                    StatisticalDataUtil.setV2Data(game.getGameName(), game.getStrategyId(),
                            StatisticalDataUtil.ItemType.WALKTHROUGH, StatisticalDataUtil.OperatorType.VIEW,
                            game.getGameCode(), "2", "", StatisticalDataUtil.ItemType.RANK + "", "新游榜");

                } else {
                    intentToGameDetail(game.getGameCode(), game.getGameName());
                    // z分类统计
                    StatisticalDataUtil.setV2Data(game.getGameName(), game.getGameCode(),
                            StatisticalDataUtil.ItemType.WALKTHROUGH, StatisticalDataUtil.OperatorType.VIEW,
                            game.getGameCode(), "2", "", StatisticalDataUtil.ItemType.RANK + "", "新游榜");

                }
                StatisticalDataUtil.setTalkingData("端游-新游榜", "位置pv", "第" + (clickPosition + 1) + "位", game.getGameName());
                // Top-ten position statistics: indexes 0 to 9 are logged as positions 1 to 10.
                if (clickPosition < 10) {
                    StatisticalDataUtil.setTalkingData("新闻-手游top位置", "新闻-端游-新游榜列表位置top10", "列表-位置" + (clickPosition + 1),
                            "列表-位置" + (clickPosition + 1));
                }
            }
        });

        listViewNews.setEmptyView(vEmptyView);

        // 设置缓存
        listViewNews.setCacheTime(cacheTime);

        // The first load runs as soon as the views exist, and later loads come from onPageResume.
        loadListData();

        return v;
    }

    @Override
    public HeaderObject getHeaderObject() {
        return mHeaderObject;
    }

    @Override
    public void onPageResume() {
        L.d(TAG, "----------####onPageResume 获取游戏数据");
        // Loading needs the list and the empty view, which exist only after onCreateView, so calls
        // before that are ignored.
        if (listViewNews != null && vEmptyView != null) {
            loadListData();
        }
    }

    /**
     * 检测缓存数据，重新拉去最新数据
     */
    private void loadListData() {
        // Cache key for page one, used only to look up when that data was cached.
        String url = RequestBuilder.getGameRankRequest(headerId, 1, listSize).getCacheKey();
        cacheTime = RequestManager.getCacheTime(url);
        listViewNews.setCacheTime(cacheTime);
        // 1800000 ms is 30 minutes. Older data is refreshed through the list view, newer cache is
        // loaded only when nothing is shown, and otherwise the current rows are kept. For example,
        // a cache 40 minutes old triggers a refresh, while one 10 minutes old with rows on screen
        // does nothing.
        if ((System.currentTimeMillis() - cacheTime) > 1800000) {
            // 只有列表的刷新时间超过半小时才自动刷新
            L.d(TAG, "-------------> 30---------" + "NewsHeaderListener onHeaderClick headerId = " + headerId);

            clearData();
            // Set before the refresh so that sendRequest2RefreshList captures the current channel.
            channelId = headerId;
            // 改变空View的刷新图标

            updateListView();

        } else if (dataList == null || dataList.size() == 0) {
            L.d(TAG, "---------< 30 -------------" + "NewsHeaderListener onHeaderClick headerId = " + headerId);
            clearData();
            // 加载中
            vEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
            channelId = headerId;
            // 实现假的第一次的刷新
            isNeedCheckCache = true;
            sendRequest2RefreshList();
        }

    }

    /**
     * 下拉的效果
     */
    private void updateListView() {
        // Any refresh started from here consults the cache again, so the flag is reset before the
        // list view starts its refresh.
        isNeedCheckCache = true;
        if (listViewNews != null) {
            // 刷新中
            vEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
            listViewNews.startRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d(TAG, "news list fragment onresume");
        // Re-notifies the adapter on resume only when it has rows to redraw.
        if (dataList != null && dataList.size() > 0) {
            L.d(TAG, ("onResume ------ myAdapter.notifyDataSetChanged() "));
            if (myAdapter != null) {
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The adapter is created in onCreate and outlives this view, so it is detached before the
        // view is destroyed.
        listViewNews.setAdapter(null);
        super.onDestroyView();
    }

    // ----------------------------------请求数据相关代码----------------------------------------------

    /**
     * 发请求加载频道新闻列表数据
     */
    private void sendRequest2RefreshList() {
        // Captured now so each callback can tell, through isContinue, whether channelId changed
        // while the request was pending.
        final String curChannelId = channelId;
        L.d(TAG, "-------------sendRequest2RefreshList ");
        // Same request as the one sent below. isNeedCheckCache selects CACHE_FIRST for the first
        // load after a reset, and NETWORK_ELSE_CACHE once a response has been parsed.
        final String url = RequestBuilder.getGameRankRequest(channelId, 1, listSize).getCacheKey();
        // ---------------------请求标签相关代码-----------------------
        cacheTime = RequestManager.getCacheTime(url);
        listViewNews.setCacheTime(cacheTime);
        // ----------------end------------------------
        RequestManager.requestData(RequestBuilder.getGameRankRequest(channelId, 1, listSize),

        new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                L.d(TAG, "    sendRequest2RefreshList  onSuccess");
                if (isContinue(curChannelId)) {
                    // A network success counts as a fresh refresh, so the time becomes now and is
                    // shown as the last successful refresh.
                    cacheTime = System.currentTimeMillis();
                    L.d(TAG, "   sendRequest2RefreshList  onSuccess  cache = " + cacheTime);
                    listViewNews.setSuccRefreshTime(cacheTime);
                    onRefreshSucc(content, this, curChannelId);
                }

            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                L.d(TAG, "   sendRequest2RefreshList  onFailure curChannelId = " + curChannelId + ", channelId = "
                        + channelId);
                if (isContinue(curChannelId)) {
                    // The toast appears only while MainActivityNew's current tab index is 1; the
                    // failure message is posted either way.
                    if (MainActivityNew.mCurrentTabIndex == 1) {
                        UIHelper.toast(getActivity(), error);
                    }
                    handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                    L.e(TAG, "拉取游戏列表数据失败!!!,EMPTY_TYPE_ERROR");
                }
            }

            @Override
            public void onCacheLoaded(String content) {
                L.d(TAG, "   sendRequest2RefreshList  onCacheLoaded ");
                if (isContinue(curChannelId)) {
                    // Cached content keeps the time it was cached, taken from the listener, so the
                    // list shows that age instead of now.
                    cacheTime = getCacheTime();
                    L.d(TAG, "sendRequest2RefreshList  onCacheLoaded cacheTime = " + cacheTime);
                    listViewNews.setCacheTime(cacheTime);
                    onRefreshSucc(content, this, curChannelId);
                }
            }

        },

        isNeedCheckCache ? RequestManager.CACHE_FIRST : RequestManager.NETWORK_ELSE_CACHE);
    }

    /**
     * 判断请求返回时，当前频道是否仍是发起请求时的频道
     * 
     * @param curChannelId 发起请求时的频道ID
     * @return
     */
    private boolean isContinue(String curChannelId) {
        // A null captured channel accepts any response; otherwise the response must belong to the
        // current channelId.
        return curChannelId == null || curChannelId.equals(channelId);
    }

    /**
     * 发请求加载更多数据
     */
    private void sendRequest2LoadMore() {

        // ------------- 自己创建一个下啦加载监听器 ---------------------//
        RequestManager.requestData(RequestBuilder.getGameRankRequest(channelId, page, listSize), new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {

                // Network and cache responses go through the same parsing. The request uses
                // NETWORK_ONLY, and page holds the number of the page being fetched.
                onLoadMoreSucc(content, this);

            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                if (MainActivityNew.mCurrentTabIndex == 1) {
                    UIHelper.toast(getActivity(), error);
                }
                // arg1 of 1 marks a network failure, so the handler stops the load-more state but
                // keeps load-more enabled.
                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 1, 0));

            }

            @Override
            public void onCacheLoaded(String content) {
                onLoadMoreSucc(content, this);
            }

        }, RequestManager.NETWORK_ONLY);

    }

    // ---------------------end---------------------------------------//

    /**
     * 刷新成功
     * 
     * @param json 返回的JSON串
     * @param listener DataLoadListener实例
     * @param curChannelId 当前频道ID
     */
    private void onRefreshSucc(String json, RequestManager.DataLoadListener listener, String curChannelId) {

        L.d(TAG, "    onRefreshSucc curChannelId = " + curChannelId + ", channelId = " + channelId);
        // Responses for a channel other than the current one are ignored.
        if (curChannelId.equals(channelId)) {
            GameRankInfo pi = GameRankParser.newInstance().parserToResultInfo(json);
            // Once a response has been handled, later pull refreshes request with
            // NETWORK_ELSE_CACHE instead of CACHE_FIRST.
            isNeedCheckCache = false;
            // 解析结果为空时按无数据处理
            if (pi == null) {
                handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCC_NULL);
            } else {
                gameTotal = Integer.valueOf(pi.getRowCount());
                // Counts the rows beyond the first page. A row count of 45 gives gameMore 25 and
                // enables load-more, while 12 gives 0.
                gameMore = gameTotal > listSize ? (gameTotal - listSize) : 0;
                L.d(TAG, "    onRefreshSucc gameTotal = " + gameTotal + ", gameMore = " + gameMore);
                if (dataList != null) {
                    // The previous list is emptied before the field is pointed at the parsed one.
                    dataList.clear();
                }
                dataList = pi.getDatas();
                handler.sendMessage(handler.obtainMessage(MSG_DATA_REFRESH_SUCCESS, dataList));
            }

        }

    }

    /**
     * 加载下一页成功
     * 
     * @param json 返回的JSON串
     * @param listener DataLoadListener实例
     */
    private void onLoadMoreSucc(String json, RequestManager.DataLoadListener listener) {
        L.d(TAG, "-----------onLoadMoreSucc:");
        GameRankInfo pi = GameRankParser.newInstance().parserToResultInfo(json);

        if (pi == null) {
            handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));
        } else {
            gameTotal = Integer.valueOf(pi.getRowCount());
            // page is still the number just requested, so page * listSize is the number of rows
            // loaded once this page is added. For example, 45 rows after page 2 leaves 45 - 40 =
            // 5.
            gameMore = gameTotal - page * listSize;
            ArrayList<GameRankDetail> list = pi.getDatas();
            // An empty page is handled like a parse failure: arg1 of 2 turns load-more off.
            if (list == null || list.size() == 0) {

                handler.sendMessage(handler.obtainMessage(MSG_DATA_LOAD_FAIL, 2, 0));

            } else {
                L.d(TAG, "    onLoadMoreSucc gameTotal = " + gameTotal + ", gameMore = " + gameMore);
                // New rows are appended in place. The handler then hands the same list to the
                // adapter and advances page.
                dataList.addAll(list);
                handler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
            }
        }
    }

    /**
     * 跳到游戏详情界面
     * 
     * @param gameID 游戏id
     * @param gameTitle 游戏名称
     */
    private void intentToGameDetail(String gameID, String gameTitle) {
        // Any exception while building or starting the detail screen is logged and swallowed, so a
        // failed launch leaves the list as it was.
        try {
            Intent i = new Intent(getActivity(), GameRankDetailActivity.class);

            final Bundle args = new Bundle();
            args.putString("game_id", gameID);
            args.putString("game_title", gameTitle);
            // Passes on the request type from the fragment arguments under the same key.
            args.putInt("fgmt_arg_type", requestType);
            i.putExtras(args);

            startActivity(i);
            // The slide transition applies only to the game detail screen; enterStrategy starts
            // its screen without one.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            L.d(TAG, "intentToNewsDetail e = " + e.toString());
        }

    }

    /**
     * 进入攻略详情界面
     * 
     * @param strategyId 攻略id
     * @param gameTitle 游戏名称
     */
    public void enterStrategy(String strategyId, String gameTitle) {
        L.d(TAG, "这是js里面的enterStrategy ------------------------------------");
        Intent i = new Intent(getActivity(), StrategyDetailActivity.class);
        i.putExtra("i", strategyId);
        i.putExtra("t", gameTitle);
        startActivity(i);
    }

    /**
     * 清除数据
     */
    private void clearData() {
        // Empties only the adapter. dataList, page and gameMore stay until the next response
        // replaces them.
        if (myAdapter != null) {
            myAdapter.clear();
        }
    }

    /**
     * Connects the list view's pull-down to a page-one refresh and its pull-up to the request for
     * the next page.
     */
    class XListViewRefreshListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh(XListView mXListView) {
            L.d(TAG, "XListViewRefreshListener refresh ");
            sendRequest2RefreshList();

        }

        @Override
        public void onLoadMore(XListView mXListView) {
            L.d(TAG, "XListViewRefreshListener  onLoadMore");
            sendRequest2LoadMore();
        }

    }

}
