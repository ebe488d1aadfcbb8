package com.telnovel.game.shouyougame.task;

import com.zenlanor.fz.syframework.task.ATaskMark;

/**
 * Keeps one mark per task of the app module, so every caller sees the same status.
 */
public class TaskMarkTool
{
    private static TaskMarkTool sInstance;

    private ATaskMark mAppTaskMark;

    public static synchronized TaskMarkTool getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new TaskMarkTool();
        }
        return sInstance;
    }

    /**
     * The mark of the task that loads the list of installed games.
     */
    public synchronized ATaskMark getAppTaskMark()
    {
        if (mAppTaskMark == null)
        {
            mAppTaskMark = new AppTaskMark();
        }
        return mAppTaskMark;
    }

    private static class AppTaskMark extends ATaskMark
    {
    }
}
