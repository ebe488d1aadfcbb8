/*
 * Builds ready-to-send `Request` objects for the app's many server endpoints, one static method
 * per call, with no state shared between calls. Each method creates a fresh `CommonRequest` (one
 * creates a `BubbleRequest`), sets `url` from `GlobleConstant` plus path or placeholder values,
 * and picks GET or POST. It then fills a `params` map through the filtering `addParam` overloads,
 * a JSON `body` string, or both. Login tokens come from `PPUtil` through `addPPParams`, and
 * `MessageFormat` placeholders are filled by `getRealRequestUrl`. `getLoginShowUserInfo` stands
 * apart: it rewrites an existing URL's query string from the login state and the local user
 * record.
 */
package com.telnovel.game.request;

import android.content.Context;
import android.text.TextUtils;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib173.db.UserDBUtil;
import com.zenlanor.mobileshow.bean.PPUserBean;
import com.zenlanor.mobileshow.bean.ShowUserBean;
import com.zenlanor.mobileshow.util.PPUtil;
import com.zenlanor.strategy_db_lib.R;
import com.telnovel.game.GlobleConstant;
import com.telnovel.game.MainApplication;
import com.telnovel.game.bean.FilterCategoryTag;
import com.telnovel.game.bean.GameDetail;
import com.telnovel.game.bean.Strategy;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;

import it.sauronsoftware.base64.Base64;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and constants, so it is used without an instance and each call
 * returns an independent request.
 */
public class RequestBuilder {
    /**
     * Key names shared by the search, paging and game-code builders, so these endpoints all see
     * the same parameter spelling.
     */
    private static final String PARAM_KEYWORD = "keyword";
    private static final String PARAM_PAGE = "page";
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_CATEGORY = "category";
    private static final String PARAM_TYPE = "type";
    private static final String PARAM_GAMECODE = "gamecode";

    /**
     * Swaps every literal "{category}" in the hot-word URL template for the given category with
     * `String.replace`, so a null category throws `NullPointerException`; no query parameters are
     * added.
     */
    public static Request getHotWordRequest(String category) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_HOTWORD.replace("{category}", category);
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    /**
     * POSTs a fixed filter for three activity types with a page size of 10. A `type` of 1 asks for
     * visible and running activities, and every other value asks for ended ones. Example: `pageNo`
     * 2, `type` 1 gives `{"activityType":[...3
     * types],"activityStatus":["VISIABLE","RUNNING"],"pageNo":2,"pageSize":10}`.
     */
    public static Request getEventsListRequest(int pageNo, int type) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseURL + "/rest/cont/activity/list";
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray status = new JSONArray();
            status.put("ADVERTISEMENT");
            status.put("GIFTS");
            status.put("APPLICATION");
            JSONArray statusCode = new JSONArray();
            if (type == 1) {
                statusCode.put("VISIABLE");
                statusCode.put("RUNNING");
            } else {
                statusCode.put("END");
            }
            jsonObj.put("activityType", status);
            jsonObj.put("activityStatus", statusCode);
            jsonObj.put("pageNo", pageNo);
            jsonObj.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * Rewrites the query of `url` by the np marker and the login state, adding or overwriting
     * `login`, `username`, `consume` and `channal` values; with no np marker the query is copied
     * as is. The URL is returned unchanged when it is null or empty, or when splitting on '?'
     * leaves no second piece. Example: "a?" splits to just ["a"], so "a?" comes back untouched.
     * Only the first two '?'-separated pieces are used, so text after a second '?' is not copied.
     */
    public static String getLoginShowUserInfo(Context mContext, String url) {
        if (!TextUtils.isEmpty(url)) {
            L.d("dongxt", "url = " + url);
            StringBuilder sb = new StringBuilder();
            String[] arrurl = url.split("\\?");
            sb.append(arrurl[0]);
            sb.append("?");
            if (arrurl.length > 1) {
                boolean login = false;
                boolean username = false;
                boolean consume = false;
                boolean channel = false;
                int np = -1;
                // "np=100" contains "np=1", so it is tested inside the np=1 branch and overrides
                // it. "np=2" is only tested when "np=1" is absent. Any other np value leaves np at
                // -1, which copies every parameter unchanged.
                if (arrurl[1].contains("np=1")) {
                    np = 1;
                    if (arrurl[1].contains("np=100")) {
                        np = 100;
                    }
                } else if (arrurl[1].contains("np=2")) {
                    np = 2;
                }
                // Each piece is copied back with a leading '&', which is what makes the later
                // removal of the first character after '?' necessary.
                String[] arrParameter = arrurl[1].split("&");
                ShowUserBean user = null;
                // The user record is read once before the loop; it is dereferenced only in the
                // branches that have already checked `PPUtil.isLogined()`.
                user = UserDBUtil.getLoginShowUser();
                for (int j = 0; j < arrParameter.length; j++) {
                    String curParameter = arrParameter[j];
                    // With np=1 only the channel value is changed: any parameter containing
                    // "channal=" is replaced by the device's channel ID from `PhoneUtils`, and the
                    // flag stops a second copy from being appended after the loop.
                    if (np == 1) {
                        if (curParameter.contains("channal=")) {
                            channel = true;
                            sb.append("&channal=");
                            sb.append(PhoneUtils.get_Channel_ID(mContext));
                        } else {
                            sb.append("&");
                            sb.append(curParameter);
                        }
                    } else if (np > 1) {
                        if(!PPUtil.isLogined()){
                            if (curParameter.contains("login=")) {
                                sb.append("&login=0");
                                login = true;
                            } else {
                                sb.append("&");
                                sb.append(curParameter);
                            }
                        } else {
                            // The else-if order decides which rule a parameter hits, so a piece
                            // containing both "login=" and "username=" is treated as the login
                            // parameter only.
                            if (np > 1 && curParameter.contains("login=")) {
                                sb.append("&login=1");
                                login = true;
                            } else if (np > 1 && curParameter.contains("username=")) {
                                sb.append("&username=");
                                sb.append(user.getUserName());
                                username = true;
                            } else if (np > 1 && curParameter.contains("consume=")) {
                                sb.append("&consume=");
                                sb.append(user.getJinbi());
                                consume = true;
                            } else if (np == 100 && curParameter.contains("channal=")) {
                                sb.append("&channal=");
                                sb.append(PhoneUtils.get_Channel_ID(mContext));
                                channel = true;
                            } else {
                                sb.append("&");
                                sb.append(curParameter);
                            }
                        }
                    } else {
                        sb.append("&");
                        sb.append(curParameter);
                    }
                }
                // Adds every value that was required but absent from the original query, using the
                // flags set in the loop so that no parameter appears twice. Example: logged in,
                // np=2, query "np=2&login=0" becomes "np=2&login=1&username=U&consume=J", where U
                // and J come from the user record. Logged out, the same query stays
                // "np=2&login=0".
                if (np == 1 && channel == false) {
                    sb.append("&channal=");
                    sb.append(PhoneUtils.get_Channel_ID(mContext));
                } else if (np > 1) {
                    if (!PPUtil.isLogined() ) {
                        if (login == false) {
                            sb.append("&login=0");
                        }
                    } else {
                        if (login == false) {
                            sb.append("&login=1");
                        }
                        if (username == false) {
                            sb.append("&username=");
                            sb.append(user.getUserName());
                        }
                        if (consume == false) {
                            sb.append("&consume=");
                            sb.append(user.getJinbi());
                        }
                        if (np == 100 && channel == false) {
                            sb.append("&channal=");
                            sb.append(PhoneUtils.get_Channel_ID(mContext));
                        }
                    }
                }
                // Every parameter was appended with a leading '&', so the character just after '?'
                // is always a stray '&' and is removed here. Example: "h/p?np=1&a=2" is built as
                // "h/p?&np=1&a=2&channal=C" and becomes "h/p?np=1&a=2&channal=C".
                sb.replace(arrurl[0].length() + 1, arrurl[0].length() + 2, "");
                L.d("dongxt", "sb.toString() = " + sb.toString());
                url = sb.toString();
                return url;
            }
        }
        return url;
    }

    /**
     * Shared by the keyword searches: the keyword is URL-encoded with `URLEncoder.encode(String)`,
     * which uses the platform default charset, before it goes into the map. A null keyword throws,
     * while an empty keyword encodes to an empty string that `addParam` then drops. Page and size
     * follow `addPageParams`.
     */
    private static Request getCommonSearchRequest(String url, String keyword, int page, int size) {
        Request request = new CommonRequest();
        request.url = url;
        request.params = new HashMap<String, Object>();
        String encodedKeyword = URLEncoder.encode(keyword);// 字符串进行编码
        addParam(request.params, PARAM_KEYWORD, encodedKeyword);
        addPageParams(request.params, page, size);
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    /**
     * Page and size are each included only when non-negative, so a caller passes -1 to leave
     * either one out and lets the server choose.
     */
    private static void addPageParams(Map<String, Object> params, int page, int size) {
        addParam(params, PARAM_PAGE, page);
        addParam(params, PARAM_SIZE, size);
    }

    /**
     * Null or empty strings are skipped rather than sent as blank values; a repeated key
     * overwrites the earlier value because this is a plain `Map.put`.
     */
    private static void addParam(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Negative numbers are treated as "not set" and skipped, while zero is kept: page 0 is sent,
     * page -1 is not.
     */
    private static void addParam(Map<String, Object> params, String key, int value) {
        if (value >= 0) {
            params.put(key, value);
        }
    }

    /**
     * Same rule for `long` values such as timestamps: `mts` = -1 is omitted, while 0 is sent as 0.
     */
    private static void addParam(Map<String, Object> params, String key, long value) {
        if (value >= 0) {
            params.put(key, value);
        }
    }

    /**
     * Adds the logged-in user's three `pp*` token values, each URL-encoded, and adds nothing when
     * `PPUtil` reports no logged-in user. `request.params` must already exist; every caller here
     * creates the map before calling.
     */
    private static void addPPParams(Request request) {
        PPUserBean ppuser = PPUtil.getLoginedUser();

        if (ppuser != null) {
            String ppinf = URLEncoder.encode(ppuser.getPpinf());
            String ppmdig = URLEncoder.encode(ppuser.getPpmdig());
            String pprdig = URLEncoder.encode(ppuser.getPprdig());
            request.params.put("ppinf", ppinf);
            request.params.put("ppmdig", ppmdig);
            request.params.put("pprdig", pprdig);
        }
    }

    /**
     * Puts a fixed `platform` of "2" and a `vid` made of a string resource followed by the channel
     * ID. It needs `request.params` created first and `MainApplication.context` set.
     */
    private static void addShowCommonParams(Request request) {
        request.params.put("platform", "2");
        request.params.put("vid", MainApplication.context.getString(R.string.lib_show_vid)+PhoneUtils.get_Channel_ID(MainApplication.context));
    }

    /**
     * Video keyword search; all encoding and filtering happens in `getCommonSearchRequest`.
     */
    public static Request getSearchVideoRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_VIDEO;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    public static Request getSearchNewsRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_NEWS;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    public static Request getSearchStrategyRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_STRATEGY;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    /**
     * Builds exactly the same request as `getSearchStrategyRequest`, since both read
     * `URL_SEARCH_STRATEGY`.
     */
    public static Request getSearchPicRequest(String keyword, int page, int size) {
        String url = GlobleConstant.URL_SEARCH_STRATEGY;
        return getCommonSearchRequest(url, keyword, page, size);
    }

    /**
     * Builds the plain video search first, then adds `gamecode` to its map; an empty game code
     * leaves the request identical to the plain search.
     */
    public static Request getStrategyVideoRequest(String keyword, int page, int size, String gamecode) {
        Request request = getSearchVideoRequest(keyword, page, size);
        addParam(request.params, PARAM_GAMECODE, gamecode);
        return request;
    }

    public static Request getStrategyNewsRequest(String keyword, int page, int size, String gamecode) {
        Request request = getSearchNewsRequest(keyword, page, size);
        addParam(request.params, PARAM_GAMECODE, gamecode);
        return request;
    }

    /**
     * Puts the numeric video ID into the "{videoId}" slot of the URL and filters results by game
     * code through the params map.
     */
    public static Request getMoreLikeVideoRequest(long videoId, String gamecode) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_SEARCH_VIDEO_MORELIKE.replace("{videoId}", String.valueOf(videoId));
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, PARAM_GAMECODE, gamecode);
        return request;
    }

    /**
     * Same URL as `getMoreLikeVideoRequest`, but sends `popgame=1` in place of a game code.
     */
    public static Request getPopgameMoreLikeVideoRequest(long videoId) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_SEARCH_VIDEO_MORELIKE.replace("{videoId}", String.valueOf(videoId));
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "popgame", 1);
        return request;
    }

    /**
     * Joins base, `sourceUrl` and ID with no separator, so `sourceUrl` must carry its own slashes:
     * "/cont/x/" with ID 42 ends the URL in "/cont/x/42".
     */
    public static Request getPushDetail(String sourceUrl, long contentId) {
        Request request = new CommonRequest();
        request.url = (GlobleConstant.URL_PUSH_DETAIL + sourceUrl + contentId);
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    // 直播推送
    public static Request getVideoPushDetail(String sourceUrl, long videoId, String fromPage) {
        // The URL is built the same way as in `getPushDetail`, but the method depends on
        // `sourceUrl`, and an unrecognised `sourceUrl` makes this return null, so callers must
        // check the result.
        Request request = new CommonRequest();
        request.url = (GlobleConstant.URL_PUSH_DETAIL + sourceUrl + videoId);
        // The "/ops/video/" source is POSTed with a body of `{"vts":0}`; the two content sources
        // below use GET with no body.
        if ("/ops/video/".equals(sourceUrl)) {// 直播视频
            request.reqMethod = Request.METHOD_POST;
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("vts", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.body = jsonObj.toString();
        } else if ("/cont/popgame/video/".equals(sourceUrl) || "/cont/strategy/video/".equals(sourceUrl)) {
            request.reqMethod = Request.METHOD_GET;
        } else {
            request = null;
        }
        return request;
    }

    /**
     * Every numeric filter goes through `addParam`, so any of `page`, `size`, `category`, `type`
     * or `mts` passed as a negative number is left out of the request.
     */
    public static Request getStrategyListRequest(int page, int size, int type, int category, long mts) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_STRATEGY_LIST;
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addPageParams(request.params, page, size);
        addParam(request.params, PARAM_CATEGORY, category);
        addParam(request.params, PARAM_TYPE, type);
        addParam(request.params, "mts", mts);
        return request;
    }

    /**
     * Only non-empty game codes are collected; a null or empty list still sends `"gameCodes":[]`.
     * `type` 1 adds `live`, `type` 2 adds `live` and `gameRec`, both as the string "1", and any
     * other type adds neither flag.
     */
    public static Request getStrategyRelativeInfoRequest(List<Strategy> gameCodes, int type) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_DYOU_LIST_GAMECODE_CONTENT;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            JSONArray gameCodeArray = new JSONArray();
            if (gameCodes != null && gameCodes.size() > 0) {
                for (Strategy strategy : gameCodes) {
                    if (!TextUtils.isEmpty(strategy.getGamecode())) {
                        gameCodeArray.put(strategy.getGamecode());
                    }
                }
            }
            jo.put("gameCodes", gameCodeArray);
            if (type == 1) {
                jo.put("live", "1");
            } else if (type == 2) {
                jo.put("live", "1");
                jo.put("gameRec", "1");// 获取非平台游戏视频数
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jo.toString();
        return request;
    }

    /**
     * Codes are copied without filtering and `type` is sent as a number; a null or empty list
     * yields an empty `gameCodes` array.
     */
    public static Request getCMDStrategyListRequest(List<String> gameCodes, int type) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_STRATEGY_CMD_LIST;
        request.reqMethod = Request.METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            if (gameCodes != null && gameCodes.size() > 0) {
                for (String gameCode : gameCodes) {
                    idArray.put(gameCode);
                }
            }
            body.put("gameCodes", idArray);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    public static Request getStrategyListDefRequest(String channelId) {
        Request request = new CommonRequest();
        // `channelId` fills placeholder {0} of the URL template through `MessageFormat`.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_LIST_DEF, new Object[]{channelId});
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    /**
     * Each strategy's `getSid()` is sent as a string, and `isSub` as a string too (1 becomes "1").
     * The list must be non-null because it is iterated directly.
     */
    public static Request getStrategySub(List<Strategy> strategys, int isSub) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_STRATEGY_SUB;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            for (Strategy strategy : strategys) {
                idArray.put(strategy.getSid() + "");
            }
            jsonObj.put("idList", idArray);
            jsonObj.put("status", isSub + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * The only builder using `BubbleRequest`; the array is nested under `params.strategy`. Each
     * entry pairs a sid with its `bts` timestamp, and an empty or missing `bts` is sent as "0" so
     * that every entry carries a `ts`.
     */
    public static Request getStrategyBubbleRequest(List<Strategy> strategys) {
        Request request = new BubbleRequest();
        request.url = GlobleConstant.URL_STRATEGY_BUBBLE;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject jsonObjparams = new JSONObject();
            JSONArray idArray = new JSONArray();
            for (Strategy strategy : strategys) {
                JSONObject id_obj = new JSONObject();
                id_obj.put("id", strategy.getSid());
                id_obj.put("ts", TextUtils.isEmpty(strategy.getBts()) ? "0" : strategy.getBts());
                idArray.put(id_obj);
            }
            jsonObjparams.put("strategy", idArray);
            jsonObj.put("params", jsonObjparams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * Unlike the bubble request, `ts` is copied from `getTs()` without any default, and the array
     * sits directly under `idList`.
     */
    public static Request getStrategyUpdateRequest(List<Strategy> strategys) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_STRATEGY_UPDATE;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            for (Strategy strategy : strategys) {
                JSONObject id_obj = new JSONObject();
                id_obj.put("id", strategy.getSid());
                id_obj.put("ts", strategy.getTs());
                idArray.put(id_obj);
            }
            jsonObj.put("idList", idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * IDs are sent as strings in the set's iteration order, along with a fixed `version` of "2.0".
     */
    public static Request getChannelToStrategy(Set<Long> channelIds) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_STRATEGY_CHANNELTOSTRATEGY;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            for (long id : channelIds) {
                idArray.put(id + "");
            }
            jsonObj.put("columnIdList", idArray);
            jsonObj.put("version", "2.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    // 所有游戏详细列表
    public static Request getStrategyListFromServer(List<GameDetail> gameCodes) {
        // Collects each `GameDetail`'s game code as is; a null list throws because it is iterated
        // without a check.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_STRATEGY_GETSTRATEGY_BYCODES;
        request.reqMethod = Request.METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            JSONArray idArray = new JSONArray();
            for (GameDetail gameDetail : gameCodes) {
                idArray.put(gameDetail.getGameCode());
            }
            body.put("gameCodes", idArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    // 所有游戏详细列表
    public static Request getGameListFromServer(String passPortId) {
        Request request = new CommonRequest();
        // `passPortId` fills placeholder {0}; a null ID is formatted by `MessageFormat` as the
        // text "null".
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_GETGAMELIST, new Object[]{passPortId});
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    public static Request getGameDetailByGameCode(String gameCode) {
        Request request = new CommonRequest();
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_GAMEDETAIL, new Object[]{gameCode});
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    // 攻略一级菜单
    public static Request getStrategyFirstMenuRequest(String strategyId, String mts) {
        Request request = new CommonRequest();
        // The strategy ID fills {0}. The `mts` string is sent only when non-empty, so an empty
        // value leaves the server to pick its default.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_MENU, new Object[]{strategyId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "mts", mts);
        return request;
    }

    // 二级菜单
    public static Request getStrategySecondMenuRequest(String strategyId, String menuId, String mts) {
        Request request = new CommonRequest();
        // Two placeholders: {0} is the strategy ID and {1} the menu ID. The timestamp is sent
        // under the key `subts`, not `mts`.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_SECOND_MENU, new Object[]{strategyId, menuId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "subts", mts);
        return request;
    }

    // 视频列表
    public static Request getStrategyVideoListRequest(String strategyId, String menuId, String size, String mts) {
        Request request = new CommonRequest();
        // Paths are filled as in the second menu; the timestamp goes under `orderts` and `size`
        // stays a string, so both are skipped when empty.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_VIDEO_LIST, new Object[]{strategyId, menuId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", mts);
        addParam(request.params, "size", size);
        return request;
    }

    // 视频详情
    public static Request getStrategyVideoDetailRequest(String videoId, String mts) {
        Request request = new CommonRequest();
        // The video ID fills {0}, and the timestamp is sent as `vts`.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_VIDEO_DETAIL, new Object[]{videoId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "vts", mts);
        return request;
    }

    // 新闻详情 的网络请求对象
    public static Request getStrategyNewsDetailRequest(String newsId, String mts) {
        Request request = new CommonRequest();
        // The news ID fills {0}, and the timestamp is sent as `nts`.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_NEWS_DETAIL, new Object[]{newsId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "nts", mts);
        return request;
    }

    // 新闻列表
    public static Request getStrategyNewsListRequest(String strategyId, String menuId, String size, String mts) {
        Request request = new CommonRequest();
        // Same shape as the video list, but against the news list template.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_NEWS_LIST, new Object[]{strategyId, menuId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", mts);
        addParam(request.params, "size", size);
        return request;
    }

    // 直播
    public static Request getStrategyVideoLiveListRequest(String gameCode, String page, String size) {
        Request request = new CommonRequest();
        // The game code fills {0}; `page` and `size` are strings here, so an empty one is dropped
        // rather than sent as zero.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_VIDEO_LIVELIST, new Object[]{gameCode});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "page", page);
        addParam(request.params, "size", size);
        return request;
    }

    public static Request getStrategyInfoRequest(String strategyId, String mts) {
        Request request = new CommonRequest();
        // The strategy ID fills {0}; the timestamp uses the key `ts`.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_INFO, new Object[]{strategyId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "ts", mts);
        return request;
    }

    // 活动礼包列表
    public static Request getStrategyGiftListRequest(String gameCode, String gameType) {
        Request request = new CommonRequest();
        // The argument order is reversed relative to the method signature: `gameType` fills {0}
        // and `gameCode` fills {1}. The params map is created but left empty.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_GIFTLIST, new Object[]{gameType, gameCode});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        return request;
    }

    // 获得攻略图集
    public static Request getStrategyImageGroupsRequest(String strategyId, String menuId, String size, String mts) {
        Request request = new CommonRequest();
        // Strategy ID in {0} and menu ID in {1}; `orderts` and `size` are optional strings.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_IMAGE_GROUP, new Object[]{strategyId, menuId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", mts);
        addParam(request.params, "size", size);
        return request;
    }

    public static Request getStrategyImageGroupsByKeywordRequest(String gameCode, String page, String size, String keywords) {
        Request request = new CommonRequest();
        // The keywords are encoded before formatting so that they are safe inside the URL.
        // Placeholders run {0} keywords, {1} page, {2} size, {3} game code, and no params map is
        // created.
        String encodedKeywords = URLEncoder.encode(keywords);
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_IMAGE_GROUP_BYKEYWORDS, new Object[]{encodedKeywords, page, size, gameCode});
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    public static Request getStrategyImagesRequest(String groupId, String mts) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_STRATEGY_IMAGES;
        // This formatted URL, with the group ID in {0}, is the one the request keeps; the
        // timestamp goes under `pts`.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_IMAGES, new Object[]{groupId});
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "pts", mts);
        return request;
    }

    // 搜索入口
    public static Request getStrategyVideoSearchRequest(String keywords, String page, String size, String gameCode) {
        Request request = new CommonRequest();

        // Same placeholder order as the image-group keyword search: encoded keywords, page, size,
        // game code.
        String encodedKeywords = URLEncoder.encode(keywords);
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_SEARCH_VIDEO, new Object[]{encodedKeywords, page, size, gameCode});
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    // 搜索入口
    public static Request getStrategyNewSearchRequest(String keywords, String page, String size, String gameCode) {
        Request request = new CommonRequest();
        String encodedKeywords = URLEncoder.encode(keywords);
        // Mirrors the video search but uses the news search template.
        request.url = getRealRequestUrl(GlobleConstant.URL_STRATEGY_SEARCH_NEWS, new Object[]{encodedKeywords, page, size, gameCode});
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    public static Request getVideoLiveListRequest(String page, String size, String id) {
        Request request = new CommonRequest();
        // The ID appears twice, in the "{id}" slot of the URL and in the body; `page` and `size`
        // go into the JSON as strings.
        request.url = GlobleConstant.URL_VIDEO_LIVE_LIST.replace("{id}", id);
        request.reqMethod = Request.METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            body.put("id", id);
            body.put("page", page);
            body.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    /**
     * 利用指定的参数组装实际的请求Url
     *
     * @param baseUrl
     * @param args
     * @return
     */
    public static String getRealRequestUrl(String baseUrl, Object[] args) {
        // Returns an empty string when `args` is null or `baseUrl` is empty. Otherwise
        // `MessageFormat` fills {0}, {1}, ... in order; a single quote in the template would start
        // a quoted section. All callers here pass strings, which are inserted as is, whereas a
        // number would be formatted with locale grouping, for example 12345 as "12,345".
        String url = "";
        if (args != null && !TextUtils.isEmpty(baseUrl)) {
            url = MessageFormat.format(baseUrl, args);
        }
        return url;
    }

    // region 排行

    /**
     * 排行榜游戏类别URL
     */
    public static Request getGameCategoryRequest() {
        // Plain GET with no parameters.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_POPGAME_CATEGORYLIST;
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    /**
     * 游戏排行榜请求URL
     *
     * @param topCateId 排行榜类型 param page param size
     */
    public static Request getGameRankRequest(String topCateId, int page, int size) {
        Request request = new CommonRequest();
        // `topCateId` replaces "{topCateId}" in the path; negative page or size values are
        // omitted.
        request.url = GlobleConstant.URL_POPGAME_GAMELIST.replace("{topCateId}", topCateId);
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, PARAM_PAGE, page);
        addParam(request.params, PARAM_SIZE, size);
        return request;

    }

    /**
     * 排行榜请求URL
     *
     * @param topCateId 排行榜类型 param page param size
     */
    public static Request getRankRequest(String topCateId, int page, int size) {
        Request request = new CommonRequest();
        // Ranks by `operStatus` taken from `topCateId`. The four other filters are sent as 0,
        // which `addParam` keeps because only negative numbers are dropped.
        request.url = GlobleConstant.URL_RANK_LIST;
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "operStatus", topCateId);
        addParam(request.params, "gameFrame", 0);
        addParam(request.params, "gameStyle", 0);
        addParam(request.params, "fightMode", 0);
        addParam(request.params, "gameType", 0);

        addParam(request.params, PARAM_PAGE, page);
        addParam(request.params, PARAM_SIZE, size);
        return request;
    }

    public static Request getGameSearchRequest(String keyword, int page, int size) {
        // Like the common search, but with its own URL and an added `plat` of 1.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_SEARCH_GAME;
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        String encodedKeyword = URLEncoder.encode(keyword);
        addParam(request.params, PARAM_KEYWORD, encodedKeyword);
        addParam(request.params, PARAM_PAGE, page);
        addParam(request.params, PARAM_SIZE, size);
        addParam(request.params, "plat", 1);
        return request;
    }

    /**
     * 排行榜筛选条件
     */
    public static Request getRankScreeningRequest() {
        // Plain GET for the available rank filters, with no parameters.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_RANK_SCREENING;
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    /**
     * 根据多个筛选条件获得排行
     *
     * @param datas     param page param size
     */
    public static Request getRankRequest(List<FilterCategoryTag> datas, int page, int size) {
        // Each tag adds one parameter, its name mapped to its key, so two tags with the same name
        // leave only the later value. Keys the chosen `addParam` overload rejects (empty or
        // negative) are skipped. The list must be non-null.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_RANK_LIST;
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        for (int i = 0; i < datas.size(); i++) {
            FilterCategoryTag tag = datas.get(i);
            addParam(request.params, tag.getName(), tag.getKey());
        }
        addParam(request.params, PARAM_PAGE, page);
        addParam(request.params, PARAM_SIZE, size);
        return request;
    }

    /**
     * 得到DYou游戏详情
     *
     * @param gameCode
     */
    public static Request getDyouDetail(String gameCode) {
        Request request = new CommonRequest();
        // The game code replaces "{gameCode}"; a null code throws inside `String.replace`.
        request.url = GlobleConstant.URL_DYOU_DETAIL.replace("{gameCode}", gameCode);
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    // endregion

    public static Request getCreateFeedbackRequest(String content, long perId, Context context) {
        // `preId` is added only for a positive `perId`, so 0 or a negative value marks new
        // feedback. The app version and channel ID are always attached.
        Request req = new CommonRequest();
        req.url = GlobleConstant.URL_FEEDBACK_CREATE;
        req.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("content", content);
            if (perId > 0) {
                jo.put("preId", perId);
            }
            jo.put("version", PhoneUtils.getCurrentAppVersionName(context));
            jo.put("channel", PhoneUtils.get_Channel_ID(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.body = jo.toString();
        return req;
    }

    public static Request getFeedbackReplyRequest(long id) {
        Request req = new CommonRequest();
        // The ID goes into the path, and the body is a fixed empty JSON object rather than no
        // body.
        req.url = GlobleConstant.URL_FEEDBACK_REPLY.replace("{id}", id + "");
        req.reqMethod = Request.METHOD_POST;
        req.body = "{}";
        return req;
    }

    /**
     * `page` is omitted only when exactly -1, so other negatives such as -2 are still sent, while
     * `size` is sent only when greater than 0.
     */
    public static Request getFeedbackListRequest(int page, int size) {
        Request req = new CommonRequest();
        req.url = GlobleConstant.URL_FEEDBACK_LIST;
        req.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            if (page != -1) {
                jo.put("page", page);
            }
            if (size > 0) {
                jo.put("size", size);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.body = jo.toString();
        return req;
    }

    public static Request getGameInfoRequest(String gameCode) {
        Request request = new CommonRequest();
        // The game code replaces "{gameCode}" in the path; no parameters are sent.
        request.url = GlobleConstant.URL_POPGAME_GAMEINFO.replace("{gameCode}", gameCode);
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    public static Request getGameVideoInfoRequest(long videoId, long vts) {
        Request request = new CommonRequest();
        // The video ID goes into the path; `vts` is sent only when non-negative.
        request.url = GlobleConstant.URL_POPGAME_VIDEOINFO.replace("{videoId}", String.valueOf(videoId));
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "vts", vts);
        return request;
    }

    /**
     * The caller's body string is posted verbatim; no JSON is built here.
     */
    public static Request getAppPackageRequest(String bodyContent) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_APP_COLLECT;
        request.reqMethod = Request.METHOD_POST;
        request.body = bodyContent;
        return request;
    }

    /**
     * Same pass-through as `getAppPackageRequest`, against the `URL_APP` endpoint.
     */
    public static Request requestGetApp(String bodyContent) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_APP;
        request.reqMethod = Request.METHOD_POST;
        request.body = bodyContent;
        return request;
    }

    public static Request getNewsListRequest(String id, long orderts, int page, int size) {
        Request request = new CommonRequest();
        // The body carries `orderts`, `page` and `size` as numbers with no filtering, so negative
        // values are sent as given.
        request.url = GlobleConstant.URL_NEWS_LIST.replace("{id}", id);
        request.reqMethod = Request.METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            body.put("orderts", orderts);
            body.put("page", page);
            body.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    public static Request getGameNewsListRequest(String gameCode, long orderts, int page, int size) {
        Request request = new CommonRequest();
        // Unlike the POST news list, this GET drops any negative `orderts`, page or size.
        request.url = GlobleConstant.URL_POPGAME_NEWSLIST.replace("{gameCode}", gameCode);
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", orderts);
        addParam(request.params, PARAM_PAGE, page);
        addParam(request.params, PARAM_SIZE, size);
        return request;
    }

    public static Request getGameVideoListRequest(String gameCode, long orderts, int page, int size) {
        Request request = new CommonRequest();
        // Same parameters and filtering as the game news list, against the video list URL.
        request.url = GlobleConstant.URL_POPGAME_VIDEOLIST.replace("{gameCode}", gameCode);
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "orderts", orderts);
        addParam(request.params, PARAM_PAGE, page);
        addParam(request.params, PARAM_SIZE, size);
        return request;
    }

    public static Request getNewsDetailRequest(String id, long orderts, String columnId) {
        Request request = new CommonRequest();
        // The ID goes into the path, and the timestamp is sent in the body as `nts` together with
        // the column ID.
        request.url = GlobleConstant.URL_NEWS_DETAIL.replace("{id}", id);
        request.reqMethod = Request.METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            body.put("nts", orderts);
            body.put("columnId", columnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    public static Request getGameNewsDetailRequest(String newsId, long nts) {
        Request request = new CommonRequest();
        // The news ID goes into the path; `nts` is sent only when non-negative.
        request.url = GlobleConstant.URL_POPGAME_NEWSINFO.replace("{newsId}", newsId);
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "nts", nts);
        return request;
    }

    /**
     * POSTs the fixed body `{"app":1}`.
     */
    public static Request getADList() {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_AD_LIST;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("app", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jo.toString();
        return request;
    }

    /**
     * 得到栏目下的视频列表
     *
     * @param channelId
     * @param page
     * @param pageSize
     * @param vts
     * @return
     */
    public static Request getChannelVideoListRequest(String channelId, int page, int pageSize, long vts) {
        // The channel ID is used in the path and again in the body. Every body value is a string,
        // so `page` 1 is sent as "1".
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_CHANNEL_VIDEO_LIST.replace("{channelId}", channelId);
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", channelId + "");
            jsonObj.put("vts", String.valueOf(vts));
            jsonObj.put("page", String.valueOf(page));
            jsonObj.put("size", String.valueOf(pageSize));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * 得到专题视频视频详细
     *
     * @param channelId
     * @param videoId
     * @param vts
     * @return
     */
    public static Request getChannelVideoInfoRequest(long channelId, long videoId, long vts) {
        // `columnId` is included only for a positive channel ID; `vts` is always sent as a number.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_CHANNEL_VIDEO_INFO.replace("{videoId}", String.valueOf(videoId));
        request.reqMethod = Request.METHOD_POST;
        JSONObject body = new JSONObject();
        try {
            if (channelId > 0) {
                body.put("columnId", channelId);
            }
            body.put("vts", vts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = body.toString();
        return request;
    }

    /**
     * `uri` and `newsId` are joined into the "{search}" slot. A `uri` containing "/cont/" uses GET
     * with `nts` in the map (skipped if negative); any other `uri`, including null or empty, POSTs
     * `{"nts":...}`. Example: "/cont/news/" with ID 7 issues a GET.
     */
    public static Request getSearchNewsDetailRequest(String uri, String newsId, long nts) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_SEARCH_NEWS_DETAIL.replace("{search}", uri + newsId);
        if (!TextUtils.isEmpty(uri) && uri.contains("/cont/")) {
            request.reqMethod = Request.METHOD_GET;
            request.params = new HashMap<String, Object>();
            addParam(request.params, "nts", nts);
        } else {
            request.reqMethod = Request.METHOD_POST;
            JSONObject body = new JSONObject();
            try {
                body.put("nts", nts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.body = body.toString();
        }
        return request;
    }

    /**
     * Empty arguments fall back to defaults before `addParam` runs, so `size` "" becomes "10" and
     * `orderts` "" becomes "0", and both keys are therefore always present.
     */
    public static Request getPicsListRequest(String gameCode, String orderts, String size) {
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_PICS_LIST.replace("{pics}", gameCode);
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        String sizeOrDefault = TextUtils.isEmpty(size) ? "10" : size;
        String ordertsOrDefault = TextUtils.isEmpty(orderts) ? "0" : orderts;
        addParam(request.params, "orderts", ordertsOrDefault);
        addParam(request.params, "size", sizeOrDefault);
        return request;
    }

    /**
     * 惊喜分组获取相册列表
     *
     * @param sectionId     分组ID
     * @param minPublicDate 原始列表中最小的PublicDate（日期是存储的毫秒数）
     */
    public static Request getAlbumListRequest(long sectionId, long minPublicDate) {
        // `platCode` is always "ANDROID". `maxPublicDate` is sent only for a positive date, so 0
        // fetches from the newest entry, and `sections` is dropped if negative.
        Request req = new CommonRequest();
        req.url = GlobleConstant.URL_JIONG_ALBUM_LIST;
        req.reqMethod = Request.METHOD_GET;
        req.params = new HashMap<String, Object>();
        addParam(req.params, "platCode", "ANDROID");
        if (minPublicDate > 0) {
            addParam(req.params, "maxPublicDate", minPublicDate);
        }
        addParam(req.params, "sections", sectionId);
        return req;
    }

    /**
     * 惊喜分组获取分组列表
     */
    public static Request getSectionListRequest() {
        Request req = new CommonRequest();
        req.url = GlobleConstant.URL_JIONG_SECTION_LIST;
        req.reqMethod = Request.METHOD_GET;
        req.params = new HashMap<String, Object>();
        addParam(req.params, "platCode", "ANDROID");
        // Put directly rather than through `addParam`, because the overload would drop -1 as "not
        // set".
        req.params.put("pageSize", -1);// 全部分类
        return req;
    }

    /**
     * 通过分组ID获取所有图片
     *
     * @param albumId 相册ID
     */
    public static Request getPhotoListRequest(String albumId) {
        // Always sends `platCode`; the album ID is dropped when empty.
        Request req = new CommonRequest();
        req.url = GlobleConstant.URL_JIONG_PHOTO_LIST;
        req.reqMethod = Request.METHOD_GET;
        req.params = new HashMap<String, Object>();
        addParam(req.params, "platCode", "ANDROID");
        addParam(req.params, "photosID", albumId);
        return req;
    }

    /**
     * 获取所有jiong列表
     *
     * @param pageIndex
     * @param pageSize
     */
    public static Request getSquareJiongListRequest(int pageIndex, int pageSize) {
        // Size and index are each sent only when non-negative.
        Request req = new CommonRequest();
        req.url = GlobleConstant.URL_SQUARE_JIONG_LIST;
        req.reqMethod = Request.METHOD_GET;
        req.params = new HashMap<String, Object>();
        addParam(req.params, "pageSize", pageSize);
        addParam(req.params, "pageIndex", pageIndex);
        addParam(req.params, "platCode", "ANDROID");
        return req;
    }

    public static Request getSquareActivityCenterRequest(String bodyContent) {
        // The body string is posted verbatim to the system-property URL.
        Request request = new CommonRequest();
        request.body = bodyContent;
        request.url = GlobleConstant.URL_SYS_SYSPROPERTY;
        request.reqMethod = Request.METHOD_POST;
        return request;
    }

    public static Request getLiveRequest(String liveRoomId) {
        // GET with the room ID in the map; an empty room ID sends only the bare URL.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_INFO;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "liveRoomId", liveRoomId);
        return request;
    }

    public static Request getLiveRoomRequest(String liveRoomId) {
        // Same room ID as `getLiveRequest`, but POSTed inside a JSON body.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_POST;
        request.url = GlobleConstant.URL_LIVE_ROOM_INFO;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("liveRoomId", liveRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    public static Request getLiveUserSubscribeInfoRequest(String subid) {
        // The login token parameters come first; `subid` follows and is dropped when empty.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_USER_SUB_INFO;
        request.params = new HashMap<String, Object>();
        addPPParams(request);
        addParam(request.params, "subid", subid);
        return request;
    }

    public static Request getLiveSub_unsubRequest(String subid) {
        // Same token-plus-`subid` shape as the subscription info request, against the unsubscribe
        // URL.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_SUB_UNSUB;
        request.params = new HashMap<String, Object>();
        addPPParams(request);
        addParam(request.params, "subid", subid);
        return request;
    }

    public static Request getLiveSub_subRequest(String subid) {
        // Subscribe counterpart of `getLiveSub_unsubRequest`.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_SUB_SUB;
        request.params = new HashMap<String, Object>();
        addPPParams(request);
        addParam(request.params, "subid", subid);
        return request;
    }

    public static Request getTopLineData(long appRecTs) {
        // `appRecTs` is sent only when non-negative.
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseURL + "/rest/cont/title/content";
        request.params = new HashMap<String, Object>();
        request.reqMethod = Request.METHOD_GET;
        addParam(request.params, "appRecTs", appRecTs);
        return request;
    }

    public static Request getTopLineGift() {
        // Asks the gift domain for recommended gifts with a fixed `osType` of 1.
        Request request = new CommonRequest();
        request.url = GlobleConstant.GIFT_DOMAIN + "/api/v1/gift/recommendGifts";
        request.params = new HashMap<String, Object>();
        request.reqMethod = Request.METHOD_GET;
        addParam(request.params, "osType", 1);
        return request;
    }

    public static Request getGameContent(Collection<String> gameCodes, int strategyFlag, int liveFlag, int gameFlag, int gameRecFlag, int subCountFlag, int actFlag) {
        // The code array is built outside the `try` because `JSONArray.put` of a string declares
        // no checked exception. `gameCodes` must be non-null, and the six flags are passed through
        // as numbers.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_GMAE_CONTENT;
        request.reqMethod = Request.METHOD_POST;
        JSONArray array = new JSONArray();
        for (String gameCode : gameCodes) {
            array.put(gameCode);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("gameCodes", array);
            json.put("strategy", strategyFlag);
            json.put("live", liveFlag);
            json.put("popgame", gameFlag);
            json.put("gameRec", gameRecFlag);
            json.put("gameSubCount", subCountFlag);
            json.put("activity", actFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = json.toString();
        return request;
    }

    public static Request getMobileGame(String gameCodes) {
        // `gameCodes` is sent as a single `gameCode` value, and is dropped when empty.
        Request request = new CommonRequest();
        request.url = GlobleConstant.SHOUYOU_DOMAIN + "/game/gamesBriefInfo";
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "gameCode", gameCodes);
        return request;
    }

    // 直播订阅列表
    public static Request getLiveSubListRequest(int page, int size) {
        // Paging uses the keys `pageNum` and `pageSize`; negative values are omitted.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_USER_SUB_QUERY;
        request.params = new HashMap<String, Object>();
        addPPParams(request);
        addParam(request.params, "pageNum", page);
        addParam(request.params, "pageSize", size);
        return request;
    }

    // 添加直播的历史记录
    public static Request addLiveHistory(String roomIds) {
        // Login tokens plus the `roomIds` string passed through as one value.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_ADD_PLAY_HISTORY;
        request.params = new HashMap<String, Object>();
        addPPParams(request);
        addParam(request.params, "roomIds", roomIds);
        return request;
    }

    // 删除直播的历史记录
    public static Request deleteLiveHistory(String playLogIds) {
        // Login tokens plus `playLogIds`, which is dropped when empty.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_DELETE_PLAY_HISTORY;
        request.params = new HashMap<String, Object>();
        addPPParams(request);
        addParam(request.params, "playLogIds", playLogIds);
        return request;
    }

    // 查看直播的历史记录
    public static Request getLiveHistory(int pageNum, int pageSize) {
        // Same paging keys as the subscription list.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_PLAY_HISTORY;
        request.params = new HashMap<String, Object>();
        addPPParams(request);
        addParam(request.params, "pageNum", pageNum);
        addParam(request.params, "pageSize", pageSize);
        return request;
    }

    public static Request getLiveStatus(String roomIds) {
        // Sends no login tokens; the room IDs go under `liveRoomIdList`.
        Request request = new CommonRequest();
        request.reqMethod = Request.METHOD_GET;
        request.url = GlobleConstant.URL_LIVE_STATUS;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "liveRoomIdList", roomIds);
        return request;
    }

    /**
     * Returns a fragment starting with '&', ready to be appended to an existing query, or an empty
     * string when no user is logged in.
     */
    public static String getMasterId() {
        String pp = "";
        PPUserBean ppuser = PPUtil.getLoginedUser();

        if (ppuser != null) {
            String masterId = ppuser.getUid();
            pp = "&masterId=" + masterId;
        }
        return pp;
    }

    public static Request getGiftByGameCode(String gameCodes, int gameType) {
        // `osType` is fixed at 1; `gameType` is dropped only if negative.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_RANK_LIST_PACKAGE_INFO;
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "gameCode", gameCodes);
        addParam(request.params, "gameType", gameType);
        addParam(request.params, "osType", 1);
        return request;
    }

    // 获取goodye链接
    public static Request getGoodYe(String groupType) {
        // Builds a fixed query string around `groupType`, Base64-encodes it as UTF-8, and places
        // the result after '?'. Any "\r\n" sequences that the encoder inserts are stripped so that
        // the URL stays on one line.
        Request request = new CommonRequest();

        StringBuffer buffer = new StringBuffer();
        buffer.append("user=||" + groupType);
        buffer.append("&db=" + GlobleConstant.URL_GOOD_YE_PARAM);
        buffer.append("&border=0");
        buffer.append("&local=list");
        buffer.append("&kv=p|Android;");
        buffer.append("&t=129");
        String encode = Base64.encode(buffer.toString(), "UTF-8");

        request.url = (GlobleConstant.URL_GOOD_YE_BASE + "?" + encode).replace("\r\n", "");
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    public static Request getVersionCmsAllAd(String version) {
        Request request = new CommonRequest();
        // The version replaces "{version}" in the path, and the POST carries no body.
        request.url = GlobleConstant.URL_CMS_VERSION_ALL.replace("{version}", version);
        request.reqMethod = Request.METHOD_POST;
        return request;
    }

    /* 批量获取指定广告位广告 */
    public static Request getPositionCmsAd(ArrayList<String> positions, String version) {
        // Joins the positions with commas and no trailing comma: ["a","b","c"] becomes "a,b,c",
        // and an empty list gives an empty `nums`.
        StringBuilder nums = new StringBuilder();
        for (int i = 0; i < positions.size(); i++) {
            if (i == positions.size() - 1) {
                nums.append(positions.get(i));
            } else {
                nums.append(positions.get(i) + ",");
            }
        }
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_CMS_POSITION;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("nums", nums.toString());
            jo.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jo.toString();
        return request;
    }

    /* 批量获取指定广告位广告 */
    public static Request getPositionCmsAd(String positions, String version) {
        // Takes a list already joined by the caller and sends it unchanged as `nums`.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_CMS_POSITION;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("nums", positions);
            jo.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jo.toString();
        return request;
    }

    /**
     * 得到分组推送的数据(惊喜分组)
     *
     * @param tags
     * @return
     */
    public static Request getPushData(JSONArray tags, String contentTypeEn) {
        // Always requests page 1 with 10 items, `userScope` "TAG" and `appId` 21; `contentTypeEn`
        // and `tags` are included only when non-null.
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_LIST_PUSH;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("curPage", 1);
            jo.put("pageSize", 10);
            jo.put("userScope", "TAG");
            if (contentTypeEn != null) {
                jo.put("contentTypeEn", contentTypeEn);
            }
            if (tags != null) {
                jo.put("tags", tags);
            }
            jo.put("appId", 21);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.body = jo.toString();
        return request;
    }

    /**
     * 得到列表推送
     *
     * @param contentTypeEn
     * @return
     */
    public static Request getListPush(int page, String contentTypeEn, JSONArray tags, String userScope) {

        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_LIST_PUSH;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jo = new JSONObject();
        try {
            jo.put("curPage", page);
            jo.put("pageSize", 10);
            // `userScope` is sent when tags are given, or when the type is "BROADCAST" without
            // tags; otherwise it is left out. Example: type "SHOW" with null tags sends neither
            // `userScope` nor `contentTypeEn`.
            if (tags != null || (tags == null && "BROADCAST".equals(contentTypeEn))) {
                jo.put("userScope", userScope);
            }
            // "SHOW" and "BROADCAST" are never sent as `contentTypeEn`; every other value is.
            if (!"SHOW".equals(contentTypeEn) && !"BROADCAST".equals(contentTypeEn)) {

                jo.put("contentTypeEn", contentTypeEn);

            }
            if (tags != null) {
                jo.put("tags", tags);
            }
            jo.put("appId", 21);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jo.toString();
        return request;
    }

    /**
     * 请求联运效果统计
     *
     * @param url
     * @return
     */
    public static Request getGoodYeStatisticsRequest(String url) {
        // Splits at the last '?': the prefix keeps the '?', and the rest is Base64-encoded and
        // appended. With no '?', `lastIndexOf` gives -1, so the prefix is empty and the whole URL
        // is encoded. A null `url` throws.
        Request request = new CommonRequest();
        String prefix = url.substring(0, url.lastIndexOf("?") + 1);
        String query = url.substring(url.lastIndexOf("?") + 1);
        String encode = Base64.encode(query, "UTF-8");
        request.url = prefix + encode;
        request.url = request.url.replace("\r\n", "");
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    /**
     * 查询游戏订阅列表
     *
     * @param passportId
     * @return
     */
    public static Request getAllSubGameList(String passportId) {
        // The passport is appended as the URL's query only when non-empty; otherwise the bare list
        // URL is requested.
        Request request = new CommonRequest();
        String passportStr = "";
        if (!TextUtils.isEmpty(passportId)) {
            passportStr = "?passportId=" + passportId;
        }
        request.url = GlobleConstant.URL_GAME_SUBSCRIBE_GET_ALL_LIST + passportStr;
        request.reqMethod = Request.METHOD_GET;
        return request;
    }

    /**
     * 游戏订阅
     *
     * @param passportId
     * @param gameCodeList
     * @return
     */
    public static Request getAddGameSubscribe(String passportId, JSONArray gameCodeList) {
        // Posts the passport and game codes. The object is created inside the `try` but never
        // reassigned to null, so `toString()` below always has an object to serialize.
        Request request = new CommonRequest();
        JSONObject addGameObj = null;
        try {
            addGameObj = new JSONObject();
            addGameObj.put("passport", passportId);
            addGameObj.put("gameCodes", gameCodeList);
        } catch (Exception e) {
            L.e(RequestBuilder.class.getSimpleName(), e.getMessage());
        }
        request.url = GlobleConstant.URL_GAME_SUBSCRIBE_ADD;
        request.reqMethod = Request.METHOD_POST;
        request.body = addGameObj.toString();
        return request;
    }

    /**
     * 获取游戏订阅数
     *
     * @param gameCodeList
     * @return
     */
    public static Request getChangeSubCountSubscribe(JSONArray gameCodeList) {
        // Posts only the game list under `games`, with no passport.
        Request request = new CommonRequest();
        JSONObject addGameObj = null;
        try {
            addGameObj = new JSONObject();
            addGameObj.put("games", gameCodeList);
        } catch (Exception e) {
            L.e(RequestBuilder.class.getSimpleName(), e.getMessage());
        }
        request.url = GlobleConstant.URL_GAME_SUBSCRIBE_CHANGE_SUB_COUNT;
        request.reqMethod = Request.METHOD_POST;
        request.body = addGameObj.toString();
        return request;

    }

    /**
     * 取消订阅
     *
     * @param passportId
     * @param delGameCodeList
     * @return
     */
    public static Request getDelGameSubscribe(String passportId, JSONArray delGameCodeList) {
        // Same body shape as the add request, against the delete URL.
        Request request = new CommonRequest();
        JSONObject delGameObj = null;
        try {
            delGameObj = new JSONObject();
            delGameObj.put("passport", passportId);
            delGameObj.put("gameCodes", delGameCodeList);
        } catch (Exception e) {
            L.e(RequestBuilder.class.getSimpleName(), e.getMessage());
        }
        request.url = GlobleConstant.URL_GAME_SUBSCRIBE_DEL;
        request.reqMethod = Request.METHOD_POST;
        request.body = delGameObj.toString();
        return request;
    }

    /**
     * 查询订阅数
     *
     * @param queryGameCodeList
     * @return
     */
    public static Request getQueryGameSubscribe(JSONArray queryGameCodeList) {
        // Same body shape as the sub-count request, against the count-query URL.
        Request request = new CommonRequest();
        JSONObject queryGameObj = null;
        try {
            queryGameObj = new JSONObject();
            queryGameObj.put("games", queryGameCodeList);
        } catch (Exception e) {
            L.e(RequestBuilder.class.getSimpleName(), e.getMessage());
        }
        request.url = GlobleConstant.URL_GAME_SUBSCRIBE__QUERY_COUNT;
        request.reqMethod = Request.METHOD_POST;
        request.body = queryGameObj.toString();
        return request;
    }

    /**
     * 迁移本地订阅
     *
     * @param passportId
     * @param localGameCodeList
     * @return
     */
    public static Request getLocalGameSubscribe(String passportId, JSONArray localGameCodeList) {
        // Same passport-and-codes body, sent to the local-subscription migration URL.
        Request request = new CommonRequest();
        JSONObject localGameObj = null;
        try {
            localGameObj = new JSONObject();
            localGameObj.put("passport", passportId);
            localGameObj.put("gameCodes", localGameCodeList);
        } catch (Exception e) {
            L.e(RequestBuilder.class.getSimpleName(), e.getMessage());
        }
        request.url = GlobleConstant.URL_LOCAL_SUBSCRIBE_MIGRATION;
        request.reqMethod = Request.METHOD_POST;
        request.body = localGameObj.toString();
        return request;
    }

    /**
     * 通过类型获得推送内容
     *
     * @param pushType
     * @return
     */
    public static Request getLocalPush(String pushType) {
        // An empty `pushType` leaves the body as "{}", which still reaches the endpoint.
        Request request = new CommonRequest();
        JSONObject localGameObj = new JSONObject();
        if (!TextUtils.isEmpty(pushType)) {
            try {
                localGameObj.put("contentTypeName", pushType);
            } catch (Exception e) {
                L.e(RequestBuilder.class.getSimpleName(), e.getMessage());
            }
        }
        request.url = GlobleConstant.URL_PUSH_LOCAL_WARNING;
        request.reqMethod = Request.METHOD_POST;
        request.body = localGameObj.toString();
        return request;
    }

    public static Request getPopGame(String gameCodes) {
        Request request = new CommonRequest();
        // Same path and parameter as `getMobileGame`, but on the `SHOUYOU_FUZHOU_DOMAIN` host.
        request.url = GlobleConstant.SHOUYOU_FUZHOU_DOMAIN + "/game/gamesBriefInfo";
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "gameCode", gameCodes);
        return request;
    }

    /**
     * 信鸽推送全部tag
     *
     * @param token
     * @return
     */
    public static Request getXGAllTag(String token) {
        JSONObject requestBody = new JSONObject();
        // An empty token falls back to `MainApplication.IMEI`, so the request always carries one
        // identifier, sent with a fixed `appid` of 34.
        String tokenOrImei = TextUtils.isEmpty(token)?MainApplication.IMEI:token;
        try {

            requestBody.put("token", tokenOrImei);
            requestBody.put("appid", 34);
        } catch (Exception e) {
            L.e(RequestBuilder.class.getSimpleName(), e.getMessage());
        }
        Request request = new CommonRequest();
        request.url = GlobleConstant.URL_PUSH_GET_XINGE_ALL_TAG;
        request.reqMethod = Request.METHOD_POST;
        request.body = requestBody.toString();
        return request;
    }

    // 直播详情
    public static Request getVideoLiveInfo(String roomId) {
        // POSTs the room ID in a JSON body to the live-info path under `BaseURL`.
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseURL + "/rest/ops/live/info";
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("liveRoomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    // 更新系统配置接口
    public static Request getUpdateSystemInfo() {
        Request request = new CommonRequest();
        // The body is an empty JSON object, "{}".
        request.url = GlobleConstant.BaseURL + "/rest/sys/sysProperty";
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * 检查版本更新
     */
    public static Request getVersion(Context context) {
        // `+ ""` turns a null version or channel into the text "null", so both fields are always
        // present as strings.
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseURL + "/rest/sp/appVersion";
        request.reqMethod = Request.METHOD_POST;
        JSONObject json = new JSONObject();
        try {
            json.put("ver", PhoneUtils.getCurrentAppVersionName(context) + "");
            json.put("channel", PhoneUtils.get_Channel_ID(context) + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = json.toString();
        return request;
    }

    /**
     * 获得攻略精彩推荐图集
     *
     * @param gameId
     * @param channelId
     * @param page
     * @param pageSize
     * @param orderts
     * @return
     */
    public static Request getStrategyImages(String gameId, String channelId, String page, String pageSize, String orderts) {
        Request request = new CommonRequest();
        // The path places `channelId` after "strategy" and `gameId` after "menu". The same values,
        // with the paging fields, are repeated as strings in the body.
        request.url = GlobleConstant.BaseURL + "/rest/cont/strategy/" + channelId + "/menu/" + gameId + "/pic";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("gameId", gameId);
            jsonObj.put("channelId", channelId);
            jsonObj.put("page", page);
            jsonObj.put("size", pageSize);
            jsonObj.put("orderts", orderts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        request.reqMethod = Request.METHOD_POST;
        return request;
    }

    /**
     * 得到惊喜图集的详细图片列表
     *
     * @param albumId
     * @return
     */
    public static Request getAlbumDetails(String albumId) {
        // Tagged with `REQ_TYPE_JIONG` and sent as GET with its parameters in the map, while also
        // carrying an empty JSON body.
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseJIONGURL + "/api/photos/detail";
        request.reqType = REQ_TYPE_JIONG;
        request.reqMethod = Request.METHOD_GET;
        request.params = new HashMap<String, Object>();
        addParam(request.params, "photosID", albumId);
        addParam(request.params, "platCode", "ANDROID");
        JSONObject jsonObj = new JSONObject();
        request.body = jsonObj.toString();
        return request;
    }

    /**
     * Tag strings stored in `Request.reqType`; in this class `getVideoNewsHeader`, `getNews` and
     * `getAlbumDetails` set one.
     */
    public static final String REQ_TYPE_VIDEO_NEWS = "REQ_TYPE_VIDEO_NEWS";
    public static final String REQ_TYPE_CYAN_GETLIST = "REQ_TYPE_CYAN_GETLIST";
    public static final String REQ_TYPE_CYAN_SUBCOMMENT = "REQ_TYPE_CYAN_SUBCOMMENT";
    public static final String REQ_TYPE_CYAN_LOADTOPIC = "REQ_TYPE_CYAN_LOADTOPIC";
    public static final String REQ_TYPE_CYAN_COUNTS = "REQ_TYPE_CYAN_COUNTS";
    public static final String REQ_TYPE_ALL_NEWS = "REQ_TYPE_ALL_NEWS";
    public static final String REQ_TYPE_CYAN = "REQ_TYPE_CYAN";
    public static final String REQ_TYPE_JIONG = "REQ_TYPE_JIONG";

    public static Request getVideoNewsHeader() {
        // Body nests two column levels, each with `cmax` 999 and `vmax` 0:
        // `{"param":{"column":{"cmax":999,"vmax":0,"column":{"cmax":999,"vmax":0}}}}`.
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseURL + "/rest/ops/column/info/featuredVideo";
        request.reqType = REQ_TYPE_VIDEO_NEWS;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            JSONObject column1 = new JSONObject();
            column1.put("cmax", 999);
            column1.put("vmax", 0);
            JSONObject column2 = new JSONObject();
            column2.put("cmax", 999);
            column2.put("vmax", 0);
            column1.put("column", column2);
            param.put("column", column1);
            jsonObj.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

    public static Request getVideoLiveChannel() {
        // POSTs an empty JSON object to the live column path.
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseURL + "/rest/ops/live/column";
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        request.body = jsonObj.toString();
        return request;
    }

    public static Request getNews() {
        // Same two-level column nesting as the featured-video header, but with only `cmax` 200 at
        // each level and the `REQ_TYPE_ALL_NEWS` tag.
        Request request = new CommonRequest();
        request.url = GlobleConstant.BaseURL + "/rest/ops/column/info/newsTree";
        request.reqType = REQ_TYPE_ALL_NEWS;
        request.reqMethod = Request.METHOD_POST;
        JSONObject jsonObj = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            JSONObject column1 = new JSONObject();
            column1.put("cmax", 200);
            JSONObject column2 = new JSONObject();
            column2.put("cmax", 200);
            column1.put("column", column2);
            param.put("column", column1);
            jsonObj.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.body = jsonObj.toString();
        return request;
    }

}
