/*
 * Starts a fresh scan thread on every start command. START_NOT_STICKY means the system does not
 * recreate the service after killing it. Binding is not offered.
 */
package com.telnovel.game.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 视频下载服务: 启动时把下载列表与下载目录同步(见 VideoDownloadLocalDBScanTask), 主界面退出时停止.
 */
public class VideoDownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new VideoDownloadLocalDBScanTask(this).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
