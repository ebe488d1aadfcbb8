/*
 * Runs the screen for one game live room: it plays the stream in a GameLiveVideoView, fills two
 * grids with related live rooms of the same game and hot show rooms, and lets the user subscribe
 * to the anchor. Intent extras fill the shared room fields first, and updateLiveInfo paints them
 * at once. loadLiveInfo then starts two requests whose callbacks overwrite the same fields and
 * repaint. Grid results reach the UI through handler messages, which toggle each section and the
 * empty view. Subscription state lives in mIsSubscribed and is drawn by updateSubView.
 */
package com.telnovel.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.act.ShowRoomActivity;
import com.zenlanor.mobileshow.adapter.ShowRoomGridViewAdapter;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.bean.ShowHistory;
import com.zenlanor.mobileshow.bean.ShowRoomBean;
import com.zenlanor.mobileshow.chat.NativeSourceUtils;
import com.zenlanor.mobileshow.parser.ShowRoomListDataParser;
import com.zenlanor.mobileshow.util.PPUtil;
import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.adapt.LiveRelatedAdapter;
import com.telnovel.game.bean.GameLiveDetailInfo;
import com.telnovel.game.bean.GameLiveHistory;
import com.telnovel.game.bean.VideoLiveListInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.myhistoryandsubscribe.MyGameLiveHistoryAndSubscribedActivity;
import com.telnovel.game.parse.VideoLiveListParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.gamebanner.GameBannerView;
import com.telnovel.game.view.media.core.BaseVideoView;
import com.telnovel.game.view.media.gamelive.GameLiveMediaControllerAbs;
import com.telnovel.game.view.media.gamelive.GameLiveVideoView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the show-room item, subscribe-button and orientation callbacks itself, so the adapter
 * and the video view call straight back into this activity.
 */
public class LivePlayActivity extends ScrollBaseActivity implements View.OnClickListener,
		ShowRoomGridViewAdapter.OnItemClickListener, GameLiveMediaControllerAbs.OnSubscribeClickListener,
		BaseVideoView.OnScreenOrientationChangeListener {
	public static final String TAG = "LivePlayActivity";
	/**
	 * show room
	 */
	private ArrayList<ShowRoomBean> mShowRoomsList;
	/**
	 * show room grid view adapter
	 */
	private ShowRoomGridViewAdapter adapterShowRoom;
	/**
	 * Loading and failure placeholder; updateEmptyView keeps it and the scroll view in step, and
	 * tapping it retries every load.
	 */
	private NormalEmptyView emptyLive;
	private GridView liveRelated, showRelated;
	private LiveRelatedAdapter adapterVideoLive;
	private ArrayList<GameLiveDetailInfo> liveDetailList;
	private View liveGameLayout;
	private View liveRelatedLayout, showRelatedLayout;

	/**
	 * Codes posted from network callbacks to handler, one success and one failure per grid
	 * section, and acted on in handleMessage.
	 */
	private static final int MSG_DATA_LIVE_RELATED_SUCCESS = 1;
	private static final int MSG_DATA_LIVE_RELATED_FAIL = 2;
	private static final int MSG_DATA_SHOW_RELATED_SUCCESS = 3;
	private static final int MSG_DATA_SHOW_RELATED_FAIL = 4;

	/**
	 * Intent extra keys. The room id extra is used only when no intent_live_bean is passed, since
	 * a bean's room id overwrites it; a missing type defaults to 10.
	 */
	public static final String GAME_LIVE_ROOMID = "game_live_roomid";
	public static final String GAME_LIVE_TYPE = "game_live_type";

	private GlobalTitleView mTitleView;
	public Context mContext;
	private String mTitle;
	private String mUrl;
	private String mCoverUrl;
	private GameLiveVideoView mVideoView;

	/**
	 * Room details shared by every loader: set from the intent, then overwritten by each accepted
	 * room or live response; masterLevel is kept as a string and parsed in updateLiveInfo.
	 */
	private String anchorName, anchorImageUrl, gameName, gameID, mLiveRoomID,masterId,masterLevel,gameCode;
	
	/**
	 * Only loadUserSubscribeInfo and a successful subscribeMaster change this flag; updateSubView
	 * draws it.
	 */
	private boolean mIsSubscribed = false;
	private int requestType;//头条，直播，显示，推荐 的请求类型
	/**
	 * Scroll container of the page; updateEmptyView hides it while the placeholder covers a page
	 * with no banner, and it is scrolled to the top on the first resume and on return to portrait.
	 */
	private ScrollView sv;
	private GameLiveDetailInfo liveDetailInfo;

	
	private GameBannerView mGameBannerView;//游戏页位置banner广告控件
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		L.d(TAG,"onCreate ");
		// mContext must be set before initData, which hands it to both adapters.
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_live_play);
		// Order matters: initData builds the adapters that initView attaches, and initIntent sets
		// mTitle before initView reads it.
		initData();
		initIntent();
		initView();

		/*
		 * 传入的数据
		 */
		updateLiveInfo(mTitle, anchorName, gameName, anchorImageUrl, mUrl,
				mCoverUrl, null, masterLevel);

		/*
		 * 请求live 分别获取直播流的url，昵称,游戏名称等数据
		 */
		loadLiveInfo(mLiveRoomID);

		/*
		 * 请求相关直播数据
		 */
		loadLiveRelatedData(gameID);
		/*
		 * 请求相关显吧id
		 */
		loadShowRoomListData();
		
		
		/*
		 * 初始状态 
		 */
		updateEmptyView(View.VISIBLE, NormalEmptyView.TYPE_LOADING);
		loadSubHistory();
	}

	@Override
	public boolean canScrollBack() {
		return false;
	}

	@Override
	public boolean canScrollForward() {
		return false;
	}

	private void initData() {
		// The adapter is built on this list object; a later replacement of the liveDetailList
		// field reaches the grid only through setData in handleMessage.
		liveDetailList = new ArrayList<GameLiveDetailInfo>();
		adapterVideoLive = new LiveRelatedAdapter(mContext, liveDetailList);

		// mShowRoomsList is only changed in place with clear and addAll, so the adapter built on
		// it sees every refill.
		mShowRoomsList = new ArrayList<ShowRoomBean>();
		adapterShowRoom = new ShowRoomGridViewAdapter(mContext, mShowRoomsList);
		adapterShowRoom.setOnItemClickListener(this);
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The bean and the list arrive as Serializable extras, and either may be absent.
			liveDetailInfo = (GameLiveDetailInfo) intent.getSerializableExtra("intent_live_bean");
			ArrayList<GameLiveDetailInfo> livelist = (ArrayList<GameLiveDetailInfo>) intent.getSerializableExtra("list");
			if (livelist != null) {
				// A passed list replaces the field reference; LiveItemClickListener indexes this
				// field until onLoadLiveListSucc swaps in a fetched list.
				liveDetailList = livelist;
			}
			
			// Without a bean only mTitle, mLiveRoomID and requestType change, so gameID, gameCode,
			// masterId and the rest keep the values of an earlier intent when onNewIntent calls
			// this again.
			mTitle = intent.getStringExtra("t");
			mLiveRoomID = intent.getStringExtra(GAME_LIVE_ROOMID);
			requestType = intent.getIntExtra(GAME_LIVE_TYPE, 10);
			// masterLevel is not taken from the bean here; only the room and live responses fill
			// it.
			if (liveDetailInfo != null) {
				mUrl = liveDetailInfo.getUrl();
				mTitle = liveDetailInfo.getLiveTitle();
				mCoverUrl = liveDetailInfo.getNormalImg();
				gameID = liveDetailInfo.getGameId();
				gameCode = liveDetailInfo.getGameCode();
				
				anchorName = liveDetailInfo.getUserName();
				gameName = liveDetailInfo.getGameName();
				anchorImageUrl = liveDetailInfo.getUserImg();
				mLiveRoomID = liveDetailInfo.getLiveRoomId();
				masterId = liveDetailInfo.getMasterId();
			}
		}
	}

	private void initView() {
		
		mTitleView = (GlobalTitleView) findViewById(R.id.global_title_view_live);
		// The right title button is hidden but still gets this activity as its click listener;
		// onClick routes it to MyGameLiveHistoryAndSubscribedActivity.
		mTitleView.setRightDiyBtnVisible(false);
		if (!TextUtils.isEmpty(mTitle))
			mTitleView.setTitle(mTitle);
		mTitleView.setRightDiyBtnIcon(R.drawable.room_subject_btn_selector);
		mTitleView.setRightDiyBtnOnClickListener(this);
		
		mGameBannerView=(GameBannerView)findViewById(R.id.live_game_banner_layout);
		// The banner starts hidden; only updateLiveInfo can show it, and nothing in this class
		// hides it again.
		mGameBannerView.setVisibility(View.GONE);
		mGameBannerView.setBannerSource("头条/直播/直播间详情页广告/顶部1位");

		sv = (ScrollView) findViewById(R.id.live_sv);

		mVideoView = (GameLiveVideoView) findViewById(R.id.svv);
		// The video view reports subscribe taps and orientation changes back here; onStop and
		// onStart detach and reattach the orientation listener.
		mVideoView.setActivity(this);
		mVideoView.setOnSubscribeClickListener(this);
		mVideoView.setOnScreenOrientationChangeListener(this);

		emptyLive = (NormalEmptyView) findViewById(R.id.empty_video);

		liveRelatedLayout = findViewById(R.id.live_related_layout);
		showRelatedLayout = findViewById(R.id.show_related_layout);

		liveRelated = (GridView) findViewById(R.id.list_live_related);
		showRelated = (GridView) findViewById(R.id.list_show_related);

		liveRelated.setAdapter(adapterVideoLive);
		// The live grid uses a standard item listener, while the show-room grid relies on the
		// adapter's own listener set in initData.
		liveRelated.setOnItemClickListener(new LiveItemClickListener());
		
		showRelated.setAdapter(adapterShowRoom);

		emptyLive.setOnClickListener(this);
	}

	/**
	 * Sets the placeholder and the scroll view together. When the placeholder is shown, the scroll
	 * view is hidden unless the banner is visible; when it is hidden, the scroll view is shown. A
	 * type of zero or less keeps the current empty type. Example: GONE with -1, as the handler
	 * sends, shows the scroll view, hides the placeholder and leaves its last type.
	 */
	public void updateEmptyView(int visibility, int type) {
		if (sv != null) {
			if (visibility == View.VISIBLE) {
				if (mGameBannerView.getVisibility() == View.GONE) {
					sv.setVisibility(View.GONE);
				} else {
					sv.setVisibility(View.VISIBLE);
				}
			} else {
				sv.setVisibility(View.VISIBLE);
			}
		}
		emptyLive.setVisibility(visibility);
		if (type > 0) {
			emptyLive.setEmptyType(type);
		}
		// The offline check runs on every call, even when hiding, so it can toast and set the fail
		// type on a placeholder that was just hidden.
		if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
			UIHelper.toast(mContext, "哎呀，手机好像是没连上网~");
			emptyLive.setEmptyType(NormalEmptyView.TYPE_FAIL);
		}
	}

	/**
	 * Paints only the non-empty arguments and leaves the rest as they are, so callers pass null to
	 * skip a field; loadLiveInfo passes null for the URL and cover to refresh text without
	 * restarting playback.
	 */
	public void updateLiveInfo(String title, String name, String gameName,
			String imageUrl, String liveUrl, String mCoverUrl, String masterId,String level) {
		L.d(TAG, "updateLiveInfo title " + title + ", name = " + name
				+ ", gameName = " + gameName + ", imageUrl = " + imageUrl
				+ ", liveUrl = " + liveUrl + ", mCoverUrl = " + mCoverUrl
				+ ", level = " + level + ", masterId = " + masterId);
		if (!TextUtils.isEmpty(gameName))
			mTitleView.setTitle(gameName);
		if (!TextUtils.isEmpty(title))
			mVideoView.setTitle(title);
		if (!TextUtils.isEmpty(name))
			mVideoView.setAnchorName(name);
		if (!TextUtils.isEmpty(imageUrl))
			mVideoView.setAnchorHeadPhotoUrl(imageUrl);
		if (!TextUtils.isEmpty(mCoverUrl))
			mVideoView.setCoverImageUrl(mCoverUrl);
		// A null or non-numeric level falls back to 0; onCreate passes masterLevel before any
		// response has set it, so its parse fails and the image for level 0 is chosen.
		int masterLevel = 0;
		try {
			masterLevel = Integer.parseInt(level);
		} catch (Exception e) {

		}
		mVideoView
				.setLevelDisplayImageResource(NativeSourceUtils
						.getResByMasterlevel(masterLevel));
		// Each non-empty URL sets the source and starts playback again. The value from
		// RequestBuilder.getMasterId() is appended only if the URL lacks &masterId=, so a URL
		// already carrying it is left unchanged.
		if (!TextUtils.isEmpty(liveUrl)) {
			if(!liveUrl.contains("&masterId="))
				liveUrl += RequestBuilder.getMasterId();
			L.d(TAG, "liveUrl = " + liveUrl);
			mVideoView.setVideoUrl(liveUrl);
			mVideoView.start();
		}
		// onCreate and onNewIntent pass null here, so the subscription query starts only once a
		// response supplies masterId, or at onResume.
		if(!TextUtils.isEmpty(masterId)){
			//获取其他接口返回masterId值，去请求是否订阅相关接口
			loadUserSubscribeInfo(masterId);
		}
		
		// The game banner appears only with a game code, a request type other than 2, 7 or 8, the
		// recommend switch stored in SPUtils, and SystemProperty.SC_PAGE_AD_DOWNLOAD all set.
		if(!TextUtils.isEmpty(gameCode)
				&&mGameBannerView!=null
				&&requestType!=2
				&&requestType!=7
				&&requestType!=8
				&&new SPUtils(mContext).getData(SPUtils.SwitchForSP.SP_GAMERECOMMEND_NAME)
				&&SystemProperty.SC_PAGE_AD_DOWNLOAD){
			ArrayList<String> gamecodes=new ArrayList<String>();
			gamecodes.add(gameCode);
			mGameBannerView.setGameCode(gamecodes);
			mGameBannerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 暂不请求直播订阅列表
	 */
	public void loadSubHistory() {
	}

	/**
	 * These history helpers share mDataLoadListener, whose callbacks hand the response only to
	 * L.d, so none of them changes the screen.
	 */
	public void getLiveHistory(int pageNum, int pageSize) {
		Request request = RequestBuilder.getLiveHistory(pageNum, pageSize);
		RequestManager.requestData(request, mDataLoadListener, RequestManager.NETWORK_ONLY);
	}

	public void getLiveSubListRequest(int pageNum, int pageSize) {
		Request request = RequestBuilder.getLiveSubListRequest(pageNum,
				pageSize);
		RequestManager.requestData(request, mDataLoadListener, RequestManager.NETWORK_ONLY);
	}

	public void addLiveHistory(String roomIds) {
		Request request = RequestBuilder.addLiveHistory(roomIds);
		RequestManager.requestData(request, mDataLoadListener, RequestManager.NETWORK_ONLY);
	}

	public void deleteLiveHistory(String playLogIds) {
		Request request = RequestBuilder.deleteLiveHistory(playLogIds);
		RequestManager.requestData(request, mDataLoadListener, RequestManager.NETWORK_ONLY);
	}

	RequestManager.DataLoadListener mDataLoadListener = new RequestManager.DataLoadListener() {

		@Override
		public void onSuccess(int statusCode, String content) {
			L.d(TAG, "loadSubHistory onSuccess contnet = " + content);
		}

		@Override
		public void onFailure(Throwable error, String errMsg) {
			L.d(TAG, "loadSubHistory onFailure errMsg = " + errMsg);
		}

		@Override
		public void onCacheLoaded(String content) {
			L.d(TAG, "onCacheLoaded contnet = " + content);
		}
	};

	/**
	 * 获取直播间信息并更新界面
	 * 
	 */
	private void updateLiveRoomInfo(String liveRoomId) {
		// Fetches the room detail. A parsed response with a room id replaces liveDetailInfo and
		// every shared field, repaints with the stream URL so playback restarts, reloads related
		// rooms for the new gameID and records local history. Failures leave the screen unchanged.
		L.i(TAG, " updateLiveRoomInfo,liveRoomId " + liveRoomId);
		if (!TextUtils.isEmpty(liveRoomId)) {
			Request request = RequestBuilder.getLiveRoomRequest(liveRoomId);
			RequestManager.requestData(request, new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					GameLiveDetailInfo liveInfo = GameLiveDetailInfo
							.parserVideoLiveDetail(content);

					if (liveInfo != null
							&& !TextUtils.isEmpty(liveInfo.getLiveRoomId())) {
						liveDetailInfo = liveInfo;

						mTitle = liveDetailInfo.getLiveTitle();
						gameID = liveDetailInfo.getGameId();
						gameCode=liveDetailInfo.getGameCode();
						
						anchorName = liveDetailInfo.getUserName();
						gameName = liveDetailInfo.getGameName();
						anchorImageUrl = liveDetailInfo.getUserImg();
						mLiveRoomID = liveDetailInfo.getLiveRoomId();
						masterId=liveDetailInfo.getMasterId();
						mUrl = liveInfo.getUrl();
						mCoverUrl = liveDetailInfo.getNormalImg();
						masterLevel = liveDetailInfo.getMasterLevel();
						
						L.i(TAG, " updateLiveRoomInfo,liveRoomId succ masterId "+masterId);
						L.d(TAG, "updateLiveRoomInfo mTitle " + mTitle
								+ ", gameID = " + gameID + ", gameName = "
								+ gameName + ", anchorName = " + anchorName
								+ ", anchorImageUrl = " + anchorImageUrl
								+ ", mLiveRoomID = " + mLiveRoomID
								+ ", masterId = " + masterId+",mUrl = "+mUrl);
						updateLiveInfo(mTitle, anchorName, gameName,
								anchorImageUrl, mUrl, mCoverUrl, masterId, masterLevel);
						// Reloads because the response's gameID may differ from the intent's; this
						// runs alongside the load started by the caller.
						loadLiveRelatedData(gameID);
						
						generateLocalGameLiveHistory(liveDetailInfo, mContext);
					}
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					L.i(TAG, " updateLiveRoomInfo onFailure " + errMsg);
				}

				@Override
				public void onCacheLoaded(String content) {
				}
			}, RequestManager.NETWORK_ONLY);
		}
	}

	/**
	 * 获取直播信息并更新界面
	 */
	public void loadLiveInfo(String liveRoomId) {
		// Starts the room-detail request, then the live request; both run at once and write the
		// same fields, so whichever callback finishes later decides the final values. An empty
		// room id sends neither.
		updateLiveRoomInfo(liveRoomId);
		L.i(TAG, " loadLiveInfo,liveRoomId " + liveRoomId);
		if (!TextUtils.isEmpty(liveRoomId)) {
			Request request = RequestBuilder.getLiveRequest(liveRoomId);
			RequestManager.requestData(request, new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					/*
					 * 正常新数据，优先使用新的数据
					 */
					GameLiveDetailInfo liveInfo = GameLiveDetailInfo
							.parserLiveInfo(content, liveDetailInfo);
					// parserLiveInfo also receives the current liveDetailInfo; a result without a
					// room id is ignored and the fields keep their values.
					if (liveInfo != null
							&& !TextUtils.isEmpty(liveInfo.getLiveRoomId())) {

						liveDetailInfo = liveInfo;

						mTitle = liveDetailInfo.getLiveTitle();
						gameID = liveDetailInfo.getGameId();
						gameCode=liveDetailInfo.getGameCode();
						
						anchorName = liveDetailInfo.getUserName();
						gameName = liveDetailInfo.getGameName();
						anchorImageUrl = liveDetailInfo.getUserImg();
						mLiveRoomID = liveDetailInfo.getLiveRoomId();
						masterId = liveDetailInfo.getMasterId();
						/*
						 * masterLevel 设置icon
						 */
						masterLevel = liveDetailInfo.getMasterLevel();
						L.i(TAG, " loadLiveInfo,liveRoomId succ masterLevel "+masterLevel);
						L.d(TAG, "loadLiveInfo mTitle " + mTitle + ", gameID = "
								+ gameID + ", gameName = " + gameName
								+ ", anchorName = " + anchorName
								+ ", anchorImageUrl = " + anchorImageUrl
								+ ", mLiveRoomID = " + mLiveRoomID
								+ ", masterId = " + masterId);

						// Null URL and cover keep the running stream playing, while the non-null
						// masterId here triggers the subscription query.
						updateLiveInfo(mTitle, anchorName, gameName,
								anchorImageUrl, null, null, masterId, masterLevel);
					}
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {

				}

				@Override
				public void onCacheLoaded(String content) {

				}
			}, RequestManager.NETWORK_ONLY);
		}
	}

	/**
	 * 获取用户订阅信息
	 * 
	 */
	public void loadUserSubscribeInfo(String masterId) {
		// Queries only with a masterId and a logged-in user; otherwise mIsSubscribed and the icon
		// stay as they are.
		L.i(TAG, " loadUserSubscribeInfo,masterId " + masterId);
		if(!TextUtils.isEmpty(masterId)&&PPUtil.isLogined()){
			Request request = RequestBuilder
					.getLiveUserSubscribeInfoRequest(masterId);
			RequestManager.requestData(request, new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					if (!TextUtils.isEmpty(content)) {
						try {
							// A body that is not JSON ends in the catch below without repainting
							// the icon.
							JSONObject jsonObj = new JSONObject(content);
							if (jsonObj != null) {
								String code = jsonObj.optString("code");
								jsonObj.optString("msg");
								// Only code 000000 counts as success; then subStatus 1 means
								// subscribed, and any other value, including a missing one read as
								// empty, means not subscribed.
								if ("000000".equals(code)) {
									// NOTE success

									JSONObject obj = jsonObj
											.optJSONObject("obj");
									String subStatus = obj
											.optString("subStatus");
									
									mIsSubscribed = subStatus.equals("1");
									L.i(TAG, "loadUserSubscribeInfo success subStatus "+subStatus);
									updateSubView(mIsSubscribed);
								} else {// NOTE fail
									// A non-success code repaints the icon with the unchanged
									// mIsSubscribed value.
									updateSubView(mIsSubscribed);
								}

							}
						} catch (JSONException e) {
						}
					}

				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					updateSubView(mIsSubscribed);
				}

				@Override
				public void onCacheLoaded(String content) {

				}
			}, RequestManager.NETWORK_ONLY);
		}
	}

	/**
	 * 关注主播接口，
	 * 
	 * @param masterId
	 * @param isSub
	 *            当前是否已订阅，已订阅时取消订阅，否则订阅
	 */
	public void subscribeMaster(final String masterId, final boolean isSub) {
		// isSub is the state before the tap: true sends the unsubscribe request, false the
		// subscribe request. An empty masterId does nothing.
		L.i(TAG, " subscribeMaster,masterId " + masterId);

		if (!TextUtils.isEmpty(masterId)){
			// When logged out only the login dialog opens; a successful login just toasts and
			// sends no request, so the user must tap subscribe again.
			if(!PPUtil.isLogined()){
				PPUtil.showLoginDialog(mContext,new PPUtil.LoginCallback(){

					@Override
					public void onLoginSuccess(PPUserBean ppUserBean) {
						UIHelper.toast(mContext, "登录成功");
					}

					@Override
					public void onLoginFail(String msg) {
						UIHelper.toast(mContext, "登录失败");
					}

					@Override
					public void onCancel() {
						
					}
					
				}, "", "马上登录,与游戏主播做朋友", "","");
			}else{
				Request request;
				if (isSub) {
					request = RequestBuilder.getLiveSub_unsubRequest(masterId);
				} else {
					request = RequestBuilder.getLiveSub_subRequest(masterId);
				}
				RequestManager.requestData(request, new RequestManager.DataLoadListener() {
	
					@Override
					public void onSuccess(int statusCode, String content) {
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject jsonObj = new JSONObject(content);
								if (jsonObj != null) {
									String code = jsonObj.optString("code");
									String msg = jsonObj.optString("msg");
									if ("000000".equals(code)) {
										// NOTE success
										// 成功后，设置mIsSubscribed是订阅，还是取消订阅
										mIsSubscribed = !isSub;
										L.i(TAG, "subscribeMaster success msg "+msg
												+", code = "+code+",mIsSubscribed = "+mIsSubscribed);
	
										// 直播间订阅统计
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("具体主播ID", masterId);
										// Subscribing records the statistic, the V3 data and a
										// push tag for this anchor; unsubscribing records the
										// cancel statistic and V3 data and deletes the tag.
										// Example: isSub false with code 000000 sets mIsSubscribed
										// to true and draws the subscribed icon.
										if (!isSub) {
											BIStatistics.setEvent("主播订阅-游戏主播订阅", map);
											
											StatisticalDataUtil.setV3Data(anchorName, masterId, gameCode, StatisticalDataUtil.ItemType.LIVE, StatisticalDataUtil.OperatorType.SUBSCRIBE);
											/*
											 * add Tag
											 */
											PushInit.setTag(PushInit.TYPE_LIVE,masterId);
											UIHelper.toast(mContext, "关注成功");
										} else {
											BIStatistics.setEvent("主播订阅-取消游戏主播订阅", map);
											UIHelper.toast(mContext, "取消关注成功");
											
											StatisticalDataUtil.setV3Data(anchorName, masterId, gameCode, StatisticalDataUtil.ItemType.LIVE, StatisticalDataUtil.OperatorType.CANCEL_SUBSCRIBE);
											/*
											 * delete Tag
											 */
											PushInit.deleteTag(PushInit.TYPE_LIVE,masterId);
										}
										updateSubView(mIsSubscribed);
									} else {// NOTE fail
										// On a non-success code the state stays unchanged and the
										// server's msg is toasted; a JSON error skips both repaint
										// and toast.
										updateSubView(mIsSubscribed);
										UIHelper.toast(mContext, msg);
									}
	
								}
							} catch (JSONException e) {
							}
						}
	
					}
	
					@Override
					public void onFailure(Throwable error, String errMsg) {
						updateSubView(mIsSubscribed);
						UIHelper.toast(mContext, errMsg);
					}
	
					@Override
					public void onCacheLoaded(String content) {
	
					}
				}, RequestManager.NETWORK_ONLY);
			}
		}
	}

	/**
	 * 加载相关直播源
	 * 
	 */
	public void loadLiveRelatedData(String gameID) {
		// An empty gameID skips the request and posts failure at once. Otherwise it asks for page
		// 1 with 5 items of the game's live list.
		L.i(TAG, " loadLiveRelatedData,gameID " + gameID);
		if (TextUtils.isEmpty(gameID)) {
			handler.sendEmptyMessage(MSG_DATA_LIVE_RELATED_FAIL);
		} else {
			Request request = RequestBuilder.getVideoLiveListRequest("1", "5",
					gameID);
			RequestManager.requestData(request, new RequestManager.DataLoadListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					onLoadLiveListSucc(content, false);
				}

				@Override
				public void onFailure(Throwable error, String errMsg) {
					handler.sendEmptyMessage(MSG_DATA_LIVE_RELATED_FAIL);
				}

				@Override
				public void onCacheLoaded(String content) {

				}
			}, RequestManager.NETWORK_ONLY);
		}
	}

	/**
	 * Opens the tapped related room with the whole list and the current requestType, then stops
	 * this stream; position indexes the liveDetailList field directly.
	 */
	class LiveItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			L.d(TAG, "LiveItemClickListener position " + position);
			PageCtrl.startGameLivePage(mContext,liveDetailList.get(position), liveDetailList,requestType);

			mVideoView.stopPlayback();
		}
	}

	/**
	 * 成功返回直播源数据
	 * 
	 * @param content
	 * @param isCache
	 */
	public void onLoadLiveListSucc(String content, boolean isCache) {
		// Clears the old list, swaps the parsed one into liveDetailList and removes the current
		// room once through List.remove(Object), matched by equals. Example: five rooms with the
		// current one among them leave four; if it was the only one, the list is empty and the
		// handler hides the section.
		VideoLiveListInfo mVideoLiveListInfo = VideoLiveListParser
				.parserToChannelInfo(content);

		if (mVideoLiveListInfo != null) {
			/*
			 * parser后，拿到的数据，是VideoLiveListInfo
			 */
			liveDetailList.clear();
			liveDetailList = mVideoLiveListInfo.getDataList();

			if (liveDetailList != null && liveDetailList.size() > 0) {
				/*
				 * 去掉当前liveDetailInfo
				 */
				liveDetailList.remove(liveDetailInfo);
				
				/*
				 * 发送成功消息
				 */
				handler.sendMessage(handler.obtainMessage(
						MSG_DATA_LIVE_RELATED_SUCCESS, liveDetailList));
			} else {
				handler.sendEmptyMessage(MSG_DATA_LIVE_RELATED_FAIL);
			}
		} else {
			handler.sendEmptyMessage(MSG_DATA_LIVE_RELATED_FAIL);
		}
	}

	/**
	 * 加载相关显吧数据
	 * 
	 */
	public void loadShowRoomListData() {
		// Asks for 4 hot show rooms; a cached response goes through the same success path as a
		// network one.
		Request requestHotRoomList = com.zenlanor.mobileshow.request.RequestBuilder
				.getShowHotRoomListRequest(4);// 显示4个
		RequestManager.requestData(requestHotRoomList, new RequestManager.DataLoadListener() {

			@Override
			public void onCacheLoaded(String content) {
				L.i(TAG, "load hot room: onCacheLoaded,");
				onLoadShowRoomListSucc(content, true);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				L.i(TAG, "load hot room: onSuccess," + statusCode + ",");
				onLoadShowRoomListSucc(content, false);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				L.i(TAG, "load hot room: onFailure," + errMsg);
				handler.sendEmptyMessage(MSG_DATA_SHOW_RELATED_FAIL);
			}
		}, RequestManager.NETWORK_ONLY);
	}

	/**
	 * 成功返回显吧达人列表
	 * 
	 * @param content
	 * @param isCache
	 */
	public void onLoadShowRoomListSucc(String content, boolean isCache) {
		// A null or empty result posts failure and leaves the previous rooms in mShowRoomsList;
		// otherwise the list is refilled in place before posting, so the adapter needs only
		// notifyDataSetChanged.
		ArrayList<ShowRoomBean> list = ShowRoomListDataParser
				.parseToShowRoomList(content);
		if (list != null && list.size() > 0) {
			mShowRoomsList.clear();
			mShowRoomsList.addAll(list);
			handler.sendEmptyMessage(MSG_DATA_SHOW_RELATED_SUCCESS);
		} else {
			handler.sendEmptyMessage(MSG_DATA_SHOW_RELATED_FAIL);
		}
	}

	/**
	 * Bound to the looper of the thread that creates the activity, where the views live; network
	 * callbacks post here to change them. msg.obj is not read, the cases use the fields.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_LIVE_RELATED_SUCCESS:
				// The list can be empty after the current room was removed; then the section is
				// hidden and the placeholder is left as it is.
				if (liveDetailList.size() > 0) {
					liveRelatedLayout.setVisibility(View.VISIBLE);

					updateEmptyView(View.GONE, -1);

					adapterVideoLive.setData(liveDetailList);
					adapterVideoLive.notifyDataSetChanged();
				} else {
					liveRelatedLayout.setVisibility(View.GONE);
				}
				break;
			// The fail placeholder appears only when both sections are hidden. Example: show rooms
			// succeed and related rooms fail, so the show section stays visible and no placeholder
			// shows.
			case MSG_DATA_LIVE_RELATED_FAIL:
				liveRelatedLayout.setVisibility(View.GONE);
				if (showRelatedLayout.getVisibility() == View.GONE) {
					updateEmptyView(View.VISIBLE, NormalEmptyView.TYPE_FAIL);
				}
				break;
			case MSG_DATA_SHOW_RELATED_SUCCESS:
				updateEmptyView(View.GONE, -1);
				showRelatedLayout.setVisibility(View.VISIBLE);
				adapterShowRoom.notifyDataSetChanged();
				break;
			case MSG_DATA_SHOW_RELATED_FAIL:
				showRelatedLayout.setVisibility(View.GONE);
				if (liveRelatedLayout.getVisibility() == View.GONE) {
					updateEmptyView(View.VISIBLE, NormalEmptyView.TYPE_FAIL);
				}
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		// Reruns the onCreate loading for the new intent without rebuilding views or resetting the
		// placeholder, then reports a page start; fields the new intent lacks keep their old
		// values.
		L.d(TAG, "onNewIntent ");
		/*
		 * setIntent
		 */
		setIntent(intent);
		/*
		 * initIntent
		 */
		initIntent();
		/*
		 * 传入的数据
		 */
		updateLiveInfo(mTitle, anchorName, gameName, anchorImageUrl, mUrl,
				mCoverUrl, null, masterLevel);
		/*
		 * 请求live 分别获取直播流的url，昵称,游戏名称等数据
		 */
		loadLiveInfo(mLiveRoomID);
		/*
		 * 请求相关直播数据
		 */
		loadLiveRelatedData(gameID);
		/*
		 * 请求相关显吧id
		 */
		loadShowRoomListData();

		/*
		 * 统计
		 */
		EventReporter2.onPageStart(this, "直播间详情页", null);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Routing through onBackPressed lets the video view handle the key first.
		case R.id.iv_header_back:
			onBackPressed();
			break;
		// Retries all three loads with the current room and game ids, showing the loading
		// placeholder meanwhile.
		case R.id.empty_video:
			L.d(TAG, "onclick empty view");
			updateEmptyView(View.VISIBLE, NormalEmptyView.TYPE_LOADING);
			loadLiveInfo(mLiveRoomID);
			loadLiveRelatedData(gameID);
			loadShowRoomListData();
			break;
		case R.id.global_title_right_custom_btn:
			PageCtrl.start(mContext, MyGameLiveHistoryAndSubscribedActivity.class, false, null, null);
			L.d(TAG, "onclick header subscribe");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(ShowRoomBean bean) {
		// Opens the show room by its id, stops this stream, and when logged out stores the room in
		// local show history.
		Bundle bundle = new Bundle();
		bundle.putString("roomid", bean.roomId);
		PageCtrl.start(mContext, ShowRoomActivity.class, false, null, bundle);
		
		// 停止播放流
		mVideoView.stopPlayback();
		
		if(!PPUtil.isLogined()){
			ShowHistory.insertOrUpdateToLocalDB(this, ShowHistory.createFromShowRoomBean(bean));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CYAgent.onResume(this);
		
		// Re-queries subscription on every resume once masterId is known and records local history
		// each time; isFirst limits the scroll to top to the first resume.
		if(!TextUtils.isEmpty(masterId)){
			//获取其他接口返回masterId值，去请求是否订阅相关接口
			loadUserSubscribeInfo(masterId);
		}
		
		mVideoView.onActivityResume();
		/*
		 * 本地记录
		 */
		generateLocalGameLiveHistory(liveDetailInfo, mContext);
		
		if (isFirst) {
			sv.smoothScrollTo(0, 0);
			isFirst = false;
		}
		/*
		 * 统计
		 */
		EventReporter2.onPageStart(this, "直播间详情页", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CYAgent.onPause(this);
		mVideoView.onActivityPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The orientation listener is attached only between onStart and onStop.
		mVideoView.setOnScreenOrientationChangeListener(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mVideoView.setOnScreenOrientationChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		// Only when the video view's onBackPressed returns true does the activity go back; a
		// PUSH_TYPE extra equal to PUSH_TYPE goes through PhoneUtils.goBackOperate instead of the
		// default back handling.
		if (mVideoView.onBackPressed()) {
			Intent intent = getIntent();
			String type = intent.getStringExtra("PUSH_TYPE");
			if ("PUSH_TYPE".equals(type)) {
				PhoneUtils.goBackOperate(this);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideoView.onActivityDestroy();
	}

	/**
	 * 根据是否订阅，更新show状态，ICON样式
	 * 
	 * @param isSub
	 */
	public void updateSubView(boolean isSub) {
		// Subscribed maps to game_live_anchor_unsub and not subscribed to game_live_anchor_sub; a
		// null video view skips the update.
		int drawableSrc;
		if (isSub) {
			drawableSrc = R.drawable.game_live_anchor_unsub;
		} else {
			drawableSrc = R.drawable.game_live_anchor_sub;
		}
		if (mVideoView != null)
			mVideoView.updateSubscribeBtnStatus(drawableSrc);
	}

	/**
	 * 播控中订阅状态改变时调用,点击时
	 */
	@Override
	public void onSubscribeClick() {
		L.d(TAG, "onclick live subscribe " + "masterId = " + masterId
				+ ", mIsSubscribed = " + mIsSubscribed);
		// Offline taps only toast; neither the state nor the icon changes.
		if (!CheckNetWorkStatus.isNetworkAvailable(mContext)) {
			UIHelper.toast(mContext, "哎呀，手机好像是没连上网~");
		} else {
			// Unsubscribing asks for confirmation first. The request uses mIsSubscribed as it is
			// when OK is tapped.
			if (mIsSubscribed) {
				DialogUtil.createCommonDialog(mContext,
						new DialogUtil.CustomDialogCallBack() {

							@Override
							public void OkClick() {
								// 点击确定，去取消关注，调用关注接口即可
								subscribeMaster(masterId, mIsSubscribed);
							}

							@Override
							public void CancelClick() {
							}
						}, "温馨提示", "是否取消对" + anchorName + "的关注", "是", "否")
						.show();
			} else {
				subscribeMaster(masterId, mIsSubscribed);
			}
		}
	}

	/**
	 * Cleared by the first onResume right after its scroll to top.
	 */
	boolean isFirst = true;

	/**
	 * 屏幕方向发生改变时调用
	 */
	@Override
	public void onChangeToLandscape() {
		// Marks that landscape was entered so the next switch to portrait scrolls back to the top;
		// also reports a page start.
		isOrientationChanged = true;
		EventReporter2.onPageStart(this, "直播间详情页", null);
	}

	boolean isOrientationChanged = false;

	@Override
	public void onChangeToPortrait() {
		// Without an earlier landscape switch this does nothing.
		if (isOrientationChanged&&sv != null) {
			sv.smoothScrollTo(0, 0);
			isOrientationChanged = false;
		}
	}

	/**
	 * 未登录时，在本地记录直播历史
	 */
	public static void generateLocalGameLiveHistory(GameLiveDetailInfo bean,
			Context context) {
		// Local history is written only for logged-out users and only for a bean with both a room
		// name and a room id; the record carries the current time and goes to
		// insertOrUpdateToLocalDB.
		if(PPUtil.isLogined())
			return;
		
		if (bean == null||TextUtils.isEmpty(bean.getLiveRoomName())
				||TextUtils.isEmpty(bean.getLiveRoomId())) {
			L.d(TAG, "GameLiveDetailInfo.roomName can't be null");
			return;
		}
		
		L.d(TAG, "generateLocalGameLiveHistory roomId = "+bean.getLiveRoomId());
		GameLiveHistory history=new GameLiveHistory();
		history.setLatestTime(System.currentTimeMillis());
		history.setRoomId(bean.getLiveRoomId());
		history.setLogo(bean.getUserImg());
		history.setRoomName(bean.getLiveRoomName());
		
		GameLiveHistory.insertOrUpdateToLocalDB(context, history);
	}
}
