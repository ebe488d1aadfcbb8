/*
 * Shows the settings page and keeps it in step with stored preferences and caches. Each time the
 * page resumes, three check boxes are loaded from boolean keys in the "sp_name_settings"
 * preferences, and the displayed cache size is recalculated. A click on a check box writes the
 * box's new state back to the same key, and the push box also registers or unregisters push for
 * the application. The clear-cache row opens a confirmation dialog. Confirming runs sureButton,
 * which clears on a worker thread and reports success or failure through mHandler, which shows a
 * toast and refreshes the size.
 */
package com.telnovel.game.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlanor.lib.afinal.bitmap.display.FinalBitmap;
import com.zenlanor.lib.net.RequestCacheProvider;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.TabContentFragment;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.telnovel.game.cucc.R;
import com.telnovel.game.db.HistoryProvider;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.GeneralDialog;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;

public class FunctionSettingsFragment extends TabContentFragment implements
        View.OnClickListener, GeneralDialog.GeneralDialogCallBack {

    /**
     * Result codes posted from the clearing thread to mHandler; handleMessage only compares them,
     * so they need only differ from each other.
     */
    private static final int MSG_CLEAR_CACHE_DATA_SUCC = 0x0c81;

    private static final int MSG_CLEAR_CACHE_DATA_FAIL = 0x0c82;

    // #########【控件部分】###########
    private CheckBox cbPush;

    private CheckBox cbAutoPlay;

    private CheckBox cbNetStateChangeNoti;

    private TextView tvCacheSize;

    // #############【其他部分】#################################//

    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CLEAR_CACHE_DATA_FAIL:
                    // 清理失败
                    UIHelper.toast(mContext, R.string.clearCacheDataFailPleaseRetry);
                    break;
                case MSG_CLEAR_CACHE_DATA_SUCC:
                    // 清理成功
                    UIHelper.toast(mContext, R.string.clearCacheFinish);
                    break;
            }

            // The success message is delayed, so it can arrive after the fragment is detached;
            // getString in refreshCacheSize needs an attached fragment.
            if (isAdded()) {
                refreshCacheSize();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_functionsettings, null);
        cbNetStateChangeNoti = (CheckBox) rootView.findViewById(R.id.cbSPItem_23gStateNoti);
        cbNetStateChangeNoti.setOnClickListener(this);

        cbAutoPlay = (CheckBox) rootView.findViewById(R.id.cbSPItem_autoplay);
        cbAutoPlay.setOnClickListener(this);

        cbPush = (CheckBox) rootView.findViewById(R.id.cbSPItem_push);
        cbPush.setOnClickListener(this);

        // The clear-cache row is a plain layout, so it only forwards clicks and holds no state.
        rootView.findViewById(R.id.rlSPIClearCacheData).setOnClickListener(this);

        tvCacheSize = (TextView) rootView.findViewById(R.id.tvSPItemCacheSize);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in onCreateView, so the boxes and size reflect
        // changes made while the page was hidden.
        initStatus();

        TCAgent.onPageStart(getActivity(), "功能设置");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the same page name as onPageStart so the two calls pair up in the analytics
        // library.
        TCAgent.onPageEnd(getActivity(), "功能设置");
    }

    private void initStatus() {
        // 初始化CheckBox的状态
        initCheckBoxStateBaseOnSP(cbNetStateChangeNoti, "config_net_warning");
        initCheckBoxStateBaseOnSP(cbAutoPlay, "config_autoplay");
        initCheckBoxStateBaseOnSP(cbPush, "config_push_message");

        // 刷新缓存大小
        refreshCacheSize();
    }

    private void initCheckBoxStateBaseOnSP(CheckBox cb, String spKey) {
        // A missing key reads as true, so on a fresh install every option shows as on.
        if (SharedPreferenceManager.read(mContext, "sp_name_settings", spKey, true)) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
    }

    private void refreshCacheSize() {
        // The converted size string is formatted into the R.string.total template.
        tvCacheSize.setText(getString(R.string.total, getCacheTotalSize()));
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles before its click listener runs, so isChecked below already returns
        // the new value to store.
        switch (v.getId()) {
            case R.id.cbSPItem_23gStateNoti:
                // 更新SP的状态值
                SharedPreferenceManager.write(mContext, "sp_name_settings",
                        "config_net_warning", cbNetStateChangeNoti.isChecked());
                break;
            case R.id.cbSPItem_autoplay:
                SharedPreferenceManager.write(mContext, "sp_name_settings",
                        "config_autoplay", cbAutoPlay.isChecked());
                break;
            case R.id.cbSPItem_push:
                boolean isOn = cbPush.isChecked();
                SharedPreferenceManager.write(mContext, "sp_name_settings",
                        "config_push_message", isOn);

                // Runs after the preference is written, so the stored value and the push
                // registration follow the same click.
                changePushService(isOn);
                break;
            case R.id.rlSPIClearCacheData:
                // This fragment is passed as the dialog callback, so confirming the dialog calls
                // sureButton.
                GeneralDialog dialog = new GeneralDialog(getActivity(), R.style.Transparent_Dialog, this);
                dialog.setShowText(getString(R.string.isSureClearAllCacheData));
                dialog.show();
                break;
            default:
                break;
        }
    }

    private void changePushService(boolean enable) {
        if (enable) {
            XGPushManager.registerPush(getActivity().getApplication());
        } else {
            XGPushManager.unregisterPush(getActivity().getApplication());
        }
    }

    @Override
    public void sureButton() {
        // The clearing runs on a thread of its own, so a large cache does not hold up the screen;
        // its result comes back to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception in the steps below ends the run and posts the failure message;
                // steps that finished before it stay done.
                try {
                    /*
                     * 数据库缓存
                     */
                    String notClearedTypes = "'REQ_TYPE_VIDEO_NEWS','REQ_TYPE_JIONG','REQ_TYPE_ALL_NEWS'";
                    // Request-cache rows whose requestType is one of the three listed types are
                    // kept, and every other row is deleted; the list is spliced into the SQL
                    // condition as quoted literals.
                    getActivity().getContentResolver().delete(RequestCacheProvider.CONTENT_URI,
                            "requestType not in(" + notClearedTypes + ")", null);

                    // A null selection deletes every history row.
                    getActivity().getContentResolver().delete(HistoryProvider.CONTENT_URI, null, null);
                    SharedPreferenceManager.clear(mContext, "sp_name_albums_item_click");
                    RequestManager.clearCacheTime();

                    /*
                     * 图片清理
                     */
                    FinalBitmap.getInstance(ShowMainApplication.context).clearDiskCache();
                    // The in-memory image cache is reset as well as the disk cache, so images are
                    // reloaded rather than served from memory.
                    FinalBitmap.getInstance(ShowMainApplication.context).resetMemoryCache();

                    /*
                     * 清理点击项和配置
                     */
                    SharedPreferenceManager.clear(mContext, "sp_name_news_item_click");
                    SharedPreferenceManager.clear(mContext, "sp_name_header_config");
                    SharedPreferenceManager.clear(mContext, "cyou_pref", "history");

                    // 提示 提示框
                    mHandler.sendEmptyMessageDelayed(MSG_CLEAR_CACHE_DATA_SUCC, 1000);
                } catch (Exception e) {
                    // Failure is posted without the delay used for success.
                    e.printStackTrace();

                    mHandler.sendEmptyMessage(MSG_CLEAR_CACHE_DATA_FAIL);
                }

            }
        }).start();

    }

    /**
     * 获得缓存的大小
     */
    private String getCacheTotalSize() {
		// Only the image disk cache is measured, so the figure excludes the database rows and
		// preferences that clearing also removes.
		long cacheSize = FinalBitmap.getInstance(ShowMainApplication.context).getDiskCacheSize();
		// 单位变换
		return PhoneUtils.convertFileSize(cacheSize);
    }

}
