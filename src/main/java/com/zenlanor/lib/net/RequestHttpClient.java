package com.zenlanor.lib.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.telnovel.game.util.L;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one AsyncHttpClient every request goes through, so the headers, user agent and cookies set on
 * it (RequestConfiger) travel with each. Answers come on the thread that made the handler.
 */
public class RequestHttpClient {

    private static final String TAG = "RequestHttpClient";
    private static final String CONTENT_TYPE_JSON = "application/json";

    private static AsyncHttpClient sHttpClient;
    private static Context sContext;
    /** Handlers of requests under way: loopj holds a handler only weakly while its answer waits to be handled. */
    private static final Set<AsyncHttpResponseHandler> IN_FLIGHT = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized AsyncHttpClient getInstence(Context context) {
        if (context != null && sContext == null) {
            sContext = context.getApplicationContext();
        }
        if (sHttpClient == null) {
            sHttpClient = new AsyncHttpClient();
        }
        return sHttpClient;
    }

    /** reqMethod 2 posts body as JSON; any other method is a GET of url. */
    public static void request(String url, String body, AsyncHttpResponseHandler responseHandler, int reqMethod) {
        if (reqMethod == Request.METHOD_POST) {
            requestPost(url, body, responseHandler);
        } else {
            requestGet(url, responseHandler);
        }
    }

    public static void requestGet(String url, AsyncHttpResponseHandler responseHandler) {
        L.d(TAG, "GET " + url);
        keep(getInstence(null).get(sContext, url, responseHandler), responseHandler);
    }

    public static void requestPost(String url, String body, AsyncHttpResponseHandler responseHandler) {
        L.d(TAG, "POST " + url + " " + body);
        StringEntity entity;
        try {
            entity = new StringEntity(body == null ? "" : body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            responseHandler.onFailure(e, e.getMessage());
            return;
        }
        entity.setContentType(CONTENT_TYPE_JSON + "; charset=UTF-8");
        keep(getInstence(null).post(sContext, url, entity, CONTENT_TYPE_JSON, responseHandler), responseHandler);
    }

    /**
     * Keeps the handler until its request is done and the answers it posted to the main thread have run; a client
     * of its own (CyanClient's) hands its requests here too.
     */
    public static void keep(final RequestHandle handle, final AsyncHttpResponseHandler handler) {
        IN_FLIGHT.add(handler);
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!handle.isFinished()) {
                    MAIN.postDelayed(this, 200);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        IN_FLIGHT.remove(handler);
                    }
                });
            }
        }, 200);
    }
}
