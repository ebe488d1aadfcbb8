package com.zenlanor.lib.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.util.L;

import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;

/**
 * The one AsyncHttpClient every request goes through, so the headers, user agent and cookies set on
 * it (RequestConfiger) travel with each. Answers come on the thread that made the handler.
 */
public class RequestHttpClient {

    private static final String TAG = "RequestHttpClient";
    private static final String CONTENT_TYPE_JSON = "application/json";

    private static AsyncHttpClient sHttpClient;
    private static Context sContext;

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
        getInstence(null).get(sContext, url, responseHandler);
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
        getInstence(null).post(sContext, url, entity, CONTENT_TYPE_JSON, responseHandler);
    }
}
