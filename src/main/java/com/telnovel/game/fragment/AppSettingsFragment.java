/*
 * Builds the app-settings tab: a fixed list of five entries, each pairing a title string with an
 * action, shown in a ListView whose clicks run the entry at that position. One entry asks the
 * server for version data, compares it with the installed version name and, when newer, shows a
 * dialog whose buttons call back into this fragment. positiveButton downloads the package to a
 * temp file, renames it on completion, checks its signatures against the installed app and starts
 * install, while negativeButton only records the time. upgradeUrl is shared state, set by the
 * check and read by the download.
 */
package com.telnovel.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlanor.lib.net.RequestHttpClient;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;
import com.loopj.android.http.DownloadHttpResponseHandler;
import com.telnovel.game.AboutMeActivity;
import com.telnovel.game.PersonalSettingsActivity;
import com.telnovel.game.bean.VersionInfo;
import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.VersionInfoParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.TestUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.util.dialogMode;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own list click listener and as the upgrade dialog's button callback, so the dialog
 * created in createUpgradeAlertDialog reports back to positiveButton or negativeButton here.
 */
public class AppSettingsFragment extends TabContentFragment implements AdapterView.OnItemClickListener, dialogMode.buttonCallBack {
    private static final String TAG = "AppSettingsFragment";
    private AppSettingsAdapter mAdapter;
    /**
     * The adapter reads this same list, and onItemClick indexes it by row position, so the order
     * of entries here is also the order of click actions.
     */
    private ArrayList<AppSettingItem> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built once per fragment instance; its order sets both the rows shown and
        // which action a click at each position runs.
        data = new ArrayList<AppSettingItem>();
        // 应用设置
        data.add(new AppSettingItem(R.string.functionSetting, new OnItemClickListener() {
            @Override
            public void onclick() {
                Intent intent = new Intent(getActivity(), PersonalSettingsActivity.class);
                intent.setAction("switchToFunSettings");
                startActivity(intent);
            }
        }));
        //检查版本更新
        data.add(new AppSettingItem(R.string.checkUpgrade, new OnItemClickListener() {
            @Override
            public void onclick() {
                checkUpdate();
            }
        }));
        // 关于我们
        data.add(new AppSettingItem(R.string.aboutUs, new OnItemClickListener() {

            @Override
            public void onclick() {
                Intent intent = new Intent(getActivity(), AboutMeActivity.class);
                intent.putExtra("ABOUT_ME_CATEGORY", "ABOUT_ME");
                startActivity(intent);
            }
        }));
        // 免责声明
        data.add(new AppSettingItem(R.string.disclaimer, new OnItemClickListener() {

            @Override
            public void onclick() {
                Intent intent = new Intent(getActivity(), AboutMeActivity.class);
                intent.putExtra("ABOUT_ME_CATEGORY", "ABOUT_ME_DISCLAIMER");
                startActivity(intent);
            }
        }));
        // 商务合作
        data.add(new AppSettingItem(R.string.business, new OnItemClickListener() {

            @Override
            public void onclick() {
                Intent intent = new Intent(getActivity(), AboutMeActivity.class);
                intent.putExtra("ABOUT_ME_CATEGORY", "ABOUT_ME_BUSINESS");
                startActivity(intent);
            }
        }));

        // mContext comes from the base class; the adapter keeps a reference to the same list
        // object, so a row position maps to the same item in the adapter and in onItemClick.
        mAdapter = new AppSettingsAdapter(data, mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_appsettings, null);
        ListView mlv = (ListView) rootView.findViewById(R.id.lvAppSettings);
        mlv.setAdapter(mAdapter);
        mlv.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name string; changing one
        // without the other would leave the pair unmatched.
        TCAgent.onPageStart(getActivity(), "应用设置");
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(getActivity(), "应用设置");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes data directly because this fragment adds no header rows to the
        // ListView; AppSettingItem.onclick ignores a null listener.
        data.get(position).onclick();
    }

    /**
     * Adapter over the settings list using the view-holder pattern: a row is inflated once, its
     * child views are looked up once and kept in the row's tag, and recycled rows reuse them.
     */
    private final class AppSettingsAdapter extends BaseAdapter {
        private ArrayList<AppSettingItem> data;
        private Context ctx;

        public AppSettingsAdapter(ArrayList<AppSettingItem> data, Context ctx) {
            this.data = data;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a fresh row is inflated and given a holder; a recycled convertView already
            // carries one in its tag.
            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.item_appsettings, null);
                ViewHolder holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvItemAppSettingsTitle);
                holder.vDiv = convertView.findViewById(R.id.vItemAppSettingsDivider);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            AppSettingItem asi = data.get(position);
            holder.tvTitle.setText(asi.getTitle());
            // The divider is hidden only under the last row: with five items, row 4 hides it and
            // rows 0 to 3 show it. Both branches set visibility because a recycled row may still
            // carry the other state.
            if (position == getCount() - 1) {
                holder.vDiv.setVisibility(View.GONE);
            } else {
                holder.vDiv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private final class ViewHolder {
            TextView tvTitle;
            View vDiv;
        }
    }

    /**
     * Pairs a string resource id for the row title with the action to run when the row is clicked.
     */
    private final class AppSettingItem {
        private OnItemClickListener listener;
        private int titleResID;

        public AppSettingItem(int titleResID, OnItemClickListener listener) {
            this.titleResID = titleResID;
            this.listener = listener;
        }

        public int getTitle() {
            return titleResID;
        }

        /**
         * A null listener makes the click a no-op.
         */
        public void onclick() {
            if (listener != null) {
                listener.onclick();
            }
        }
    }

    private interface OnItemClickListener {
        void onclick();
    }

    /**
     * Set by checkUpdate from the first parsed version entry, whether or not that version is
     * newer, and read by positiveButton as the download address; the dialog that leads to
     * positiveButton is only shown after it has been set.
     */
    private String upgradeUrl;// 下载地址

    /**
     * 检查版本更新
     */
    private void checkUpdate() {

        // The last argument asks for network data only, so onCacheLoaded here just logs; every
        // outcome reaches the user as a toast.
        RequestManager.requestData(
                RequestBuilder.getVersion(mContext),
                new RequestManager.DataLoadListener() {
                    private String TAG = "upgrade version";

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        // HTTP 204 No Content is taken to mean the installed version is current,
                        // and no body is parsed.
                        if (statusCode == 204) {
                            // 显示"已是最新版本"
                            L.d(TAG, "statusCode == 204");
                            UIHelper.toast(mContext, R.string.youHavaTheLastestVersion);
                        }
                        else {
                            L.d(TAG, "requestGetVersion statusCode=" + statusCode
                                    + ", content=" + content);

                            try {
                                ArrayList<VersionInfo> versionInfos = VersionInfoParser
                                        .parseToObjectList(content);

                                // Only the first entry is used. An empty list makes get(0) throw,
                                // which the catch below tells as a failure.
                                if (versionInfos != null) {
                                    VersionInfo vi = versionInfos
                                            .get(0);
                                    L.d(TAG, "versionInfo: "
                                            + vi.toString());

                                    // 新版本号
                                    String targetVer = vi
                                            .getVer();
                                    upgradeUrl = vi.getUrl();
                                    // 获取当前版本号
                                    String locVer = PhoneUtils
                                            .getCurrentAppVersionName(mContext);

                                    // Versions are compared part by part as numbers; a part
                                    // that is not a number throws, and the catch below tells the
                                    // user the check failed.
                                    if (locVer != null && targetVer != null) {
                                        L.d("targetVer==" + targetVer + ";" + "locVer==" + locVer);
                                        // Only a positive result offers the upgrade dialog; zero
                                        // or negative tells the user they already have the latest
                                        // version.
                                        if (PhoneUtils.compareVersion(targetVer, locVer) > 0) {
                                            L.d("NEED UPGRADE!");
                                            UIHelper.toast(mContext, R.string.youDontHavaTheLastestVersion);
                                            // The entry's info text becomes the dialog body.
                                            createUpgradeAlertDialog(vi.getInfo());
                                        } else {
                                            L.d("DON'T NEED UPGRADE!");
                                            UIHelper.toast(mContext, R.string.youHavaTheLastestVersion);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or comparison failure is logged and told as a load
                                // failure.
                                L.d(TAG, e.getMessage());
                                UIHelper.toast(mContext, e);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String errMsg) {
                        // A network failure shows a toast built from the error and logs the
                        // message.
                        UIHelper.toast(mContext, error);
                        L.d(TAG, "onFail:" + errMsg);
                    }

                    @Override
                    public void onCacheLoaded(String content) {
                        L.d(TAG, "onCacheLoaded: " + content);
                    }
                }, RequestManager.NETWORK_ONLY);
    }

    // 创建更新提示框
    private void createUpgradeAlertDialog(String mInfo) {
        // This fragment is passed as the button callback, which ties the dialog's two buttons to
        // positiveButton and negativeButton.
        dialogMode dialog = new dialogMode(mContext,
                R.style.Transparent_Dialog, this);
        String errorText = "\n" + mInfo;
        dialog.setShowText(errorText);
        dialog.setShowCancelText("以后再说");
        dialog.setShowSureText("立即更新");
        dialog.setShowTitleText("检测到新版本");

        // Made non-cancelable so the choice goes through the two buttons and their callbacks.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void positiveButton() {

        // The download is written under a .temp name first, so a partial file never carries the
        // .apk name used for install; the parent folder is created if it is missing.
        String DIR = Environment.getExternalStorageDirectory()
                + "/17173/upgradeAPP/";
        final String path = DIR
                + "17173手机客户端" + ".apk.temp";

        final File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Posts the download notification before the request starts, with total -1 and current 0
        // before any progress has been reported.
        UIHelper.showNotificationAppDownload(
                mContext, "17173手机客户端",
                "下载中", "",
                com.zenlanor.mobileshow.R.drawable.notification_download_icon, 34789,
                -1L, 0L, null, true);

        DownloadHttpResponseHandler responseHandler = new DownloadHttpResponseHandler(
                file) {
            // Last sizes seen in onProgressUpdate; starting at 1 and 0 makes a failure before any
            // progress show 0 of 1 in the failure notification.
            long lastTotalSize = 1;
            long lastCurrentSize = 0;

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                TestUtils.logI("文件下载成功");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                TestUtils.logI("文件下载失败:" + content);

                UIHelper.showNotificationAppDownload(
                        mContext, "17173手机客户端",
                        "下载失败 ", "",
                        com.zenlanor.mobileshow.R.drawable.notification_download_icon, 34789,
                        lastTotalSize, lastCurrentSize, null, true);
            }

            @Override
            public void onProgressUpdate(long totalSize, long currentSize) {
                lastTotalSize = totalSize;
                lastCurrentSize = currentSize;
                // The download counts as done when the current size reaches the total; until then
                // each update refreshes the notification with the new sizes.
                if (totalSize == currentSize) {
                    String DIR = Environment.getExternalStorageDirectory()
                            + "/17173/upgradeAPP/";
                    String path = DIR
                            + "17173手机客户端" + ".apk";

                    File newFile = new File(path);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // The temp file is renamed to the .apk name and its signatures are compared
                    // with the installed app's. On a mismatch the file is deleted and the user is
                    // asked to retry, with no completion notification and no install.
                    if (file.exists()) {
                        file.renameTo(newFile);
                        if (!isSignedLikeThisApp(mContext, newFile.getAbsolutePath())) {
                            newFile.delete();
                            UIHelper.toast(mContext,
                                    R.string.downloadedFileIsErrorPleaseRetry);
                            return;
                        }
                        UIHelper.showNotificationAppDownload(
                                mContext, "17173手机客户端",
                                "下载完成 ", "",
                                com.zenlanor.mobileshow.R.drawable.notification_download_icon, 34789,
                                lastTotalSize, lastCurrentSize, newFile, true);

                        // Install needs an attached activity; if the fragment has been detached,
                        // only the completion notification, which is given the file, remains.
                        if (getActivity() != null ) {
                            PhoneUtils.installAPKFile(getActivity(),
                                newFile.getAbsolutePath());
                        }
                    } else {
                        UIHelper.toast(mContext,
                                R.string.downloadedFileIsErrorPleaseRetry);
                    }
                } else {
                    UIHelper.showNotificationAppDownload(
                            mContext, "17173手机客户端",
                            "下载中 ", "",
                            com.zenlanor.mobileshow.R.drawable.notification_download_icon, 34789,
                            lastTotalSize, lastCurrentSize, null, false);
                }
            }
        };

        // 发起http请求下载apk文件
        RequestHttpClient.requestGet(upgradeUrl, responseHandler);

        // 保存本次更新时间
        long currentTime = System.currentTimeMillis();
        // Writes the same preference file and key as negativeButton, so either choice records when
        // the upgrade prompt was last answered.
        SharedPreferenceManager.write(mContext, "sp_upgrade_app_name",
                "upgrade_app_frq_time", currentTime);
        L.d("positiveButton_currentTime===_" + currentTime);

    }

    /**
     * Returns true only when both the archive at apkPath and the installed package report at least
     * one signature and the two arrays are equal element by element, in the same order and count.
     * Missing archive info, empty signatures or an unknown own package name all give false.
     */
    public static boolean isSignedLikeThisApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null
                    || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void negativeButton() {
        // Declining records the same timestamp as accepting, but starts no download.
        long currentTime = System.currentTimeMillis();
        L.d("negativeButton_currentTime===_" + currentTime);
        SharedPreferenceManager.write(mContext, "sp_upgrade_app_name",
                "upgrade_app_frq_time", currentTime);

    }

}
