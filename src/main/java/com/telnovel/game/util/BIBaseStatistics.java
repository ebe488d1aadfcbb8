package com.telnovel.game.util;

import com.zenlanor.statistics.CYAgent;
import com.telnovel.game.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用说明：
 * 首先继承自BIBaseStatistics，确定了属于自己的模块，动作，数据。
 */
public class BIBaseStatistics {
	// 分发（dist）
	private static final String MODULE_DISTRIBUTE = "distribute";

	// 可视（show）
	private static final String MODULE_SHOW = "show";

	// 常用的动作
	protected static final String MODULE_ACTION = "action";

	// <editor-fold defaultstate="collapsed" desc="设置事件统计">

	/**
	 * 设置事件统计
	 * 
	 * @param eventId
	 *            事件id
	 */
	protected static void setEvent(String eventId) {
		// This line is logged before onEvent runs, so it does not confirm delivery.
		TestUtils.logI("统计埋点统计：" + eventId + ".成功");
		CYAgent.onEvent(MainApplication.getContext(), eventId);
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="分发统计">

	/**
	 * 分发上报
	 * 
	 * @param object
	 */
	protected static void distributeMethod(JSONObject object) {
		// The JSON is sent as its string form. A null object throws here.
		setBIModule(MODULE_DISTRIBUTE, object.toString());
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="可视（show）">

	/**
	 * 可视上报
	 * 
	 * @param object
	 */
	protected static void showMethod(JSONObject object) {
		setBIModule(MODULE_SHOW, object.toString());
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="统一上报方法">

	/**
	 * 统一上报方法
	 * 
	 * @param moduleId
	 * @param moduleContent
	 */
	protected static void setBIModule(String moduleId, String moduleContent) {
		// Single path for every module report. The module id selects the BI channel.
		TestUtils.logI("BI埋点统计：moduleId->" + moduleId + ", moduleContent"
				+ moduleContent);
		CYAgent.onMoudleEvent(MainApplication.getContext(), moduleId,
				moduleContent);
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="上报参数配置方法">

	/**
	 * 上报参数配置方法
	 * 
	 * @param actionKind
	 * @param homeId
	 * @param homeName
	 * @param userId
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	protected static JSONObject setShowBaseData(ActionKind actionKind,
			String homeId, String homeName, String userId,
			JSONObject jsonObject) throws JSONException {
		// The enum is written by its name, e.g. ActionKind.ad gives "action":"ad". In org.json, a
		// null value removes the key, so a null userId omits "userid".
		jsonObject.put(MODULE_ACTION, actionKind);
		jsonObject.put("userid", userId);
		jsonObject.put("homeid", homeId);
		jsonObject.put("homename", homeName);
		return jsonObject;
	}

	/**
	 * 常用的action
	 * 
	 */
	public enum ActionKind {
		/**
		 * Constant names are the reported values. Renaming one changes the data sent.
		 */
		dist, // 可视分发(show)
		ad, // 广告（show）
		sub, // 订阅（show）
		enter, // 进入（show）
		gift, // 礼包（show）
		prop, // 道具(show)
		recharge, // 充值(show)
		goods // 商品(show)
	}

	/**
	 * 分发动作
	 * 
	 */

	public enum DisAction {
		click, // 点击（distribute）
		dlsucc, // 下载成功
		dlfail, // 下载失败
		install, // 安装
		update
		// 更新
	}

	/**
	 * 广告上报
	 * 
	 */
	public enum ADAction {
		display, // 可视
		click
		// 点击
	}

	/**
	 * 订阅BI上报
	 * 
	 */
	public enum SubAction {
		submit, // 订阅
		cancel
		// 取消订阅
	}

	/**
	 * 分发成功和失败（distribute）
	 * 
	 */
	public enum DistCom {
		/**
		 * Shares the names install and dlfail with DisAction, so both enums report the same
		 * strings.
		 */
		install,
		dlfail
	}
	// </editor-fold>
}
