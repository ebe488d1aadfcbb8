/*
 * Prepares the shared HTTP client and handles device activation. configRM_17173 sets the user
 * agent, a persistent cookie store and signed headers built from MainApplication.IMEI, so IMEI
 * must be set first. The activation code is cached in sUID and saved in shared preferences:
 * readActivateCode fills the cache lazily, and keepActivateCode overwrites both with the IMEI.
 * requestActivate posts device details to the activation URL, and CommonRequest decides from the
 * response when to call keepActivateCode.
 */
package com.telnovel.game.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenlanor.lib.encrypt.SecurityUtil;
import com.telnovel.game.util.L;
import com.zenlanor.lib.net.RequestHttpClient;
import com.zenlanor.mobileshow.util.PhoneUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.util.SharedPreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestConfiger {

    public static final String TAG = "RequestConfig";
    /**
     * In-memory copy of the activation code; it stays empty until readActivateCode loads it or
     * keepActivateCode sets it.
     */
    public static String sUID = "";

    /**
     * 描述:Versign 3.0 请求的加密Header ， 针对17173服务器
     */
    public static void configRM_17173(Context context) {
        AsyncHttpClient sHttpClient = RequestHttpClient.getInstence(context);

        String uaString = PhoneUtils.getDeviceUA(context);
        L.i("configRM_17173", uaString);
        sHttpClient.setUserAgent(uaString);

        // Cookies are kept across app restarts by storing them through the given context.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        sHttpClient.setCookieStore(myCookieStore);

        // A failure to build the signed headers is only logged; the client keeps the user agent
        // and cookie store set above.
        try {
            addHttpClientRASHead(sHttpClient);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述:需先拿到 MainApplication.IMEI
     * 
     * @param httpClient
     * @throws Exception
     */
    private static void addHttpClientRASHead(AsyncHttpClient httpClient) throws Exception {

        String info = MainApplication.IMEI;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // Keeps the last 8 digits of the millisecond clock; for example, 1234567890123 gives
        // 67890123. This value is passed to desEncode and also forms the start of the RSA input.
        timeStamp = timeStamp.substring(timeStamp.length() - 8, timeStamp.length());

        String result1 = SecurityUtil.desEncode(info, timeStamp);

        String md5 = SecurityUtil.encryptMD5(info);
        // Only the first 16 characters of the IMEI's MD5 are kept, so the RSA input is 8 + 16 = 24
        // characters long.
        md5 = md5.substring(0, 16);

        StringBuffer rsa = new StringBuffer();
        rsa.append(timeStamp + md5);
        String rsaResult = SecurityUtil
            .rsaEncode(
                rsa.toString(),
                "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJz/J1OgkpF3ONcB7kHcWoJzqVMNs/cc\raao79tPodAGXlN/K2jub2rliZnjIKxSIuAcM4PK4HpznXRPpNGjHplECAwEAAQ==\r");

        String ua = PhoneUtils.getDeviceUA(MainApplication.context);

        httpClient.addHeader("c", result1.trim());
        // Line breaks are removed from the RSA output so that the header value stays on a single
        // line.
        httpClient.addHeader("k", rsaResult.trim().replace("\n", ""));
        httpClient.addHeader("v", "3.0");
        httpClient.addHeader("i", ua);
        L.d("17173", "Init request header, V: 3.0\ni:" + ua);

        // This check runs after the headers are added, and the exception it throws is caught and
        // logged in configRM_17173.
        if (TextUtils.isEmpty(result1) || TextUtils.isEmpty(rsaResult)) {
            throw new Exception();
        }
    }

    public static String readActivateCode() {
        // Reads shared preferences only while sUID is empty, and caches the result in sUID; if the
        // stored value is empty, sUID stays empty and the next call reads storage again.
        return TextUtils.isEmpty(RequestConfiger.sUID) ? (RequestConfiger.sUID = SharedPreferenceManager
            .read(MainApplication.context, "com_zenlanor_activate_code_uid", "activate_code_uid", ""))
            : RequestConfiger.sUID;
    }

    public static void keepActivateCode() {
        // The IMEI itself becomes the activation code, so CommonRequest's length check is applied
        // to MainApplication.IMEI.
        RequestConfiger.sUID = MainApplication.IMEI;
        SharedPreferenceManager.write(MainApplication.context, "com_zenlanor_activate_code_uid", "activate_code_uid",
            MainApplication.IMEI);
    }

    public static void requestActivate(AsyncHttpResponseHandler responseHandler) {
        String UID_URL = GlobleConstant.URL_ACTIVE;

        JSONObject requestParams = new JSONObject();

        String OS = "android" + Build.VERSION.RELEASE;
        String UA = Build.MODEL;
        String RES = PhoneUtils.getPhoneDisplayMetrics(MainApplication.context);
        L.d("Re", "Request active, OS: " + OS + "UA: " + UA + "RES: " + RES);
        try {
            requestParams.put("os", OS);
            requestParams.put("ua", UA);
            requestParams.put("res", RES);
        } catch (JSONException e) {
            e.printStackTrace();
            L.e(RequestConfiger.TAG, "Active error, abandon the request!");
            return;
        }
        // 向激活接口提交本机的 os, ua, res 参数
        RequestHttpClient.requestPost(UID_URL,
            requestParams.toString(), responseHandler);
    }
}
