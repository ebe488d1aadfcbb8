/*
 * Appends the ad slot's size to an image address as query parameters.
 */
package com.telnovel.game.util;

import android.text.TextUtils;

/**
 * 图片地址处理
 */
public class ImageUtils {

	/**
	 * 广告图片按广告位尺寸缩放的地址: 在原地址后加上宽高参数, 如
	 * "http://a/b.jpg" 得 "http://a/b.jpg?w=1080&h=422". 空地址原样返回.
	 */
	public static String getGoodYeAdImageScaleUrl(String url, String width, String height) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.indexOf('?') < 0 ? '?' : '&');
		sb.append("w=").append(width);
		sb.append("&h=").append(height);
		return sb.toString();
	}
}
