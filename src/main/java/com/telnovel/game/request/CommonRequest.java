/*
 * Sends a request only after the device counts as activated. doRequest reads the saved activation
 * code. If the code passes the check, the request goes out at once; otherwise an activation call
 * is made first and the real request is sent from its callback. A successful activation, or a 304
 * meaning the device was activated before, stores the code through keepActivateCode, so later
 * requests skip activation. Any other result goes to dataListener.onFailure and the request is
 * dropped.
 */
package com.telnovel.game.request;

import android.text.TextUtils;

import com.zenlanor.lib.net.DefaultRequest;
import com.telnovel.game.util.L;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestHttpClient;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib.net.RequestUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

// 请求前先检查本机是否已激活, 未激活则先激活再发起请求
public class CommonRequest extends DefaultRequest {

    private static final String TAG = "Request173";

    @Override
    public void doRequest(final Request request,
        final AsyncHttpResponseHandler responseHandler,
        final RequestManager.DataLoadListener dataListener, int cachePolicy,
        int maxHitCacheSeconds) {
        // 读取已保存的激活码
        String savedIMEI = RequestConfiger.readActivateCode();
        
        // The check passes only for a non-empty code at least 30 characters long; a shorter stored
        // code triggers activation again.
        if ((!TextUtils.isEmpty(savedIMEI))
            && (TextUtils.isEmpty(savedIMEI) || savedIMEI.length() >= 30)) {
            L.d(TAG, " Actived, go on request data");
            // The URL comes from this DefaultRequest's parameters, while the body and method come
            // from the passed request.
            RequestHttpClient.request(RequestUtil.getParamedUrl(this, null),
                request.body, responseHandler,
                request.reqMethod);
        } else {
            
            RequestConfiger
                .requestActivate(new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable error, String content) {
                        // The async handler delivers a 304 on the failure path, so it is tested
                        // for here and treated like a successful activation.
                        if (error instanceof HttpResponseException 
                                && ((HttpResponseException) error).getStatusCode() == 304){
                            L.d(TAG, " This client has been actived before, go on request data");
                            RequestConfiger.keepActivateCode();
                            RequestHttpClient.request(RequestUtil.getParamedUrl(CommonRequest.this, null),
                                request.body, responseHandler,
                                request.reqMethod);
                        }else{
                            // 啟動失敗，直接調用dataListener的onFailure放棄請求
                            L.d(TAG,
                                " Active failed, abandon this request, error: "
                                    + error);
                            dataListener.onFailure(error, content);
                        }
                    }
                    
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Any success status other than 200 is wrapped in an
                        // HttpResponseException, so dataListener gets the same failure shape as
                        // for a network error; for example, a 204 reaches onFailure with status
                        // 204.
                        if(statusCode == 200) {
                            L.d(TAG, " Active succeed, go on request data");
                            RequestConfiger.keepActivateCode();
                            RequestHttpClient.request(
                                RequestUtil.getParamedUrl(CommonRequest.this, null),
                                request.body, responseHandler, request.reqMethod);
                        } else {
                            dataListener.onFailure(new HttpResponseException(statusCode, content), content);
                        }
                    }
                });
        }
    }

}
