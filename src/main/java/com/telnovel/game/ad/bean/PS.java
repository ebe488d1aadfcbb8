/*
 * An empty serializable type with only a serial version and no fields, so it carries no data.
 */
package com.telnovel.game.ad.bean;

import java.io.Serializable;

/**
 * @Description: 广告的ps信息. GoodYe只带着它随广告序列化, 接口中的这一项暂未解析
 */

public class PS implements Serializable {

	private static final long serialVersionUID = 1L;
}
