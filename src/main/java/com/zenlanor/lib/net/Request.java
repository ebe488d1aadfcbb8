package com.zenlanor.lib.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

/**
 * One request to a server: where it goes (url, with params as query values), how (reqMethod 1 GET,
 * 2 POST with body as JSON) and what kind it is (reqType, kept with its cached answer). Subclasses
 * send it in doRequest; RequestManager decides whether it goes out at all.
 */
public abstract class Request {

    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;

    public String url;
    public int reqMethod = METHOD_GET;
    public String body;
    /** Query values; null until a builder sets a map. */
    public Map<String, Object> params;
    public String reqType;

    /**
     * Sends the request; the answer goes to responseHandler. cachePolicy and maxHitCacheSeconds are
     * those RequestManager works with, for a request that wants them.
     */
    public abstract void doRequest(Request request, AsyncHttpResponseHandler responseHandler,
            RequestManager.DataLoadListener dataListener, int cachePolicy, int maxHitCacheSeconds);

    /**
     * The key the answer is cached under: the full URL, and for a POST the body too. An empty key
     * means the answer is not cached.
     */
    public String getCacheKey() {
        String key = RequestUtil.getParamedUrl(this, null);
        if (reqMethod == METHOD_POST && body != null) {
            key += "#" + body;
        }
        return key;
    }
}
