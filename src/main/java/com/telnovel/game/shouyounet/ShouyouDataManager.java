/*
 * requestGiftLogin builds a RequestTask and passes it, with a parser, to execute. execute turns
 * the task into a CommonRequest for RequestManager and adapts the callbacks: raw text is parsed
 * and passed on with the task, the parser and the result. A parse error becomes onFailure, with
 * the raw content as the message. onSuccess is called even when the server code is a failure, so
 * the listener must check the result or parser.isSuccess().
 */
package com.telnovel.game.shouyounet;

import android.content.Context;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.request.CommonRequest;
import com.telnovel.game.shouyounet.parser.ShouyouBaseParser;
import com.telnovel.game.util.L;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.bean.PPUserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手游/礼包服务器的请求: 经RequestManager发出, 应答由各自的ShouyouBaseParser解析后交给DataLoadListener.
 */
public class ShouyouDataManager {

	private static final String TAG = "ShouyouDataManager";

	public static final String URL_GIFT_LOGIN = GlobleConstant.GIFT_DOMAIN + "/api/v1/user/login";

	private static ShouyouDataManager sInstance;

	private ShouyouDataManager() {
	}

	/**
	 * The requests go through RequestManager, which MainApplication sets up with the context.
	 */
	public static synchronized ShouyouDataManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShouyouDataManager();
		}
		return sInstance;
	}

	public interface DataLoadListener {
		void onSuccess(Response response, ShouyouBaseParser<?> parser, Object object);

		void onCacheLoaded(ShouyouBaseParser<?> parser, Object object, RequestTask request);

		void onFailure(Throwable error, String msg, RequestTask request);
	}

	/**
	 * 用通行证登录信息(ppinf/ppmdig/pprdig/uid)登录礼包服务器; 结果为Boolean, 服务器接受为true.
	 * 没有用户时不发请求, 直接onFailure.
	 */
	public void requestGiftLogin(int tag, DataLoadListener listener, PPUserBean user) {
		if (user == null) {
			// No request is made. The failure is reported at once on the caller's thread, with a
			// task built only so the listener gets its tag back.
			RequestTask task = new RequestTask(tag, URL_GIFT_LOGIN, Request.METHOD_POST, null);
			listener.onFailure(new IllegalArgumentException("no user"), "no user", task);
			return;
		}
		JSONObject body = new JSONObject();
		try {
			body.put("ppinf", user.getPpinf());
			body.put("ppmdig", user.getPpmdig());
			body.put("pprdig", user.getPprdig());
			body.put("uid", user.getUid());
		} catch (JSONException e) {
			// put with a String key never fails
		}
		RequestTask task = new RequestTask(tag, URL_GIFT_LOGIN, Request.METHOD_POST, body.toString());
		// Each call gets a new parser, since a parser keeps the code and message of what it last
		// parsed. NETWORK_ONLY also makes onSuccess below turn cache saving off.
		execute(task, new GiftLoginParser(), listener, RequestManager.NETWORK_ONLY);
	}

	private void execute(final RequestTask task, final ShouyouBaseParser<?> parser,
			final DataLoadListener listener, final int cachePolicy) {
		Request request = new CommonRequest();
		request.url = task.getUrl();
		request.reqMethod = task.getReqMethod();
		request.body = task.getBody();
		L.d(TAG, "request " + task);
		RequestManager.requestData(request, new RequestManager.DataLoadListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// an answer asked of the network alone is not kept
				setShouldSaveCache(cachePolicy != RequestManager.NETWORK_ONLY);
				Object result;
				try {
					result = parser.parse(content);
				} catch (JSONException e) {
					listener.onFailure(e, content, task);
					// An answer that is not JSON ends as a failure and never reaches onSuccess.
					return;
				}
				listener.onSuccess(new Response(task, content), parser, result);
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				listener.onFailure(error, errMsg, task);
			}

			@Override
			public void onCacheLoaded(String content) {
				try {
					listener.onCacheLoaded(parser, parser.parse(content), task);
				} catch (JSONException e) {
					// A cached answer that does not parse is only logged; the listener is not
					// told.
					L.e(TAG, "bad cache for " + task);
				}
			}
		}, cachePolicy);
	}

	/**
	 * 礼包登录应答: 成功时obj为true或不给obj, 其余为false.
	 */
	static class GiftLoginParser extends ShouyouBaseParser<Boolean> {
		@Override
		protected Boolean parseObj(boolean success, Object obj) {
			if (!success) {
				return Boolean.FALSE;
			}
			// Examples: no obj gives true and obj true gives true; obj false or any other value
			// gives false.
			return obj == null || Boolean.TRUE.equals(obj) ? Boolean.TRUE : Boolean.FALSE;
		}
	}
}
