/*
 * Hosts one of three list fragments, chosen from the manager_type intent extra: downloads in
 * progress, installed games to manage, or available updates, with downloads as the default. The
 * chosen type, kept in currentType, drives each per-type decision: the title, whether the
 * update-all bar shows, which fragment createContainFragment builds, which page name is reported
 * on resume, and what count the title badge shows. The badge is computed from the framework's app
 * cache manager in onCreate and again after each message passed to subHandleMessage. The
 * update-all button hands the work to the framework.
 */
package com.telnovel.game.shouyougame.ui.manager;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.MTaskMark;
import com.zenlanor.fz.syframework.ui.ACommonFragment;
import com.zenlanor.fz.syframework.ui.AFragmentActivity;
import com.zenlanor.fz.syframework.ui.AListViewFragment;
import com.zenlanor.fz.syframework.ui.view.utils.ViewUtils;
import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.mobileshow.R;
import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.view.GlobalTitleView;

import java.util.List;

/**
 * ***************************************************************************
 * 
 * @ClassName: ManagerActivity
 * @Description: 游戏管理主页
 *               ****************************************************************************
 */
public class ManagerActivity extends AFragmentActivity implements
        View.OnClickListener {

    private Button allUpdateButton;
    /**
     * Bar holding the update-all button; made visible only for the update type.
     */
    private RelativeLayout allUpdateLayout;

    public static final int TYPE_MANAGER_DOWNLOAD = 1;
    public static final int TYPE_MANAGER_UPDATE = 2;
    public static final int TYPE_MANAGER_MANAGE = 3;
    public static final String REQUESRT_MANAGER_TYPE = "manager_type";
    /**
     * One of the TYPE_MANAGER_* values; set once in onCreate and not changed afterwards.
     */
    private int currentType;
    private CyouSYFramework mFramework;

    /**
     * Filled by ViewUtils.inject in onCreate, so titleView can be used only after that call.
     */
    @ViewInject(R.id.global_title)
    private GlobalTitleView titleView;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // A missing extra falls back to the download view.
        currentType = getIntent().getIntExtra(REQUESRT_MANAGER_TYPE,
                TYPE_MANAGER_DOWNLOAD);
        setContentView(com.telnovel.game.cucc.R.layout.game_manager_activity);
        // Runs after setContentView so the annotated title view can be looked up in the layout set
        // just above.
        ViewUtils.inject(this);
        mFramework = (CyouSYFramework) ((SYFrameworkApplication) getApplication())
                .getSYFramework();
        allUpdateLayout = (RelativeLayout) findViewById(com.telnovel.game.cucc.R.id.manager_relative);
        allUpdateButton = (Button) findViewById(com.telnovel.game.cucc.R.id.manager_button_all_update);
        allUpdateButton.setOnClickListener(this);

        titleView.setSearchVisible(true);
        titleView.setSearchEventId("搜索点击-个人中心下载安装");
        titleView
                .setDependenceViewBgRes(com.telnovel.game.cucc.R.drawable.game_manager_title_count);

        // A value outside the three types matches no case, which leaves the title unset and the
        // bar as the layout defines it.
        switch (currentType) {
            case TYPE_MANAGER_DOWNLOAD:
                titleView.setTitle("下载安装");
                allUpdateLayout.setVisibility(View.GONE);
                break;
            case TYPE_MANAGER_MANAGE:
                titleView.setTitle("管理游戏");
                allUpdateLayout.setVisibility(View.GONE);
                break;
            case TYPE_MANAGER_UPDATE:
                titleView.setTitle("游戏更新");
                allUpdateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Sets the initial badge; subHandleMessage recomputes it later.
        refreshCount();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with CYAgent.onPause in onPause.
        CYAgent.onResume(this);
        switch (currentType) {
            case TYPE_MANAGER_DOWNLOAD:
                // 进入界面
                EventReporter2.onPageStart(this, "个人/管理/下载安装", null);
                break;
            case TYPE_MANAGER_MANAGE:
                // 进入界面
                EventReporter2.onPageStart(this, "个人/管理/游戏管理", null);
                break;
            case TYPE_MANAGER_UPDATE:
                // 进入界面
                EventReporter2.onPageStart(this, "个人/管理/更新游戏", null);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        CYAgent.onPause(this);
    }


    @Override
    protected ACommonFragment createContainFragment() {
        AListViewFragment fragment = null;
        // Each branch gives its fragment an MTaskMark already marked STATUS_OK before calling
        // initLoadaleData. A type outside the three cases leaves fragment null, and null is
        // returned.
        switch (currentType) {
            case TYPE_MANAGER_DOWNLOAD:
                DownloadingFragment downloadingFragment = new DownloadingFragment(
                        this);
                ATaskMark taskMark = new MTaskMark();
                taskMark.setTaskStatus(ATaskMark.STATUS_OK);
                downloadingFragment.initLoadaleData(taskMark);
                fragment = downloadingFragment;
                break;
            case TYPE_MANAGER_MANAGE:
                GameManageFragment manageFragment = new GameManageFragment(this);
                ATaskMark markManage = new MTaskMark();
                markManage.setTaskStatus(ATaskMark.STATUS_OK);
                manageFragment.initLoadaleData(markManage);
                fragment = manageFragment;
                break;
            case TYPE_MANAGER_UPDATE:
                UpdateFragment updateFragment = new UpdateFragment(this);
                ATaskMark markUpdate = new MTaskMark();
                markUpdate.setTaskStatus(ATaskMark.STATUS_OK);
                updateFragment.initLoadaleData(markUpdate);
                fragment = updateFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    protected int getContainerId() {
        return com.telnovel.game.cucc.R.id.global_page_contain;
    }


    /**
     * Sets the title badge to the item count for the current type; for example, 3 active downloads
     * show "3". A count of 0 hides the badge, and the manage type never shows one.
     */
    private void refreshCount() {
        switch (currentType) {
            case TYPE_MANAGER_DOWNLOAD:
                int downloadCount = mFramework.getAppCacheManager().getDownloadingList().size();
                if (downloadCount > 0) {
                    titleView.setDependenceViewShow(true);
                    titleView.setDependenceViewText(String.valueOf(downloadCount));
                } else {
                    titleView.setDependenceViewShow(false);
                }
                break;
            case TYPE_MANAGER_MANAGE:
                titleView.setDependenceViewShow(false);
                break;
            case TYPE_MANAGER_UPDATE:
                List<AppModel> updatelist = mFramework.getAppCacheManager().getUpdateList();
                if (updatelist.size() > 0) {
                    titleView.setDependenceViewShow(true);
                    titleView.setDependenceViewText(String.valueOf(updatelist.size()));
                } else {
                    titleView.setDependenceViewShow(false);
                }
                break;
            default:
                break;

        }
    }

    /**
     * @param msg
     * @see com.zenlanor.fz.syframework.ui.AFragmentActivity#subHandleMessage(android.os
     *      .Message)
     */
    @Override
    protected void subHandleMessage(Message msg) {
        // Recomputes the badge after every message routed here, whatever its content, so the
        // download and update counts are reread each time.
        super.subHandleMessage(msg);
        refreshCount();
    }

    /**
     * @param v
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the update-all button is registered with this listener, in onCreate.
        switch (v.getId()) {
            case com.telnovel.game.cucc.R.id.manager_button_all_update:
                // Hands the update of every game to the framework.
                mFramework.handleUpdateAll();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Calling equals on the literal means a missing extra (null) does not throw and is treated
        // as a normal back press. Only an extra holding exactly PUSH_TYPE takes the
        // PhoneUtils.goBackOperate path.
        String pushTypeValue = "PUSH_TYPE";
        String intentString = getIntent().getStringExtra(pushTypeValue);
        if(pushTypeValue.equals(intentString)){
            PhoneUtils.goBackOperate(this);
        }else{
            super.onBackPressed();
        }
    }

   

}
