/*
 * One thread per download, watching a single AppModel's entry in the DownloadManager provider.
 * startDownload reads the provider status, then resumes, restarts or enqueues the download, saves
 * the model, and starts the thread. run polls every 700 ms, copies the cursor into the model, and
 * saves it through AppManager. It posts a refresh when progress moves and ends on failure,
 * success, most pauses, or a missing entry. Ending means reporting to
 * AppThreadManager.handleCompleteDownloadTask, which frees a running slot, and setting mStop.
 * AppThreadManager calls stopDownload, cancelDownlad and waitDownload from outside the thread.
 */
package com.telnovel.game.shouyougame.app;

import android.app.Application;
import android.database.Cursor;
import android.os.Message;

import com.telnovel.game.MainApplication;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.config.GlobalMessage;
import com.telnovel.game.util.L;
import com.mozillaonline.providers.DownloadManager;

/**
 * 单个下载线程，判断下载状态
 * 
 */
public class AppThread extends Thread
{
    private final static String   TAG                 = "AppThread";

    /** 调用查询系统下载管理器的间隔时间 */
    private static final int      INTERVAL_MILLISECOND = 700;

    /** 下载管理器 */
    private DownloadManager       mDownloadManager;

    /** model for one download task */
    private AppModel              mAppModel;
    /** 是否停止线程 */
    private boolean               mStop                = false;

    private CyouSYFramework    mFramework;
    private AppThreadManager      mThreadManager;

    private AppManager            mAppManager;

    public AppThread(Application app, AppThreadManager threadmanager, AppModel downloadModel)
    {
        this.mFramework = ((MainApplication) app).getCyouSYFramework();
        this.mThreadManager = threadmanager;
        this.mAppModel = downloadModel;
        mDownloadManager = new DownloadManager(app.getContentResolver(), app.getPackageName());
        // A separate AppManager instance, but it writes to the same framework-held cache and the
        // same table.
        mAppManager = new AppManager(app);
    }

    public AppModel getDownloadModel()
    {
        return mAppModel;
    }

    @Override
    public void run()
    {
        // 询问下载管理器当前的状态
        while (!mStop)
        {
            // Null when the provider has no row for this id, for example id 0 or a removed
            // download; that ends the thread.
            Cursor downloadCursor = query(mAppModel.getDownloadId());
            if (downloadCursor != null)
            {
                // 把游标对应的属性值设置给下载模块
                long downloaded = mAppModel.getDownloadedSize();
                mAppModel.parserCursor(downloadCursor);
                // The model is saved on every poll, so the stored state trails the provider by at
                // most one interval.
                mAppManager.addApp(mAppModel);
                if (downloaded != mAppModel.getDownloadedSize())
                {
                    // UI更新: the progress moved
                    Message msg = Message.obtain();
                    msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
                    mFramework.handleMessage(msg);
                }
                // Any status not listed below, such as pending or running, keeps polling.
                switch (mAppModel.getDownloadState())
                {
                // 错误
                    case DownloadManager.STATUS_FAILED:
                        onError();
                        break;
                    // 暂停
                    case DownloadManager.STATUS_PAUSED:
                        onPause();
                        break;
                    // 成功
                    case DownloadManager.STATUS_SUCCESSFUL:
                        onSuccess();
                        break;
                    default:
                        break;
                }
                // query hands back an open cursor on its first row, so the caller closes it after
                // reading.
                downloadCursor.close();
            }
            else
            {
                // 准备下载或者这个ID有问题
                onFinishThread();
            }
            // 轮询更新下载状态
            try
            {
                sleep(INTERVAL_MILLISECOND);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends run at once without calling handleCompleteDownloadTask, so the
                // thread's running slot is not freed here.
                return;
            }
        }
    }

    public void startDownload()
    {
        // 先查询该任务在下载器中的状态，再决定继续、重新开始或新建下载，然后启动线程监控
        int status = 0;
        long downloadId = mAppModel.getDownloadId();
        if (downloadId != 0)
        {
            Cursor cursor = query(downloadId);
            if (cursor != null)
            {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                cursor.close();
            }
        }
        // 若该任务曾经被下载，分状态进行处理
        if (status == DownloadManager.STATUS_PAUSED)
        {
            // 暂停状态，需要resume
            mDownloadManager.resumeDownload(downloadId);
            L.d(TAG, "resumDownload:" + downloadId);
        }
        else if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL)
        {
            // 失败或成功状态，需要restart
            mDownloadManager.restartDownload(downloadId);
            L.d(TAG, "restartDownload:" + downloadId);
        }
        else
        {
            // 其他状态，正在下载的先删除，之后执行一次新增
            if (status == DownloadManager.STATUS_RUNNING)
            {
                // A running entry is removed before re-enqueueing, so the model ends up tracking
                // only the new id.
                mDownloadManager.remove(downloadId);
            }
            // 构造下载的Request请求
            DownloadManager.Request request = AppDownloadRequestFactory.getAppRequest(mAppModel);
            if (request == null)
            {
                // onFinishThread frees the manager slot, and returning here skips super.start, so
                // run never executes.
                onFinishThread();
                return;
            }
            // 添加下载任务
            downloadId = mDownloadManager.enqueue(request);
            mAppModel.setDownloadId(downloadId);
            L.d(TAG, "startDownload:" + downloadId);
        }
        // 修改下载的数据和状态
        mAppModel.setDownloadState(DownloadManager.STATUS_PENDING);
        mAppManager.addApp(mAppModel);
        // 启动该线程进行监听
        super.start();
    }

    /**
     * 停止下载 需要先拿到其ID，之后判断
     */
    public void stopDownload()
    {
        long downloadId = mAppModel.getDownloadId();
        L.d(TAG, "stopDownload:" + downloadId);
        int status = 0;
        Cursor cursor = query(downloadId);
        if (cursor != null)
        {
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
        }
        // A running download is paused in the provider and marked PENDING, so the next poll sees
        // the paused status and onPause decides the rest. Otherwise the model is marked PAUSED
        // directly. mStop is not set here.
        if (status == DownloadManager.STATUS_RUNNING)
        {
            // 如果正在下载，则暂停下载
            mAppModel.setDownloadState(DownloadManager.STATUS_PENDING);
            mDownloadManager.pauseDownload(downloadId);
        }
        else
        {
            // 如果是等待，则直接更新UI为pause
            mAppModel.setDownloadState(DownloadManager.STATUS_PAUSED);
        }
        // 更新数据库
        mAppManager.addApp(mAppModel);
    }

    /**
     * 取消（删除）下载任务，并重置该应用的下载信息
     */
    public void cancelDownlad()
    {
        long downloadId = mAppModel.getDownloadId();
        L.i(TAG, "cancelDownlad:" + downloadId);
        // 删除任务
        mDownloadManager.remove(downloadId);
        // 重置下载信息
        AppModel app = mAppManager.getAppByPackage(mAppModel.getPackageName());
        if (app != null)
        {
            app.setAddTime(0);
            app.setDownloadedSize(0);
            if (app.isNeedUpdate())
            {
                // State 32 is restored when an update is pending, otherwise 0; forceCancel in
                // AppThreadManager applies the same rule.
                app.setDownloadState(32);
            }
            else
            {
                app.setDownloadState(0);
            }
            mAppManager.addApp(app);
        }
    }

    /**
     * 无法立即开始下载，将任务等待
     */
    public void waitDownload()
    {
        // 修改下载的数据和状态
        mAppModel.setDownloadState(64);
        mAppManager.addApp(mAppModel);

        Message msg = new Message();
        msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
        mFramework.handleMessage(msg);
    }

    /**
     * 下载成功
     */
    public void onSuccess()
    {
        L.d(TAG, "onSuccess" + mAppModel.getDownloadId());
        // UI更新
        Message msg = Message.obtain();
        msg.what = GlobalMessage.MSG_DOWNLOAD_SUCCESS;
        msg.obj = mAppModel;
        mFramework.handleMessage(msg);
        // 数据更新
        mThreadManager.handleCompleteDownloadTask(mAppModel);
        mStop = true;
    }

    /**
     * 下载失败
     */
    public void onError()
    {
        L.d(TAG, "onError:" + mAppModel);
        // UI更新
        Message msg = Message.obtain();
        msg.what = GlobalMessage.MSG_DOWNLOAD_FAIL;
        msg.obj = mAppModel;
        mFramework.handleMessage(msg);
        // 数据更新
        mThreadManager.handleCompleteDownloadTask(mAppModel);
        mStop = true;
    }

    public void onPause()
    {
        L.d(TAG, "onPause:" + mAppModel.getDownloadId() + " : reason:" + mAppModel.getErrorReason());
        // A pause with error reason 2 keeps the thread polling and holding its running slot; any
        // other reason ends it and frees the slot.
        if (mAppModel.getErrorReason() != 2)
        {
            mStop = true;

            mThreadManager.handleCompleteDownloadTask(mAppModel);

            // UI更新
            Message msg = Message.obtain();
            msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
            mFramework.handleMessage(msg);
        }
    }

    /**
     * 无法查询到下载项或无法构造下载请求时，结束该线程。
     */
    private void onFinishThread()
    {
        Message msg = Message.obtain();
        msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
        mFramework.handleMessage(msg);
        mThreadManager.handleCompleteDownloadTask(mAppModel);
        mStop = true;
    }

    /**
     * 查询下载项的游标
     * 
     * @return 指向该下载项的游标，查不到时为null
     */
    private Cursor query(long id)
    {
        // Filters to this single id; the cursor is returned positioned on its first row, or closed
        // when empty.
        DownloadManager.Query one = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = mDownloadManager.query(one);
        if (cursor.moveToFirst())
        {
            return cursor;
        }
        else
        {
            cursor.close();
            cursor = null;
            return cursor;
        }
    }

}
