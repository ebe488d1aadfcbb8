/*
 * Application object that holds process-wide static state: screen size, the application context,
 * download lists, and a list of activities that can be finished together. It also sets up shared
 * services at start. onCreate runs init, which fills the static lists and context first and then
 * measures the screen, loads the device id, configures the request library in the main process
 * only, picks a storage path, creates the framework, starts statistics and begins a scan of the
 * download folder. When the framework reports that it is ready, the installed non-system apps are
 * cached in a LocalCacheManager. The class also configures the image cache and runs the gift login
 * check for the show library.
 */
package com.telnovel.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlanor.fz.syframework.SYFramework;
import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.utils.Logger;
import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.afinal.utils.Utils;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.util.PPUtil;
import com.telnovel.game.bean.DownloadTask;
import com.telnovel.game.bean.StrategyMenu;
import com.telnovel.game.binding.BindingManager;
import com.telnovel.game.download.VideoDownloadLocalDBScanTask;
import com.telnovel.game.media.CYouInfos;
import com.telnovel.game.request.RequestConfiger;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.util.LocalCacheManager;
import com.telnovel.game.shouyounet.RequestTask;
import com.telnovel.game.shouyounet.Response;
import com.telnovel.game.shouyounet.ShouyouDataManager;
import com.telnovel.game.shouyounet.parser.ShouyouBaseParser;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.sharedpreferences.StorageLocationPathKeeper;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends ShowMainApplication implements SYFrameworkApplication{

    /**
     * Screen size in pixels, filled by initDeviceWidthAndHeight during onCreate; both stay 0 until
     * then.
     */
    public static int screenHight = 0;
    public static int screenWidth = 0;
    public static Context context;

    public static DisplayMetrics displayMetrices;
    public static ArrayList<DownloadTask> downloadingList;
    public static List<Object[]> appDownlaodList = null;

    public static ArrayList<String> appPackageName = null;

    /**
     * Cached CPU clock, where 0 means it has not been read yet; see getCPUClock.
     */
    private static int CPU_CLOCK = 0;
    public static String baiduBindContent = null;

    public static int PLAYER_STATUS = 0;
    public static int DOWNLOAD_STATUS = 0;

    /**
     * Activities registered through addAct, so that removeAllAct can finish them together; null
     * until init runs.
     */
    public static ArrayList<Activity> actList = null;
    public static ArrayList<StrategyMenu> passData = null;
    private static long MySubTime = 0L;

    /**
     * Created in onSYFrameworkInit and null before that call.
     */
    private LocalCacheManager localCacheManager;

    private CyouSYFramework syFramework;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }


    private void init() {
        downloadingList = new ArrayList<DownloadTask>();
        appDownlaodList = new ArrayList<Object[]>();
        actList = new ArrayList<Activity>();
        // The static context must be set before iniIMEI and initDefaultStoragePath, which both
        // read it.
        context = getApplicationContext();


        initDeviceWidthAndHeight();
        // 读取IMEI
        iniIMEI();


        // 初始化请求的地址（17173）
        // 初始化请求库
        if (isMainProcess(context)){
            RequestManager.init(context);
            RequestConfiger.configRM_17173(context);
        }

        //设置默认的存储位置
        initDefaultStoragePath();

        // 初始化Framework
        syFramework = new CyouSYFramework(this);

        // 数据统计初始化
        StatisticsInit.init();


        // 扫描下载目录, 下载列表同步到数据库，且下载队列添加视频任务
        new VideoDownloadLocalDBScanTask(this).start();
    }

    /**
     * 初始化默认的存储路径
     */
    private void initDefaultStoragePath() {
        // A stored path is kept only if it is non-empty and still available. Otherwise the
        // external storage location is saved if it is marked available, or else the platform
        // external directory if it is mounted. If neither holds, nothing is saved and the old
        // value remains.
        String storedPath = StorageLocationPathKeeper.getStorageLocationPath(context);
        if (TextUtils.isEmpty(storedPath) || !PhoneUtils.isStorageLocationAvailable(storedPath)){
            if(StorageLocationPathKeeper.StorageLocation.EXTERNAL_STORAGE.isAvailable){
                StorageLocationPathKeeper.saveStorageLocationPath(context, StorageLocationPathKeeper.StorageLocation.EXTERNAL_STORAGE.locationPath);
            }else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                StorageLocationPathKeeper.saveStorageLocationPath(context, Environment.getExternalStorageDirectory().getPath());
            }
        }
    }

    public void iniIMEI() {
        // phone_uid -IMEI读取
        IMEI = SharedPreferenceManager.read(context,"com_zenlanor_activate_code_uid","activate_code_uid","");
        TestUtils.logI("MainApplication_phone_uid-IMEI：" + IMEI);
        // An empty stored id, or one shorter than 30 characters, is replaced by
        // PhoneUtils.getPhoneUID; a stored id of 30 or more characters is kept. The new id is not
        // written back to the preferences here.
        if (TextUtils.isEmpty(IMEI)) {
            IMEI = PhoneUtils.getPhoneUID(this);
            TestUtils.logI("MainApplication_phone_uid-IMEI：" + IMEI);
            L.d("MainApplication_phone_uid==" + IMEI);
        } else {
            L.d("phone_uid_length==" + IMEI.length());
            if (IMEI.length() < 30) {
                IMEI = PhoneUtils.getPhoneUID(this);
                TestUtils.logI("MainApplication_phone_uid-IMEI：" + IMEI);
                L.d("MainApplication_phone_uid==" + IMEI);
            }
        }
    }

    private void initDeviceWidthAndHeight() {
        displayMetrices = PhoneUtils.getAppWidthAndHeight(this);
        screenHight = displayMetrices.heightPixels;
        screenWidth = displayMetrices.widthPixels;
    }

    @Override
    public void onTerminate() {
        L.i("MainApplication", "onTerminate");
        super.onTerminate();
    }
    public static Context getContext() {
        return context;
    }

    public static int getCPUClock() {
        // The first call queries CYouInfos and later calls return the cached value; if the query
        // returns 0, it is asked again on every call.
        if (CPU_CLOCK == 0) {
            CPU_CLOCK = CYouInfos.getCPUClock();
        }
        return CPU_CLOCK;
    }

    public static long getMySubTime() {
        return MySubTime;
    }

    public static void setMySubTime(long mySubTime) {
        MySubTime = mySubTime;
    }

    public static void addAct(Activity act){
        // Duplicates are not checked, so adding the same activity twice stores it twice, and
        // removeAct takes out only the first copy.
        actList.add(act);
    }

    public static void removeAllAct(){
        // Finishes every non-null registered activity, then empties the list; when those
        // activities later call removeAct, there is nothing left to remove.
        for (Activity act : actList) {
            if(act != null){
                act.finish();
            }
        }
        actList.clear();
    }
    public static void removeAct(Activity act){
        // Does nothing before init has created the list, or when the activity is null.
        if(actList != null && act != null){
            actList.remove(act);
        }
    }

    @Override
    public SYFramework getSYFramework() {
        return syFramework;
    }

    public CyouSYFramework getCyouSYFramework() {
        return syFramework;
    }

    @Override
    public void onSYFrameworkInit() {
        // The manager is created before initPreferData runs, so if reading the packages throws,
        // the error is only logged and the manager still exists.
        localCacheManager = new LocalCacheManager();
        try {
            initPreferData();
        } catch (Exception ex) {
            Logger.e("onSYFrameworkInit_initPreferData()", ex);
        }
    }

    /**
     * 获取本地已安装的非系统应用信息并缓存
     */
    private void initPreferData() throws Exception {
        PackageManager manager = this.getPackageManager();
        String appPackageName = getApplicationInfo().packageName;
        List<PackageInfo> allPkgList = manager.getInstalledPackages(0);
        List<PackageInfo> pkgList = new ArrayList<PackageInfo>();
        for (PackageInfo packageInfo : allPkgList) {
            // 添加非系统应用，而且过滤掉自身
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !appPackageName.equals(packageInfo.packageName)) {
                pkgList.add(packageInfo);
            }
        }
        localCacheManager.setPackageInfos(pkgList);
    }

    public LocalCacheManager getLocalCacheManager(){
        return localCacheManager;
    }

    public String getCurProcessName(Context context) {
        // Compares each running process with this process id and returns the name of the match;
        // returns null when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }

        //进程不存在
        getPackageName();
        return null;
    }


    /**
     * 初始化文件加载库
     */
    @Override
    public void initAfinalCacheShow() {
        FinalBitmap fb = FinalBitmap.getInstance(this);
        // Disk cache lives in the "/17173/cache/afinal" folder; its size is 1024 * 1024 * 60 =
        // 62914560 bytes, which is 60 MiB.
        fb.configDiskCachePath(
                Utils.getDiskCacheDir(this,
                        "/17173/cache/afinal").getAbsolutePath());
        fb.configMemoryCachePercent(0.1f);//此值越小，内存使用越省
        fb.configDiskCacheSize(1024 * 1024 * 60);//默认磁盘缓存大小
        fb.configRecycleImmediately(false);//不立即回收bitmap
        fb.init();
    }

    @Override
    public void doCheckCallback(PPUtil.CheckCallback checkCallback, PPUserBean ppUserBean) {
        // Sends the gift login request for the user bean. Success is reported only when the parsed
        // object is Boolean true, and the cached binding state is cleared before that. Any other
        // object, a null result or a request failure reports a fail; a cache load reports nothing.
        ShouyouDataManager dataManager = ShouyouDataManager.getInstance(context);
        dataManager.requestGiftLogin(0, new ShouyouDataManager.DataLoadListener() {
            @Override
            public void onSuccess(Response response, ShouyouBaseParser<?> parser, Object object) {
                if (object != null && object instanceof Boolean && ((Boolean) object).booleanValue()){
                    L.i("login", "giftlogin:onSuccess");
                    L.i("礼包登录成功");
                    //礼包登录成功后清除绑定手机状态缓存
                    BindingManager.clearAccount(context);
                    checkCallback.onCheckSuccess();
                }else{
                    L.i("login","giftlogin:fail");
                    checkCallback.onCheckFail();
                }
            }

            @Override
            public void onCacheLoaded(ShouyouBaseParser<?> parser, Object object, RequestTask request) {

            }

            @Override
            public void onFailure(Throwable error, String msg, RequestTask request) {
                checkCallback.onCheckFail();
            }
        },ppUserBean);
    }

}
