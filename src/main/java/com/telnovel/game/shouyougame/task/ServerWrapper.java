package com.telnovel.game.shouyougame.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenlanor.fz.syframework.net.Ajax;
import com.zenlanor.fz.syframework.net.HttpUtil;
import com.zenlanor.fz.syframework.net.Response;
import com.zenlanor.fz.syframework.task.APageTaskMark;
import com.zenlanor.fz.syframework.task.ATaskMark;
import com.zenlanor.fz.syframework.task.IResultReceiver;
import com.zenlanor.fz.syframework.task.TaskOperationProxy;
import com.zenlanor.fz.syframework.utils.Logger;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.bean.GameCategory;
import com.telnovel.game.shouyougame.app.AppCacheManager;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.shouyougame.bean.SlidePlayModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    /** Ranks of getRankGameList. */
    public static final int RANK_NINE_NINE = 0;
    public static final int RANK_ALL = 1;
    public static final int RANK_UP = 2;

    private static final ExecutorService TASK_POOL = Executors.newFixedThreadPool(3);

    private final AjaxTaskFactory mAjaxFactory = new AjaxTaskFactory();

    /**
     * The home list's page that the mark's PageInfo names; without refresh the first page's last
     * answer comes first from the cache (status 4).
     */
    public TaskOperationProxy getHomeGameList(IResultReceiver receiver, GameListTaskMark taskMark, boolean refresh)
    {
        Ajax ajax = mAjaxFactory.getHomeGameList(mContext);
        addPage(ajax, taskMark);
        return runTask(ajax, taskMark, receiver, !refresh && taskMark.getPageInfo().getPageNum() == 0,
                MOBILE_GAME_PARSER);
    }

    /**
     * The slides of the games home banner; without refresh their last answer comes first from the
     * cache (status 4).
     */
    public TaskOperationProxy getSlidePlayList(IResultReceiver receiver, ATaskMark taskMark, boolean refresh)
    {
        return runTask(mAjaxFactory.getSlidePlayAjax(mContext), taskMark, receiver, !refresh, SLIDE_PARSER);
    }

    /**
     * The games recommended to a user who switches games; the result is an ArrayList&lt;AppModel&gt;.
     */
    public TaskOperationProxy syGameRecommend(IResultReceiver receiver, GameListTaskMark taskMark)
    {
        return runTask(mAjaxFactory.syGameRecommendAjax(mContext), taskMark, receiver, false, APP_PARSER);
    }

    /**
     * The download of the game the mark names (parameter id); the result is an
     * ArrayList&lt;AppModel&gt;, empty when the server does not know the game.
     */
    public TaskOperationProxy getGameDownload(IResultReceiver receiver, GameTaskMark taskMark)
    {
        Ajax ajax = mAjaxFactory.getGameDownloadAjax(mContext);
        ajax.addParameter("id", taskMark.getGameCode());
        return runTask(ajax, taskMark, receiver, false, APP_PARSER);
    }

    /**
     * The detail of the game the mark names (parameter id); the result is an
     * ArrayList&lt;MobileGameModel&gt; holding that game with its introduction, empty when the
     * server does not know it.
     */
    public TaskOperationProxy getGameIntroduce(IResultReceiver receiver, GameTaskMark taskMark)
    {
        Ajax ajax = mAjaxFactory.getGameIntroduceAjax(mContext);
        ajax.addParameter("id", taskMark.getGameCode());
        return runTask(ajax, taskMark, receiver, false, MOBILE_GAME_PARSER);
    }

    /**
     * A page of one rank (RANK_NINE_NINE, RANK_ALL, RANK_UP); the result is an
     * ArrayList&lt;MobileGameModel&gt;.
     */
    public TaskOperationProxy getRankGameList(IResultReceiver receiver, APageTaskMark taskMark, int rank)
    {
        Ajax ajax;
        switch (rank)
        {
            case RANK_NINE_NINE:
                ajax = mAjaxFactory.getRankNineNineAjax(mContext);
                break;
            case RANK_ALL:
                ajax = mAjaxFactory.getRankAllAjax(mContext);
                break;
            case RANK_UP:
                ajax = mAjaxFactory.getRankUpAjax(mContext);
                break;
            default:
                throw new IllegalArgumentException("rank " + rank);
        }
        addPage(ajax, taskMark);
        return runTask(ajax, taskMark, receiver, false, MOBILE_GAME_PARSER);
    }

    /**
     * The game categories; the result is an ArrayList&lt;GameCategory&gt;.
     */
    public TaskOperationProxy getGameClassify(IResultReceiver receiver, ATaskMark taskMark)
    {
        return runTask(mAjaxFactory.getGameClassifyAjax(mContext), taskMark, receiver, true, CATEGORY_PARSER);
    }

    /**
     * A page of the games of one category (parameter typeId); the result is an
     * ArrayList&lt;MobileGameModel&gt;.
     */
    public TaskOperationProxy getClassifyGameList(IResultReceiver receiver, GameListTaskMark taskMark, String categoryId)
    {
        Ajax ajax = mAjaxFactory.getGameListAjax(mContext);
        ajax.addParameter("typeId", categoryId);
        addPage(ajax, taskMark);
        return runTask(ajax, taskMark, receiver, false, MOBILE_GAME_PARSER);
    }

    /**
     * The best rated games; the result is an ArrayList&lt;MobileGameModel&gt;.
     */
    public TaskOperationProxy getTopGameList(IResultReceiver receiver, ATaskMark taskMark)
    {
        return runTask(mAjaxFactory.getTopGameAjax(mContext), taskMark, receiver, false, MOBILE_GAME_PARSER);
    }

    /**
     * The report on the games installed on the phone: their packages go up (parameter packages,
     * comma-separated) and the games the server knows among them come back, an
     * ArrayList&lt;AppModel&gt;.
     */
    public TaskOperationProxy getMyReport(IResultReceiver receiver, ATaskMark taskMark)
    {
        StringBuilder packages = new StringBuilder();
        for (PackageInfo info : new AppCacheManager().getLocalPackageInfos(mContext))
        {
            if (packages.length() > 0)
            {
                packages.append(',');
            }
            packages.append(info.packageName);
        }
        Ajax ajax = mAjaxFactory.getMyReportAjax(mContext);
        ajax.addParameter("packages", packages.toString());
        return runTask(ajax, taskMark, receiver, false, APP_PARSER);
    }

    private static void addPage(Ajax ajax, APageTaskMark taskMark)
    {
        ajax.addParameter("pageNum", taskMark.getPageInfo().getPageNum());
        ajax.addParameter("pageSize", taskMark.getPageInfo().getPageSize());
    }

    private interface Parser
    {
        Object parse(String content) throws JSONException;
    }

    private static final Parser APP_PARSER = new Parser()
    {
        @Override
        public Object parse(String content) throws JSONException
        {
            return parseAppList(content);
        }
    };

    /** {"data":[MobileGameModel...]} */
    private static final Parser MOBILE_GAME_PARSER = new Parser()
    {
        @Override
        public Object parse(String content) throws JSONException
        {
            ArrayList<MobileGameModel> list = new ArrayList<MobileGameModel>();
            JSONArray data = new JSONObject(content).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++)
            {
                JSONObject obj = data.optJSONObject(i);
                if (obj != null)
                {
                    MobileGameModel game = new MobileGameModel();
                    game.parse(obj);
                    list.add(game);
                }
            }
            return list;
        }
    };

    /** {"data":[SlidePlayModel...]}; slides without a picture are left out. */
    private static final Parser SLIDE_PARSER = new Parser()
    {
        @Override
        public Object parse(String content) throws JSONException
        {
            ArrayList<SlidePlayModel> list = new ArrayList<SlidePlayModel>();
            JSONArray data = new JSONObject(content).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++)
            {
                JSONObject obj = data.optJSONObject(i);
                if (obj != null)
                {
                    SlidePlayModel slide = new SlidePlayModel();
                    slide.parse(obj);
                    if (slide.getPicUrl().length() > 0)
                    {
                        list.add(slide);
                    }
                }
            }
            return list;
        }
    };

    /** {"data":[{"id":..,"name":..}...]} */
    private static final Parser CATEGORY_PARSER = new Parser()
    {
        @Override
        public Object parse(String content) throws JSONException
        {
            ArrayList<GameCategory> list = new ArrayList<GameCategory>();
            JSONArray data = new JSONObject(content).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++)
            {
                JSONObject obj = data.optJSONObject(i);
                if (obj != null)
                {
                    list.add(GameCategory.createFromJson(obj));
                }
            }
            return list;
        }
    };

    /**
     * Runs ajax on the task pool. With useCache the last answer kept for the same request is
     * handed over first, with status 4; then the server's answer with status 0, or status 2 when
     * it failed. A paged mark moves on to the next page after each answer from the server.
     */
    private TaskOperationProxy runTask(final Ajax ajax, final ATaskMark taskMark, IResultReceiver receiver,
            final boolean useCache, final Parser parser)
    {
        final TaskOperationProxy proxy = new TaskOperationProxy(receiver);
        taskMark.setTaskStatus(ATaskMark.STATUS_RUNNING);
        TASK_POOL.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (useCache)
                {
                    Response cache = ajax.getCache();
                    if (cache != null)
                    {
                        try
                        {
                            deliver(proxy, taskMark, ATaskMark.STATUS_CACHE, parser.parse(cache.getContent()), cache,
                                    null);
                        }
                        catch (JSONException e)
                        {
                            Logger.e("ServerWrapper", e);
                        }
                    }
                }
                Response response = null;
                Object result = null;
                Exception exception = null;
                try
                {
                    response = ajax.execute();
                    if (response.getStatusCode() != 200)
                    {
                        throw new IOException("HTTP " + response.getStatusCode());
                    }
                    result = parser.parse(response.getContent());
                }
                catch (Exception e)
                {
                    exception = e;
                }
                deliver(proxy, taskMark, exception == null ? ATaskMark.STATUS_OK : ATaskMark.STATUS_ERROR, result,
                        response, exception);
            }
        });
        return proxy;
    }

    private void deliver(final TaskOperationProxy proxy, final ATaskMark taskMark, final int status,
            final Object result, final Response response, final Exception exception)
    {
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                taskMark.setTaskStatus(status);
                if (status == ATaskMark.STATUS_OK && taskMark instanceof APageTaskMark)
                {
                    APageTaskMark.PageInfo pageInfo = ((APageTaskMark) taskMark).getPageInfo();
                    pageInfo.setPageNum(pageInfo.getPageNum() + 1);
                }
                IResultReceiver receiver = proxy.getResultReceiver();
                if (receiver != null)
                {
                    receiver.receiveResult(taskMark, result, response, exception);
                }
            }
        });
    }
}
