/*
 * Derives one identifier string for a news item, for use in comment requests.
 */
package com.telnovel.game.cyan;

import android.text.TextUtils;

import com.telnovel.game.bean.NewsDetail;

/**
 * 畅言相关工具类
 *
 */
public class CyanUtil {
    /**
     * Uses the news key unless it is empty or the literal text "null"; otherwise joins id, class
     * and channel with underscores, so id 12, class 3 and channel 5 give "12_3_5".
     */
    public static String getCyanParamsFromNews(NewsDetail news) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(news.getNewsKey()) || news.getNewsKey().equals("null")) {
            sb.append(news.getId());
            sb.append("_");
            sb.append(news.getNewsClass());
            sb.append("_");
            sb.append(news.getNewsChannel());
        } else {
            sb.append(news.getNewsKey());
        }
        return sb.toString();
    }
}
