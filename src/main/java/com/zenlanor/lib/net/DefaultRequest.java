package com.zenlanor.lib.net;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * A request sent as it is: its URL with params, its body, its method.
 */
public class DefaultRequest extends Request {

    @Override
    public void doRequest(Request request, AsyncHttpResponseHandler responseHandler,
            RequestManager.DataLoadListener dataListener, int cachePolicy, int maxHitCacheSeconds) {
        RequestHttpClient.request(RequestUtil.getParamedUrl(request, null), request.body,
                responseHandler, request.reqMethod);
    }
}
