package com.telnovel.game.bean;

import android.text.TextUtils;

import com.telnovel.game.ad.bean.GoodYe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻信息实体
 */
public class NewsDetail implements Serializable {
	/**
	 * Changing this value stops instances serialized under the old value from being read back.
	 * Every non-transient field's type must itself be Serializable for serialization to succeed.
	 */
	private static final long serialVersionUID = 1L;

	/** 作者 */
	private String author;
	/** topicId */
	private int topicId;
	/** topicName */
	private String topicName;
	/** 策略信息 */
	private Strategy strategyInfo;
	/** 分辨率 */
	private String scale;
	/** 资讯频道 */
	private String newsChannel;
	/** androidURL */
	private String androidUrl;
	/** 属性 */
	private String property;
	/** 新闻分类 */
	private String newsClass;
	/** 新闻标题 */
	private String newsTitle;
	/** 关键字 */
	private String keyword;
	/** kindName */
	private String kindName;
	/** gameCode */
	private String gameCode;
	/** uri */
	private String uri;
	/**
	 * Kept as the raw text from the "hasLive" key, not parsed to a boolean.
	 */
	private String hasLive;
	/** id */
	private String id;
	/** title */
	private String title;
	/** newsUrl */
	private String newsUrl;
	/** 概要 */
	private String simpleContent;

	/** 资讯内容 */
	private String contentNews;
	/** newsPicTitle */
	private String newsPicTitle;
	/** picUrl */
	private String picUrl;
	/** bigPicUrl */
	private String bigPicUrl;
	/** newsBigPicTitle */
	private String newsBigPicTitle;
	/** 日期 */
	private String dates;
	/** 创建用户 */
	private String createUser;
	/** 新闻排序 */
	private String orderts;
	/** 新闻时间 */
	private String nts;
	/** 游戏类型 */
	private String gameType;
	/** 新闻标签 */
	private String newsSetTop;
	/** 新闻key */
	private String newsKey;
	/** 内容图片 */
	private List<String> contentPicList;
	/** 内容视频图片 */
	private List<String> contentVpicList;

	/** 广告 */
	private boolean ad = false;
	/**
	 * Only createFromAdvertising fills adInfo; the JSON parser never sets it or the top and bottom
	 * ads.
	 */
	private Advertising adInfo = null;
	private Advertising topAd = null;
	private Advertising bottomAd = null;

	/**
	 * Never set by newsCreateFromJSON, so parsed items keep null here.
	 */
	private String commentNumber;

	// 默认值为-1
	private int commentCount = -1;

	/**
	 * 主专题Url
	 */
	private String topicUrl;

	// --新闻列表编辑添加用的---
	private boolean isSelectedState;

	/**
	 * Neither factory nor the JSON parser sets this, so it stays null until setChannelTitle is
	 * called.
	 */
	private String channelTitle = null;

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getNewsSetTop() {
		return newsSetTop;
	}

	public void setNewsSetTop(String newsSetTop) {
		this.newsSetTop = newsSetTop;
	}

	/**
	 * Non-null only for items built by createFromYeAd; such items keep ad false, so check yeAd
	 * rather than isAd() to spot them.
	 */
	public GoodYe yeAd;
	/**
	 * Defaults to 1 for every item; createFromYeAd overwrites it with the caller's value.
	 */
	public  int adType = 1;
	
	/**
	 * Builds a list entry for a GoodYe ad. yeAd and its getCustom() result must be non-null, or
	 * this throws NullPointerException. The ad URL is used as id, picUrl and bigPicUrl alike, so
	 * two such ads with the same URL compare equal under equals.
	 */
	public static NewsDetail createFromYeAd(GoodYe yeAd,int adType){
		NewsDetail newsDetail = new NewsDetail();
		newsDetail.setId(yeAd.getCustom().getAd_url());
		newsDetail.setTitle(yeAd.getCustom().getAd_title());
		newsDetail.setPicUrl(yeAd.getCustom().getAd_url());
		newsDetail.setBigPicUrl(yeAd.getCustom().getAd_url());
		newsDetail.yeAd = yeAd;
		newsDetail.adType = adType;
		return newsDetail;
	}
	public NewsDetail() {

	}

	/**
	 * @return the newsKey
	 */
	public String getNewsKey() {
		return newsKey;
	}

	/**
	 * @param newsKey
	 *            the newsKey to set
	 */
	public void setNewsKey(String newsKey) {
		this.newsKey = newsKey;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the topicId
	 */
	public int getTopicId() {
		return topicId;
	}

	/**
	 * @param topicId
	 *            the topicId to set
	 */
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	/**
	 * @return the topicName
	 */
	public String getTopicName() {
		return topicName;
	}

	/**
	 * @param topicName
	 *            the topicName to set
	 */
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	/**
	 * @return the ad
	 */
	public boolean isAd() {
		return ad;
	}

	/**
	 * @param ad
	 *            the ad to set
	 */
	public void setAd(boolean ad) {
		this.ad = ad;
	}

	/**
	 * @return the adInfo
	 */
	public Advertising getAdInfo() {
		return adInfo;
	}

	/**
	 * @param adInfo
	 *            the adInfo to set
	 */
	public void setAdInfo(Advertising adInfo) {
		this.adInfo = adInfo;
	}

	/**
	 * @return the topAd
	 */
	public Advertising getTopAd() {
		return topAd;
	}

	/**
	 * @param topAd
	 *            the topAd to set
	 */
	public void setTopAd(Advertising topAd) {
		this.topAd = topAd;
	}

	/**
	 * @return the bottomAd
	 */
	public Advertising getBottomAd() {
		return bottomAd;
	}

	/**
	 * @param bottomAd
	 *            the bottomAd to set
	 */
	public void setBottomAd(Advertising bottomAd) {
		this.bottomAd = bottomAd;
	}

	public String getHasLive() {
		return hasLive;
	}

	public void setHasLive(String hasLive) {
		this.hasLive = hasLive;
	}

	public boolean isSelectedState() {
		return isSelectedState;
	}

	public void setSelectedState(boolean isSelectedState) {
		this.isSelectedState = isSelectedState;
	}

	/**
	 * 解析JSON数据
	 */
	public static NewsDetail newsCreateFromJSON(JSONObject response)
			throws JSONException {

		if (null == response) {
			return null;
		}

		NewsDetail news = new NewsDetail();
		news.setAuthor(response.optString("author"));
		news.setTopicId(response.optInt("topicId"));
		news.setTopicName(response.optString("topicName"));
		//策略信息
		news.setStrategyInfo(Strategy.createFromJSON(response
				.optJSONObject("strategyInfo")));
		news.setScale(response.optString("scale"));
		news.setNewsChannel(response.optString("newsChannel"));
		news.setAndroidUrl(response.optString("androidUrl"));

		news.setProperty(response.optString("property"));
		news.setNewsClass(response.optString("newsClass"));
		news.setNewsTitle(response.optString("newsTitle"));
		news.setKindName(response.optString("kindName"));
		news.setKeyword(response.optString("keyword"));
		news.setGameCode(response.optString("gameCode"));
		news.setUri(response.optString("uri"));
		news.setHasLive(response.optString("hasLive"));

		news.setId(response.optString("id"));

		news.setTitle(response.optString("title"));

		news.setNewsUrl(response.optString("newsUrl"));
		news.setSimpleContent(response.optString("lead"));

		news.setContentNews(response.optString("content"));
		news.setNewsPicTitle(response.optString("newsPicTitle"));
		news.setPicUrl(response.optString("picUrl"));
		news.setBigPicUrl(response.optString("bigPicUrl"));
		news.setNewsBigPicTitle(response.optString("bigPicTitle"));
		news.setDates(response.optString("addTime"));

		// "author" is read a second time, so createUser always equals author for parsed items.
		news.setCreateUser(response.optString("author"));
		news.setOrderts(response.optString("orderts"));
		news.setNts(response.optString("nts"));
		news.setGameType(response.optString("gameType"));
		news.setTopicUrl(response.optString("topicUrl"));

		news.setNewsSetTop(response.optString("newsSetTop"));

		// The array is fetched as text and re-parsed. If the key holds a JSON array, optString
		// returns its JSON text. A present but non-array value makes picListCreateFromJSON throw
		// JSONException out of this method.
		news.setContentPicList(picListCreateFromJSON(response.optString("contentPicList")));

		news.setContentVpicList(picListCreateFromJSON(response.optString("contentVpicList")));
		
		news.setNewsKey(response.optString("newsKey"));

		return news;
	}

	/**
	 * 解析JSON数据
	 */
	public static NewsTopImageInfo topImageCreateFromJSON(JSONObject response)
			throws JSONException {

		if (null == response) {
			return null;
		}

		NewsTopImageInfo topImage = new NewsTopImageInfo();

		topImage.setId(response.getString("id"));
		topImage.setImageUrls(response.optString("bigPicUrl"));
		topImage.setTitle(response.optString("bigPicTitle"));

		return topImage;
	}

	/**
	 * 解析图集JSON数据
	 * 
	 * @throws JSONException
	 */
	public static List<String> picListCreateFromJSON(String picStr)
			throws JSONException {
		List<String> picList = null;
		if (!TextUtils.isEmpty(picStr) && !picStr.equals("null")) {
			picList = new ArrayList<String>();
			JSONArray response = new JSONArray(picStr);
			int arrayLen = response.length();
			for (int i = 0; i < arrayLen; i++) {
				picList.add(response.optString(i));
			}
		}

		return picList;
	}

	/**
	 * @return the newsUrl
	 */
	public String getNewsUrl() {
		return newsUrl;
	}

	/**
	 * @param newsUrl
	 *            the newsUrl to set
	 */
	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	/**
	 * @return the contentNews
	 */
	public String getContentNews() {
		return contentNews;
	}

	/**
	 * @param contentNews
	 *            the contentNews to set
	 */
	public void setContentNews(String contentNews) {
		this.contentNews = contentNews;
	}

	/**
	 * @return the picUrl
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * @param picUrl
	 *            the picUrl to set
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * @return the newsPicTitle
	 */
	public String getNewsPicTitle() {
		return newsPicTitle;
	}

	/**
	 * @param newsPicTitle
	 *            the newsPicTitle to set
	 */
	public void setNewsPicTitle(String newsPicTitle) {
		this.newsPicTitle = newsPicTitle;
	}

	/**
	 * @return the bigPicUrl
	 */
	public String getBigPicUrl() {
		return bigPicUrl;
	}

	/**
	 * @param bigPicUrl
	 *            the bigPicUrl to set
	 */
	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	/**
	 * @return the newsBigPicTitle
	 */
	public String getNewsBigPicTitle() {
		return newsBigPicTitle;
	}

	/**
	 * @param newsBigPicTitle
	 *            the newsBigPicTitle to set
	 */
	public void setNewsBigPicTitle(String newsBigPicTitle) {
		this.newsBigPicTitle = newsBigPicTitle;
	}

	/**
	 * @return the createUser
	 */
	public String getCreateUser() {
		return createUser;
	}

	/**
	 * @param createUser
	 *            the createUser to set
	 */
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	/**
	 * @return the orderts
	 */
	public String getOrderts() {
		return orderts;
	}

	/**
	 * @param orderts
	 *            the orderts to set
	 */
	public void setOrderts(String orderts) {
		this.orderts = orderts;
	}

	/**
	 * @return the nts
	 */
	public String getNts() {
		return nts;
	}

	/**
	 * @param nts
	 *            the nts to set
	 */
	public void setNts(String nts) {
		this.nts = nts;
	}

	/**
	 * @return the androidUrl
	 */
	public String getAndroidUrl() {
		return androidUrl;
	}

	/**
	 * @param androidUrl
	 *            the androidUrl to set
	 */
	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the simpleContent
	 */
	public String getSimpleContent() {
		return simpleContent;
	}

	/**
	 * @param simpleContent
	 *            the simpleContent to set
	 */
	public void setSimpleContent(String simpleContent) {
		this.simpleContent = simpleContent;
	}

	/**
	 * @return the dates
	 */
	public String getDates() {
		return dates;
	}

	/**
	 * @param dates
	 *            the dates to set
	 */
	public void setDates(String dates) {
		this.dates = dates;
	}

	/**
	 * @return the contentPicList
	 */
	public List<String> getContentPicList() {
		return contentPicList;
	}

	/**
	 * @param contentPicList
	 *            the contentPicList to set
	 */
	public void setContentPicList(List<String> contentPicList) {
		this.contentPicList = contentPicList;
	}

	/**
	 * @return the contentVpicList
	 */
	public List<String> getContentVpicList() {
		return contentVpicList;
	}

	/**
	 * @param contentVpicList
	 *            the contentVpicList to set
	 */
	public void setContentVpicList(List<String> contentVpicList) {
		this.contentVpicList = contentVpicList;
	}

	/**
	 * @return the scale
	 */
	public String getScale() {
		return scale;
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public void setScale(String scale) {
		this.scale = scale;
	}

	/**
	 * @return the newsChannel
	 */
	public String getNewsChannel() {
		return newsChannel;
	}

	/**
	 * @param newsChannel
	 *            the newsChannel to set
	 */
	public void setNewsChannel(String newsChannel) {
		this.newsChannel = newsChannel;
	}

	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * @param keyword
	 *            the keyword to set
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * @return the property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @param property
	 *            the property to set
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * @return the gameCode
	 */
	public String getGameCode() {
		return gameCode;
	}

	/**
	 * @param gameCode
	 *            the gameCode to set
	 */
	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	/**
	 * @return the newsClass
	 */
	public String getNewsClass() {
		return newsClass;
	}

	/**
	 * @param newsClass
	 *            the newsClass to set
	 */
	public void setNewsClass(String newsClass) {
		this.newsClass = newsClass;
	}

	/**
	 * @return the kindName
	 */
	public String getKindName() {
		return kindName;
	}

	/**
	 * @param kindName
	 *            the kindName to set
	 */
	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

	/**
	 * @return the newsTitle
	 */
	public String getNewsTitle() {
		return newsTitle;
	}

	/**
	 * @param newsTitle
	 *            the newsTitle to set
	 */
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	/**
	 * Builds a list entry from an ad. ad must be non-null. id stays null, so equals treats each
	 * such entry as equal only to itself. dates is set to "" so it is never null.
	 */
	public static NewsDetail createFromAdvertising(Advertising ad) {
		NewsDetail news = new NewsDetail();
		news.setBigPicUrl(ad.picUrl);
		news.setTitle(ad.words);
		news.setAd(true);
		news.setAdInfo(ad);
		news.setDates("");
		return news;
	}

	/**
	 * @return the strategyInfo
	 */
	public Strategy getStrategyInfo() {
		return strategyInfo;
	}

	/**
	 * @param strategyInfo
	 *            the strategyInfo to set
	 */
	public void setStrategyInfo(Strategy strategyInfo) {
		this.strategyInfo = strategyInfo;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getTopicUrl() {
		return topicUrl;
	}

	public void setTopicUrl(String topicUrl) {
		this.topicUrl = topicUrl;
	}
	
	@Override
	public boolean equals(Object o) {
		
		//强制重写equals
		if (o == this)
			return true;
		if( (o!=null) && (o instanceof NewsDetail)){
			String oid = ((NewsDetail)o).getId();
			if(TextUtils.isEmpty(oid) || TextUtils.isEmpty(this.getId()))
				return false;
			if(oid.equals(this.getId()))
				return true;
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return TextUtils.isEmpty(id) ? super.hashCode() : id.hashCode();
	}
}
