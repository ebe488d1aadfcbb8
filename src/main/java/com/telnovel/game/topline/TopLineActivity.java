/*
 * Builds the headline home screen: a pull-to-refresh list with an auto-sliding ad banner as its
 * header, rows grouped into sections (entry grid, activity ads, news, videos, gifts, albums,
 * apps), and title-bar buttons for search, app recommendations and the message centre. requestData
 * starts many independent requests: headline data, gifts, the hot word, position and group ads,
 * and the strategy, gift and message marks. Each callback writes into the one shared mTLData or
 * into a mark flag, then calls bindData. bindData debounces through a Handler, so a burst of
 * callbacks leads to one rebuild in bindDataInternal on the main thread.
 */
package com.telnovel.game.topline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.bean.ShowMySubBean;
import com.zenlanor.mobileshow.parser.ShowMySubListParser;
import com.zenlanor.mobileshow.util.PPUtil;
import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.AppRecommendActivity;
import com.telnovel.game.EventsListActivity;
import com.telnovel.game.GameLibraryActivity;
import com.telnovel.game.GiftCentreActivity;
import com.telnovel.game.JiongPicActivity;
import com.telnovel.game.NewsMainActivity;
import com.telnovel.game.StrategyMainActivity;
import com.telnovel.game.VideoLiveActivity;
import com.telnovel.game.VideoTabActivity;
import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.bean.HotWord;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.PushTab;
import com.telnovel.game.cucc.R;
import com.telnovel.game.cyan.CyanClient;
import com.telnovel.game.cyan.CyanUtil;
import com.telnovel.game.gift.GiftHintManager;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.MsgCenterParser;
import com.telnovel.game.parse.TopLineParser;
import com.telnovel.game.parse.api.HotWordParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyougame.parser.CYCommentCountsParser;
import com.telnovel.game.shouyounet.bean.UserGiftModel;
import com.telnovel.game.topline.adapt.TopLineAdapter;
import com.telnovel.game.topline.adapt.TopLineEntry;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MyDBUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StrategyHintManager;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.telnovel.game.view.autoslippingview.AutoSlippingViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopLineActivity extends Activity {

    /**
     * Message code for the debounced rebind; bindData replaces any pending one and onDestroy drops
     * it.
     */
    private static final int MSG_BIND_DATA = 1;
    /**
     * Created in init on the main thread, so bindDataInternal, which touches views, runs on the UI
     * thread whichever thread called bindData.
     */
    private Handler mHandler;

    private XListView mListView;
    private TopLineAdapter mAdapter;
    private NormalEmptyView mEmptyView;

    private TextView mTvTitle;

    /**
     * Single data holder shared by every request callback: parsers and ad callbacks fill it in
     * place, so results from separate requests build up in one object that each rebind reads.
     */
    private TopLineData mTLData;

    /**
     * Timestamp of the app recommendations the user last opened, persisted under "apprec_ts". It
     * is sent with the headline request and compared with mTLData.appRecTs to decide the red mark.
     */
    private long mAppRecTs;
    private AutoSlippingViewPager mSlipView;

    private ImageView mAppRec;
    private ImageView mAppRecMark;
    private ImageView mMsgCenter;
    private ImageView mMsgCenterMark;
    private ImageView mIvReturnTop;

    /**
     * Set to the current time at start, to the cache time on a cache hit, or to the time of a
     * network success; onResume uses it to decide whether the data is stale.
     */
    private long mDataLoadTime;

    /**
     * The strategy and gift flags are read by getEntryList, so they only show on screen once a
     * rebind rebuilds the entry grid.
     */
    private boolean mMsgCenterMarkFlag;
    private boolean mStrategyMarkFlag;
    private boolean mGiftMarkFlag;

    /**
     * Gifts the user has already seen, restored from preferences; mNewGifts holds the latest hint
     * result and becomes the seen list when the gift entry is clicked.
     */
    private ArrayList<UserGiftModel>  mGifts; // 礼包记录
    private ArrayList<UserGiftModel> mNewGifts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topline);
        // Order matters: the Handler must exist before initView starts requests whose callbacks
        // post through it, and initData must run first because requestData reads mAppRecTs and the
        // callbacks fill mTLData.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        EventReporter2.onPageStart(this, "头条界面", null);

        // The limit is 30 * 60 * 1000 = 1,800,000 ms; data loaded 31 minutes ago triggers a
        // refresh, data loaded 10 minutes ago does not.
        if (System.currentTimeMillis() - mDataLoadTime > 30 * 60 * 1000 && mListView != null) {
            mListView.startRefresh();
        }

        // Rebinding on each resume rebuilds the entry grid, so a gift mark cleared by a click is
        // gone when the user comes back.
        bindData(mTLData);

        // Re-reads the unread state from the local database, so the dot follows messages read on
        // other screens.
        updateMsgCenterMark();
        requestStrategyMark();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }

    private void init() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_BIND_DATA:
                        bindDataInternal((TopLineData) msg.obj);
                        break;
                }
            }
        };
        initData();
        initView();
        initReceiver();
    }

    private void initData() {
        // Defaults to -1 when nothing is stored, so any nonzero server timestamp differs from it
        // and shows the mark on first use.
        mAppRecTs = SharedPreferenceManager.read(getBaseContext(), "sp_name_default",
                "apprec_ts", -1L);
        mTLData = new TopLineData();
        mTLData.appRecTs = mAppRecTs;
        // Gives the entry grid to the initial data, although bindDataInternal only shows it once
        // another section has content.
        mTLData.entryList = getEntryList();

        mGifts = GiftHintManager.getUserGiftList(getBaseContext(), "pref_gift_hint_giftlist_topline");

        // Counting from now keeps the resume right after onCreate from starting a second refresh
        // on top of the initial request.
        mDataLoadTime = System.currentTimeMillis();
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.list);

        mSlipView = new AutoSlippingViewPager(this);
        mSlipView.setIndicatorDrawable(R.drawable.icon_indicator_nor2, R.drawable.icon_indicator_sel2);
        // The banner sits in the list as its first header and stays hidden until bindSlipViewData
        // receives at least one ad.
        mSlipView.initXlistView(mListView);
        mListView.addHeaderView(mSlipView);
        mSlipView.hideRootView();

        mEmptyView = (NormalEmptyView) findViewById(R.id.empty);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty or failure view retries through the same refresh path as a
                // pull, which calls requestData(true).
                mListView.startRefresh();
            }
        });
        // Shows loading until a response arrives; onSuccess switches to the empty state and
        // onFailure to the failure state.
        mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        LinearLayout llTitle = (LinearLayout) findViewById(R.id.ll_title);
        llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageCtrl.start2SearchPage(TopLineActivity.this, "game");
                BIStatistics.setEvent("搜索点击-头条首页", null);
            }
        });

        FrameLayout flAppRec = (FrameLayout) findViewById(R.id.fl_apprec);
        mAppRec = (ImageView) findViewById(R.id.iv_apprec);
        mAppRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TopLineActivity.this, AppRecommendActivity.class);
                startActivity(intent);

                mAppRecMark.setVisibility(View.GONE);
                // Stores the timestamp from the latest data, so the mark stays hidden until the
                // server sends a different one.
                mAppRecTs = mTLData.appRecTs;
                SharedPreferenceManager.write(TopLineActivity.this.getBaseContext(), "sp_name_default",
                        "apprec_ts", mAppRecTs);
                BIStatistics.setEvent("2级Tab-头条应用推荐", null);
            }
        });

        mAppRecMark = (ImageView) findViewById(R.id.iv_apprec_mark);

        // The recommendation button exists only in builds where SC_APPDOWNLOAD is set, the same
        // flag that gates the app section.
        if (SystemProperty.SC_APPDOWNLOAD) {
            flAppRec.setVisibility(View.VISIBLE);
        } else {
            flAppRec.setVisibility(View.GONE);
        }

        mMsgCenter = (ImageView) findViewById(R.id.iv_msgcenter);
        mMsgCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageCtrl.start2MessageCenterPage(TopLineActivity.this);
                BIStatistics.setEvent("2级Tab-头条消息中心", null);
            }
        });
        mMsgCenterMark = (ImageView) findViewById(R.id.iv_msgcenter_mark);

        mIvReturnTop = (ImageView) findViewById(R.id.iv_returntop);
        mIvReturnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the banner header, so this jumps to the very top of the list.
                mListView.setSelection(0);
                mIvReturnTop.setVisibility(View.GONE);
                BIStatistics.setEvent("头条返回顶部", null);
            }
        });

        // Starts with no data; bindDataInternal supplies the section lists.
        mAdapter = new TopLineAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);

        // Only pull-down refresh is used; the list has no paging, so onLoadMore stays empty.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh(XListView view) {
                mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
                // A manual refresh goes to the network first instead of the cache.
                requestData(true);
            }

            @Override
            public void onLoadMore(XListView view) {

            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header too, so the button appears once the fifth row
                // from the top, index 4, is the first one visible.
                if (firstVisibleItem >= 4) {
                    mIvReturnTop.setVisibility(View.VISIBLE);
                } else {
                    mIvReturnTop.setVisibility(View.GONE);
                }
            }
        });

        // Footer row shown under the last item as an end-of-list marker.
        TextView tv = new TextView(this);
        tv.setText("放手吧，到底啦~");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.parseColor("#CDCDCD"));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.my_end_icon);

        mListView.addFooterView(tv);

        // The first load uses CACHE_FIRST, since the refresh flag is false.
        requestData(false);
    }

    private BroadcastReceiver mPackageReceiver;

    private void initReceiver() {
        // Any package install or removal makes the adapter redraw its rows against the current
        // package set.
        mPackageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)
                        || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, and an IntentFilter with actions but no
        // data scheme would not match them.
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending bind so bindDataInternal cannot run after the activity is destroyed; the
        // unregister pairs with registerReceiver in initReceiver.
        mHandler.removeMessages(MSG_BIND_DATA);
        unregisterReceiver(mPackageReceiver);
        super.onDestroy();
    }

    /**
     * Puts a suggested hot word into the title bar, which opens search; the same update runs for
     * the cache copy and for the network response.
     */
    private void requestKeyWords() {
        Request request = RequestBuilder.getHotWordRequest("game");
        RequestManager.requestData(request, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                updateKeyWords(content);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                // nothing to do
            }

            @Override
            public void onCacheLoaded(String content) {
                updateKeyWords(content);
            }

            // Shows the first word whose suggest flag is 1 and stops there. If that word is empty
            // the title stays as it was, even when a later word would qualify.
            private void updateKeyWords(String content) {
                HotWordParser parser = new HotWordParser(content);
                List<HotWord> list = parser.getKeywords();

                if (list != null) {
                    HotWord hw;
                    for (Iterator<HotWord> iterator = list.iterator(); iterator.hasNext();) {
                        hw = iterator.next();

                        if (hw.getSuggestWord() == 1) {
                            String keyWord = hw.getWord();
                            if (!TextUtils.isEmpty(keyWord)) {
                                mTvTitle.setText(keyWord);
                            }
                            break;
                        }

                    }
                }
            }
        }, RequestManager.NETWORK_ELSE_CACHE);
    }

    /**
     * Starts every load for the screen. Its result callbacks update the empty view, the refresh
     * header and the load time, then parse into mTLData and rebind. A manual refresh selects
     * NETWORK_ELSE_CACHE; otherwise CACHE_FIRST.
     */
    private void requestData(boolean isManualRefresh) {
        Request topLineDataRequest = RequestBuilder.getTopLineData(mAppRecTs);
        RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {
            @Override
            public void onCacheLoaded(String content) {
                // A cache hit also ends the pull-refresh animation, so the header does not spin
                // while the network part is pending.
                mListView.stopRefresh();

                // Use the cache time as data load time
                mDataLoadTime = getCacheTime();

                // Lets the list header show how old the cached data is.
                mListView.setCacheTime(mDataLoadTime);
                updateData(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // After a success an empty list should read as empty, not as still loading.
                mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
                mListView.stopRefresh();

                mDataLoadTime = System.currentTimeMillis();
                mListView.setSuccRefreshTime(mDataLoadTime);
                updateData(content);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);

                // A failure still goes through the same parse-and-bind path, here with null
                // content, so the list is rebound once the request ends.
                updateData(null);
                mListView.stopRefresh();
            }

            private void updateData(String content) {
                // Parsing fills the shared mTLData in place instead of replacing it, so the
                // headline and gift responses both end up in one object.
                TopLineParser.parse(mTLData, content);
                bindData(mTLData);
            }
        };
        Request giftRequest = RequestBuilder.getTopLineGift();

        requestKeyWords();

        int reqType = RequestManager.CACHE_FIRST;
        if (isManualRefresh) {
            reqType = RequestManager.NETWORK_ELSE_CACHE;
        }

        RequestManager.requestData(topLineDataRequest, dataListener, reqType);
        // The gift request shares dataListener, so both responses are parsed by TopLineParser
        // into the same mTLData. Either one also drives the empty view and the refresh state.
        RequestManager.requestData(giftRequest, dataListener, reqType);

        // Both ad results are stored in mTLData and trigger a rebind; mTLData is set in initData
        // before any request starts.
        AdvertisingManager2.AdDataCallBack adCallback = new AdvertisingManager2.AdDataCallBack() {

            @Override
            public void setGoodYeData(List<GoodYeParent> list) {
                if (mTLData != null) {
                    mTLData.setYeAdParentList(list);
                }
                bindData(mTLData);
            }

            @Override
            public void setCmsData(List<CmsAdPositionModel> list) {
                if (mTLData != null) {
                    mTLData.setCmsAdList(list);
                }
                bindData(mTLData);
            }
        };

        // Nine ad positions are requested in one comma-separated list: four focus slots and five
        // banner slots.
        AdvertisingManager2.requestPositionAd(
                "home_focus_AD_0001,home_focus_AD_0002,home_focus_AD_0003,home_focus_AD_0004,home_banner_AD_0005,home_banner_AD_0006,home_banner_AD_0007,home_banner_AD_0008,home_banner_AD_0009",
                this, RequestManager.NETWORK_ELSE_CACHE, adCallback);
        AdvertisingManager2.requestAdGroup("Home_AD_Group",
                this, RequestManager.NETWORK_ELSE_CACHE, adCallback);

        // The red-dot marks are refreshed together with the content on every load.
        requestStrategyMark();
        requestGiftMark();
        requestMessageCenterMark();
    }

    /**
     * Guests only get URL-type pushes with a null username; a logged-in user also gets pushes for
     * the anchors they subscribe to, under their uid.
     */
    private void requestMessageCenterMark() {
        String username = null;
        if (PPUtil.isLogined()) {
            username = PPUtil.getLoginedUser().getUid();
            loadSubscribeAnchorList(username);
        }
        loadActivityData(username);
    }

    private void loadActivityData(final String username) {
        loadPushData(null, "URL", username);
    }

    private void loadSubscribeAnchorList(final String username) {
        // Asks for page 1 with a page size of 10000, so a single request holds up to 10000
        // subscriptions.
        Request request = com.zenlanor.mobileshow.request.RequestBuilder.getMySubscribedRequest(1, 10000);
        RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                final ArrayList<ShowMySubBean> showSubBeanList = ShowMySubListParser
                        .parseToData(content);
                if (showSubBeanList != null) {
                    JSONArray tags = new JSONArray();
                    for (int i = 0; i < showSubBeanList.size(); i++) {
                        ShowMySubBean bean = showSubBeanList.get(i);
                        // Each subscription becomes a push tag of masterId plus "_28"; a masterId
                        // of 123 gives the tag "123_28".
                        tags.put(bean.masterId + "_28");
                    }
                    // Tag-based pushes are requested with a null content type, so loadPushData
                    // parses them for this user as type 3.
                    loadPushData(tags, null, username);
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {

            }

            @Override
            public void onCacheLoaded(String content) {

            }
        };

        // Network only: a cached subscription list is never used here.
        RequestManager.requestData(request, dataListener, RequestManager.NETWORK_ONLY);

    }

    /**
     * The shown callers pass either tags or contentTypeEn. Tags parse the result as type 3 for the
     * given user, and a content type parses it as type 4 for "tourist". If both are set the second
     * parse wins; if neither is set nothing is stored.
     */
    protected void loadPushData(final JSONArray tags, final String contentTypeEn,
            final String username) {
        Request request = RequestBuilder.getPushData(tags, contentTypeEn);
        RequestManager.DataLoadListener dataListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                List<PushTab> pushTabs = new ArrayList<PushTab>();
                if (tags != null) {
                    pushTabs = MsgCenterParser.createFromJSON(content, username, 3L);
                }
                if (contentTypeEn != null) {
                    pushTabs = MsgCenterParser.createFromJSON(content, "tourist", 4L);
                }
                for (int i = 0; i < pushTabs.size(); i++) {
                    PushTab pushTab = pushTabs.get(i);
                    // Every tab gets the delete flag "1", but only pushes whose time is not yet in
                    // the database are stored, as unread "0". A push time already stored, even
                    // from earlier in the same batch, is skipped.
                    pushTab.setIsDelete("1");
                    if (!MyDBUtils.getInstance(getApplicationContext()).isPushStored(
                            pushTab.getPushTime())) {
                        pushTab.setReader("0");
                        MyDBUtils.getInstance(getApplicationContext()).addPush(pushTab);
                    }
                }
                // Recomputes the dot after the inserts, since new unread pushes may have been
                // added.
                updateMsgCenterMark();

            }

            @Override
            public void onFailure(Throwable error, String errMsg) {

            }

            @Override
            public void onCacheLoaded(String content) {

            }
        };

        RequestManager.requestData(request, dataListener, RequestManager.NETWORK_ONLY);

    }

    private void updateMsgCenterMark() {
        // The dot means the local push database holds at least one unread message, whichever
        // request stored it.
        mMsgCenterMarkFlag = MyDBUtils.getInstance(getApplicationContext()).hasUnreadMessage();
        if (mMsgCenterMarkFlag) {
            mMsgCenterMark.setVisibility(View.VISIBLE);
        } else {
            mMsgCenterMark.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the strategy flag when StrategyHintManager reports any game codes with changes, and
     * clears it otherwise. The rebind rebuilds the entry grid so the strategy entry shows the new
     * hasNew value.
     */
    private void requestStrategyMark() {
        StrategyHintManager.requestUserStrategy(getBaseContext(),
                new StrategyHintManager.StrategyHintListener() {

                    @Override
                    public void onHintResult() {
                        List<String> diffGameCodes = StrategyHintManager.getDiffStrategyList();
                        if (diffGameCodes != null && diffGameCodes.size() > 0) {
                            mStrategyMarkFlag = true;
                        } else {
                            mStrategyMarkFlag = false;
                        }
                        bindData(mTLData);
                    }
                });
    }

    private void requestGiftMark() {

        GiftHintManager.GiftHintListener listener = new GiftHintManager.GiftHintListener() {

            @Override
            public void onGetHintResult(ArrayList<UserGiftModel> userGifts) {
                // A null or empty result leaves both the flag and the gift lists unchanged.
                if (userGifts == null || userGifts.size() < 1) {
                    return;
                }

                if (mGifts == null) {
                    mGifts = new ArrayList<UserGiftModel>();
                }

                // The full result is copied before removeAll, because removeAll shrinks userGifts
                // to only the unseen gifts. With seen [A, B] and result [A, B, C], userGifts
                // becomes [C], the flag is set, and mNewGifts keeps [A, B, C].
                mNewGifts = new ArrayList<UserGiftModel>();
                mNewGifts.addAll(userGifts);
                userGifts.removeAll(mGifts);

                // 有最新上线的礼包没看过
                if (userGifts.size() > 0) {
                    // The flag is only ever set here; it is cleared by the gift entry's click
                    // listener.
                    mGiftMarkFlag = true;

                    L.d("New gift on line, mark the gift flag with true");
                }

                bindData(mTLData);
            }
        };

        GiftHintManager.init(getBaseContext(), listener);
    }

    /**
     * Debounce: each call removes the pending message and posts a new one 100 ms later. Three
     * callbacks 30 ms apart therefore cause one bindDataInternal, 100 ms after the last call. A
     * null argument falls back to mTLData.
     */
    private void bindData(TopLineData tlData) {
        mHandler.removeMessages(MSG_BIND_DATA);

        Message msg = mHandler.obtainMessage(MSG_BIND_DATA);
        msg.obj = tlData == null ? mTLData : tlData;
        mHandler.sendMessageDelayed(msg, 100L);
    }

    private void bindDataInternal(TopLineData tlData) {
        // With a stored -1 and a server value of 1500 the mark shows; after the button stores 1500
        // it hides. A server value of 0 always hides it.
        if (tlData.appRecTs != 0L && tlData.appRecTs != mAppRecTs) {
            mAppRecMark.setVisibility(View.VISIBLE);
        } else {
            mAppRecMark.setVisibility(View.GONE);
        }

        // Each element is one list section; the adapter receives them in the order added below,
        // with the entry grid inserted at the front.
        ArrayList<ArrayList<? extends Object>> data = new ArrayList<ArrayList<? extends Object>>();

        /**
         * Set the AutoSlippingViewPager data
         */
        bindSlipViewData(tlData.bigAdList);

        if (tlData.actAdList != null && tlData.actAdList.size() > 0) {
            data.add(tlData.actAdList);
        }

        if (tlData.newsList != null && tlData.newsList.size() > 0) {
            // Comment-count ids are collected from the list as it is now, before the ad rows below
            // are swapped; the counts are written into these same NewsDetail objects later.
            requestCmtCount(false, tlData.newsList);

            // 头条新闻列表不保留服务器推的悦广点
            for (Iterator<NewsDetail> iterator = tlData.newsList.iterator(); iterator.hasNext(); ) {
                NewsDetail news = iterator.next();
                // This method runs many times on the same newsList, so ad rows from the last bind
                // are removed through the iterator before the current ones are appended. Without
                // that, the two ad rows would pile up on every rebind.
                if (null != news.yeAd) {
                    iterator.remove();
                }
            }
            if (null != tlData.newsYeAd1) {
                // Ad rows always go to the end of the news section, converted with the same
                // argument 3 for both slots.
                tlData.newsList.add(NewsDetail.createFromYeAd(tlData.newsYeAd1, 3));
            }if (null != tlData.newsYeAd2) {
                tlData.newsList.add(NewsDetail.createFromYeAd(tlData.newsYeAd2, 3));
            }

            data.add(tlData.newsList);
        }

        if (tlData.videoList != null && tlData.videoList.size() > 0) {
            data.add(tlData.videoList);
        }

        // Gift and album sections appear only with SC_QITA, and the app section only with
        // SC_APPDOWNLOAD.
        if (SystemProperty.SC_QITA && tlData.giftList != null && tlData.giftList.size() > 0) {
            data.add(tlData.giftList);
        }

        if (SystemProperty.SC_QITA && tlData.albumList != null && tlData.albumList.size() > 0) {
            data.add(tlData.albumList);
        }

        if (SystemProperty.SC_APPDOWNLOAD && tlData.appList != null && tlData.appList.size() > 0) {
            data.add(tlData.appList);
        }

        // data is built above and never null, so this is its size.
        int dataSize = data == null ? 0 : data.size();

        if (dataSize > 0) {
            // The grid is rebuilt on every bind so hasNew picks up the current strategy and gift
            // flags. It is only added when another section exists, so with no content the list
            // stays empty and the empty view shows.
            tlData.entryList = getEntryList();
            data.add(0, tlData.entryList);
        }

        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Builds one banner page per ad: type 1 reads the CMS ad's default picture and type 2 reads
     * the custom ad URL. Any other type, or a missing ad object, still adds a page but leaves its
     * image URL null. A display event is logged only when a non-empty statistics position is found
     * for the ad.
     */
    private void bindSlipViewData(final List<TopLineData.AdWrapper> ads) {
        if (ads == null || ads.size() <= 0) {
            mSlipView.hideRootView();
            return;
        }
        List<TopLineData.TlHeaderInfo> bigVideoViews = new ArrayList<TopLineData.TlHeaderInfo>();
        for (TopLineData.AdWrapper ad : ads) {
            TopLineData.TlHeaderInfo headerInfo = new TopLineData.TlHeaderInfo();
            String picUrl = null;
            String adPosition;
            if (ad.adType == 1 && ad.cmsAd != null) {
                picUrl = ad.cmsAd.getDefaultAd().getPicUrl();
                adPosition = AdvertisingManager2.getStatisticStr(ad.cmsAd);
                if(!TextUtils.isEmpty(adPosition)) {
                    ad.cmsAd.getDefaultAd().setStatisticsId(adPosition);
                    BIStatistics.setAD(ad.cmsAd.getDefaultAd().getId(), ad.cmsAd.getDefaultAd().getAdWord(), ad.cmsAd.getDefaultAd().getStatisticsId(), BIBaseStatistics.ADAction.display);
                }
            } else if (ad.adType == 2 && ad.yeAd != null) {
                picUrl = ad.yeAd.getCustom().getAd_url();
                adPosition = AdvertisingManager2.getStatisticStr(ad.yeAd);
                if(!TextUtils.isEmpty(adPosition)) {
                    ad.yeAd.setStatisticsId(adPosition);
                    BIStatistics.setAD(ad.yeAd.getOriginalityId(), ad.yeAd.getCustom().getAd_title(), ad.yeAd.getStatisticsId(), BIBaseStatistics.ADAction.display);
                }
            }
            headerInfo.setImageUrl(picUrl);
            bigVideoViews.add(headerInfo);
        }
        mSlipView.setViews(bigVideoViews);
        // Banner images target 1080 by 422 pixels.
        mSlipView.setTargetWH(1080, 422);
        mSlipView.setCurrentPage(0);
        mSlipView.setAutoLooper(true);
        mSlipView.setAutoSlipping(true);
        // Pages advance every 5 * 1000 = 5000 ms.
        mSlipView.setLooperTime(5 * 1000);
        mSlipView.setIndicatorPadding(6);
        mSlipView.setIndicatorDrawable(R.drawable.icon_indicator_nor2, R.drawable.icon_indicator_sel2);
        mSlipView.setTitleBackground(android.R.color.transparent);
        mSlipView.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {

            @Override
            public void onItemClicked(int index) {
                // The click index is treated as 1-based and clamped at the end. With 3 ads, index
                // 1 opens ads[0], index 3 opens ads[2], and index 4 is clamped to ads[2].
                TopLineData.AdWrapper ad = ads.get(index > ads.size() ? ads.size() - 1 : index - 1);
                if (ad == null) {
                    L.d("Click topline big item, but the object is null, index: " + index);
                } else {
                    if (ad.adType == 1 && ad.cmsAd != null) {
                        PageCtrl.advertisingSkip(TopLineActivity.this, ad.cmsAd);
                    } else if (ad.adType == 2 && ad.yeAd != null) {
                        PageCtrl.advertisingSkip(TopLineActivity.this, ad.yeAd);
                    }
                }
                // The reported position is index - 1, the same zero-based slot used to pick the
                // ad.
                BIStatistics.setEvent("Top10-头条轮播图", "具体位置", "" + (index - 1));
            }
        });
        mSlipView.showRootView();
    }

    /**
     * Builds the grid in a fixed order. News, video, live and strategy are always included;
     * ranking, gift, funny pictures and events need SC_QITA. hasNew is copied from the flags at
     * build time, which is why every rebind calls this again.
     */
    private ArrayList<TopLineEntry> getEntryList() {
        ArrayList<TopLineEntry> entries = new ArrayList<TopLineEntry>();

        // 新闻
        TopLineEntry entry_news = new TopLineEntry();
        entry_news.iconRes = R.drawable.ic_topline_news;
        entry_news.name = "新闻";
        entry_news.intent = new Intent();
        entry_news.intent.setClass(this, NewsMainActivity.class);
        entries.add(entry_news);

        // 视频
        TopLineEntry entry_video = new TopLineEntry();
        entry_video.iconRes = R.drawable.ic_topline_video;
        entry_video.name = "视频";
        entry_video.intent = new Intent();
        entry_video.intent.setClass(this, VideoTabActivity.class);
        entries.add(entry_video);

        // 直播
        TopLineEntry entry_live = new TopLineEntry();
        entry_live.iconRes = R.drawable.ic_topline_live;
        entry_live.name = "直播";
        entry_live.intent = new Intent();
        entry_live.intent.setClass(this, VideoLiveActivity.class);
        entries.add(entry_live);

        // 排行榜
        if (SystemProperty.SC_QITA) {
            TopLineEntry entry_paihang = new TopLineEntry();
            entry_paihang.iconRes = R.drawable.ic_topline_game;
            entry_paihang.name = "排行榜";
            entry_paihang.intent = new Intent();
            entry_paihang.intent.setClass(this, GameLibraryActivity.class);
            entries.add(entry_paihang);
        }

        // 攻略
        TopLineEntry entry_strategy = new TopLineEntry();
        entry_strategy.iconRes = R.drawable.ic_topline_strategy;
        entry_strategy.name = "攻略";
        entry_strategy.hasNew = mStrategyMarkFlag;
        entry_strategy.intent = new Intent();
        entry_strategy.intent.setClass(this, StrategyMainActivity.class);
        entries.add(entry_strategy);

        // 礼包
        if (SystemProperty.SC_QITA) {
            TopLineEntry entry_gift = new TopLineEntry();
            entry_gift.iconRes = R.drawable.ic_topline_gift;
            entry_gift.name = "礼包";
            entry_gift.hasNew = mGiftMarkFlag;
            entry_gift.intent = new Intent();
            entry_gift.intent.setClass(this, GiftCentreActivity.class);
            // Opening gifts clears the dot and makes the latest hint result the seen list, both in
            // memory and in preferences, so the next hint only flags gifts added after this.
            entry_gift.clickListener = new TopLineEntry.OnClickListener() {

                @Override
                public void onClick() {
                    // 礼包不再显示有新红点
                    mGiftMarkFlag = false;

                    // 记录礼包 (none yet before a hint result: the stored record stays)
                    if (mNewGifts != null) {
                        mGifts = mNewGifts;
                        GiftHintManager.addUserGiftList(getBaseContext(), mNewGifts,
                                "pref_gift_hint_giftlist_topline");
                    }
                }
            };
            entries.add(entry_gift);
        }

        // 囧图
        if (SystemProperty.SC_QITA) {
            TopLineEntry entry_jiong = new TopLineEntry();
            entry_jiong.iconRes = R.drawable.ic_topline_jiong;
            entry_jiong.name = "囧图";
            entry_jiong.intent = new Intent();
            entry_jiong.intent.setClass(this, JiongPicActivity.class);
            entries.add(entry_jiong);
        }

        // 活动
        if (SystemProperty.SC_QITA) {
            TopLineEntry entry_activity = new TopLineEntry();
            entry_activity.iconRes = R.drawable.ic_topline_act;
            entry_activity.name = "活动";
            // The events list is opened with extra "status" set to 1.
            entry_activity.intent = new Intent(this, EventsListActivity.class);
            entry_activity.intent.putExtra("status", 1);
            entries.add(entry_activity);
        }

        return entries;
    }

    /**
     * Joins a comment-source id for each news item with commas, requests the counts, and writes
     * them back into the same NewsDetail objects before redrawing. An empty or null list returns
     * before any request.
     */
    private void requestCmtCount(boolean isIgnoreCache, final List<NewsDetail> dataList) {
        StringBuilder srcIdBuilder = new StringBuilder();
        if (null != dataList && dataList.size() > 0) {

            for (NewsDetail newsDetail : dataList) {
                srcIdBuilder.append(CyanUtil.getCyanParamsFromNews(newsDetail));
                srcIdBuilder.append(",");

            }
        } else {
            return;
        }
        String srcIds = srcIdBuilder.toString();
        if (!TextUtils.isEmpty(srcIds)) {

            // Drops the trailing comma: items "a" and "b" build "a,b," and become "a,b". The check
            // skips an empty string, where substring would throw.
            srcIds = srcIds.substring(0, srcIds.length() - 1);
        }

        // The only caller passes false, so counts come from the network with the cache as
        // fallback.
        int cacheType = RequestManager.NETWORK_ELSE_CACHE;
        if (isIgnoreCache) {
            cacheType = RequestManager.NETWORK_ONLY;
        }
        JSONObject job = new JSONObject();
        try {
            job.put("topic_source_id", srcIds);
        } catch (JSONException e) {
            L.e("Json error when load comments, topicID: " + srcIds);
        }
        // Final copy so the inner listener can hand the joined ids to the parser.
        final String sourceIds = srcIds;
        final RequestManager.DataLoadListener loadTopicListener = new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                notifyUI(content);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {

            }

            @Override
            public void onCacheLoaded(String content) {
                notifyUI(content);

            }

            public void notifyUI(String content) {
                CYCommentCountsParser parse = new CYCommentCountsParser(sourceIds);
                try {
                    JSONObject json = new JSONObject(content);
                    // Counts go straight into the NewsDetail objects the adapter already holds, so
                    // notifyDataSetChanged is enough to show them; bad JSON is caught and only
                    // printed.
                    parse.parseCommentData(json, dataList);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        // The request type string selects the comment-count call, with the ids sent as the JSON
        // field topic_source_id.
        RequestManager.requestData(CyanClient.getRequestByType("REQ_TYPE_CYAN_COUNTS", job.toString()), loadTopicListener, cacheType);

    }

}
