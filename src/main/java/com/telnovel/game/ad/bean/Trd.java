/*
 * An empty serializable type with only a serial version and no fields, so nothing is carried with
 * it.
 */
package com.telnovel.game.ad.bean;

import java.io.Serializable;

/**
 * @Description: 广告的第三方(trd)信息. GoodYe只带着它随广告序列化, 接口中的trd暂未解析
 */

public class Trd implements Serializable {

	private static final long serialVersionUID = 1L;
}
