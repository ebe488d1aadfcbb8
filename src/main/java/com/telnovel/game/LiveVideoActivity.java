/*
 * Plays a live stream in a GameLiveVideoView. initData calls initPlayer, which starts from
 * defaults and takes either a room bean or the "t"/"i" extras from the intent. It plays at once
 * when a bean is present and, if the network is up, requests the room details. onRefreshSucc
 * merges the reply into the current values and plays again. Lifecycle calls are passed on to the
 * video view and the push manager, and Back is offered to the video view first.
 */
package com.telnovel.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.ToolUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.media.gamelive.GameLiveVideoView;
import com.tencent.android.tpush.XGPushManager;

public class LiveVideoActivity extends BaseActivity {

    private static final String TAG = "LiveVideoActivity";

    // -------------活动包含的参数
    public static final String INTENT_LIVE_ROOMID = "intent_live_roomid";
    public static final String INTENT_LIVE_TITLE = "intent_live_title";
    /**
     * Key for a serialized GameLiveDetailInfo. initPlayer reads the bean under this key, while the
     * title and room id come from the "t" and "i" extras instead.
     */
    public static final String INTENT_LIVE_BEAN = "intent_live_bean";

    // 存储播放直播所需要的所有参数
    String mUrl;
    String mTitle;
    String mCoverUrl;
    /**
     * The viewer count changes only when ToolUtil.isNumericAscii accepts the view-sum string;
     * otherwise it keeps its previous value, starting from 0.
     */
    long onlineCount;
    String mRoomID;

    /**
     * Headset-plug listener, registered in initData and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    private BroadcastReceiver mHeadSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                intent.getIntExtra("state", -1);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        XGPushManager.onActivityStarted(this);
        mVideoView.onActivityResume();
        EventReporter2.onPageStart(this,"直播视频播放页",null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
        mVideoView.onActivityPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The player is not set up
        // again here, so only code that reads getIntent afterwards sees the new extras, for
        // example goBackMethod's PUSH_TYPE check.
        setIntent(intent);
    }

    @Override
    void setContentView() {
        setContentView(R.layout.activity_livevideoplay);
    }

    GameLiveVideoView mVideoView;

    @Override
    void initViews() {
        mVideoView = (GameLiveVideoView) findViewById(R.id.svv);
        mVideoView.setActivity(this);
    }

    /** Hands the room's stream, title and cover to the player, which plays it. */
    private void play() {
        mVideoView.setTitle(mTitle);
        mVideoView.setCoverImageUrl(mCoverUrl);
        mVideoView.setVideoUrl(mUrl);
        mVideoView.playNewVideo();
    }

    GameLiveDetailInfo mLiveInfo;

    /**
     * 初始化直播参数，有网络时请求直播间信息
     */
    private void initPlayer() {
        // Default stream address used when no bean arrives. It is replaced by the bean's url, or
        // by a non-null url in the server reply.
        mUrl = "http://live.example/live/index/getCidByLiveRoomId.action?liveRoomId=2173019002";
        mTitle = "";
        mCoverUrl = "";
        onlineCount = 0;
        mRoomID = "";

        Intent intent = getIntent();
        if (intent != null) {
            // 在线直播信息
            mLiveInfo = (GameLiveDetailInfo) intent
                    .getSerializableExtra(INTENT_LIVE_BEAN);
            // Both extras are null when absent; a bean, when present, overrides the title.
            mTitle = intent.getStringExtra("t");
            mRoomID = intent.getStringExtra("i");

            L.d(TAG, "initPlayer  mTitle = " + mTitle + ", mRoomID = "
                    + mRoomID);
            if (mLiveInfo != null) {
                mUrl = mLiveInfo.getUrl();
                mTitle = mLiveInfo.getLiveTitle();
                mCoverUrl = mLiveInfo.getNormalImg();
                // A missing or non-numeric view count keeps the current one.
                if (ToolUtil.isNumericAscii(mLiveInfo.getViewSum())) {
                    onlineCount = Long.parseLong(mLiveInfo.getViewSum());
                }
                // With a bean, playback starts from the bean's data before any network reply, so
                // the room plays even when offline.
                play();
            }

            if (PhoneUtils.isNetworkAvailable(this)) {
                if (mLiveInfo != null) {
                    L.d(TAG, "initPlayer  mLiveInfo.getLiveRoomId() = "
                            + mLiveInfo.getLiveRoomId());
                    // With a bean, its room id wins over the "i" extra; without one, the "i" value
                    // is passed on as it is, even when it is null.
                    updateLiveInfo(mLiveInfo.getLiveRoomId());
                } else {
                    L.d(TAG, "initPlayer  , mRoomID = " + mRoomID);
                    updateLiveInfo(mRoomID);
                }

            } else {
                // Offline and without a bean, play is never called, so only this toast appears.
                UIHelper.toast(this, R.string.no_net);
            }
        }
    }

    private void goBackMethod() {
        String type = this.getIntent().getStringExtra("PUSH_TYPE");
        // A push's launch goes back to the app's start; any other just closes.
        if ("PUSH_TYPE".equals(type)) {
            PhoneUtils.goBackOperate(this);
        } else {
            finish();
        }
    }

    private void onRefreshSucc(String json) {

        GameLiveDetailInfo liveInfo = GameLiveDetailInfo
                .parserVideoLiveDetail(json);
        // An unparsable reply, which parses to null, leaves the current values and playback
        // unchanged.
        if (liveInfo == null) {
            return;
        }

        // Only non-null server fields (and a numeric view count) replace current values, so a
        // partial reply keeps the values taken from the intent.
        if (liveInfo.getUrl() != null) {
            mUrl = liveInfo.getUrl();
        }
        if (liveInfo.getLiveTitle() != null) {
            mTitle = liveInfo.getLiveTitle();
        }
        if (liveInfo.getNormalImg() != null) {
            mCoverUrl = liveInfo.getNormalImg();
        }
        if (ToolUtil.isNumericAscii(liveInfo.getViewSum())) {
            onlineCount = Long.parseLong(liveInfo.getViewSum());
        }
        // Called on every parsed reply, even when no field changed. With a bean, this is the
        // second time the values go to the player and playNewVideo is called.
        play();
    }

    private void updateLiveInfo(String roomId) {
        Request request = RequestBuilder.getLiveRoomRequest(roomId);
        // Network-only request. Failures and cache loads do nothing, so after a failure the
        // activity keeps what initPlayer set.
        RequestManager.requestData(request, new RequestManager.DataLoadListener() {
            @Override
            public void onFailure(Throwable error, String errMsg) {
            }

            @Override
            public void onSuccess(int retCode, String content) {
                onRefreshSucc(content);
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        },
        RequestManager.NETWORK_ONLY);
    }

    @Override
    void initData() {
        initPlayer();

        // Registered after initPlayer; onDestroy unregisters it before the video view is
        // destroyed.
        registerReceiver(mHeadSetReceiver, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHeadSetReceiver);
        // Runs before super.onDestroy, so the view releases its playback while the activity is
        // still being torn down.
        mVideoView.onActivityDestroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // In landscape back first turns the screen back.
        if (mVideoView.onBackPressed()) {
            goBackMethod();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
