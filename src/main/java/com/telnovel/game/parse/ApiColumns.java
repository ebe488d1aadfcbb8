/*
 * Holds the JSON key names used when reading server data, with one interface per element type. In
 * each interface, nodeName is the element name and the other constants are keys inside that
 * element. As interface fields, they are all public static final strings.
 */
package com.telnovel.game.parse;

public final class ApiColumns {


    /**
     * Channel keys. The latest-article title is read from key "new" but held in a field named
     * news, because new is a reserved word.
     */
    public interface ChannelColumns {
        String nodeName = "channel";

        String id = "id";

        /** 网站频道别名用 */
        String pyname = "pyname";

        /** 栏目显示名称 */
        String name = "name";

        /** 当前栏目图标 */
        String img = "img";

        /** 当前栏目介绍(栏目HOVER内容) */
        String info = "info";

        /** 当前栏目文章共计 */
        String snum = "snum";

        /** 当前栏目最新文章标题 */
        String news = "new";

        /** 当前栏目最新文章更新时间 */
        String cts = "cts";

        /** 当前栏目最新文章总数 */
        String ccts = "ccts";

    }

    public interface VideoColumns {
        String nodeName = "video";

        String id = "id";

        /** 视频视频标题 */
        String name = "name";

        /** 视频缩略图 */
        String img = "img";

        /** 视频描述 */
        String info = "info";

        /** 观看次数 */
        String vv = "vv";

        /** 发布时间戳 */
        String vts = "vts";

        /** 视频链接 */
        String url = "url";

    }

    public interface LiveVideoColumns {

        String nodeName = "live";

        /**
         * 正播还是回放类型(playBack回放，live正播)
         */
        String type = "type";

        /** 视频链接 */
        String videoLink = "videoLink";

        /**
         * Unlike videoLink, the field name m3u8Url does not match its key, which is "m3u8".
         */
        String m3u8Url = "m3u8";

        /** 视频标题(新闻直播取标题，户外取主播昵称，游戏直播取标题) */
        String title = "title";

        /** 自己广播接口中游戏名称(回放和正播通用) */
        String gameName = "game_name";

        /** 日期 */
        String date = "date";

        /** 回放单个视频播放总时长回放为一个game_name(game_name对应多个时间段) */
        String onlineTime = "onlineTime";

        /** 开始时间 */
        String beginTime = "beginTime";

        /** 结束时间结束时间 */
        String endTime = "endTime";

    }

    /**
     * App keys. packageName stands for the reserved word "package", and version and size map to
     * "appVersion" and "appSize".
     */
    public interface AppColumns {

        // 单个元素
        String nodeName = "app";

        /** 产品ID */
        String id = "id";

        /** 产品名称 */
        String name = "name";

        /** APP图标 */
        String pic = "pic";

        /** 包名 */
        String packageName = "package";

        /** MD5 */
        String md5 = "md5";

        /** 下载地址 */
        String url = "url";

        /** app版本 */
        String version = "appVersion";

        /** app大小 */
        String size = "appSize";

        /** 添加或者更新时间 */
        String ts = "ts";

    }

    /**
     * Version-check keys, read under the "result" element. Several field names differ from their
     * keys, such as type for "remind", info for "remark" and freq for "remindCycle", so look a key
     * up by its constant, not by the field name.
     */
    public interface VersionColumns {

        String nodeName = "result";

        /** 产品ID */
        String id = "id";

        /** 版权版本号 */
        String ver = "version";

        /** 地址 */
        String url = "url";

        /** 推送类型，0-不推送，1-推送 */
        String type = "remind";

        /** 版本描述 */
        String info = "remark";

        /** 推送频率 */
        String freq = "remindCycle";

        /** 版本状态，0-正常，1-打开该界面，2-限制该版本使用，客户端需要提醒用户升级才能使用,3-禁用该版本 */
        String status = "status";

        /** 平台，1-电脑 2-手机 3-IPAD */
        String plat = "plat";

        /** 渠道(预留字段) */
        String channel = "channel";

        /** 创建时间(预留字段) */
        String createDate = "createDate";

        /** 更新时间(预留字段) */
        String updateDate = "updateDate";
    }

}
