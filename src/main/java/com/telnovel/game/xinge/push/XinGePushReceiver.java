/*
 * Receives callbacks from the push SDK and turns them into app actions. After a successful
 * registration it fetches the tags the server holds for this IMEI, deletes each of them through
 * the SDK and then re-applies the app's own tag set. It also posts the registration details to the
 * app server, and it keeps doing so until a shared-preferences flag records a 200 reply. A clicked
 * notification's custom JSON either gives a URL that opens in a web view, or gives a type, content
 * id and download fields that PushUtil turns into the target intent. A pass-through message of
 * type 16 broadcasts a feedback-reply action, and a failed tag set or delete is either retried or
 * written into the matching push switch.
 */
package com.telnovel.game.xinge.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.lib.net.DefaultRequest;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.PushInit;
import com.telnovel.game.WebViewActivity;
import com.telnovel.game.cucc.R;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.PushUtil;
import com.telnovel.game.util.SPUtils;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.TestUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送 接收类
 */
public class XinGePushReceiver extends XGPushBaseReceiver {
    
    public static final String LogTag = "TAG_PUSH";
    /** 新闻 对应 tagId  3*/
    public static final int NEWS_CODE = 3; 
    
    /** 秒拍 对应 tagId  2*/
    public static final int ALBUM_CODE = 2; 
    
    /** 视频 对应tagId  1*/
    public static final int VIDEO_CODE = 1; 
    
    /** 攻略详情 */
    public static final int STRATEGY_DETAIL_CODE = 7; 

    /** 礼包推送 */
    public static final int GIFT_CODE = 13;
    
    /** 攻略推送 11 */
    public static final int STRATEGY_CODE = 11;

    /** 用户反馈 16*/
    public static final int FEEDBACK_CODE = 16;
    
    /** 升级安装包推送 */
    public static final int UPGRADE_APP = 40002;
    
    /** 游戏管家推送 */
    public static final int GAME_MANAGES = 40003;
    
    /** 新版App下载推送 */
    public static final int NEW_MOBILE_CODE = 40004;

    /** 新版PC客户端下载推送 */
    public static final int NEW_PC = 40005;
    
    /** 应用下载推送 */
    public static final int DOWNLAOD_APP = 40006;
    
    /** 直播间  值对应tagId  9*/  
    public static final int LIVEVIDEO_CODE = 9;
    
    /** 秀场房间  值对应tagId  28*/  
    public static final int SHOW_CODE = 28;
    
    
    /**
     * Keys of a notification's custom JSON. "URL" selects the web-view path, and the one-letter
     * keys below carry the business target.
     */
    public static final String XG_PUSH_URL = "URL";  //推送来的URL标示
    
    /** 点击通知的类型 */  
    public static final String PUSH_TYPE="p";  
    /** 点击通知title */  
    public static final String PUSH_TITLE="t";  
    /** 点击通知的内容id */  
    public static String PUSH_CONTENT_ID="i";
    /** 点击通知的游戏code */  
    public static final String PUSH_GAME_CODE="g";
    /** 点击通知的视频来源 */  
    public static final String PUSH_SOURCE="s";
    public static final String STRATEGY = "strategy";
    public static final String TYPE = "PUSH_TYPE";
    
    ///// 应用下载推送的字段//////
    public static final String PUSH_DOWNLOAD_APP_IMAGE_URL = "c";
    /**
     * The download fields are read only when the JSON has no "URL" key.
     */
    public static final String PUSH_DOWNLOAD_APP_ADDRESS = "u";
    public static final String PUSH_DOWNLOAD_APP_MD5 = "m";
    public static final String PUSH_DOWNLOAD_APP_PACKAGE = "k";
    ////////////////////////

    /** 绑定信息 推送 后台*/
    private static final String PREFERENCES_NAME_PUSHMESSAGE = "com_zenlanor_push_xg_bind";
    /**是否成功绑定到服务器*/
    private static final String PUSHMESSAGE = "push_bind";

    /**
     * 通知被打开 回调函数
     */
    @Override
    public void onNotifactionClickedResult(Context context,XGPushClickedResult message) {
        String text = "";
        if (context == null || message == null) {
            return;
        }
        // Action type 0 is an open and type 1 is a clear. A cleared notification returns without
        // starting anything, and any other type is handled like an open.
        if (message.getActionType() == 0L) {
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 1L) {
            text = "通知被清除 :" + message;
            return;
        }
        
        String extendContent =  message.getCustomContent();
        //测试时查看后台推的数据
        Log.d(LogTag, "EXTRA_EXTRA = " + extendContent);
        String url = null;
        String contentId = null;
        int type = -1;
        String title = null;
        String source = null;
        String download_app_image_url = null;
        String download_app_address = null;
        String download_app_md5 = null;
        String download_app_package = null;
        
        String gameCode = "";

        try {
        	// Empty custom content returns before an intent is built, so nothing opens.
        	if(TextUtils.isEmpty(extendContent)){
        		Log.d(LogTag, "推送内容为空");
        		return;
        	}
            
            JSONObject contentObj = new JSONObject(extendContent);
            // A "URL" key takes the web-view path, and every other field is then left unread.
            if (contentObj.has(XG_PUSH_URL)) {
                url = getStringFromJson(XG_PUSH_URL, contentObj);
            } else {
            	String typeStr = getStringFromJson(PUSH_TYPE, contentObj);
            	if(!TextUtils.isEmpty(typeStr)){
            		// type stays -1 when "p" is missing, JSON null or empty.
            		type = Integer.valueOf(typeStr);
            	}
                //具体ID
                contentId = getStringFromJson(PUSH_CONTENT_ID, contentObj);
                title = getStringFromJson(PUSH_TITLE, contentObj);
                source = getStringFromJson(PUSH_SOURCE, contentObj);
                download_app_image_url = getStringFromJson(PUSH_DOWNLOAD_APP_IMAGE_URL, contentObj);
                download_app_address = getStringFromJson(PUSH_DOWNLOAD_APP_ADDRESS, contentObj);
                download_app_md5 = getStringFromJson(PUSH_DOWNLOAD_APP_MD5, contentObj);
                download_app_package = getStringFromJson(PUSH_DOWNLOAD_APP_PACKAGE, contentObj);

                gameCode = getStringFromJson(PUSH_GAME_CODE, contentObj);
            }
        } catch (JSONException e) {
            // A parse error does not stop the method: url and the other fields keep whatever was
            // read before the error, and an intent is still built from them.
            Log.d(LogTag, "推送消息解析异常："+e);
        }
        Intent aIntent = new Intent();
        // The context here is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK to
        // start an activity from such a context.
        aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(url)) {
            //如果有 url, 到WebViewActivity 用WebView 打开 url
            aIntent.setClass(context, WebViewActivity.class);
            // These two extras are what WebViewActivity receives: the push category marker and the
            // address to load.
            aIntent.putExtra("CATEGORY", "CATE_PUSH"); //推送跳转标识
            aIntent.putExtra("URL_ADDRESS", url); 
        } else {
            //跳到具体分类
            if (extendContent.contains(PUSH_CONTENT_ID) || type == GAME_MANAGES) {   
                aIntent = PushUtil.startBusiness(context, aIntent, title, type, source, contentId, download_app_image_url, download_app_address,download_app_md5, download_app_package , gameCode, true);
            } else {
                aIntent = PushUtil.getDefaultActivityIntent(context, aIntent);
            }
        }
        // null: the screen opens once its content has been fetched
        if (aIntent != null) {
            context.startActivity(aIntent);
        }
    }

    /**
     * Returns "" for a missing or JSON-null key, so callers never get null. getString turns
     * non-string values into text; for example {"p":5} gives "5" for key "p".
     */
    private String getStringFromJson(String key, JSONObject contentObj) {
        String value = "";
        if (!contentObj.isNull(key)) {
            try {
                value = contentObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 绑定XGPushBind到服务器
     */
    private void bindXGPushToServer(XGPushRegisterResult registerMessage) {
        // Numeric ids are joined with "" so the server gets every field as a string.
        try {
            JSONObject obj = new JSONObject();
            obj.put("accessId", registerMessage.getAccessId() + ""); 
            obj.put("deviceId", registerMessage.getDeviceId()); 
            obj.put("account", registerMessage.getAccount());
            obj.put("ticket", registerMessage.getTicket()); 
            obj.put("ticketType", registerMessage.getTicketType() + "");
            obj.put("token", registerMessage.getToken());
            // appId comes from the app_push_id string resource, not from the registration result.
            obj.put("appId", MainApplication.context.getString(R.string.app_push_id) + ""); 
            Log.i("push", "bind to server content  : " + obj.toString());

            Request request = new DefaultRequest();
            request.body = obj.toString();
            request.reqMethod = Request.METHOD_POST;
            request.url = GlobleConstant.URL_XINGE_BINDUSERID;
            //请求服务器之后不需要解析，只需要知道是否成功即可，如果成功将值保存到SharedPreference
            //这个值表示的是是否成功绑定到服务器，未绑定时下次注册成功会重新绑定
            RequestManager.requestData(request, new RequestManager.DataLoadListener() {
                
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.i("push", "bind to server success  : " + content);
                    // Only a status of 200 sets the bound flag. Any other reply leaves it false,
                    // so the next successful registration posts again.
                    if (statusCode == 200) {
                        SharedPreferenceManager.write(MainApplication.context, PREFERENCES_NAME_PUSHMESSAGE, PUSHMESSAGE, true);
                    }
                }
                
                @Override
                public void onFailure(Throwable error, String errMsg) {
                    // A failure is logged only when it has a message, and the bound flag is left
                    // untouched.
                    if (!TextUtils.isEmpty(errMsg)) {
                        Log.i("push", "bind to server fail  : " + errMsg);
                    }
                }
                
                @Override
                public void onCacheLoaded(String content) {
                    
                }
            }, RequestManager.CACHE_FIRST);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 通知被展示 回调函数
     */
    @Override
    public void onNotifactionShowedResult(Context context,XGPushShowedResult notifiShowedRlt) {
        String action="";      
        // Showing a notification only logs it; no state changes.
        if (context == null || notifiShowedRlt == null) {
            return ;
        }
        action = "已展示通知 :" + notifiShowedRlt;
        Log.d(LogTag, action);
    }

    /**
     * 注册 回调函数
     */
    @Override
    public void onRegisterResult(Context context, int errorCode,XGPushRegisterResult registerMessage) {
        String text = "";
        if (context == null || registerMessage == null) {
            return ;
        }
        // Tag handling runs on every successful registration, while the bind post is gated by the
        // stored flag.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = registerMessage + "注册成功";
            String token = registerMessage.getToken();
            Log.i("push", "regist success : " + token);
            //设置TAGS
            handlerXGTag(MainApplication.getContext());
            //绑定deviceId到服务器，不重复请求
            boolean bindKeepState = SharedPreferenceManager.read(context, PREFERENCES_NAME_PUSHMESSAGE, PUSHMESSAGE, false);
            // The flag is written true only after a 200 reply, so the post repeats on each
            // successful registration until one succeeds.
            if (!bindKeepState) {
                if (registerMessage != null) {
                    bindXGPushToServer(registerMessage);
                }
            }
        } else {
            text = registerMessage + "注册失败，错误码：" + errorCode;
            Log.i("push", "regist fail : " + errorCode);
        }
        Log.d(LogTag, text);
    }

    /**
     * 获取服务器上已经绑定的TAG并逐个删除，然后重新设置本机的TAG
     * @param context
     */
    private void handlerXGTag(final Context context) {
        // The server's tags for this device are looked up by the IMEI held in MainApplication.
        Request request = RequestBuilder.getXGAllTag(MainApplication.IMEI);
        RequestManager.requestData(request, new RequestManager.DataLoadListener() {
            
            @Override
            public void onSuccess(int statusCode, String content) {
                TestUtils.logI("从服务器获取的信鸽TAG是：" + content);
                Log.i("push", "get tag from server success  : " + content);
                try {
                    // The expected reply has a "message" array of tag names. If it is missing or
                    // JSON null, nothing is deleted.
                    JSONObject object = new JSONObject(content);
                    if (!object.isNull("message")) {
                        JSONArray array = object.getJSONArray("message");
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                String key = array.getString(i);
                                XGPushManager.deleteTag(context, key);
                                Log.i("push", "delete tag get from server : " + key);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // The catch sits inside onSuccess, so a parse error still reaches
                    // setInitPushTag below.
                    e.printStackTrace();
                }
                // The app's own tags are re-applied after the deletes are issued, and the failure
                // path does the same, so either way the device gets its tag set again.
                PushInit.setInitPushTag(context);
            }
            
            @Override
            public void onFailure(Throwable error, String errMsg) {
                Log.i("push", "get tag from server fail  : " + errMsg);
                PushInit.setInitPushTag(context);
            }
            
            @Override
            public void onCacheLoaded(String content) {
                
            }
        }, RequestManager.NETWORK_ONLY);
    }

    /**
     * 透传消息 回调函数
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        // The default "0" matches no code below, so a message without "p" broadcasts nothing.
        String customValue = "0";
        //获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(customContent);
                if (!obj.isNull("p")) {
                    customValue = obj.getString("p");
                    TestUtils.logI("获取到的信鸽透传消息 value:" + customValue);
                    Log.d(LogTag, "get custom value:" + customValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The emptiness check skips a "p" that is present but empty, which getString returns as
        // "".
        if (!TextUtils.isEmpty(customValue)) {
            if (FEEDBACK_CODE == Integer.valueOf(customValue)) {
                // Only type 16 (FEEDBACK_CODE) is acted on. The intent goes to any receiver
                // registered for this action string and carries no extras.
                Intent pushIntent = new Intent("action_feedback_newreply");
                context.sendBroadcast(pushIntent);
            }
        }
        TestUtils.logI("收到透传消息:" + message.toString());
        Log.d(LogTag, text);
    }

    /**
     * 反注册 回调函数
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        String text = "";
        if (context == null) {
            return ;
        }
        // Unregistration is only logged, success or not.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
    }

    /**
     * 设置tag 回调函数
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (context != null) {
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                text = "\"" + tagName + "\"设置成功";
            } else {
                text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
                // Error code 63 re-issues the same setTag call. Any other failure goes to
                // errorWarning with isDelete false.
                if (errorCode == 63) {
                    XGPushManager.setTag(context, tagName);
                } else {
                    SPUtils spUtils = new SPUtils(context);
                    errorWarning(context, errorCode, tagName, spUtils, false);
                }
            }
            TestUtils.logI("信鸽返回的操作_" + PhoneUtils.getTimeOfDay() + "_SetTagResult反馈信息：" + text);
        }
    }

    /**
     * 删除tag 回调函数
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (context != null) {
            if (errorCode == XGPushBaseReceiver.SUCCESS) {
                text = "\"" + tagName + "\"删除成功";
            } else {
                text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
                // Same pattern as onSetTagResult: code 63 re-issues the delete, and any other
                // failure goes to errorWarning with isDelete true.
                if (errorCode == 63) {
                    XGPushManager.deleteTag(context, tagName);
                } else {
                    SPUtils spUtils = new SPUtils(context);
                    errorWarning(context, errorCode, tagName, spUtils, true);
                }
            }
            TestUtils.logI("信鸽返回的操作_" + PhoneUtils.getTimeOfDay() + "_DeleteTagResult反馈信息：" + text);
        }
    }

    /**
     * SetTagResult与DeleteTagResult返回的异常处理
     * @param context
     * @param errorCode
     * @param tagName
     * @param spUtils
     * @param isDelete 是删除操作or设置操作
     */
    private void errorWarning(Context context, int errorCode, String tagName,
            SPUtils spUtils, boolean isDelete) {
        // Tag names are a type code plus an underscore, for example "9_" for LIVEVIDEO_CODE, and
        // each known name maps to one push switch. The switch is set to isDelete: a failed delete
        // of "3_" writes true to the news switch, and a failed set of "9_" writes false to the
        // live switch. Any other tag name leaves the switches unchanged.
        if (tagName.equals("3_")) {
            spUtils.putData(SPUtils.SwitchForSP.SP_NEWSPUSH_NAME, isDelete);
        } else if (tagName.equals("24_")) {
            spUtils.putData(SPUtils.SwitchForSP.SP_GAMEPUSH_NAME, isDelete);
        } else if (tagName.equals("2_")) {
            spUtils.putData(SPUtils.SwitchForSP.SP_JIONGPUSH_NAME, isDelete);
        } else if (tagName.equals("9_")) {
            spUtils.putData(SPUtils.SwitchForSP.SP_LIVEPUSH_NAME, isDelete);
        } else if (tagName.equals("28_")) {
            spUtils.putData(SPUtils.SwitchForSP.SP_SHOWINGPUSH_NAME, isDelete);
        } else if (tagName.equals("1_")) {
            spUtils.putData(SPUtils.SwitchForSP.SP_VIDEOPUSH_NAME, isDelete);
        }
    }
    
}
