/*
 * Schedules AppThread downloads with at most three running at once; the rest wait in a first-in,
 * first-out list. Tasks are identified by the package name of their AppModel, so the same package
 * is never queued twice. Adding creates a thread and either starts it or queues it. When a thread
 * reports completion, it is dropped from the running list and the head of the waiting list is
 * promoted. Cancel and stop are routed to the matching thread, and forceCancel resets packages no
 * thread tracks. The handlers synchronize on this manager, which serializes list changes from
 * callers and from polling threads.
 */
package com.telnovel.game.shouyougame.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.fz.syframework.SYFramework;
import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.GlobalMessage;
import com.telnovel.game.util.L;
import com.mozillaonline.providers.DownloadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 下载管理器 管理下载线程的启动、结束
 */
public class AppThreadManager extends Handler
{
    private static final String LOG_TAG = "AppThreadManager";

    /**
     * Queued threads created but not started; promoted in insertion order by scheduleNextTask.
     */
    private List<AppThread>     waitTaskList;

    private List<AppThread>     runningTaskList;

    private Context             context;

    /**
     * Upper bound on runningTaskList's size, checked only when a task is added.
     */
    private final int           MAX_TASK_COUNT = 3;   // 最大下载数

    /**
     * Incremented for every accepted add and decremented on completion or on removal from the
     * waiting list, never below 0; handleCancelAllTask resets it to 0.
     */
    private int                 downloadTaskCount = 0;

    public AppThreadManager(Context context)
    {
        super();
        this.context = context;
        this.runningTaskList = new Vector<AppThread>();
        this.waitTaskList = new Vector<AppThread>();
        logList("init");
    }

    /**
     * 添加下载任务
     * 
     * @param app
     */
    public synchronized void handleAddDownloadTask(AppModel app)
    {
        // A second request for a package already running or waiting is only logged, so each
        // package has at most one thread.
        boolean isExist = isTaskExist(app);
        if (!isExist)
        {
            addDownloadTaskCount();
            AppThread downloadThread = new AppThread((Application) context.getApplicationContext(), this, app);
            // With three running, the fourth add goes to the waiting list and is marked with state
            // 64 by waitDownload.
            if (runningTaskList.size() < MAX_TASK_COUNT)
            {
                runningTaskList.add(downloadThread);
                downloadThread.startDownload(); // 此处完成具体的下载动作
            }
            else
            {
                waitTaskList.add(downloadThread);
                downloadThread.waitDownload(); // 暂不处理具体的下载动作
            }
        }
        else
        {
            L.d(LOG_TAG, "isTaskExist:" + app.getDownloadId());
        }
        logList("handleAddDownloadTask");
    }

    /**
     * 取消下载任务
     * 
     * @param app
     */
    public synchronized void handleCancelDownloadTask(AppModel app)
    {
        // 判断该任务是否在任务池中，在即取消下载线程 & 删除下载线程，不在就强制删除
        boolean ifTaskExist = isTaskExist(app);
        if (ifTaskExist)
        {
            boolean cancelled = false;
            // A running thread is told to cancel but stays in runningTaskList here; it leaves the
            // list only when it calls handleCompleteDownloadTask.
            for (AppThread ad : runningTaskList)
            {
                if (app.getPackageName().equals(ad.getDownloadModel().getPackageName()))
                {
                    ad.cancelDownlad();
                    cancelled = true;
                    break;
                }
            }
            // 运行队列中找不到，从等待队列中去找一找
            if (!cancelled)
            {
                for (AppThread ad : waitTaskList)
                {
                    if (app.getPackageName().equals(ad.getDownloadModel().getPackageName()))
                    {
                        ad.cancelDownlad();
                        // Removing inside the for-each is followed at once by break, because
                        // advancing the Vector's iterator after a removal would throw
                        // ConcurrentModificationException.
                        waitTaskList.remove(ad);
                        cancelled = true;
                        reduceDownloadTaskCount();
                        break;
                    }
                }
            }
            logList("handleCancelDownloadTask");
        }
        else
        {
            // 强制删除，从下载器中删掉之后更新app缓存数据。
            forceCancel(app);
        }
    }

    /**
     * 任务不在任务池中时，直接从下载器中删除并将下载信息重置。
     * 
     * @param appModel
     */
    private void forceCancel(AppModel appModel)
    {
        // 删除任务
        DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        // Used for packages with no thread: the provider entry is removed and the passed model is
        // reset with the same 32 or 0 rule as AppThread.cancelDownlad.
        downloadManager.remove(appModel.getDownloadId());
        // 重置下载信息
        AppManager appManager = new AppManager(context);
        appModel.setAddTime(0);
        appModel.setDownloadedSize(0);
        if (appModel.isNeedUpdate())
        {
            appModel.setDownloadState(32);
        }
        else
        {
            appModel.setDownloadState(0);
        }
        appManager.addApp(appModel);
        // Requires the application to be an SYFrameworkApplication; the refresh message lets the
        // UI show the reset state.
        SYFramework framework = ((SYFrameworkApplication) context.getApplicationContext()).getSYFramework();
        Message msg = new Message();
        msg.what = GlobalMessage.MSG_DOWNLOAD_REFRESH;
        framework.handleMessage(msg);
    }

    /**
     * 停止下载任务
     * 
     * @param app
     */
    public synchronized void handleStopDownloadTask(AppModel app)
    {
        boolean ifExist = false;
        // A running thread is only paused and keeps its slot until it reports back; a waiting
        // thread is marked through stopDownload and dropped from the queue.
        for (AppThread ad : runningTaskList)
        {
            if (app.getPackageName().equals(ad.getDownloadModel().getPackageName()))
            {
                ad.stopDownload();
                ifExist = true;
                break;
            }
        }
        // 运行队列中找不到，从等待队列中把他取消
        if (!ifExist)
        {
            for (AppThread ad : waitTaskList)
            {
                if (app.getPackageName().equals(ad.getDownloadModel().getPackageName()))
                {
                    ad.stopDownload();
                    waitTaskList.remove(ad);
                    reduceDownloadTaskCount();
                    break;
                }
            }
        }
        logList("handleStopDownloadTask");

    }

    /**
     * 停止（删除）所有下载任务
     */
    public synchronized void handleCancelAllTask()
    {
        // Waiting threads are dropped without cancelDownlad, so their stored download state is not
        // reset by this method.
        waitTaskList.clear();

        Iterator<AppThread> iterator = runningTaskList.iterator();
        while (iterator.hasNext())
        {
            AppThread ad = iterator.next();
            ad.cancelDownlad();
            // The iterator's own remove is used so the running list can shrink during the walk.
            iterator.remove();
        }

        downloadTaskCount = 0;

        logList("handleCancelAllTask");
    }

    public synchronized void handleCompleteDownloadTask(AppModel app)
    {

        // The loop breaks right after removing, so the shifted indexes are never read.
        for (int i = 0; i < runningTaskList.size(); i++)
        {
            AppThread ad = runningTaskList.get(i);
            if (app.getPackageName().equals(ad.getDownloadModel().getPackageName()))
            {
                runningTaskList.remove(ad);
                reduceDownloadTaskCount();
                // Promotion happens inside this synchronized call, so a freed slot is filled
                // before another add can take it.
                scheduleNextTask();
                break;
            }
        }
        logList("handleCompleteDownloadTask");
    }

    /**
     * 调度下一个Task，有Task完成现象发生，FIFO
     */
    private synchronized void scheduleNextTask()
    {
        if (waitTaskList.size() > 0)
        {
            // 把下一个任务添加到运行队列里
            AppThread waitDownload = waitTaskList.remove(0);
            runningTaskList.add(waitDownload);
            // 开始执行下载任务
            waitDownload.startDownload();
        }
    }

    /**
     * 判断该线程有无加入到队列中去
     * 
     * @param app
     * @return 在运行或等待队列中时为true
     */
    private boolean isTaskExist(AppModel app)
    {
        boolean ifTaskExist = false;
        // A null model or empty package never matches, so such a request counts as not tracked.
        if (app == null || ToolUtil.isEmptyString(app.getPackageName()))
        {
            ifTaskExist = false;
        }
        else
        {
            for (AppThread ad : runningTaskList)
            {
                if (app.getPackageName().equals(ad.getDownloadModel().getPackageName()))
                {
                    ifTaskExist = true;
                    break;
                }
            }
            if (!ifTaskExist)
            {
                for (AppThread ad : waitTaskList)
                {
                    if (app.getPackageName().equals(ad.getDownloadModel().getPackageName()))
                    {
                        ifTaskExist = true;
                        break;
                    }
                }
            }
        }
        return ifTaskExist;
    }

    /**
     * Synchronized on this manager, the same monitor as the public handlers, so updates from
     * different threads do not interleave.
     */
    private synchronized void addDownloadTaskCount()
    {
        downloadTaskCount = downloadTaskCount + 1;
    }

    private synchronized void reduceDownloadTaskCount()
    {
        if (downloadTaskCount > 0)
        {
            downloadTaskCount = downloadTaskCount - 1;
        }
    }

    private void logList(String tag)
    {
        L.d(
                LOG_TAG,
                tag + ": runing:" + runningTaskList.size()//
                        + " waitting:" + waitTaskList.size());
    }
}
