/*
 * Holds the custom block of an ad: creative format and type, image URL, duration, redirect target
 * and app details. GoodYe.createFromJSON hands it the raw custom object together with the trimmed
 * ad position name. createFromJSON copies each field and, through createPicUrl, rewrites the image
 * URL via ImageUtils with a size pair chosen for that position. It returns null for a missing
 * block, or for redirect type 4 with a URL containing "liveshow"; GoodYe then drops the whole ad.
 */
package com.telnovel.game.ad.bean;

import com.telnovel.game.util.ImageUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @Description: 广告custom实体
 */

public class GoodYeCustomInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int ACTION_INSTALL = 1;

	private String ad_fmt;

	private int ad_type;

	private String ad_title;

	/**
	 * Already rewritten by createPicUrl, so for known positions it differs from the raw "ad_url"
	 * in the JSON.
	 */
	private String ad_url;

	private String ad_duration;

	/**
	 * Read with optInt, so it is 0 when missing; the value 4 combined with a "liveshow" redirect
	 * URL makes createFromJSON reject the block.
	 */
	private int redirect_type;

	private String redirect_url;

	private String app_name;

	private String app_icon;

	private String bundle_identifer;

	private String app_size;

	private String udid;

	private String openudid;

	private String mac_address;

	private String idfa;


	public String getAd_title() {
		return ad_title;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public String getAd_fmt() {
		return ad_fmt;
	}

	public void setAd_fmt(String ad_fmt) {
		this.ad_fmt = ad_fmt;
	}

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public String getAd_url() {
		return ad_url;
	}

	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}

	public String getAd_duration() {
		return ad_duration;
	}

	public void setAd_duration(String ad_duration) {
		this.ad_duration = ad_duration;
	}

	public int getRedirect_type() {
		return redirect_type;
	}

	public void setRedirect_type(int redirect_type) {
		this.redirect_type = redirect_type;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getApp_icon() {
		return app_icon;
	}

	public void setApp_icon(String app_icon) {
		this.app_icon = app_icon;
	}

	public String getBundle_identifer() {
		return bundle_identifer;
	}

	public void setBundle_identifer(String bundle_identifer) {
		this.bundle_identifer = bundle_identifer;
	}

	public String getApp_size() {
		return app_size;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getOpenudid() {
		return openudid;
	}

	public void setOpenudid(String openudid) {
		this.openudid = openudid;
	}

	public String getMac_address() {
		return mac_address;
	}

	public void setMac_address(String mac_address) {
		this.mac_address = mac_address;
	}

	public String getIdfa() {
		return idfa;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	/**
	 * adPositionName should be the part after the last '|', as GoodYe passes it, because
	 * createPicUrl compares whole names exactly and falls back to the raw URL otherwise.
	 */
	public static GoodYeCustomInfo createFromJSON(JSONObject json_custom, String adPositionName) {
		if (json_custom == null) {
			return null;
		}
		GoodYeCustomInfo model = new GoodYeCustomInfo();
        String ad_url = json_custom.optString("ad_url");
		// optString never returns null, so createPicUrl always takes its non-null branch here, and
		// an absent "ad_url" is sent to ImageUtils as an empty string for known positions.
		ad_url = createPicUrl(ad_url, adPositionName);
        int redirect_type = json_custom.optInt("redirect_type");
        String redirect_url = json_custom.optString("redirect_url");
		model.setAd_fmt(json_custom.optString("ad_fmt"));
		model.setAd_type(json_custom.optInt("ad_type"));
		model.setAd_url(ad_url);
		model.setAd_duration(json_custom.optString("ad_duration"));
		model.setApp_name(json_custom.optString("app_name"));
		model.setApp_icon(json_custom.optString("app_icon"));
		model.setApp_size(json_custom.optString("app_size"));
		model.setBundle_identifer(json_custom.optString("bundle_identifer"));
		model.setUdid(json_custom.optString("udid"));
		model.setOpenudid(json_custom.optString("openudid"));
		model.setMac_address(json_custom.optString("mac_address"));
		model.setIdfa(json_custom.optString("idfa"));
		model.setAd_title(json_custom.optString("ad_title"));
		model.setRedirect_type(redirect_type);
		model.setRedirect_url(redirect_url);
		// The check runs after every field is set: redirect_type 4 with a URL containing
		// "liveshow" returns null, while type 4 to any other URL, or any other type whose URL
		// contains "liveshow", is kept.
		if (redirect_type == 4
				&& redirect_url.contains("liveshow")) {
			return null;
		}
		return model;
	}

	/**
	 * 根据广告位，处理图片地址
	 * 
	 * @param ad_url
	 * @param adPositionName
	 * @return
	 */
	private static String createPicUrl(String ad_url, String adPositionName) {
		// Returns null only when ad_url is null; a known position name gets the scaled URL from
		// ImageUtils, and any other name gets ad_url unchanged.
		String url = null;

		if (ad_url != null) {

            if ("home_focus_AD_0001".equals(adPositionName)
                    || "home_focus_AD_0002".equals(adPositionName)
                    || "game_focus_AD_0027".equals(adPositionName)) {
                // Each branch passes a fixed pair of size strings for its slots; positions grouped
                // in one condition share a pair, e.g. home focus 0001 and 0002 and game focus 0027
                // all use 1080 and 422.
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "1080", "422");
	        } else if ("home_banner_AD_0003".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "456", "540");
	        } else if ("home_banner_AD_0004".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "1080", "280");
	        } else if ("home_banner_AD_0005".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "238", "170");
	        } else if ("home_banner_AD_0006".equals(adPositionName)||"news_banner_AD_0012".equals(adPositionName)||"libraryDS_banner_AD_0031".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "1032", "422");
	        } else if ("home_alert_AD_0007".equals(adPositionName) || "home_alert_AD_0008".equals(adPositionName) ) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "946", "396");
	        } else if ("home_full_AD_0009".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "1080", "1920");
	        } else if ("news_focus_AD_0010".equals(adPositionName)
                    || "news_focus_AD_0011".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "1080", "540");
            }else if( "video_focus_AD_0016".equals(adPositionName)
			          || "tipsDS_focus_AD_0028".equals(adPositionName)||"tips_focus_AD_0029".equals(adPositionName)||"tips_focus_AD_0030".equals(adPositionName)){
				// This gives the same 1080 and 540 pair as the news focus branch above, so video
				// focus and the tips positions are scaled exactly like news focus.
				url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "1080", "540");
			}else if (
                      "newsDS_banner_AD_0014".equals(adPositionName)
                              || "newsDS_banner_AD_0015".equals(adPositionName)) {
	            url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "1032", "202");
            } else if ("video_banner_AD_0017".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url, "494", "274");
            } else if ("picture_banner_AD_0021".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url,"1028","346");
            } else if ("live_banner_AD_0022".equals(adPositionName)) {
                url = ImageUtils.getGoodYeAdImageScaleUrl(ad_url,"1028","570");
            } else {
                // Unlisted positions, including a name that still carries a '|' prefix, keep the
                // URL from the JSON as is.
                url = ad_url;
            }

        }
		return url;
	}

	@Override
	public String toString() {
		// Prints the instance fields in a fixed order; the constants serialVersionUID and
		// ACTION_INSTALL are left out.
		return "GoodYeCustomInfo [ad_fmt=" + ad_fmt
				+ ", ad_type=" + ad_type + ", ad_title=" + ad_title + ", ad_url=" + ad_url
				+ ", ad_duration=" + ad_duration + ", redirect_type="
				+ redirect_type + ", redirect_url=" + redirect_url
				+ ", app_name=" + app_name + ", app_icon=" + app_icon
				+ ", bundle_identifer=" + bundle_identifer + ", app_size="
				+ app_size + ", udid=" + udid + ", openudid=" + openudid
				+ ", mac_address=" + mac_address + ", idfa=" + idfa + "]";
	}

}
