package com.telnovel.game.shouyougame.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenlanor.fz.syframework.net.HttpUtil;
import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.shouyougame.app.AppCacheManager;
import com.telnovel.game.shouyougame.bean.AppModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The game server's tasks: each runs off the main thread and hands its result, the Response and
 * any exception to the receiver on the main thread, with the task mark's status set (0 done,
 * 2 failed).
 */
public class ServerWrapper
{
    private Context mContext;

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ServerWrapper(Context context)
    {
        mContext = context.getApplicationContext();
    }

    /**
     * Sends the packages installed on the phone to the server, which answers with the games among
     * them at their newest version; the result is that List&lt;AppModel&gt;.
     */
    public void getLocalAppList(final IResultReceiver receiver, final ATaskMark taskMark, int type)
    {
        final String body = buildLocalAppBody(new AppCacheManager().getLocalPackageInfos(mContext), type);
        final String url = GlobleConstant.SHOUYOU_DOMAIN + "/game/gameUpdate";
        taskMark.setTaskStatus(ATaskMark.STATUS_RUNNING);
        new Thread("getLocalAppList")
        {
            @Override
            public void run()
            {
                Response response = null;
                Object result = null;
                Exception exception = null;
                try
                {
                    response = HttpUtil.postJSON(url, body);
                    if (response.getStatusCode() != 200)
                    {
                        throw new IOException("HTTP " + response.getStatusCode());
                    }
                    result = parseAppList(response.getContent());
                }
                catch (Exception e)
                {
                    exception = e;
                }
                deliver(receiver, taskMark, result, response, exception);
            }
        }.start();
    }

    private void deliver(final IResultReceiver receiver, final ATaskMark taskMark, final Object result,
            final Response response, final Exception exception)
    {
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                taskMark.setTaskStatus(exception == null ? ATaskMark.STATUS_OK : ATaskMark.STATUS_ERROR);
                if (receiver != null)
                {
                    receiver.receiveResult(taskMark, result, response, exception);
                }
            }
        });
    }

    /**
     * {"type":1,"packages":[{"packageName":..,"versionCode":..,"versionName":..}]}
     */
    private static String buildLocalAppBody(List<PackageInfo> packages, int type)
    {
        JSONObject body = new JSONObject();
        try
        {
            JSONArray array = new JSONArray();
            for (PackageInfo info : packages)
            {
                JSONObject item = new JSONObject();
                item.put("packageName", info.packageName);
                item.put("versionCode", info.versionCode);
                item.put("versionName", info.versionName);
                array.put(item);
            }
            body.put("type", type);
            body.put("packages", array);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * {"data":[AppModel...]}; objects without a package name are left out.
     */
    private static ArrayList<AppModel> parseAppList(String json) throws JSONException
    {
        ArrayList<AppModel> list = new ArrayList<AppModel>();
        JSONArray data = new JSONObject(json).optJSONArray("data");
        if (data != null)
        {
            for (int i = 0; i < data.length(); i++)
            {
                JSONObject obj = data.optJSONObject(i);
                if (obj == null)
                {
                    continue;
                }
                AppModel app = new AppModel();
                app.parse(obj);
                if (app.getPackageName().length() > 0)
                {
                    list.add(app);
                }
            }
        }
        return list;
    }
}
