/*
 * Shows a photo album as a list, with the album's comment list hosted in a footer, and lets the
 * user open, write, count and share comments. The album arrives either as a serialized Album extra
 * or, from a push, as bare "t"/"i" extras; initData works out which, then getAlbumDetails requests
 * the photo list cache-first. Request callbacks don't touch the adapter: they post MSG_* codes to
 * the handler, which installs the parsed photos or shows the failure state. isDataRequestFaild is
 * set by a failed request and cleared by a non-empty result, and the connectivity receiver,
 * registered only between onStart and onStop, uses it to reload once the network returns. The
 * comment fragment reports the count and topic id through callBack, and onActivityResult posts new
 * comments to that topic.
 */
package com.telnovel.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.fz.syframework.ui.view.utils.ViewUtils;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.event.OnClick;
import com.zenlanor.fz.syframework.utils.DimensionUtil;
import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.adapt.PhotoListAdapter;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.Comment;
import com.telnovel.game.bean.Photo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.cyan.CyanClient;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.PhotoListParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyougame.ui.detail.GameCommentListFragment;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.ShareUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetailActivity extends ScrollBaseActivity implements GameCommentListFragment.CommentCallBack {
    public static final String ALBUM = "album";
    /**
     * The three codes below are the only messages the handler acts on; any other code is ignored.
     */
    private static final int MSG_DATA_REFRESH_FAIL = 2;
    private static final int MSG_DATA_REFRESH_SUCCESS = 1;
    private static final int MSG_REFRESH = 3;
    private static final String TAG = "AlbumDetailActivity";
    @ViewInject(R.id.lvPhotos)
    private ListView albumPhotoslv;
    private PhotoListAdapter adapterPhotos;
    private GameCommentListFragment commentListFragment;
    private Album currentAlbum;
    /**
     * onRefreshSucc replaces this list with a fresh parse on each response; the handler later
     * hands it to the adapter.
     */
    private ArrayList<Photo> photos;
    @ViewInject(R.id.mobile_empty_view)
    private NormalEmptyView vEmptyView;
    @ViewInject(R.id.album_comment_edit)
    private TextView albumCommentEt;
    @ViewInject(R.id.album_share_btn)
    private ImageView albumShareBtn;
    @ViewInject(com.zenlanor.mobileshow.R.id.global_title)
    private GlobalTitleView sectionTitleTv;
    /**
     * The topic id is zero until callBack supplies it or onCreate restores it, and
     * onActivityResult sends whatever value it holds.
     */
    private long mTopicId;
    private int mCommentCount = 0;
    private Comment newComment;
    /**
     * This handler is built without an explicit Looper, so it binds to the thread that creates the
     * activity, the main thread. Adapter updates posted from request callbacks therefore run
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESH_SUCCESS:
                    AlbumDetailActivity.this.loadDataSucc();
                    return;
                case MSG_DATA_REFRESH_FAIL:
                    AlbumDetailActivity.this.vEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
                    AlbumDetailActivity.this.adapterPhotos.setData(AlbumDetailActivity.this.photos);
                    AlbumDetailActivity.this.adapterPhotos.notifyDataSetChanged();
                    return;
                case MSG_REFRESH:
                    AlbumDetailActivity.this.adapterPhotos.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Set by a request failure and cleared only by a non-empty result. An empty parse shows the
     * failure view but leaves this flag unchanged.
     */
    private boolean isDataRequestFaild = false;
    private String albumId = null;
    private boolean isFromPush = false;
    // Reloads the album and comments once the network comes back after a failed request
    private BroadcastReceiver mConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                // The reload happens only after a failure, so connectivity changes after a good
                // load trigger no new request.
                if (networkInfo != null && networkInfo.isConnected() && AlbumDetailActivity.this.isDataRequestFaild) {
                    AlbumDetailActivity.this.getAlbumDetails();
                    if (AlbumDetailActivity.this.commentListFragment != null) {
                        AlbumDetailActivity.this.commentListFragment.reflushNewComment();
                    }
                }
            }
        }
    };
    private RequestManager.DataLoadListener subCommentListener = new RequestManager.DataLoadListener() {
        @Override
        public void onSuccess(int statusCode, String content) {
            L.d("Send comment succeed, start to reload the comments!");
            UIHelper.toast(AlbumDetailActivity.this, R.string.comment_submit_success);
            // The comment list reloads from the server, while the count is bumped locally instead
            // of being re-read.
            AlbumDetailActivity.this.commentListFragment.reflushNewComment();
            AlbumDetailActivity.this.mCommentCount++;
            AlbumDetailActivity.this.showCommentCount();
        }

        @Override
        public void onFailure(Throwable error, String errMsg) {
            L.d("Send comment fail, start to show the taost");
            UIHelper.toast(AlbumDetailActivity.this, R.string.comment_submit_failed);
        }

        @Override
        public void onCacheLoaded(String cacheData) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        ViewUtils.inject(this);
        initViews();
        initData();
        // The topic id is restored after initData, so createCommentFragment runs before it is
        // back; a later callBack from the fragment may overwrite it.
        if (savedInstanceState != null && savedInstanceState.containsKey("topicId")) {
            this.mTopicId = savedInstanceState.getLong("topicId");
        }
    }

    void initViews() {
        this.photos = new ArrayList<>();
        this.adapterPhotos = new PhotoListAdapter(this, this.photos);
        this.sectionTitleTv.setTitle(R.string.jiongtu);
        this.sectionTitleTv.setRightDiyBtnVisible(true);
        this.sectionTitleTv.setRightDiyBtnIcon(com.zenlanor.mobileshow.R.drawable.icon_comment_count);
        this.sectionTitleTv.setRightDiyBtnTextColor(getResources().getColor(R.color.white));
        this.sectionTitleTv.setRightDiyBtnTextSize(11.0f);
        this.sectionTitleTv.setRightDiyBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment topic key is the album id plus "_1_10009"; album "42" gives
                // "42_1_10009". A null id becomes "null_1_10009" through String.valueOf. The
                // fragment and onScrollForward build the same key, and all three must agree.
                PageCtrl.startCommentListActivity(AlbumDetailActivity.this, new StringBuilder(String.valueOf(AlbumDetailActivity.this.albumId)).append("_1_10009").toString());
            }
        });
        this.vEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumDetailActivity.this.getAlbumDetails();
                AlbumDetailActivity.this.commentListFragment.reflushNewComment();
            }
        });
        // The empty view stands in for the list while it has no rows, showing the loading and
        // failure states set through setEmptyType.
        this.albumPhotoslv.setEmptyView(this.vEmptyView);
        // Pause image loading while the list is scrolling
        this.albumPhotoslv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Bitmap loading pauses during touch scrolls and flings and resumes only
                        // when the list goes idle.
                        FinalBitmap.getInstance(ShowMainApplication.context).pauseWork(false);
                        return;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        FinalBitmap.getInstance(ShowMainApplication.context).pauseWork(true);
                        return;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        FinalBitmap.getInstance(ShowMainApplication.context).pauseWork(true);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registration here is paired with unregisterReceiver in onStop, so the receiver is live
        // only while the activity is started.
        registerReceiver(this.mConnectReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(this.mConnectReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        XGPushManager.onActivityStarted(this);
        EventReporter2.onPageStart(this, "图片详情页", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
        XGPushManager.onActivityStoped(this);
    }

    void initData() {
        String sectionTitle = null;
        String albumTitle;
        Intent intent = getIntent();
        // "album" is the ALBUM key; a push launch sends no album, which sends control to the else
        // branch.
        this.currentAlbum = (Album) intent.getSerializableExtra("album");
        if (this.currentAlbum != null) {
            this.albumId = String.valueOf(this.currentAlbum.getId());
            albumTitle = this.currentAlbum.getTitle();
            sectionTitle = this.currentAlbum.getSectionTitle();
            this.isFromPush = false;
        } else {
            // Opened from a push message: title and id come as extras
            this.isFromPush = true;
            albumTitle = intent.getStringExtra("t");
            this.albumId = intent.getStringExtra("i");
        }
        if (!TextUtils.isEmpty(albumTitle)) {
            // On older Android versions a header must be added before setAdapter, which is why
            // this runs before the adapter is set below. Passing false makes the title header
            // unselectable.
            TextView tvTitle = (TextView) View.inflate(this, R.layout.layout_jiong_photolist_headerview, null);
            tvTitle.setText(albumTitle);
            this.albumPhotoslv.addHeaderView(tvTitle, null, false);
        }
        if (!TextUtils.isEmpty(sectionTitle)) {
            this.sectionTitleTv.setTitle(sectionTitle);
        }
        // With no album id, neither the adapter nor the request is set up, but the comment footer
        // below is still created.
        if (!TextUtils.isEmpty(this.albumId)) {
            this.albumPhotoslv.setAdapter(this.adapterPhotos);
            getAlbumDetails();
        }
        createCommentFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("topicId", this.mTopicId);
    }

    private void getAlbumDetails() {
        // The loading state is shown and the adapter notified, so the empty view reflects it
        // before the request returns.
        this.vEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
        this.adapterPhotos.notifyDataSetChanged();
        Request request = RequestBuilder.getPhotoListRequest(this.albumId);
        RequestManager.DataLoadListener dataLoadListener = new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Inside the listener, "this" is the listener itself, passed so onRefreshSucc can
                // turn off cache saving on it.
                AlbumDetailActivity.this.onRefreshSucc(content, this);
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                AlbumDetailActivity.this.handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
                UIHelper.toast(AlbumDetailActivity.this, error);
                AlbumDetailActivity.this.isDataRequestFaild = true;
            }

            @Override
            public void onCacheLoaded(String cacheData) {
                // Cached JSON takes the same path as a network response, so cached photos show
                // through the same handler message.
                AlbumDetailActivity.this.onRefreshSucc(cacheData, this);
            }
        };
        RequestManager.requestData(request, dataLoadListener, RequestManager.CACHE_FIRST);
    }

    private void onRefreshSucc(String json, RequestManager.DataLoadListener listener) {
        this.photos = PhotoListParser.parseToPhotoList(json);
        // An empty parse counts as a failure: the result isn't cached, and the failure view
        // appears through the handler.
        if (this.photos.size() == 0) {
            // Don't cache an empty result
            listener.setShouldSaveCache(false);
            this.handler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
            return;
        }
        this.handler.sendEmptyMessage(MSG_DATA_REFRESH_SUCCESS);
        this.isDataRequestFaild = false;
    }

    private void loadDataSucc() {
        this.adapterPhotos.setData(this.photos);
        this.adapterPhotos.notifyDataSetChanged();
    }

    // Hosts the comment list fragment in a footer of the photo list
    private void createCommentFragment() {
        FrameLayout commentLayout = new FrameLayout(this.mContext);
        commentLayout.setId(R.id.album_commentList_layout);
        // AbsListView.LayoutParams is used because the frame becomes a ListView footer; it adds
        // 10dp of top padding between the photos and the comments.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        commentLayout.setLayoutParams(layoutParams);
        commentLayout.setPadding(0, DimensionUtil.dipToPx(this.mContext, 10.0f), 0, 0);
        this.albumPhotoslv.addFooterView(commentLayout);
        // A recreated activity gets its comment fragment back from the fragment manager.
        this.commentListFragment = (GameCommentListFragment) getSupportFragmentManager().findFragmentById(R.id.album_commentList_layout);
        if (this.commentListFragment != null) {
            return;
        }
        // The activity passes itself as the CommentCallBack, so the fragment's callBack calls
        // update the count and topic id.
        this.commentListFragment = new GameCommentListFragment(this.mContext, this, new StringBuilder(String.valueOf(this.albumId)).append("_1_10009").toString());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.album_commentList_layout, this.commentListFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child returning RESULT_COMMENT triggers a post,
        // whatever the request code.
        if (resultCode == CommentActivity.RESULT_COMMENT) {
            String content = data.getStringExtra("extra_comment_content");
            List<Comment> cmtList = new ArrayList<>();
            this.newComment = new Comment();
            this.newComment.setContent(content);
            this.newComment.setAuthorName(getString(R.string.comment_17173_author));
            this.newComment.setTime(System.currentTimeMillis());
            cmtList.add(this.newComment);
            JSONObject job = new JSONObject();
            try {
                job.put("content", content);
                job.put("topic_id", this.mTopicId);
                Log.e("albumdetailActivity", "startcommentsend--topicid: " + this.mTopicId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The new comment goes out network-only under the REQ_TYPE_CYAN_SUBCOMMENT type;
            // subCommentListener reports the outcome and refreshes the list on success.
            RequestManager.requestData(CyanClient.getRequestByType("REQ_TYPE_CYAN_SUBCOMMENT", job.toString()), this.subCommentListener, RequestManager.NETWORK_ONLY);
        }
    }

    @Override
    public void onBackPressed() {
        String pushType = getIntent().getStringExtra("PUSH_TYPE");
        // Push launches mark themselves with a PUSH_TYPE extra whose value is the same literal;
        // those go through goBackOperate instead of a plain back.
        if ("PUSH_TYPE".equals(pushType)) {
            PhoneUtils.goBackOperate(this);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.album_comment_edit})
    public void onAlbumCommentSubmitClick(View v) {
        Map<String, String> datas = new HashMap<>();
        datas.put(getString(R.string.event_album_DETAIL), getString(R.string.event_album_DETAIL));
        BIStatistics.setEvent(getString(R.string.event_comment_click, new Object[]{getString(R.string.event_album_DETAIL)}), datas);
        Intent intent = new Intent();
        intent.setClass(this, CommentActivity.class);
        // Request code 100 isn't checked in onActivityResult, which keys only on the result code.
        startActivityForResult(intent, 100);
    }

    @OnClick({R.id.album_share_btn})
    public void onAlbumShareClick(View v) {
        // A push launch has no album (only "t" and "i"), so there is no picture to share.
        if (this.currentAlbum == null) {
            return;
        }
        String shareImg = this.currentAlbum.getMiddleCover();
        // A blank middle cover, or the literal text "null", falls back to the big cover.
        if (TextUtils.isEmpty(shareImg) || shareImg.equalsIgnoreCase("null")) {
            shareImg = this.currentAlbum.getBigCover();
        }
        PageCtrl.start2WeiboMoreSharePage(this, WeiboShareActivity.JIONG_FLAG, this.currentAlbum.getTitle(), "", shareImg, ShareUtil.getJiongPhotosShareAdd(String.valueOf(this.currentAlbum.getId()), "", this.currentAlbum.getTitle()), false);
    }

    private void showCommentCount() {
        String countText;
        // The badge shows "0" for zero or below, the exact number from 1 to 99, and "99+" from 100
        // up.
        if (this.mCommentCount > 0) {
            if (this.mCommentCount > 99) {
                countText = "99+";
            } else {
                countText = String.valueOf(this.mCommentCount);
            }
            this.sectionTitleTv.setRightDiyBtnText(countText);
            return;
        }
        this.sectionTitleTv.setRightDiyBtnText("0");
    }

    @Override
    public boolean canScrollBack() {
        return true;
    }

    @Override
    public boolean canScrollForward() {
        return true;
    }

    @Override
    public void onScrollForward() {
        // The same "_1_10009" topic key as the title button is used, so the gesture and the button
        // open the same comment list.
        String topic_source_id = new StringBuilder(String.valueOf(this.albumId)).append("_1_10009").toString();
        Intent intent = new Intent();
        intent.setClass(this, CommentListActivity.class);
        intent.putExtra("topic_source_id", topic_source_id);
        startActivity(intent);
    }

    @Override
    public void callBack(Bundle bundle) {
        // A missing count defaults to 0, and a missing topic id gives getLong's default of 0.
        this.mCommentCount = bundle.getInt("game_comment_count", 0);
        showCommentCount();
        this.mTopicId = bundle.getLong("game_comment_topic_id");
        Log.e("albumdetailActivity", "start_callback--topicid: " + this.mTopicId);
    }
}
