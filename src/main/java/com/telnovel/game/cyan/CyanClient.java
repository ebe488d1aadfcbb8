/*
 * Sends requests to a remote comment service for four request types: loading a topic, listing its
 * comments, submitting a comment and counting comments. Callers pass a type name and JSON
 * parameters. requestData copies the keys that type uses into form parameters and adds the fixed
 * client id, filling page size and access token with defaults when they are absent. It then issues
 * a GET, or a POST for a submit, on one shared AsyncHttpClient. getRequestByType wraps the same
 * call in a Request object so a RequestManager can run it, and getUrlByType supplies the matching
 * address.
 */
package com.telnovel.game.cyan;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestHttpClient;
import com.zenlanor.lib.net.RequestManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnovel.game.util.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 畅言接口的客户端，负责发送请求
 *
 */
public class CyanClient {
    public static final String TAG = "Cyan";
    /**
     * Each key name below is used twice: as the key looked up in the caller's JSON and as the form
     * field name sent to the service.
     */
    public static final String CLIENT_ID = "client_id";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String TOPIC_TITLE = "topic_title";
    public static final String TOPIC_SOURCE_ID = "topic_source_id";
    public static final String PAGE_SIZE = "page_size";
    public static final String CONTENT = "content";
    public static final String TOPIC_URL = "topic_url";
    public static final String PAGE_NO = "page_no";
    public static final String TOPIC_ID = "topic_id";

    // 畅言事先申请的标识
    public static final String DEFAULT_CLIENT_ID = "YOUR_CYAN_CLIENT_ID";
    public static final String DEFAULT_ACCESS_TOKEN = "YOUR_CYAN_ACCESS_TOKEN";
    public static final String DEFAULT_TOPIC_TITLE = "CyouGame";
    public static final int DEFAULT_PAGE_SIZE = 20;

    public static final String TOTAL_PAGE_NO = "total_page_no";
    public static final String CMT_SUM = "cmt_sum";

    /**
     * One HTTP client is shared by every request made through the singleton.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    private static CyanClient instance = null;

    private CyanClient() {
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object and
     * so the same HTTP client.
     */
    public static CyanClient getInstance() {
        if (instance == null) {
            instance = new CyanClient();
        }
        return instance;
    }

    /**
     * If paramsJson is not valid JSON the error is logged and nothing is sent, so responseHandler
     * is never called.
     */
    public void requestData(String reqType, String paramsJson, AsyncHttpResponseHandler responseHandler) {
        try {
            JSONObject json = new JSONObject(paramsJson);
            requestData(reqType, json, responseHandler);
        } catch (JSONException e) {
            L.e(TAG, "Request cyan data with incorrect params: " + paramsJson);
        }
    }

    /**
     * Builds form parameters from params by request type and sends them. Example: type
     * REQ_TYPE_CYAN_GETLIST with {"topic_id":42,"page_no":"2"} yields client_id, page_no=2,
     * page_size=20 (the default) and topic_id=42, sent as a GET to the comments address.
     */
    public void requestData(String reqType, JSONObject params, AsyncHttpResponseHandler responseHandler) {
        RequestParams requestParams = new RequestParams();
        // 设置请求参数
        requestParams.put(CLIENT_ID, DEFAULT_CLIENT_ID);
        try {
            if (params.has(TOPIC_URL)) {
                requestParams.put(TOPIC_URL, params.getString(TOPIC_URL));
            }
            if (params.has(TOPIC_SOURCE_ID)) {
                requestParams.put(TOPIC_SOURCE_ID, params.getString(TOPIC_SOURCE_ID));
            }

            // 下面根据不同请求类型设置不同的参数
            if (reqType.equals("REQ_TYPE_CYAN_LOADTOPIC")) {
                if (params.has(TOPIC_TITLE)) {
                    requestParams.put(TOPIC_TITLE, params.getString(TOPIC_TITLE));
                }
                if (params.has(PAGE_SIZE)) {
                    // getInt throws JSONException when page_size cannot be read as a number, which
                    // ends in the catch below with no request sent.
                    requestParams.put(PAGE_SIZE, String.valueOf(params.getInt(PAGE_SIZE)));
                } else {
                    requestParams.put(PAGE_SIZE, String.valueOf(DEFAULT_PAGE_SIZE));
                }
            } else if (reqType.equals("REQ_TYPE_CYAN_GETLIST")) {
                if (params.has(PAGE_NO)) {
                    requestParams.put(PAGE_NO, params.getString(PAGE_NO));
                }
                if (params.has(PAGE_SIZE)) {
                    requestParams.put(PAGE_SIZE, String.valueOf(params.getInt(PAGE_SIZE)));
                } else {
                    requestParams.put(PAGE_SIZE, String.valueOf(DEFAULT_PAGE_SIZE));
                }
                if (params.has(TOPIC_ID)) {
                    // getLong reads topic_id whether the caller gave it as a number or as numeric
                    // text, and it is sent on as decimal text.
                    requestParams.put(TOPIC_ID, String.valueOf(params.getLong(TOPIC_ID)));
                }
            } else if (reqType.equals("REQ_TYPE_CYAN_SUBCOMMENT")) {
                // access_token,content,topic_id
                if (params.has(ACCESS_TOKEN)) {
                    requestParams.put(ACCESS_TOKEN, params.getString(ACCESS_TOKEN));
                } else {
                    requestParams.put(ACCESS_TOKEN, DEFAULT_ACCESS_TOKEN);
                }
                if (params.has(CONTENT)) {
                    requestParams.put(CONTENT, params.getString(CONTENT));
                }
                if (params.has(TOPIC_ID)) {
                    requestParams.put(TOPIC_ID, String.valueOf(params.getLong(TOPIC_ID)));
                }
            } else if (reqType.equals("REQ_TYPE_CYAN_COUNTS")) {
                // 无额外参数
            }
        } catch (JSONException e) {
            // Any unreadable value aborts the whole request; the handler is not called.
            L.e(TAG, "Request cyan data with incorrect params: " + params.toString());
            return;
        }
        
        L.i("changyan", requestParams.toString());

        // A type not matched below still gets its parameters built and logged, but no request is
        // sent.
        String url = "";
        if (reqType.equals("REQ_TYPE_CYAN_LOADTOPIC")) {
            // 加载话题
            url = "http://changyan.sohu.com/api/2/topic/load";
            RequestHttpClient.keep(httpClient.get(url, requestParams, responseHandler), responseHandler);
        } else if (reqType.equals("REQ_TYPE_CYAN_GETLIST")) {
            // 获取评论列表
            url = "http://changyan.sohu.com/api/2/topic/comments";
            RequestHttpClient.keep(httpClient.get(url, requestParams, responseHandler), responseHandler);
        } else if (reqType.equals("REQ_TYPE_CYAN_SUBCOMMENT")) {
            // 提交评论
            url = "http://changyan.sohu.com/api/2/comment/submit";
            // Submitting a comment is the only type sent as POST.
            RequestHttpClient.keep(httpClient.post(url, requestParams, responseHandler), responseHandler);
        } else if (reqType.equals("REQ_TYPE_CYAN_COUNTS")) {
            // 获取评论数
            url = "http://changyan.sohu.com/api/2/topic/count";
            RequestHttpClient.keep(httpClient.get(url, requestParams, responseHandler), responseHandler);
        }
    }

    /* 畅言相关的请求地址 */
    public static String getUrlByType(String reqType) {
        // Returns null for any type not listed.
        String url = null;
        if (reqType.equals("REQ_TYPE_CYAN_LOADTOPIC")) {
            // 加载话题
            url = "http://changyan.sohu.com/api/2/topic/load";
        } else if (reqType.equals("REQ_TYPE_CYAN_GETLIST")) {
            // 获取评论列表
            url = "http://changyan.sohu.com/api/2/topic/comments";
        } else if (reqType.equals("REQ_TYPE_CYAN_SUBCOMMENT")) {
            // 提交评论
            url = "http://changyan.sohu.com/api/2/comment/submit";
        } else if (reqType.equals("REQ_TYPE_CYAN_COUNTS")) {
            // 获取评论数
            url = "http://changyan.sohu.com/api/2/topic/count";
        }
        return url;
    }

    /** 创建畅言请求对象 */
    public static Request getRequestByType(String reqType, String bodyContent) {
        // doRequest ignores the passed cache policy, timeout and listener, and routes through the
        // singleton, which reads the type and body stored on the request below.
        Request request = new Request() {
            @Override
            public void doRequest(Request request, AsyncHttpResponseHandler handler,
                    RequestManager.DataLoadListener listener, int cachePolicy, int timeout) {
                CyanClient.getInstance().requestData(request.reqType, request.body, handler);
            }

            @Override
            public String getCacheKey() {
                return "";
            }
        };
        request.body = bodyContent;
        request.url = getUrlByType(reqType);
        request.reqType = reqType;
        // reqMethod is GET for every type, but requestData picks the verb itself, so a submit
        // still goes out as POST through doRequest.
        request.reqMethod = Request.METHOD_GET;
        return request;
    }
}
