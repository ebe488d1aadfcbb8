/*
 * Started service that turns a download link into an in-app managed download when the link carries
 * a numeric id query parameter. onStart extracts the id, asks ServerWrapper for game details and
 * keeps the returned proxy. receiveResult then hands the first returned AppModel to
 * CyouSYFramework. Any missing or unusable piece falls back to opening the raw URL with
 * ACTION_VIEW. The service stops itself once it has fallen back or received the lookup result, and
 * onDestroy detaches the proxy's receiver.
 */
package com.telnovel.game.shouyougame.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.zenlanor.fz.syframework.SYFrameworkApplication;
import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.task.TaskOperationProxy;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.config.CyouSYFramework;
import com.telnovel.game.shouyougame.task.GameTaskMark;
import com.telnovel.game.shouyougame.task.ServerWrapper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Service for 处理downloadurl是游戏code的情况
 * 通过Intent传递download_url 和 download_position
 */
public class GameDownloadService extends Service implements IResultReceiver {

    private String mDownloadUrl;

    /**
     * An optional extra; when present, it is copied onto the AppModel before queueing.
     */
    private String mDownloadPosition;

    /**
     * Held only so onDestroy can clear its result receiver.
     */
    private TaskOperationProxy mTaskOperation;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A null intent carries no URL, so the service stops at once.
        if (intent == null) {
            this.stopSelf();
        } else {
            mDownloadUrl = intent.getStringExtra("download_url");
            mDownloadPosition = intent.getStringExtra("download_position");
            if (!ToolUtil.isEmptyString(mDownloadUrl)) {
                // 从下载地址的查询参数中取出 id 参数
                Pattern p = Pattern.compile("(\\?|&)?(\\w+)=([^&]+)(&|$)?");
                Matcher mc = p.matcher(mDownloadUrl);
                String gameInfoId = "";

                while (mc.find()) {
                    if ("id".equals(mc.group(2))) {
                        gameInfoId = mc.group(3);
                    }
                }

                if (ToolUtil.isEmptyString(gameInfoId)) {
                    startSystemDownload(mDownloadUrl);
                    this.stopSelf();
                    return;
                }
                int gameCode;
                try {
                    // Non-numeric values and numbers outside int range, such as "99999999999",
                    // throw here and fall back to the plain URL.
                    gameCode = Integer.parseInt(gameInfoId);
                } catch (NumberFormatException e) {
                    startSystemDownload(mDownloadUrl);
                    this.stopSelf();
                    return;
                }
                // No stopSelf on this path: the service keeps running until receiveResult stops
                // it.
                sendInfoRequest(gameCode);
            } else {
                this.stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTaskOperation != null) {
            // Clearing the receiver means the proxy no longer holds this destroyed service as its
            // callback target.
            mTaskOperation.setResultReceiver(null);
            mTaskOperation = null;
        }
    }

    /**
     * 通过中间服务获取到游戏的详细信息
     * @param gameCode
     */
    private void sendInfoRequest(int gameCode){
        ServerWrapper serverWrapper = new ServerWrapper(this);
        GameTaskMark taskMark = new GameTaskMark(gameCode);
        // This service is passed as the IResultReceiver, so the outcome arrives in receiveResult.
        mTaskOperation = serverWrapper.getGameDownload(this, taskMark);
    }

    private void startSystemDownload(String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This flag is required because the activity is started from a Service context rather than
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startManagerDownload(AppModel app){
        // A managed download needs both a package name and a package URL; otherwise the original
        // link is opened instead.
        if (null != app && !ToolUtil.isEmptyString(app.getPackageName()) &&
                !ToolUtil.isEmptyString(app.getPackageUrl())) {

            if (!ToolUtil.isEmptyString(mDownloadPosition)) {
                app.setDownloadPostion(mDownloadPosition);
            }
            // Assumes the application context is an SYFrameworkApplication whose framework is a
            // CyouSYFramework; otherwise these casts throw ClassCastException.
            CyouSYFramework framework = (CyouSYFramework) ((SYFrameworkApplication) this.
                    getApplicationContext()).getSYFramework();

            // Looks up an existing download by package name so this path does not queue the same
            // package twice; a match only shows a toast.
            AppModel appInfo = framework.getAppCacheManager().
                    getDownloadByPackageName(app
                    .getPackageName());

            if (appInfo != null) {
                Toast.makeText(this, "下载任务已存在", Toast.LENGTH_SHORT).show();
            } else {
                // handleAcceptDownloadTask still checks the network and may only show a toast.
                framework.handleAcceptDownloadTask(app);
            }
        } else {
            startSystemDownload(mDownloadUrl);
        }
    }

    @Override
    public void receiveResult(ATaskMark taskMark, Object result, Response response, Exception exception) {
        // 任务状态 0 表示请求成功
        if(taskMark.getTaskStatus() == ATaskMark.STATUS_OK && result != null && !((ArrayList)result).isEmpty()){
            startManagerDownload((AppModel)((ArrayList)result).get(0));
        }else {
            startSystemDownload(mDownloadUrl);
        }
        // Stops after either branch, because no further work is pending.
        this.stopSelf();
    }

}
