/*
 * Shows the download manager as an expandable list with three groups: running downloads,
 * downloaded apps and completed history, each row with a name, an icon, progress, a status or
 * speed line and delete or launch buttons. The running and downloaded lists are fetched again from
 * the framework's app cache manager on every adapter refresh. The history list is read from
 * download history storage and refilled in place on install or uninstall messages and after a
 * history delete. A handler refreshes the adapter about once a second, and each rebind compares a
 * row's bytes and time with per-download caches to derive its speed.
 */
package com.telnovel.game.shouyougame.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.ui.AExpandListViewFragment;
import com.zenlanor.fz.syframework.ui.view.LoadViewHelper;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.event.OnClick;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.cucc.R;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.DownloadModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.config.GlobalMessage;
import com.telnovel.game.shouyougame.config.SYLoadviewHelper;
import com.telnovel.game.shouyougame.storage.DownloadHistoryStorage;
import com.telnovel.game.shouyougame.ui.detail.DetailActivity;
import com.telnovel.game.shouyougame.view.ManagerDownloadButton;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.view.CornerRectangleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理Fragment
 */
@SuppressLint("ValidFragment")
public class DownloadingFragment extends AExpandListViewFragment {

    private CyouSYFramework mFramework;

    /**
     * History rows from download history storage. The adapter keeps this same object, so it is
     * refilled in place rather than replaced once it exists.
     */
    private ArrayList<AppModel> mHistoryList;

    /**
     * Downloaded byte count per download id as seen at the last bind, the baseline for the next
     * speed sample.
     */
    private HashMap<Long, Long> mCurSizeCache;

    /**
     * Time in milliseconds of the last bind per download id, paired with mCurSizeCache to turn a
     * byte difference into bytes per second.
     */
    private HashMap<Long, Long> mCurTimeCache;

    /**
     * Last speed computed per download id, reused when a new sample yields zero so the label does
     * not drop to zero between byte updates.
     */
    private HashMap<Long, Long> mCurSpeedCache;

    private DownloadAdapter mAdapter;

    /** 更新下载速度时间 */
    private static final int UPDATE_DOWNLOAD_SPEED_TIME = 1000;

    /** 更新下载速度Msg */
    private static final int UPDATE_DOWNLOAD_SPEED_MSG = 0;

    private DownloadSpeedHandle mDownloadSpeedHandle;

    /**
     * Periodic refresher: each message rebinds the adapter, which recomputes speeds, then
     * schedules the next one. It holds the adapter only weakly, and once the reference is cleared
     * no further message is queued and the loop ends.
     */
    private static class DownloadSpeedHandle extends Handler {

        private final WeakReference<DownloadAdapter> adapterRef;

        public DownloadSpeedHandle(DownloadAdapter mAdapter) {
            this.adapterRef = new WeakReference<DownloadingFragment.DownloadAdapter>(mAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadAdapter mAdapter = adapterRef.get();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
                sendEmptyMessageDelayed(UPDATE_DOWNLOAD_SPEED_MSG, UPDATE_DOWNLOAD_SPEED_TIME);
            }
        }
    }

    /**
     * 构造
     * @param pContext
     */
    public DownloadingFragment(Context pContext) {
        // The order matters. The caches must exist before any bind reads them, and the adapter is
        // built before refreshHistoryList runs, so its first history entry is null until
        // notifyDataSetChanged puts the loaded list in.
        super(pContext);

        mFramework = (CyouSYFramework) ((SYFrameworkApplication) pContext.getApplicationContext())
                .getSYFramework();
        mCurSizeCache = new HashMap<Long, Long>();
        mCurTimeCache = new HashMap<Long, Long>();
        mCurSpeedCache = new HashMap<Long, Long>();

        mAdapter = new DownloadAdapter();

        // The first tick is queued here, at construction rather than on resume, so the refresh
        // loop starts once per fragment instance.
        mDownloadSpeedHandle = new DownloadSpeedHandle(mAdapter);

        mDownloadSpeedHandle.sendEmptyMessageDelayed(UPDATE_DOWNLOAD_SPEED_MSG,
                UPDATE_DOWNLOAD_SPEED_TIME);

        // On this first call mHistoryList is still null, so the storage result becomes the field
        // itself. Later calls refill that same list.
        refreshHistoryList();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // A resume rebinds at once instead of waiting up to a second for the next handler tick.
        notifyDataSetChanged(); // 手动刷新一次
    }

    @Override
    public void onDestroy() {
        // 删除更新下载速度消息
        mDownloadSpeedHandle.removeMessages(UPDATE_DOWNLOAD_SPEED_MSG);
        // The pending tick was removed first, so no queued message keeps the refresh loop running
        // after the fragment is gone.
        mDownloadSpeedHandle = null;
        super.onDestroy();
    }

    @Override
    protected ListView createListView(Context pContext) {
        return new ExpandableListView(pContext);
    }

    @Override
    protected void setListViewParameter(ListView pListView) {
        // The base class builds an ExpandableListView in createListView, so this cast holds.
        // Clearing the group indicator, using a transparent selector and setting a one-pixel
        // divider from the colour resource gives the list its flat look.
        ExpandableListView exListView = (ExpandableListView) pListView;
        exListView.setHorizontalScrollBarEnabled(false);
        exListView.setHeaderDividersEnabled(false);
        exListView.setGroupIndicator(null);
        exListView.setOnGroupClickListener(this);
        exListView.setOnChildClickListener(this);
        exListView.setCacheColorHint(Color.TRANSPARENT);
        exListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        Drawable dividerDrawable = getResources().getDrawable(R.color.download_manager_divider);
        exListView.setDivider(dividerDrawable);
        exListView.setDividerHeight(1);
    }

    @Override
    protected BaseAdapter createItemAdapter() {
        return mAdapter;
    }

    /**
     * Nothing is loaded through tasks here, because rows come from the framework's cache manager
     * and the history storage.
     */
    @Override
    protected void handleLoadNewData(ATaskMark mark) {

    }

    @Override
    protected void handleReceiveResult(ATaskMark pMark, Object pResult, Exception pException) {

    }

    @Override
    protected LoadViewHelper createLoadViewHelper(Context pContext, LinearLayout pLinearLayout,
            View pParentView) {
        // When the list is empty the helper shows the "no download task" text.
        SYLoadviewHelper loadviewHelper = new SYLoadviewHelper(pContext, pLinearLayout, pParentView);
        loadviewHelper.setEmptyTextRes(R.string.download_no_task);
        return loadviewHelper;
    }

    @Override
    protected boolean isLoadableEmptyData() {
        // With no adapter yet, the list counts as empty.
        return mAdapter != null ? mAdapter.isEmpty() : true;
    }

    @Override
    protected void handleRealItemClick(View pView, Object pItem, int pPosition) {
        // The item is cast to DownloadModel, and its game id and name are passed to DetailActivity
        // under the extra keys it reads.
        DownloadModel model = (DownloadModel) pItem;
        if (model != null) {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("game_detail_id", model.getGameId());
            intent.putExtra("game_detail_name", model.getGameName());
            startActivity(intent);
        }
    }

    @Override
    protected void subHandleMessage(Message pMsg) {
        // 下载任务增删时刷新历史列表
        if (pMsg.what == GlobalMessage.MSG_APK_INSTALL) {
            // This only refills the list. Rows show the change on the next handler tick or the
            // next resume.
            refreshHistoryList();
        } else if (pMsg.what == GlobalMessage.MSG_APK_UNINSTALL) {
            refreshHistoryList();
        }
        super.subHandleMessage(pMsg);
    }

    private void refreshHistoryList() {
        // The null check matters only for the first call, from the constructor. After that the
        // list identity is kept so the reference held in the adapter's groupMap stays current.
        if (mHistoryList == null) {
            mHistoryList = mFramework.getDownloadHistoryStorage().gets(null);
        } else {
            mHistoryList.clear();
            mHistoryList.addAll(mFramework.getDownloadHistoryStorage().gets(
                    null));
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {

        // Returning false leaves the child click unconsumed.
        return false;
    }

    private class DownloadAdapter extends AExpandListViewFragment.AExpandableListAdapter {

        /**
         * A LinkedHashMap keeps insertion order, so running is group 0, downloaded is group 1 and
         * history is group 2. The switches in setGroupData, setChildData and onDeleteClick depend
         * on that order.
         */
        private Map<Object, List<? extends Object>> groupMap;

        public DownloadAdapter() {
            super();

            List<AppModel> downloadedList = mFramework.getAppCacheManager().getDownloadedList();
            List<AppModel> downloadingList = mFramework.getAppCacheManager().getRunningList();
            groupMap = new LinkedHashMap<Object, List<? extends Object>>();
            groupMap.put(KEY_RUNNING, downloadingList);
            groupMap.put(KEY_DOWNLOADED, downloadedList);
            groupMap.put(KEY_HISTORY, mHistoryList);
        }

        @Override
        protected Map<Object, List<? extends Object>> getBaseData() {
            return groupMap;
        }

        @Override
        public void notifyDataSetChanged() {

            // The running and downloaded lists are fetched anew on every refresh. The history
            // entry is re-put so it points at mHistoryList even if that field was null when the
            // constructor ran.
            groupMap.put(KEY_RUNNING, mFramework.getAppCacheManager().getRunningList());
            groupMap.put(KEY_DOWNLOADED, mFramework.getAppCacheManager().getDownloadedList());
            groupMap.put(KEY_HISTORY, mHistoryList);

            super.notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            // True when there are no groups or all three lists are empty. A null history list
            // counts as empty, but the running and downloaded lists are read without a null check.
            return getGroupCount() == 0
                    || (groupMap.get(KEY_RUNNING).size() == 0
                            && groupMap.get(KEY_DOWNLOADED).size() == 0 && (mHistoryList == null || mHistoryList
                            .size() == 0));
        }

        @Override
        protected int getGroupLayoutRes() {
            return R.layout.manage_list_head;
        }

        @Override
        protected Object getGroupHolder() {
            return new GroupHolder();
        }

        @Override
        protected void setGroupData(int groupPosition, Object holder, Object item, boolean isExpanded) {
            GroupHolder groupHolder = (GroupHolder) holder;
            // The group item is shown as the header text, which here is one of the String keys
            // below.
            groupHolder.head.setText((String) item);
            switch (groupPosition) {
                // Group 1, the downloaded group, hides the header's container. The other groups
                // show it.
                case 1:
                    groupHolder.container.setVisibility(View.GONE);
                    break;

                default:
                    groupHolder.container.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        protected int getChildLayoutRes() {
            return R.layout.manage_downloading_item;
        }

        @Override
        protected Object getChildHolder() {
            return new ChildHolder();
        }

        @Override
        protected void setChildData(final int groupPosition, final int childPosition,
                Object childHolder, Object item) {
            ChildHolder itemHolder = (ChildHolder) childHolder;
            final AppModel model = (AppModel) item;
            itemHolder.gameName.setText(model.getGameName());
            // The model, group and child position are stored on the delete button under separate
            // ids so onDeleteClick can tell which row and group was clicked.
            itemHolder.deleteBtn.setTag(R.id.manager_download_remove_model, model);
            itemHolder.deleteBtn.setTag(R.id.manager_download_remove_type, groupPosition);
            itemHolder.deleteBtn.setTag(R.id.manager_download_remove_position, childPosition);
            itemHolder.gameIcon.setDefBitmapResID(com.telnovel.game.cucc.R.drawable.def_gray_small);
            itemHolder.gameIcon.loadImage(model.getPic());
            itemHolder.downloadBtn.setDownloadModel(model);
            itemHolder.launchBtn.setTag(model);

            // The divider is hidden only under the last child. With 3 children, childPosition 2
            // gives 3 == 3, so it is hidden.
            if (getChildrenCount(groupPosition) == childPosition + 1) {
                itemHolder.divider.setVisibility(View.GONE);
            } else {
                itemHolder.divider.setVisibility(View.VISIBLE);
            }

            // 计算速度
            long time = System.currentTimeMillis();
            // Example: 512 of 1024 bytes gives 0.5 * 100 = 50 percent.
            long size = model.getDownloadedSize();

            int percent = (int) (((float) size / (float) model.getSize()) * 100);

            itemHolder.progressBar.setProgress(percent);

            long key = model.getDownloadId();

            long preSize;
            // A download id not seen before falls back to size 0, the current time and speed 0, so
            // its first bind always yields speed 0.
            if (mCurSizeCache.containsKey(key)) {
                preSize = mCurSizeCache.get(key);
            } else {
                preSize = 0;
            }

            long preTime;
            if (mCurTimeCache.containsKey(key)) {
                preTime = mCurTimeCache.get(key);
            } else {
                preTime = System.currentTimeMillis();
            }

            long preSpeed;
            if (mCurSpeedCache.containsKey(key)) {
                preSpeed = mCurSpeedCache.get(key);
            } else {
                preSpeed = 0;
            }

            long speed;

            if (time - preTime == 0) {// 时间间隔为0时，不计算速度
                speed = 0;
            } else {
                // A zero baseline or a count that has not grown yields 0. Otherwise, for example
                // 1,000,000 bytes and then 1,512,000 bytes 1000 ms later, (512,000 * 1000) / 1000
                // gives 512,000 B/s.
                if (preSize == 0 || size <= preSize) {
                    speed = 0;
                } else {
                    speed = (size - preSize) * 1000 / (time - preTime); // 单位:B/s
                }
            }

            // A zero sample keeps the previous speed, so the label holds its last value between
            // byte updates instead of flickering to zero.
            if (speed == 0) {
                speed = preSpeed;
            }

            String speedStr;

            // Above 1024 the formatted value gets "B/s" appended. From 1 to 1024 it gets "/s".
            // Zero shows a fixed "0KB/s" label.
            if (speed > 1024) {

                speedStr = ToolUtil.parseLongToKbOrMb(speed, 1) + "B/s";

            } else if (speed > 0) {

                speedStr = ToolUtil.parseLongToKbOrMb(speed, 1) + "/s";

            } else {
                speedStr = "0KB/s";
            }

            // 添加至缓存
            mCurSizeCache.put(key, size);
            // The caches are written on every bind, so the next sample measures from this bind,
            // normally one handler tick later.
            mCurTimeCache.put(key, time);
            mCurSpeedCache.put(key, speed);

            // An empty version becomes "" here. Group 2 may fill it in below from the installed
            // package.
            String version = TextUtils.isEmpty(model.getVersion()) ? "" : model.getVersion();

            String size_str = model.getSize() == 0 ? "" : ToolUtil.parseLongToKbOrMb(
                    model.getSize(), 1);

            // Each state code picks whether the progress bar shows and which coloured label
            // appears. Only state 2 shows the percent and speed text.
            switch (model.getDownloadState()) {
                case 1:
                case 64:
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.speedTextView.setText(Html
                            .fromHtml("<font color = #ffac5c>等待</font>"));
                    break;

                case 4:
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.speedTextView.setText(Html
                            .fromHtml("<font color = #ffac5c>暂停</font>"));
                    break;

                case 2:
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.speedTextView.setText(percent + "%       " + speedStr);
                    break;

                case 8:
                    itemHolder.progressBar.setVisibility(View.INVISIBLE);
                    itemHolder.speedTextView.setText(Html
                            .fromHtml("<font color = #ffac5c>下载完成</font>"));
                    break;

                case 16:
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.speedTextView.setText(Html
                            .fromHtml("<font color = #ffac5c>下载失败</font>"));
                    break;

                case 32: // 已安装
                    itemHolder.progressBar.setVisibility(View.INVISIBLE);
                    itemHolder.speedTextView.setText(Html
                            .fromHtml("<font color = #ffac5c>已安装</font>"));
                    break;

                default:
                    itemHolder.progressBar.setVisibility(View.INVISIBLE);
                    itemHolder.speedTextView.setText("");
                    break;
            }

            // The group overrides state-based visibility. Groups 0 and 1 show the download button,
            // and group 2 swaps in the launch button, hides progress and replaces the status text
            // with version and size.
            switch (groupPosition) {
                case 0: // 正在进行
                    itemHolder.launchBtn.setVisibility(View.INVISIBLE);
                    itemHolder.downloadBtn.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    itemHolder.launchBtn.setVisibility(View.INVISIBLE);
                    itemHolder.downloadBtn.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    itemHolder.launchBtn.setVisibility(View.VISIBLE);
                    itemHolder.downloadBtn.setVisibility(View.INVISIBLE);
                    itemHolder.progressBar.setVisibility(View.INVISIBLE);

                    if (TextUtils.isEmpty(version)) {
                        // When the model has no version, it is taken from the installed package's
                        // versionName, if that package is found.
                        PackageInfo packageInfo = mFramework.getAppCacheManager().getLocalPackageInfo(
                                getActivity(), model.getPackageName());
                        if (packageInfo != null) {
                            version = packageInfo.versionName;
                        }
                    }

                    itemHolder.speedTextView.setText(version + "  " + size_str);
                    break;
            }
        }

        /**
         * 弹框
         * @param model
         */
        private void showCancelDialog(final AppModel model) {

            String infoStr = "";

            // State 8 asks about deleting the download, and every other state asks about
            // cancelling it. Either way, confirming calls the framework's cancel handler.
            if (model.getDownloadState() == 8) {
                infoStr = "删除下载的%1$s?";
            } else {
                infoStr = "取消%1$s的下载?";
            }

            String content = String.format(infoStr, model.getGameName());

            DialogUtil.createCommonDialog(getActivity(), new DialogUtil.CustomDialogCallBack() {

                @Override
                public void OkClick() {
                    mFramework.handleCancelDownloadTask(model);
                }

                @Override
                public void CancelClick() {

                }
            }, "注意", content, "确定", "取消").show();
        }

        private void showDeleteHistoryDialog(final AppModel model, final int position) {
            String content = String.format("删除下载的%1$s?", model.getGameName());

            DialogUtil.createCommonDialog(getActivity(), new DialogUtil.CustomDialogCallBack() {

                @Override
                public void OkClick() {
                    // Only storage and the local list change here, and the rows update on the next
                    // handler tick or resume.
                    DownloadHistoryStorage storage = mFramework.getDownloadHistoryStorage();

                    // The row's own entry, by its package: the list may have changed since the bind.
                    storage.delete(model);

                    refreshHistoryList();
                }

                @Override
                public void CancelClick() {

                }
            }, "注意", content, "确定", "取消").show();
        }

        private class ChildHolder {

            @ViewInject(R.id.manager_textview_downloading_name)
            TextView gameName;

            @ViewInject(R.id.manager_textview_speed)
            TextView speedTextView;

            @ViewInject(R.id.manager_progress)
            ProgressBar progressBar;

            @ViewInject(R.id.manager_button_downloading)
            ManagerDownloadButton downloadBtn;

            @ViewInject(R.id.manager_button_downloading_delete)
            Button deleteBtn;

            @ViewInject(R.id.manager_button_launch)
            Button launchBtn;

            @ViewInject(R.id.manager_imageview_downloading_icon)
            CornerRectangleImageView gameIcon;

            @ViewInject(R.id.manager_divider)
            ImageView divider;

            /** 移除下载任务 */
            @OnClick(R.id.manager_button_downloading_delete)
            public void onDeleteClick(View view) {
                BIStatistics.setEvent("我的相关-下载安装删除", null);
                // The group and position come from the tags set in setChildData for the row this
                // button was last bound to.
                int type = (Integer) view.getTag(R.id.manager_download_remove_type);
                int position = (Integer) view.getTag(R.id.manager_download_remove_position);

                AppModel model = (AppModel) view.getTag(R.id.manager_download_remove_model);

                // Group 2 is the history group. Its rows are removed from storage, while other
                // groups go through the cancel dialog.
                if (type == 2) {
                    showDeleteHistoryDialog(model, position);
                } else {
                    showCancelDialog(model);
                }
            }

            /** 启动应用 */
            @OnClick(R.id.manager_button_launch)
            public void onHistoryLaunch(View pView) {
                // The tag holds the model set for this row in setChildData. When launching fails,
                // a "game does not exist" toast is shown.
                AppModel model = (AppModel) pView.getTag();

                if (!ToolUtil.lanuchApk(getActivity(), model.getPackageName())) {
                    ToolUtil.toast(getActivity(), "该游戏不存在");
                }
            }
        }

        private class GroupHolder {
            @ViewInject(R.id.manage_textview_head_count)
            public TextView count;

            @ViewInject(R.id.manage_head_text)
            public TextView head;

            @ViewInject(R.id.manage_linear_update)
            public LinearLayout container;
        }

        /**
         * These strings serve both as groupMap keys and as the header text in setGroupData.
         */
        private final static String KEY_RUNNING = "正在进行";

        private final static String KEY_DOWNLOADED = "已下载";

        private final static String KEY_HISTORY = "已完成";
    }
}
