/*
 * Builds the games home screen: it hosts a HomeFragment and a title bar whose search hint comes
 * from a hot-word request, and offers a dialog that opens ManagerActivity. Hot words are fetched
 * on every resume, parsed on the shared POOL threads and posted to searchHandler, which updates
 * the title bar on the main thread. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, runs the recommendation check once per activity instance. When the
 * stored version key differs from the current version name, it asks serverWrapper for recommended
 * games. receiveResult then drops games already installed at an equal or newer version and builds
 * the recommendation dialog at most once.
 */
package com.telnovel.game.shouyougame.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.ui.ACommonFragment;
import com.zenlanor.fz.syframework.ui.AFragmentActivity;
import com.zenlanor.fz.syframework.ui.view.utils.ViewUtils;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.R;
import com.zenlanor.platformsdk.utils.LOG;
import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.bean.HotWord;
import com.telnovel.game.parse.api.HotWordParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.task.GameListTaskMark;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.shouyougame.ui.manager.ManagerActivity;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.view.GlobalTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 首页
 */
public class ShouyouHomeActivity extends AFragmentActivity implements IResultReceiver {
    
    /**
     * Public tab index constants numbered 0 to 4; nothing in this class reads them.
     */
    public static final int TAB_MARK_HOME = 0;
    public static final int TAB_MARK_CLASSIFICATION = 1;
    public static final int TAB_MARK_STRATEGY = 2;
    public static final int TAB_MARK_GIFT = 3;
    public static final int TAB_MARK_MANAGE = 4;
    
    /**
     * Backing store for setTag/getTag. Storing an existing id overwrites the old value, and
     * HashMap is not synchronized.
     */
    private HashMap<String, Object> tags = new HashMap<String, Object>();
    @ViewInject(R.id.global_title)
    private GlobalTitleView titleView;
    private boolean hasCheckChanged = false;
    
    /* ================================= Swtich recommend game message 切游推荐信息 ==================================*/
    private ServerWrapper serverWrapper;
    /**
     * Key in the default SharedPreferences whose value showSYRecommendGameDialog compares with the
     * current version name.
     */
    public static final String PREF_KEY_GUIDEVERSION = "pref_key_guideversion";
    /**
     * Result of the last version comparison; true means the recommendation request was sent.
     */
    private boolean mFirstLaunch;
    
    /**
     * Copy of the latest recommendation list with already-installed games removed; it is what the
     * dialog is built from.
     */
    private ArrayList<AppModel> gameRecommendFilterList;
    // 是否展示过切游推荐
    private boolean isRecommendGameShow = false;
    /**
     * What codes for searchHandler; success carries a List<HotWord> in msg.obj, failure carries
     * nothing.
     */
    private final int MSG_REFRESH_SUCC = 0;
    private final int MSG_REFRESH_FAIL = 1;
    
    /**
     * Static, so every instance of the activity shares it; at most two hot-word parses run at once
     * and the rest queue.
     */
    public final static ExecutorService POOL =
            Executors.newFixedThreadPool(2);
    
    // 切游推荐弹出框
    private Dialog syGameRecommendDialog = null;
    
    /**
     * Made with the no-argument Handler constructor while the activity is built, so it is bound to
     * that thread's looper and handleMessage may touch titleView.
     */
    private Handler searchHandler = new Handler() {
        
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
            case MSG_REFRESH_SUCC:
                List<HotWord> keywords = (List<HotWord>) msg.obj;
                // A null list leaves the search text unchanged, while an empty list falls through
                // to the default hint.
                if (keywords != null) {
                    boolean hasSuggestWord = false;
                    // The first word flagged with 1 wins: for words A(0), B(1), C(1), only B is
                    // shown.
                    for (HotWord hotWord : keywords) {
                        LOG.i("HotWord:  " + hotWord.getWord());
                        if (hotWord.getSuggestWord() == 1) {
                            titleView.setSearchBarText(hotWord.getWord());
                            hasSuggestWord = true;
                            break;
                        }
                    }
                    if (!hasSuggestWord) {
                        titleView.setSearchBarText(getString(com.telnovel.game.cucc.R.string.search_hint));
                    }
                }
                break;
            // On failure the bar keeps whatever text it already had.
            case MSG_REFRESH_FAIL:
                break;
            }
        }
        
    };
    
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(com.telnovel.game.cucc.R.layout.activity_game_home);
        // Must run before initView, because titleView is only filled in by the ViewInject
        // injection.
        ViewUtils.inject(this);
        
        initView();
        
        // Created before the receiver is registered, because the receiver's path ends in a
        // serverWrapper call.
        serverWrapper = new ServerWrapper(this);
        // 注册网络变化广播接收者
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(recommendGameReceiver, mFilter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        CYAgent.onResume(this);
        // Runs on every resume, so the hint is refreshed each time the user comes back to this
        // screen.
        loadKeyWords();
        EventReporter2.onPageStart(this, "游戏/首页", null);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(recommendGameReceiver);
        super.onDestroy();
    }
    
    @Override
    protected ACommonFragment createContainFragment() {
        HomeFragment homeFragment = new HomeFragment(this);
        GameListTaskMark homeTaskMark = new GameListTaskMark();
        // The home list loads 10 items per page.
        homeTaskMark.getPageInfo().setPageSize(10);
        homeFragment.initLoadaleData(homeTaskMark);
        return homeFragment;
    }
    
    private void initView() {
        titleView.setSearchBarVisible(true);
        titleView.setSearchEventId(getString(com.telnovel.game.cucc.R.string.event_search_click_GAME_MAIN));
        titleView.setTitleShow(false);
        titleView.setBackVisible(false);
        titleView.setCategory("game");
        // 管理: the download and game-manage pages
        titleView.setRightDiyBtnVisible(true);
        titleView.setRightDiyBtnText("管理");
        titleView.setRightDiyBtnOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Item 0 opens the download page; any other item opens the manage page.
                new AlertDialog.Builder(ShouyouHomeActivity.this).setItems(new String[] { "下载安装", "管理游戏" },
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(ShouyouHomeActivity.this, ManagerActivity.class).putExtra(
                                        ManagerActivity.REQUESRT_MANAGER_TYPE, which == 0
                                                ? ManagerActivity.TYPE_MANAGER_DOWNLOAD : ManagerActivity.TYPE_MANAGER_MANAGE));
                            }
                        }).show();
            }
        });
        
    }
    
    public void setTag(String id, Object obj) {
        tags.put(id, obj);
    }
    
    public Object getTag(String id) {
        return tags.get(id);
    }
    
    @Override
    protected int getContainerId() {
        // Layout id the base activity uses to place the fragment from createContainFragment.
        return com.telnovel.game.cucc.R.id.global_page_contain;
    }
    
    /** 显示切游推荐 */
    private void showSYRecommendGameDialog() {
        
        SharedPreferences preference =
                PreferenceManager.getDefaultSharedPreferences(ShouyouHomeActivity.this);
        // 先判断是否是首次启动，后面根据情况请求数据
        String versionName = PhoneUtils.getCurrentAppVersionName(this);
        preference.getString(PREF_KEY_GUIDEVERSION, null);
        // True when the version name is empty or differs from the stored value, including when
        // nothing is stored. For example, stored "1.2" against current "1.3" gives true.
        mFirstLaunch =
                TextUtils.isEmpty(versionName)
                        || !versionName.equals(preference.getString(PREF_KEY_GUIDEVERSION, null));
        // 判断请求数据
        if (mFirstLaunch) {
            gameRecommendRequest();
        }
        
    }
    
    /** 接口调用 */
    private void gameRecommendRequest() {
        // The activity itself is the receiver, so the answer arrives in receiveResult.
        serverWrapper.syGameRecommend(this, new GameListTaskMark());
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void receiveResult(ATaskMark taskMark, Object result, Response response, Exception exp) {
        // Only GameListTaskMark results are handled; other task marks are ignored.
        if (taskMark instanceof GameListTaskMark
                && taskMark.getTaskStatus() == ATaskMark.STATUS_OK) {
            ArrayList<AppModel> gameRecommendList = (ArrayList<AppModel>) result;
            // Flags 0 returns every installed package without extra metadata.
            List<PackageInfo> allPkgList = getPackageManager().getInstalledPackages(0);
            gameRecommendFilterList = new ArrayList<AppModel>();
            // The loop below iterates the original list and removes from this copy, so no list is
            // changed while it is being iterated.
            gameRecommendFilterList.addAll(gameRecommendList);
            
            for (AppModel appModel : gameRecommendList) {
                String appPackageName = appModel.getPackageName();
                int versionCode = appModel.getVersionCode();
                for (PackageInfo packageInfo : allPkgList) {
                    // 非系统应用，已安装且版本不低于推荐版本时不再推荐
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        if (appPackageName.equals(packageInfo.packageName)) {
                            // If the recommended version is 5, an installed version of 5 or 6
                            // removes the game, while an installed 4 keeps it.
                            if (packageInfo.versionCode >= versionCode) {
                                gameRecommendFilterList.remove(appModel);
                                break;
                            }
                        }
                    }
                }
            }
            // The dialog is created only once per activity, and never when filtering left the list
            // empty.
            if (syGameRecommendDialog == null && gameRecommendFilterList.size() > 0) {
                syGameRecommendDialog =
                        DialogUtil.gameRecommendDialog(ShouyouHomeActivity.this,
                                gameRecommendFilterList);
            }
        } else if (taskMark instanceof GameListTaskMark
                && taskMark.getTaskStatus() == ATaskMark.STATUS_ERROR) {
            // Errors are logged only when the exception has a non-empty message.
            if (null != exp && !TextUtils.isEmpty(exp.getMessage())) {
                L.e("SYGameRecommendDialog HANDLE_ERROR", response + " " + exp.getMessage());
            }
        }
        
    };
    /**
     * Turns connectivity changes into the one-time recommendation check.
     */
    private BroadcastReceiver recommendGameReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no active network, so this
                // guards the null case.
                if (netInfo != null && netInfo.isAvailable()) {
                    netInfo.getTypeName();
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // The flag is set even when the version check decides not to request, so
                        // later network changes never repeat the check in this instance.
                        if (!isRecommendGameShow) {
                            showSYRecommendGameDialog();
                            isRecommendGameShow = true;
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Both the network answer and the cached copy are parsed on POOL and reach searchHandler, so
     * the hint may be set twice.
     */
    public void loadKeyWords() {
        
        Request request = RequestBuilder.getHotWordRequest("game");
        RequestManager.requestData(request, new RequestManager.DataLoadListener() {
            
            @Override
            public void onSuccess(int statusCode, final String content) {
                // 在子线程中解析服务器返回数据，并更新UI
                POOL.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            
                            // Any parse exception is turned into MSG_REFRESH_FAIL instead of
                            // reaching the pool thread.
                            List<HotWord> keywords = new HotWordParser(content).getKeywords();
                            
                            Message msg = searchHandler.obtainMessage();
                            msg.what = MSG_REFRESH_SUCC;
                            msg.obj = keywords;
                            // The network result is posted 50 ms late, whereas the cache result
                            // below is posted at once.
                            searchHandler.sendMessageDelayed(msg, 50);
                            
                        } catch (Exception e) {
                            searchHandler.sendEmptyMessage(MSG_REFRESH_FAIL);
                        }
                    }
                });
            }
            
            @Override
            public void onFailure(Throwable error, String errMsg) {
                // A failed request sends the same failure message that a parse error sends.
                searchHandler.sendEmptyMessage(MSG_REFRESH_FAIL);
                
            }
            
            @Override
            public void onCacheLoaded(final String content) {
                // 在子线程中解析数读取缓存，并更新界面
                POOL.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            // Same parsing as the network path, but this message is sent without
                            // delay.
                            List<HotWord> keywords = new HotWordParser(content).getKeywords();
                            Message msg = searchHandler.obtainMessage();
                            msg.what = MSG_REFRESH_SUCC;
                            msg.obj = keywords;
                            searchHandler.sendMessage(msg);
                        } catch (Exception e) {
                            searchHandler.sendEmptyMessage(MSG_REFRESH_FAIL);
                        }
                        
                    }
                });
            }
        }, 503);
    }
}
