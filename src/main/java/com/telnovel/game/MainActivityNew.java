/*
 * Hosts the app's bottom tab bar and runs the startup chores around it: upgrade checks, a desktop
 * shortcut, push tags, ads and a re-engagement alarm. prepare builds the tab list, and the base
 * class reads it through the getTabItem callbacks. onCreate restores the last tab and starts
 * network requests whose callbacks later show dialogs or write preferences. The upgrade flow
 * shares the static mUrl and mType between the version callback, the dialog buttons and the
 * download handler. The back key, the quit ad dialog and the upgrade buttons all end in stopApp,
 * which finishes the activity.
 */
package com.telnovel.game;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestHttpClient;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.act.ShowHomePageActivity;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.bean.ShowMySubBean;
import com.zenlanor.mobileshow.parser.GameLiveMySubListParser;
import com.zenlanor.mobileshow.parser.ShowMySubListParser;
import com.zenlanor.mobileshow.request.RequestBuilder;
import com.zenlanor.mobileshow.util.LoginObservable;
import com.zenlanor.statistics.CYAgent;
import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.bean.TabItem;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.download.VideoDownloadService;
import com.telnovel.game.fragment.AppSettingsFragment;
import com.telnovel.game.parse.PushParser;
import com.telnovel.game.parse.VersionInfoParser;
import com.telnovel.game.service.CollectAppPackageService;
import com.telnovel.game.shouyougame.app.AppManager;
import com.telnovel.game.shouyougame.config.SYInitService;
import com.telnovel.game.shouyougame.ui.home.ShouyouHomeActivity;
import com.telnovel.game.topline.TopLineActivity;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.AppRemind;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.L;
import com.telnovel.game.util.MathTool;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StrategyHintManager;
import com.telnovel.game.util.SystemProperty;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.dialogMode;
import com.telnovel.game.view.GeneralDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序入口Activity
 */
public class MainActivityNew extends TabHostActivity implements dialogMode.buttonCallBack {
    /**
     * Log tag built from the class's fully qualified name.
     */
    public static final String TAG = MainActivityNew.class.getName();

    /**
     * Key and preference file that record whether the desktop shortcut still has to be created;
     * addShortCut reads and clears it.
     */
    private static final String ISFIRSTSTARTTOCREATESHORTCUTNAME = "first_start_to_create_shortcut";
    private static final String PREFERENCES_NAME_WHETHERFIRSTSTARTTOCREATESHORTCUT = "com_zenlanor_is_first_start_to_create_shortcut";

    public static final String SHARED_PREFERENCES_UPGRADE_APP_TIME = "sp_upgrade_app_name";//升级app提醒的周期
    public static final String KEY_UPGRADE_APP_FRQ_TIME = "upgrade_app_frq_time";//升级app提醒的周期起始时间

    /**
     * Preference file and key where awakeApp stores the absolute time, in epoch milliseconds, at
     * which the re-engagement alarm fires.
     */
    public static final String SHARED_PREFERENCES_AWAKE_APP_TIME = "shared_preferences_awake_app_time";//awake_app
    public static final String KEY_AWAKE_APP_TIME = "awake_app_time";//awake_app

    /**
     * Broadcast action that mFeedBackReceiver listens for; onCreate registers the receiver and
     * onDestroy unregisters it.
     */
    public static final String ACTION_FEEDBACK_NEWREPLY = "action_feedback_newreply";

    /**
     * Static, so the index of the last selected tab is visible outside the instance; onTabChanged
     * keeps it in step and persists it.
     */
    public static int mCurrentTabIndex;
    private Context mContext;
    /**
     * Tab definitions in display order; built by prepare and indexed by position in every tab
     * callback.
     */
    private List<TabItem> mItems;

    /**
     * Upgrade type from the version response ("8", "9" or "10"); static because the download
     * handler reads it later to decide whether to exit.
     */
    private static String mType = "";// 升级的方式
    /**
     * Download address of the upgrade package; VersionUpgrade replaces it from the server response
     * before any dialog can start a download.
     */
    private static String mUrl = "http://cdn.market.hiapk.com/data/upload/2013/08_16/13/com.zenlanor.fz.embarrassedpic_133335.apk";//升级的url

    boolean hasFinishCheckUpgrade = false;
    /**
     * Shown only for forced upgrades; nulled on dismiss so a later forced download can create a
     * fresh one.
     */
    private ProgressDialog mProgressDialog = null;//更新apk下载进度条
    /**
     * Time of the last counted back press, shared by dispatchKeyEvent and the quit dialog's key
     * listener to detect a second press within 2.5 s.
     */
    private long lastBackPressedTime = 0;
    private final static int DoubleBackPressedInterval = 2500;

    /**
     * Cached quit ad; once loadQuitAd finds it, later back presses show the dialog without a new
     * request.
     */
    private GoodYe quitGoodYe = null;//goodYe 广告实体bean.退出时广告
    /**
     * Observer registered with the login observable; kept so onDestroy can remove exactly this
     * instance.
     */
    private LoginObservable loginObservable;
    private Observer observer;

    private String extra_shootdialog_info;

    //指定渠道默认启动页为悦播，否则为头条
    int indexDefault = 0;

    /**
     * 初始化Activity中要显示的多个标签项。
     */
    @Override
    protected void prepare() {
        // Builds the tabs in order: headlines, the game tab only when SC_GAME is set, then the
        // show tab and the personal tab.
        TabItem headlines = new TabItem("头条",
                R.drawable.icon_main_tab_indicator_img_topline_selector,
                new Intent(this, TopLineActivity.class));
        TabItem game = new TabItem("游戏",
                R.drawable.icon_main_tab_indicator_img_game_selector, new Intent(
                this, ShouyouHomeActivity.class));
        TabItem show = new TabItem("悦播",
                R.drawable.icon_main_tab_indicator_img_show_selector, new Intent(this,
                ShowHomePageActivity.class));
        TabItem my = new TabItem("我的",
                R.drawable.icon_main_tab_indicator_img_my_selector, new Intent(this,
                MyActivity.class));
        mItems = new ArrayList<TabItem>();

        mItems.add(headlines);
        if (SystemProperty.SC_GAME) {
            mItems.add(game);
        }
        mItems.add(show);

        // For one specific channel ID the default tab becomes the show tab, so its index depends
        // on whether the game tab exists. With SC_GAME the list is headlines 0, game 1, show 2, my
        // 3, giving 2; without it headlines 0, show 1, my 2, giving 1. For all other channels
        // indexDefault stays 0.
        if ((PhoneUtils.get_Channel_ID(mContext)).equals("A0011514221")) {
            if (SystemProperty.SC_GAME) {
                indexDefault = 2;
            } else {
                indexDefault = 1;
            }
        }

        mItems.add(my);
    }

    /**
     * 设置每个标签项的标题及图标。
     */
    @Override
    protected void setTabItemTextView(TextView tv, int position) {
        // Each tab label shows its title with the icon drawn above the text.
        tv.setPadding(3, 3, 3, 3);
        tv.setText(mItems.get(position).getTitle());
        tv.setCompoundDrawablesWithIntrinsicBounds(0, mItems.get(position)
                .getIcon(), 0, 0);
    }

    /**
     * 每个标签项的ID.
     */
    @Override
    protected String getTabItemId(int position) {
        // The title doubles as the tab ID, so two tabs with the same title would share an ID.
        return mItems.get(position).getTitle();
    }

    /**
     * 每个标签项点击时启动的Intent.
     */
    @Override
    protected Intent getTabItemIntent(int position) {
        return mItems.get(position).getIntent();
    }

    /**
     * 底部选项卡数量.
     */
    @Override
    protected int getTabItemCount() {
        return mItems.size();
    }

    /**
     * 标签切换改变后执行的回调函数.
     */
    @Override
    public void onTabChanged(String tabId) {
        // Persists the newly selected index under saved_tab_index so onCreate can reopen the same
        // tab, and reports a tab event named after the title.
        mCurrentTabIndex = this.getCurrentTab();
        L.d(TAG, "tabId " + tabId + ", currentTab = " + mCurrentTabIndex);
        SharedPreferenceManager.write(mContext, "sp_name_default", "saved_tab_index", mCurrentTabIndex);
        BIStatistics.setEvent("1级Tab"
                + this.mItems.get(mCurrentTabIndex).getTitle(), null);

    }

    /**
     * Lets a launch intent change the log level: a numeric "log" extra such as "3" sets level 3,
     * while a missing, empty or non-numeric value leaves the level unchanged.
     */
    public void changeLogLevel() {
        String log_level = getIntent().getStringExtra("log");
        Log.d(TAG, "changeLogLevel log_level = " + log_level + ", cur level = " + L.getLOG_LEVEL());
        if (!TextUtils.isEmpty(log_level)) {
            if (MathTool.isNumeric(log_level)) {
                L.setLOG_LEVEL(Integer.valueOf(log_level));
            }
        }
    }

    /**
     * 程序的入口Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so mContext is already set if prepare, which reads it for
        // the channel ID, runs during base-class creation.
        mContext = this;
        super.onCreate(savedInstanceState);
        changeLogLevel();

        //将 选项卡 设置成上一次选中的
        mCurrentTabIndex = SharedPreferenceManager.read(mContext, "sp_name_default", "saved_tab_index", indexDefault);
        setCurrentTab(mCurrentTabIndex);

        //添加快捷方式
        addShortCut();

        //版本更新提醒
        VersionUpgrade();

        //未登录提醒
        fetchLocalWarning();

        // 收集APP包信息
        collectAppPackage();

        //攻略提示
        StrategyHintManager.initOldStrategy(mContext);

        //初始化应用管家服务
        initSYService();
        // Starts login tracking so push tags are refreshed every time the login state changes.
        userState();

        //显示广告
        showAD();
        // Registered here and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(mFeedBackReceiver, new IntentFilter(ACTION_FEEDBACK_NEWREPLY));
    }

    private void collectAppPackage() {
        // Hands package collection to a separate service; nothing here waits for it.
        Intent intent = new Intent(this, CollectAppPackageService.class);
        startService(intent);
    }

    /**
     * 好评提醒
     */
    private void goodPraise() {
        // When AppRemind says praise is due, shows a dialog whose confirm button opens this
        // package's store page through a market URI in a new task.
        final AppRemind appRemind = new AppRemind(this, false);
        if (appRemind.isNeedPraise()) {
            GeneralDialog dialog = new GeneralDialog(this, R.style.Transparent_Dialog, new GeneralDialog.GeneralDialogCallBack() {
                @Override
                public void sureButton() {
                    Uri uri = Uri.parse("market://details?id="
                            + MainActivityNew.this.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            dialog.setShowText("亲，给个好评，谢谢！");
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    // PP登录监控相关
    private void userState() {
        // Syncs user data once now, then again from the observer after every login change,
        // followed by a push-tag refresh.
        SyncUserData.syncUserData();
        loginObservable = LoginObservable.getInstance();
        observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                Log.i("push", "login status changed");
                PPUserBean userInfo = (PPUserBean) data;
                SyncUserData.syncUserData();
                setXGTag();
            }
        };
        loginObservable.addObserver(observer);
    }

    private void setXGTag() {
        int index = 1;
        int count = 10000;
        // Requests page 1 with a page size of 10000, so one page is meant to return every
        // subscription. The two requests run independently, and either can succeed without the
        // other.
        Request mRequestMySubscribed = RequestBuilder.getMySubscribedRequest(index, count);
        Request mRequestLiveSubList = com.telnovel.game.request.RequestBuilder.getLiveSubListRequest(index, count);

        RequestManager.requestData(mRequestMySubscribed, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i("push", "login get show tags from server success ");
                ArrayList<ShowMySubBean> mMySubBeans = ShowMySubListParser.parseToData(content);
                // Show subscriptions become push tags of TYPE_SHOW; a failed request only logs,
                // leaving existing tags as they were.
                setXGTagForLogin(mMySubBeans, PushInit.TYPE_SHOW);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.i("push", "login get show tags from server fail ");
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        }, RequestManager.NETWORK_ONLY);

        RequestManager.requestData(mRequestLiveSubList, new RequestManager.DataLoadListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i("push", "login get live tags from server success ");
                ArrayList<ShowMySubBean> mMyLiveSubBeans = GameLiveMySubListParser.parseToData(content);
                // Live subscriptions go through a different parser but the same tagging step, with
                // TYPE_LIVE.
                setXGTagForLogin(mMyLiveSubBeans, PushInit.TYPE_LIVE);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.i("push", "login get live tags from server fail ");
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        }, RequestManager.NETWORK_ONLY);

    }

    /**
     * Registers one push tag per subscription, using its masterId. A null list does nothing; a
     * type other than show or live registers no tags but still logs the collected IDs.
     */
    private void setXGTagForLogin(ArrayList<ShowMySubBean> list, int type) {
        if (list != null) {
            StringBuffer sb = new StringBuffer();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                ShowMySubBean mySubBean = list.get(i);
                String showId = mySubBean.masterId;
                sb.append("->" + showId + ",");
                if (type == PushInit.TYPE_SHOW) {
                    PushInit.setTag(PushInit.TYPE_SHOW, showId);
                } else if (type == PushInit.TYPE_LIVE) {
                    PushInit.setTag(PushInit.TYPE_LIVE, showId);
                }
            }

            Log.i("push", "login get tags from server :  " + sb.toString());
        }

    }


    /**
     * 读取是否是第一次启动程序（需要创建快捷方式）.
     */
    private boolean readIsFirstStartToCreateShortCute() {
        // Defaults to true, so a fresh install with no stored value creates the shortcut.
        return SharedPreferenceManager.read(this, PREFERENCES_NAME_WHETHERFIRSTSTARTTOCREATESHORTCUT, ISFIRSTSTARTTOCREATESHORTCUTNAME, true);
    }

    private void saveIsFirstStartToCreateShortCute(boolean state) {
        SharedPreferenceManager.write(this, PREFERENCES_NAME_WHETHERFIRSTSTARTTOCREATESHORTCUT, ISFIRSTSTARTTOCREATESHORTCUTNAME, state);
    }

    /**
     * 添加桌面快捷方式
     */
    private void addShortCut() {
        // Clears the flag before broadcasting, so the shortcut request is sent at most once per
        // install even if the launcher ignores it.
        if (readIsFirstStartToCreateShortCute()) {
            L.d("FirstStartToCreateShortCut");
            saveIsFirstStartToCreateShortCute(false);
            Intent addShortCut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // 快捷方式名称
            String title = getResources().getString(R.string.app_name);
            Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.ic_launcher);
            // The shortcut opens GuideActivity from the same package, with the MAIN action and
            // LAUNCHER category, as a home-screen launch would.
            ComponentName comp = new ComponentName(this.getPackageName(),
                    GuideActivity.class.getPackage().getName()
                            + ".GuideActivity");
            Intent intent = new Intent().setComponent(comp);
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
            // The duplicate extra set to false asks the launcher not to add a second copy of an
            // existing shortcut.
            addShortCut.putExtra("duplicate", false); // 不允许重复创建
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            addShortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            // 发送广播
            sendBroadcast(addShortCut);
        }
    }

    /**
     * Fetches version info from the network only. Element 0 supplies the download address, message
     * and target version, and element 1 supplies the upgrade type and reminder frequency. A dialog
     * appears only when the target version is higher than the installed one.
     */
    private void VersionUpgrade() {

        Request requestGetVersion = com.telnovel.game.request.RequestBuilder.getVersion(getApplicationContext());
        RequestManager.requestData(requestGetVersion, new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                L.d("requestGetVersion_statusCode= " + statusCode + ",content= " + content);
                try {
                    ArrayList<VersionInfo> mVersioninfo = VersionInfoParser.parseToObjectList(content);
                    if (mVersioninfo != null) {
                        // Overwrites the static mUrl and mType, which positiveButton and the
                        // download handler read later.
                        mUrl = mVersioninfo.get(0).getUrl();
                        String mInfo = mVersioninfo.get(0).getInfo();
                        mType = mVersioninfo.get(1).getType();
                        String mFreq = mVersioninfo.get(1).getFreq();
                        String mTargerVer = mVersioninfo.get(0).getVer();

                        L.d("requestGetVersion get(0) mTargerVer： " + mVersioninfo.get(0).getVer());
                        L.d("requestGetVersion get(1) mruningVer： " + mVersioninfo.get(1).getVer());

                        String locVer = PhoneUtils.getCurrentAppVersionName(getApplicationContext());
                        if ((locVer != null) && (mTargerVer != null)) {
                            L.d("mTargerVer==" + mTargerVer + ";locVer==" + locVer);
                            // compareVersion returning a positive value means the server version
                            // is newer, for example target "2.1.0" against installed "2.0.5";
                            // equal or older versions show nothing.
                            if (PhoneUtils.compareVersion(mTargerVer, locVer) > 0) {
                                createUpgradeAlertDialog(mUrl, mInfo, mType, mFreq);
                            }
                        }
                    }
                } catch (Exception e) {
                    L.e("VersionInfoParser", e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (error != null)
                    L.d("requestGetVersion 失败的状态码是： " + error.getCause() + ",  内容是： " + content);
            }

            @Override
            public void onCacheLoaded(String content) {
                L.d("requestGetVersion 缓存的状态码是：   内容是： " + content);
            }
        }, RequestManager.NETWORK_ONLY);
    }

    /**
     * 提示升级
     */
    public void createUpgradeAlertDialog(String mUrl, String mInfo, String mType, String mFreq) {
        // Passes this activity as the dialog callback, so positiveButton and negativeButton handle
        // the buttons. Type "8" prompts on every launch; types other than "8", "9" and "10" show
        // nothing.
        if (mType.equals("8")) {// 每次启动都提醒
            L.d("每次启动都提醒");
            dialogMode mdialogMode = new dialogMode(this, R.style.Transparent_Dialog, this);
            mdialogMode.setShowText("\n" + mInfo);
            mdialogMode.setShowCancelText("以后再说");
            mdialogMode.setShowSureText("立即更新");
            mdialogMode.setShowTitleText("检测到新版本");
            mdialogMode.setCancelable(false);
            mdialogMode.show();
        } else if (mType.equals("9")) {
            L.d("服务器可配周期的定期提醒  ");
            // Type "9" shows the prompt only after freq days since the last button press. For freq
            // "3", 3 × 86,400,000 = 259,200,000 ms must have passed. With no stored time the
            // default of 1 ms means the first check always shows it.
            int intFreq = Integer.parseInt(mFreq);
            long currentTime = System.currentTimeMillis();
            long lastUpgradeTime = SharedPreferenceManager.read(this, SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME, (long) 1);
            if ((currentTime - lastUpgradeTime) > (intFreq * 24 * 60 * 60 * 1000L)) {
                dialogMode mdialogMode = new dialogMode(this, R.style.Transparent_Dialog, this);
                mdialogMode.setShowText("\n" + mInfo);
                mdialogMode.setShowCancelText("以后再说");
                mdialogMode.setShowSureText("立即更新");
                mdialogMode.setShowTitleText("检测到新版本");
                mdialogMode.setCancelable(false);
                mdialogMode.show();
            }
        } else if (mType.equals("10")) {//强制更新
            // Type "10" is a forced upgrade: the dialog cannot be cancelled and its cancel button
            // is labelled exit, which negativeButton turns into stopApp.
            dialogMode mdialogMode = new dialogMode(this, R.style.Transparent_Dialog, this);
            mdialogMode.setShowText("\n" + mInfo);
            mdialogMode.setShowCancelText("退出");
            mdialogMode.setShowSureText("立即更新");
            mdialogMode.setShowTitleText("检测到新版本");
            mdialogMode.setCancelable(false);
            mdialogMode.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reschedules the re-engagement alarm on every resume, so the alarm time keeps moving
        // forward while the app is in use.
        awakeApp();
    }

    /**
     * Fetches the not-signed-in warning, stores it where awakeApp reads it and sets the alarm anew.
     */
    private void fetchLocalWarning() {
        RequestManager.requestData(com.telnovel.game.request.RequestBuilder.getLocalPush("notLogin"), new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Stores the raw warning JSON; when parsing yields null, the previously stored
                // warning stays in place.
                String warning = PushParser.parseLocalWarning(content);
                if (warning != null) {
                    SharedPreferenceManager.write(mContext, "sp_name_local_push_warning", "pref_key_push_warning_notLogin", warning);
                    // Calls awakeApp again so the alarm uses the new warning's delay at once, not
                    // only at the next resume.
                    awakeApp();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                L.d("local warning failed: " + content);
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        }, RequestManager.NETWORK_ONLY);
    }

    private void awakeApp() {

        // Alarm delay in days. It defaults to 7 and is replaced by the stored warning's "time"
        // field when that parses as a number.
        int notLoginDay = 7;
        String storedWarning = SharedPreferenceManager.read(this, "sp_name_local_push_warning", "pref_key_push_warning_notLogin", "");
        if (!TextUtils.isEmpty(storedWarning)) {
            if (!TextUtils.isEmpty(storedWarning)) {
                try {
                    JSONObject warningDataObj = new JSONObject(storedWarning);
                    getStringFromJson("title", warningDataObj);
                    getStringFromJson("content", warningDataObj);
                    // A missing "time" gives an empty string, and Integer.valueOf then throws
                    // NumberFormatException, which the catch absorbs, leaving the 7-day default.
                    int timeTemp = Integer.valueOf(getStringFromJson("time", warningDataObj));
                    // A time of 0 returns before anything is written or scheduled, so no new alarm
                    // is set and any earlier one is left as it was.
                    if (timeTemp == 0)
                        return;
                    else
                        notLoginDay = timeTemp;
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        long currentTime = System.currentTimeMillis();
        long awakeTime;
        L.d("awakeApp_currentMinutes==" + currentTime);
        // Alarm moment = now + days in ms; for 7 days that is 7 × 24 × 3600 × 1000 = 604,800,000
        // ms ahead. The long literal keeps the product from overflowing int.
        awakeTime = currentTime + notLoginDay * 24 * 3600 * 1000L;
        L.d("awakeApp_awakeMinutes==" + awakeTime);
        long mtriggerAtMillis = awakeTime - currentTime;
        L.d("awakeApp_差==" + mtriggerAtMillis);

        // Saves the planned wake time for code that later checks it; the read on the next line
        // only logs it.
        SharedPreferenceManager.write(this, SHARED_PREFERENCES_AWAKE_APP_TIME, KEY_AWAKE_APP_TIME, awakeTime);
        L.d("awakeApp_SPawakeMinutes==" + SharedPreferenceManager.read(this, SHARED_PREFERENCES_AWAKE_APP_TIME, KEY_AWAKE_APP_TIME, (long) 1));
        try {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent mintent = new Intent("android.cyou.mobileme.game_video_awake");

            // FLAG_NO_CREATE looks up an existing broadcast with the same action and request code
            // 0 so it can be cancelled before the new one is set.
            PendingIntent mAwakeAlarmIntent = PendingIntent.getBroadcast(this, 0, mintent, PendingIntent.FLAG_NO_CREATE);
            am.cancel(mAwakeAlarmIntent);// 取消以前的闹铃
            // FLAG_UPDATE_CURRENT reuses the same PendingIntent identity, and set replaces the
            // previous alarm, so only one wake alarm stays pending.
            mAwakeAlarmIntent = PendingIntent.getBroadcast(this, 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, awakeTime, mAwakeAlarmIntent);
        } catch (Exception e) {
            L.d("awakeApp_Exception");
        }
    }

    /**
     * Returns the string for key, or "" when the key is absent or holds JSON null, so callers
     * never receive null.
     */
    private static String getStringFromJson(String key, JSONObject contentObj) {
        String value = "";
        if (!(contentObj.isNull(key))) {
            try {
                value = contentObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Resolves the final .apk path in the upgrade folder on external storage and creates the
     * folder when missing; the file itself is not created here.
     */
    private File getFile(String appName) {
        String DIR = Environment.getExternalStorageDirectory() + "/17173/"
                + "upgradeAPP" + "/";
        String path = DIR + appName + ".apk";
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * 这个方法只有升级时 点击确定,才进行此方法或者是强制升级 由onclick调用
     */
    @Override
    public void positiveButton() {
        // The download is written to a ".apk.temp" file and renamed only when complete, so a
        // partial download never sits under the final .apk name.
        String DIR = Environment.getExternalStorageDirectory() + "/17173/"
                + "upgradeAPP" + "/";
        String path = DIR + "17173手机客户端" + ".apk.temp";
        final File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        L.d("positiveButton_mType===" + mType);
        // ----------------------------------显示进度条
        if (mProgressDialog == null && mType.equals("10")) {
            mProgressDialog = new ProgressDialog(MainActivityNew.this);
            mProgressDialog.setTitle("17173手机客户端");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgress(0);
            mProgressDialog.setMax(9999999);
            mProgressDialog.setCancelable(false);// progressDialog不消失
            mProgressDialog.show();
        }

        // ------------------------------显示下载通知------------------------
        UIHelper.showNotificationAppDownload(MainActivityNew.this,
                "17173手机客户端", "下载中", "", com.zenlanor.mobileshow.R.drawable.notification_download_icon,
                3568, -1L, 0L, null, true);
        // Every notification call passes the same id 3568, so each progress, success or failure
        // update targets the same download notification.
        DownloadHttpResponseHandler responseHandler = new DownloadHttpResponseHandler(
                file) {

            // Last reported sizes, kept so the failure notification can show how far the download
            // got. Total starts at 1 rather than 0.
            long CtotalSize = 1;
            long CcurrentSize = 0;

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // For a forced upgrade the activity closes whether the download succeeds or fails.
                if (MainActivityNew.mType.equals("10")) {
                    stopApp();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                UIHelper.showNotificationAppDownload(
                        MainActivityNew.this,
                        "17173手机客户端",
                        "下载失败 ",
                        "",
                        com.zenlanor.mobileshow.R.drawable.notification_download_icon,
                        3568, CtotalSize,
                        CcurrentSize, null, true);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                if (MainActivityNew.mType.equals("10")) {
                    stopApp();
                }
            }

            @Override
            public void onProgressUpdate(long totalSize, long currentSize) {
                CtotalSize = totalSize;
                CcurrentSize = currentSize;
                L.d("文件总长是： " + totalSize + ",  当前返回过来的进度是： "
                        + currentSize);
                int mTempCurrentSize, mTempTotalSize;
                // Completion is detected in the progress callback when current equals total, not
                // in onSuccess; installation starts from here.
                if (totalSize == currentSize) {
                    File newFile = getFile("17173手机客户端");
                    if (file.exists()) {
                        // Renames the temp file to the final name, then checks that the package is
                        // signed like this app. A mismatched package is deleted and installation
                        // is skipped.
                        file.renameTo(newFile);
                        if (!AppSettingsFragment.isSignedLikeThisApp(MainActivityNew.this, newFile.getAbsolutePath())) {
                            newFile.delete();
                            ToastUtil.showMessageText(MainActivityNew.this, "下载的文件有问题，请重试");
                            return;
                        }
                        UIHelper.showNotificationAppDownload(
                                MainActivityNew.this, "17173手机客户端",
                                "下载完成 ", "",
                                com.zenlanor.mobileshow.R.drawable.notification_download_icon,
                                3568, CtotalSize,
                                CcurrentSize, newFile, true);
                        // ----------------------------------关闭进度条
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                        // Installation runs only after the signature check, the completed
                        // notification and closing the progress dialog.
                        installAPK(newFile);
                    } else {
                        ToastUtil.showMessageText(MainActivityNew.this,
                                "下载的文件有问题，请重试");
                    }

                } else {
                    UIHelper.showNotificationAppDownload(
                            MainActivityNew.this,
                            "17173手机客户端",
                            "下载中 ",
                            "",
                            com.zenlanor.mobileshow.R.drawable.notification_download_icon,
                            3568, CtotalSize,
                            CcurrentSize, null, false);
                    // Sizes are scaled to thousands to fit the int progress range; for 5,000,000
                    // of 12,000,000 bytes the bar shows 5000 of 12000.
                    mTempCurrentSize = (int) CcurrentSize / 1000;
                    mTempTotalSize = (int) CtotalSize / 1000;
                    // -----------------------------更新进度条-------------------
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(mTempCurrentSize);
                        mProgressDialog.setMax(mTempTotalSize);
                    }
                }
            }
        };

        // Starts the download from the static mUrl, then records the time of this button press so
        // a type "9" reminder waits its full period before prompting again.
        RequestHttpClient.requestGet(mUrl, responseHandler);
        long currentTime = System.currentTimeMillis();
        SharedPreferenceManager.write(this, SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME, currentTime);
        L.d("positiveButton_currentTime=" + currentTime);

    }

    /**
     * 这个方法只有升级时 点击取消,才进行此方法
     */
    @Override
    public void negativeButton() {
        // Declining also records the time, which restarts the type "9" reminder period.
        long currentTime = System.currentTimeMillis();
        SharedPreferenceManager.write(this, SHARED_PREFERENCES_UPGRADE_APP_TIME, KEY_UPGRADE_APP_FRQ_TIME, currentTime);
        if (mType.equals("10")) {//如果是服务器强升时,点击退出 就直接stopApp()
            stopApp();
        }
    }

    /**
     * 退出时,点击退出或二次返回桌面时.调用此方法
     */
    private void stopApp() {
        L.d("Stop the main activity!");
        // Every exit path runs these steps in order: request the user strategy, store the current
        // version name as the guide version, then finish.
        StrategyHintManager.requestUserStrategy(getBaseContext(), null);
        show17173Choiceness();
        finish();
    }

    /**
     * 安装apk文件
     *
     * @param files
     */
    private void installAPK(File files) {

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required because the install screen is started from the
        // application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type on a file URI lets the system installer handle the intent.
        intent.setDataAndType(Uri.fromFile(files),
                "application/vnd.android.package-archive");
        getApplication().startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the video download service, drops the login observer and unregisters the receiver
        // added in onCreate before the statistics agent exits.
        super.onDestroy();
        //停止视频下载服务
        Intent intent = new Intent(MainActivityNew.this, VideoDownloadService.class);
        stopService(intent);
        if (loginObservable != null)
            loginObservable.deleteObserver(observer);
        unregisterReceiver(mFeedBackReceiver);
        CYAgent.exit();
    }

    /**
     * 初始化应用管家的应用列表并启动SYInitService
     */
    private void initSYService() {
        // Builds the app-manager list first, then starts SYInitService.
        new AppManager(MainActivityNew.this).initAppList();
        Intent intent = new Intent(MainActivityNew.this, SYInitService.class);
        startService(intent);
    }

    /**
     * 记录当前版本号为引导版本
     */
    public void show17173Choiceness() {
        // Reads the stored guide version, but the stored value always ends up as the current
        // version name, whether or not it matched before.
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(this);
        String versionName = PhoneUtils.getCurrentAppVersionName(this);
        String GUIDEVERSION = preference.getString(
                "pref_key_guideversion", null);
        if (!TextUtils.isEmpty(versionName) && versionName.equals(GUIDEVERSION)) {
        }
        PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                .putString("pref_key_guideversion", versionName)
                .commit();
    }

    /**
     * 拦截按键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event is consumed (returns true), so the system default of finishing on back
        // never runs here. Only the first ACTION_DOWN of a press counts; auto-repeat events are
        // ignored.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int repeatCount = event.getRepeatCount();
                if (repeatCount == 0) {// 只执行一次
                    long presstime = System.currentTimeMillis();
                    // A press more than 2500 ms after the last counted one shows the quit ad,
                    // loading it when not cached, plus a press-again toast. A press within 2500 ms
                    // exits. Example: press at 0 s shows the ad, press at 1.8 s exits, press at 3
                    // s would show the ad again.
                    if ((presstime - lastBackPressedTime) > DoubleBackPressedInterval) {
                        if (quitGoodYe == null) {
                            loadQuitAd();
                        } else {
                            createQuitDialog(quitGoodYe);
                        }
                        UIHelper.toast(getApplicationContext(), R.string.clickAgain2Leave);
                        // Only the first press of a pair updates the time; an exit press does not.
                        lastBackPressedTime = presstime;
                    } else {
                        stopApp();
                    }
                }
            }
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    public void createQuitDialog(GoodYe goodYe) {
        // Tags the ad with its statistics ID and reports a display event before the dialog is
        // shown.
        goodYe.setStatisticsId("Android退出弹框广告");
        BIStatistics.setAD(goodYe.getOriginalityId(), goodYe.getCustom().getAd_title(), getString(R.string.event_ad_game_close_dialog), BIBaseStatistics.ADAction.display);

        View.OnClickListener leftClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在退出弹框广告上点退出，直接退出
                stopApp();
            }
        };

        // 退出位置的弹窗广告
        Dialog qiutDialog = AdvertisingManager2.alertAdversitingQuitDialog(mContext, goodYe, leftClick, "退出");
        // Back inside the quit dialog follows the same 2500 ms rule against the shared
        // lastBackPressedTime: a quick second press exits, a later one only dismisses the dialog.
        qiutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按下按键的时候
                        int repeatCount = event.getRepeatCount();
                        if (repeatCount == 0) {// 只执行一次
                            long presstime = System.currentTimeMillis();
                            if ((presstime - lastBackPressedTime) > DoubleBackPressedInterval) {
                                dialog.dismiss();
                            } else {
                                stopApp();
                            }
                        }
                    }
                }
                // Returns false, so the dialog's own default key handling still runs after this
                // listener.
                return false;
            }

        });
        qiutDialog.show();
    }

    /**
     * 加载退出时广告
     */
    public void loadQuitAd() {
        // Requests the ad group cache first, then network. Each entry whose position name is
        // "home_alert_AD_0008" is cached as the quit ad and shown at once.
        AdvertisingManager2.requestAdGroup("Startup_Ad_Group", this, RequestManager.CACHE_THEN_NETWORK, new AdvertisingManager2.AdDataCallBack() {//退出时广告

            @Override
            public void setGoodYeData(List<GoodYeParent> goodYeParentlist) {
                super.setGoodYeData(goodYeParentlist);
                for (int i = 0; i < goodYeParentlist.size(); i++) {
                    GoodYe goodYe = goodYeParentlist.get(i).getGoodYe();
                    if ((goodYe.getAdPositionName() != null) && (goodYe.getAdPositionName().equals("home_alert_AD_0008"))) {//如果广告名为退出时广告
                        quitGoodYe = goodYe;
                        createQuitDialog(quitGoodYe);
                    }
                }
            }
        });
    }

    /**
     * 首次打开或距上次打开超过24小时时请求弹窗广告。
     */
    public void showAD() {
        // A stored open time of 0 means no startup ad has been recorded yet.
        long openTime = SharedPreferenceManager.read(mContext, "sp_name_default", "pref_app_open", (long) 0);
        boolean isFirstOpen = (openTime == 0);
        // 86,400,000 ms is 24 hours. An ad last recorded 25 hours ago gives timeOut true, while
        // one from 3 hours ago gives false and no request is made.
        boolean timeOut = (System.currentTimeMillis() - openTime) > 86400000L;//24小时
        boolean isOverOpenTime = (isFirstOpen | timeOut);
        if (isOverOpenTime) {
            requestAD(RequestManager.NETWORK_ELSE_CACHE);
        }
    }

    /**
     * 请求弹窗广告，并记录本次打开app的时间。
     *
     * @param cacheType 缓存类型
     */
    public void requestAD(int cacheType) {
        // The open time is written only when ad data arrives, so a failed request leaves the next
        // launch still eligible.
        AdvertisingManager2.requestAdGroup("Startup_Alert_Ad_Group", mContext, cacheType, new AdvertisingManager2.AdDataCallBack() {
            /**
             * 记录openTime，并显示弹窗广告
             */
            @Override
            public void setGoodYeData(List<GoodYeParent> goodYeParentlist) {
                super.setGoodYeData(goodYeParentlist);
                SharedPreferenceManager.write(mContext, "sp_name_default", "pref_app_open", System.currentTimeMillis());

                for (int i = 0; i < goodYeParentlist.size(); i++) {
                    GoodYe goodYe = goodYeParentlist.get(i).getGoodYe();
                    // Only entries with position name "home_alert_AD_0007" are reported and shown;
                    // each match opens its own dialog.
                    if ((goodYe.getAdPositionName() != null) && (goodYe.getAdPositionName().equals("home_alert_AD_0007"))) {//如果广告名为消息
                        // 弹窗广告
                        goodYe.setStatisticsId("开机广告/消息弹框");
                        BIStatistics.setAD(goodYe.getOriginalityId(), goodYe.getCustom().getAd_title(), getString(R.string.event_ad_game_open_dialog), BIBaseStatistics.ADAction.display);
                        Dialog advertisementDialog = AdvertisingManager2.alertAdversitingDialog(mContext, goodYe);
                        advertisementDialog.show();
                    }
                }
            }

        });
    }

    /**
     * 消息红点接收。
     */
    private BroadcastReceiver mFeedBackReceiver = new BroadcastReceiver() {

        // Marks a new feedback reply by writing the value 3 under pref_key_feedback_hasNewReply,
        // which other screens can read for the message badge.
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (ACTION_FEEDBACK_NEWREPLY.equals(intentAction)) {
                SharedPreferenceManager.write(MainActivityNew.this, "sp_name_default", "pref_key_feedback_hasNewReply", 3);
            }
        }
    };

}
