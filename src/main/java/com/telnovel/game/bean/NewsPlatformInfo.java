package com.telnovel.game.bean;

import android.text.TextUtils;

import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.parse.NewsPlatformListParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻平台信息实体
 */

public class NewsPlatformInfo implements HeaderObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Platform codes are strings, so compare them with equals rather than ==.
	 */
	public static final String PLATFORM_PC = "3";
	public static final String PLATFORM_IOS = "4";
	public static final String PLATFORM_ANDROID = "5";

	/**
	 * sType below defaults to STYPE_NONE; sType is a long while
	 * these are ints.
	 */
	public static final int STYPE_SUGEST = 201;
	public static final int STYPE_NONE = 202;
	
	/** id */
	private long id;
	/** name */
	private String name;
	/** 拼音 */
	private String pyname;
	/** 简介 */
	private String info;
	/** 图片 */
	private String img;

	/** 订阅数量 */
	private int snum;
	
	/** 未读数量 */
	private int unum;
	/** 作者信息 */
	private String authorInfo;
	/** 更新时间 */
	private long cts;
	/** 订阅更新时间 */
	private long ccts;
	/** 游戏平台 */
	private String platform;
	/** 订阅类型 */
	private long sType = STYPE_NONE;
	/** 视频订阅用的时间戳 */
	private long vts;
	/** property 为 1 时为 true */
	private boolean property;
	/** 是否首页显示 */
	private int firstIndex;
	/** 是否显示订阅button */
	private boolean subable = true;
	/** 新的栏目分类 */
	private int typeId;

	/** 频道列表 */
	private ArrayList<NewsPlatformInfo> channels;

	/**
	 * 在显示「栏目选择」和编辑器的时候，需要用到
	 */
	private Boolean isChoosed = false;

	/**
	 * @see HeaderObject 实现
	 */
	@Override
	public String getHeaderId() {
		// Header id is the numeric id as decimal text, e.g. 42 becomes "42"; a missing id parses
		// to 0 and gives "0".
		return id + "";
	}

	/**
	 * @see HeaderObject 实现
	 */
	@Override
	public String getHeaderTitle() {
		return name;
	}

	/**
	 * @see HeaderObject 实现
	 */
	@Override
	public String getColor() {
		// Always null, so header code must handle a missing colour.
		return null;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	@Override
	public boolean isMark() {
		return false;
	}

	/**
	 * Boxed Boolean: setIsChoosed(null) is accepted, and unboxing that value later throws
	 * NullPointerException.
	 */
	public Boolean getIsChoosed() {
		return isChoosed;
	}

	public void setIsChoosed(Boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the pyname
	 */
	public String getPyname() {
		return pyname;
	}

	/**
	 * @param pyname
	 *            the pyname to set
	 */
	public void setPyname(String pyname) {
		this.pyname = pyname;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the img
	 */
	public String getImg() {
		return img;
	}

	/**
	 * @param img
	 *            the img to set
	 */
	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * @return the snum
	 */
	public int getSnum() {
		return snum;
	}

	/**
	 * @param snum
	 *            the snum to set
	 */
	public void setSnum(int snum) {
		this.snum = snum;
	}

	/**
	 * @return the authorInfo
	 */
	public String getAuthorInfo() {
		return authorInfo;
	}

	/**
	 * @param authorInfo
	 *            the authorInfo to set
	 */
	public void setAuthorInfo(String authorInfo) {
		this.authorInfo = authorInfo;
	}

	/**
	 * @return the unum
	 */
	public int getUnum() {
		return unum;
	}

	/**
	 * @param unum
	 *            the unum to set
	 */
	public void setUnum(int unum) {
		this.unum = unum;
	}

	/**
	 * @return the cts
	 */
	public long getCts() {
		return cts;
	}

	/**
	 * @param cts
	 *            the cts to set
	 */
	public void setCts(long cts) {
		this.cts = cts;
	}

	/**
	 * @return the ccts
	 */
	public long getCcts() {
		return ccts;
	}

	/**
	 * @param ccts
	 *            the ccts to set
	 */
	public void setCcts(long ccts) {
		this.ccts = ccts;
	}

	/**
	 * @return the platform
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * @param platform
	 *            the platform to set
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * @return the sType
	 */
	public long getsType() {
		return sType;
	}

	/**
	 * @param sType
	 *            the sType to set
	 */
	public void setsType(long sType) {
		this.sType = sType;
	}

	/**
	 * @return the vts
	 */
	public long getVts() {
		return vts;
	}

	/**
	 * @param vts
	 *            the vts to set
	 */
	public void setVts(long vts) {
		this.vts = vts;
	}

	/**
	 * @return the property
	 */
	public boolean isProperty() {
		return property;
	}

	/**
	 * @param property
	 *            the property to set
	 */
	public void setProperty(boolean property) {
		this.property = property;
	}

	/**
	 * @return the firstIndex
	 */
	public int getFirstIndex() {
		return firstIndex;
	}

	/**
	 * @param firstIndex
	 *            the firstIndex to set
	 */
	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}

	/**
	 * @return the subable
	 */
	public boolean isSubable() {
		return subable;
	}

	/**
	 * @param subable
	 *            the subable to set
	 */
	public void setSubable(boolean subable) {
		this.subable = subable;
	}

	/**
	 * @return the channels
	 */
	public ArrayList<NewsPlatformInfo> getChannels() {
		return channels;
	}

	/**
	 * @param channels
	 *            the channels to set
	 */
	public void setChannels(ArrayList<NewsPlatformInfo> channels) {
		this.channels = channels;
	}

	/**
	 * @throws org.json.JSONException
	 */
	public static NewsPlatformInfo createFromJSON(JSONObject response)
			throws JSONException {
		if (null == response) {
			return null;
		}

		NewsPlatformInfo column = new NewsPlatformInfo();

		column.setId(response.optLong("id"));
		column.setName(response.optString("name"));
		column.setPyname(response.optString("namePinyin"));

		column.setInfo(response.optString("columnContent"));
		column.setImg(response.optString("picUrl"));
		column.setSnum(response.optInt("subscribers"));

		column.setCts(response.optLong("columnInfoTimeStamp"));
		column.setCcts(response.optLong("subColumnTimeStamp"));
		// "isFirstword" holds an integer string; a missing or non-numeric one gives 0.
		column.setFirstIndex(response.optInt("isFirstword"));
		column.setTypeId(response.optInt("typeId"));

		// property is true only when the text parses to 1. It is false when empty, and non-numeric
		// text throws NumberFormatException.
		String property = response.optString("property");
		column.setProperty(!TextUtils.isEmpty(property) && (Integer
				.parseInt(property) == 1));

		String subs = response.optString("isSubs");
		// Subscribing is disabled only for an explicit 0. A missing or empty "isSubs" leaves it
		// enabled, and non-numeric text throws NumberFormatException.
		if (!TextUtils.isEmpty(subs) && (Integer.parseInt(subs) == 0)) {
			column.setSubable(false);
		} else {
			column.setSubable(true);
		}

		column.setPlatform(response.optString("gamePlatform"));
		// Child channels are read from the same response object.
		column.setChannels(NewsPlatformListParser.parseChannelList(response));

		return column;
	}
}
