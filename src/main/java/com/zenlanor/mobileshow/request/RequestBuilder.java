/*
 * Builds the GET requests of the show API, each a DefaultRequest with its URL and a params map.
 * Every factory starts from create, which fixes the method and adds platform and vid, and then
 * puts its own parameters. The user-bound factories also call addPPParams, which reads PPUtil's
 * signed-in user when the request is built. A request built before a login therefore carries no
 * passport values.
 */
package com.zenlanor.mobileshow.request;

import com.telnovel.game.GlobleConstant;
import com.telnovel.game.util.PhoneUtils;
import com.zenlanor.lib.net.DefaultRequest;
import com.zenlanor.lib.net.Request;
import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.util.PPUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The show API's requests. Each carries the show's common values (platform 2 and the vid: the
 * library's vid with the channel id); those about the signed-in user carry its passport cookies too.
 */
public class RequestBuilder {

	/**
	 * Every URL is built from GlobleConstant.SERVER when this class initialises, so a later change
	 * to the server does not reach these strings.
	 */
	public static final String SHOW_DOMAIN = GlobleConstant.SERVER + "/show";

	public static final String URL_HOT_ROOM_LIST = SHOW_DOMAIN + "/room/hot";
	public static final String URL_RECOMMEND_ANCHOR_LIST = SHOW_DOMAIN + "/anchor/recommend";
	public static final String URL_ROOM_INFO = SHOW_DOMAIN + "/room/info";
	public static final String URL_GIFT_LIST = SHOW_DOMAIN + "/gift/list";
	public static final String URL_GSLB = SHOW_DOMAIN + "/gslb";
	public static final String URL_I_INFO = SHOW_DOMAIN + "/i/info";
	public static final String URL_I_RENAME = SHOW_DOMAIN + "/i/rename";
	public static final String URL_I_SUB_LIST = SHOW_DOMAIN + "/i/sub/list";

	/** The hot rooms, size of them. */
	public static Request getShowHotRoomListRequest(int size) {
		Request request = create(URL_HOT_ROOM_LIST);
		request.params.put("size", size);
		return request;
	}

	/** The recommended new anchors. */
	public static Request getShowMoreRequest() {
		return create(URL_RECOMMEND_ANCHOR_LIST);
	}

	public static Request getShowRoomInfoRequest(String roomId) {
		Request request = create(URL_ROOM_INFO);
		request.params.put("roomId", roomId);
		// Room info is the only room request that also carries the passport values, and it does so
		// only while someone is signed in.
		addPPParams(request);
		return request;
	}

	public static Request getShowGiftListRequest() {
		return create(URL_GIFT_LIST);
	}

	/** The stream address of the live id. */
	public static Request getShowGslb(String liveId) {
		Request request = create(URL_GSLB);
		request.params.put("liveId", liveId);
		return request;
	}

	/** The signed-in user's show profile. */
	public static Request getShowI_infoRequest() {
		Request request = create(URL_I_INFO);
		addPPParams(request);
		return request;
	}

	/** Renames the signed-in user to name (sent URL-encoded). */
	public static Request getShowI_renameRequest(String name) {
		Request request = create(URL_I_RENAME);
		addPPParams(request);
		try {
			// The name is URL-encoded here, before it goes into params. UTF-8 is always supported
			// by Java, so the fallback that puts the raw name is not reached in practice.
			request.params.put("name", URLEncoder.encode(name, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			request.params.put("name", name);
		}
		return request;
	}

	/** The show anchors the signed-in user follows, page (from 1) of size. */
	public static Request getMySubscribedRequest(int page, int size) {
		Request request = create(URL_I_SUB_LIST);
		addPPParams(request);
		request.params.put("page", page);
		request.params.put("size", size);
		return request;
	}

	private static Request create(String url) {
		Request request = new DefaultRequest();
		request.url = url;
		request.reqMethod = Request.METHOD_GET;
		// Each request gets a fresh map, so parameters put by one factory never appear on another
		// request.
		request.params = new HashMap<String, Object>();
		request.params.put("platform", "2");
		// The vid is the lib_show_vid string followed directly by the channel id, with no
		// separator. It reads ShowMainApplication.context, so that context must be set before any
		// request is built.
		request.params.put("vid", ShowMainApplication.context.getString(R.string.lib_show_vid)
				+ PhoneUtils.get_Channel_ID(ShowMainApplication.context));
		return request;
	}

	/** Nothing is added while nobody is signed in. */
	private static void addPPParams(Request request) {
		// The user is read at build time: a request built while signed out and sent after a login
		// still goes out without passport values.
		PPUserBean user = PPUtil.getLoginedUser();
		if (user == null) {
			return;
		}
		try {
			// String.valueOf turns a missing value into the text "null" instead of skipping it, so
			// all three keys are always sent for a signed-in user.
			request.params.put("ppinf", URLEncoder.encode(String.valueOf(user.getPpinf()), "UTF-8"));
			request.params.put("ppmdig", URLEncoder.encode(String.valueOf(user.getPpmdig()), "UTF-8"));
			request.params.put("pprdig", URLEncoder.encode(String.valueOf(user.getPprdig()), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available, so this catch is not reached in practice; if it were, any
			// keys already put would stay on the request.
			e.printStackTrace();
		}
	}
}
