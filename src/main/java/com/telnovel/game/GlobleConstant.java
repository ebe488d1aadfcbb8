/*
 * Every server address, worked out once when the class is initialized by joining SERVER or a
 * private prefix (REST, STRATEGY) to a fixed path. The property must therefore be set before
 * anything reads one of these fields; a later change has no effect. Apart from the share base, the
 * paths start with a slash or a placeholder, and none of the addresses end with one.
 */
package com.telnovel.game;

/**
 * The addresses of the servers the app calls. They all start from one base, the system property
 * telnovel.server (default http://127.0.0.1). {name} placeholders are filled with String.replace,
 * {0}... with MessageFormat (RequestBuilder.getRealRequestUrl).
 */
public class GlobleConstant {

    /**
     * Read once. With a base B, URL_ACTIVE becomes B + "/rest/sys/active"; a base ending in a
     * slash would give a double slash.
     */
    public static final String SERVER = System.getProperty("telnovel.server", "http://127.0.0.1");

    // 主站接口
    public static final String BaseURL = SERVER;
    /**
     * Private prefix; callers use the full addresses built on it.
     */
    private static final String REST = BaseURL + "/rest";
    // 囧图
    public static final String BaseJIONGURL = SERVER + "/jiong";
    // 礼包
    public static final String GIFT_DOMAIN = SERVER + "/gift";
    // 手游
    public static final String SHOUYOU_DOMAIN = SERVER + "/shouyou";
    public static final String SHOUYOU_FUZHOU_DOMAIN = SERVER + "/shouyou-fz";
    // 分享页
    public static final String BaseShareUrl = SERVER + "/share/";

    // 激活
    public static final String URL_ACTIVE = REST + "/sys/active";
    public static final String URL_SYS_SYSPROPERTY = REST + "/sys/sysProperty";
    /**
     * e.g. replacing {category} with games gives SERVER + "/rest/cont/hotword/games".
     */
    public static final String URL_HOTWORD = REST + "/cont/hotword/{category}";
    public static final String URL_AD_LIST = REST + "/ad/list";
    public static final String URL_APP = REST + "/app/get";
    public static final String URL_APP_COLLECT = REST + "/app/collect";
    public static final String URL_GMAE_CONTENT = REST + "/cont/game/content";

    // 广告
    public static final String URL_GOOD_YE_BASE = SERVER + "/goodye/list";
    /** The db value of a GoodYe query. */
    public static final String URL_GOOD_YE_PARAM = "telnovel";
    /**
     * Used with the placeholder-free addresses above; any query goes in the request itself.
     */
    public static final String URL_CMS_POSITION = REST + "/cms/position";
    /**
     * {version} is replaced whole, e.g. 12 gives SERVER + "/rest/cms/version/12".
     */
    public static final String URL_CMS_VERSION_ALL = REST + "/cms/version/{version}";

    // 推送
    public static final String URL_LIST_PUSH = REST + "/push/list";
    /** Followed by a content path such as "/ops/video/" and the id. */
    public static final String URL_PUSH_DETAIL = REST;
    /**
     * The push addresses share the /rest/push path.
     */
    public static final String URL_PUSH_GET_XINGE_ALL_TAG = REST + "/push/xinge/tags";
    public static final String URL_PUSH_LOCAL_WARNING = REST + "/push/localWarning";
    public static final String URL_XINGE_BINDUSERID = REST + "/push/xinge/bind";

    // 新闻, 视频
    public static final String URL_NEWS_LIST = REST + "/ops/column/{id}/news";
    /**
     * e.g. {id} 88 gives SERVER + "/rest/ops/news/88"; the list above uses the same {id} name
     * inside /ops/column.
     */
    public static final String URL_NEWS_DETAIL = REST + "/ops/news/{id}";
    public static final String URL_CHANNEL_VIDEO_LIST = REST + "/ops/column/{channelId}/video";
    public static final String URL_CHANNEL_VIDEO_INFO = REST + "/ops/video/{videoId}";
    public static final String URL_VIDEO_LIVE_LIST = REST + "/ops/live/{id}/list";
    /**
     * {pics} becomes one path segment after /cont/pics.
     */
    public static final String URL_PICS_LIST = REST + "/cont/pics/{pics}";

    // 搜索
    public static final String URL_SEARCH_GAME = REST + "/search/game";
    public static final String URL_SEARCH_NEWS = REST + "/search/news";
    public static final String URL_SEARCH_STRATEGY = REST + "/search/strategy";
    public static final String URL_SEARCH_VIDEO = REST + "/search/video";
    /**
     * {videoId} sits in the middle, so the filled value becomes the segment before /morelike.
     */
    public static final String URL_SEARCH_VIDEO_MORELIKE = REST + "/search/video/{videoId}/morelike";
    /** {search} is the content path of the result and its id. */
    public static final String URL_SEARCH_NEWS_DETAIL = REST + "{search}";

    // 端游, 排行
    public static final String URL_DYOU_DETAIL = REST + "/cont/dyou/{gameCode}";
    public static final String URL_DYOU_LIST_GAMECODE_CONTENT = REST + "/cont/dyou/content";
    public static final String URL_RANK_LIST = REST + "/cont/rank/list";
    /**
     * Under the gift domain, not /rest, unlike the other rank addresses.
     */
    public static final String URL_RANK_LIST_PACKAGE_INFO = GIFT_DOMAIN + "/api/v1/gift/byGameCodes";
    public static final String URL_RANK_SCREENING = REST + "/cont/rank/screening";
    public static final String URL_POPGAME_CATEGORYLIST = REST + "/cont/popgame/category";
    /**
     * The popgame addresses put a category id or a game code after /cont/popgame; news and video
     * details add their own kind as a segment.
     */
    public static final String URL_POPGAME_GAMELIST = REST + "/cont/popgame/category/{topCateId}";
    public static final String URL_POPGAME_GAMEINFO = REST + "/cont/popgame/{gameCode}";
    public static final String URL_POPGAME_NEWSLIST = REST + "/cont/popgame/{gameCode}/news";
    public static final String URL_POPGAME_VIDEOLIST = REST + "/cont/popgame/{gameCode}/video";
    public static final String URL_POPGAME_NEWSINFO = REST + "/cont/popgame/news/{newsId}";
    public static final String URL_POPGAME_VIDEOINFO = REST + "/cont/popgame/video/{videoId}";

    // 反馈
    public static final String URL_FEEDBACK_CREATE = REST + "/feedback/create";
    public static final String URL_FEEDBACK_LIST = REST + "/feedback/list";
    /**
     * e.g. {id} 7 gives SERVER + "/rest/feedback/7/reply".
     */
    public static final String URL_FEEDBACK_REPLY = REST + "/feedback/{id}/reply";

    // 游戏订阅
    public static final String URL_GAME_SUBSCRIBE_ADD = REST + "/game/subscribe/add";
    public static final String URL_GAME_SUBSCRIBE_DEL = REST + "/game/subscribe/del";
    public static final String URL_GAME_SUBSCRIBE_GET_ALL_LIST = REST + "/game/subscribe/list";
    public static final String URL_GAME_SUBSCRIBE_CHANGE_SUB_COUNT = REST + "/game/subscribe/changeCount";
    public static final String URL_GAME_SUBSCRIBE__QUERY_COUNT = REST + "/game/subscribe/count";
    public static final String URL_LOCAL_SUBSCRIBE_MIGRATION = REST + "/game/subscribe/migrate";

    // 囧图
    public static final String URL_JIONG_SECTION_LIST = BaseJIONGURL + "/api/sections/list";
    public static final String URL_JIONG_ALBUM_LIST = BaseJIONGURL + "/api/photos/list";
    public static final String URL_JIONG_PHOTO_LIST = BaseJIONGURL + "/api/photos/detail";
    public static final String URL_SQUARE_JIONG_LIST = BaseJIONGURL + "/api/square/list";

    // 直播
    public static final String URL_LIVE_INFO = REST + "/live/info";
    public static final String URL_LIVE_ROOM_INFO = REST + "/live/room/info";
    public static final String URL_LIVE_STATUS = REST + "/live/status";
    public static final String URL_LIVE_SUB_SUB = REST + "/live/sub/sub";
    public static final String URL_LIVE_SUB_UNSUB = REST + "/live/sub/unsub";
    public static final String URL_LIVE_USER_SUB_INFO = REST + "/live/sub/info";
    public static final String URL_LIVE_USER_SUB_QUERY = REST + "/live/sub/list";
    public static final String URL_LIVE_PLAY_HISTORY = REST + "/live/history/list";
    public static final String URL_LIVE_ADD_PLAY_HISTORY = REST + "/live/history/add";
    public static final String URL_LIVE_DELETE_PLAY_HISTORY = REST + "/live/history/delete";

    // 攻略
    private static final String STRATEGY = REST + "/cont/strategy";
    public static final String URL_STRATEGY_LIST = STRATEGY + "/list";
    public static final String URL_STRATEGY_LIST_DEF = STRATEGY + "/list/channel/{0}";
    public static final String URL_STRATEGY_CMD_LIST = STRATEGY + "/cmdList";
    public static final String URL_STRATEGY_SUB = STRATEGY + "/sub";
    public static final String URL_STRATEGY_BUBBLE = STRATEGY + "/bubble";
    public static final String URL_STRATEGY_UPDATE = STRATEGY + "/update";
    public static final String URL_STRATEGY_CHANNELTOSTRATEGY = STRATEGY + "/byChannels";
    public static final String URL_STRATEGY_GETSTRATEGY_BYCODES = STRATEGY + "/byGameCodes";
    public static final String URL_STRATEGY_GETGAMELIST = STRATEGY + "/games/{0}";
    public static final String URL_STRATEGY_GAMEDETAIL = STRATEGY + "/game/{0}";
    public static final String URL_STRATEGY_INFO = STRATEGY + "/{0}";
    public static final String URL_STRATEGY_MENU = STRATEGY + "/{0}/menu";
    /**
     * e.g. {0}=12 and {1}=3 give STRATEGY + "/12/menu/3"; the video, news and imageGroup forms add
     * one more segment.
     */
    public static final String URL_STRATEGY_SECOND_MENU = STRATEGY + "/{0}/menu/{1}";
    public static final String URL_STRATEGY_VIDEO_LIST = STRATEGY + "/{0}/menu/{1}/video";
    public static final String URL_STRATEGY_NEWS_LIST = STRATEGY + "/{0}/menu/{1}/news";
    public static final String URL_STRATEGY_IMAGE_GROUP = STRATEGY + "/{0}/menu/{1}/imageGroup";
    /** {0} game type, {1} game code. */
    public static final String URL_STRATEGY_GIFTLIST = STRATEGY + "/gift/{0}/{1}";
    /**
     * The detail forms put the kind before the id, e.g. {0}=5 gives STRATEGY + "/video/5".
     */
    public static final String URL_STRATEGY_VIDEO_DETAIL = STRATEGY + "/video/{0}";
    public static final String URL_STRATEGY_NEWS_DETAIL = STRATEGY + "/news/{0}";
    public static final String URL_STRATEGY_IMAGES = STRATEGY + "/imageGroup/{0}";
    public static final String URL_STRATEGY_VIDEO_LIVELIST = STRATEGY + "/live/{0}";
    /** {0} keywords, {1} page, {2} size, {3} game code. */
    public static final String URL_STRATEGY_IMAGE_GROUP_BYKEYWORDS = STRATEGY
            + "/imageGroup/search?keywords={0}&page={1}&size={2}&gamecode={3}";
    public static final String URL_STRATEGY_SEARCH_VIDEO = STRATEGY
            + "/search/video?keywords={0}&page={1}&size={2}&gamecode={3}";
    public static final String URL_STRATEGY_SEARCH_NEWS = STRATEGY
            + "/search/news?keywords={0}&page={1}&size={2}&gamecode={3}";
}
