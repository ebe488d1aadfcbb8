/*
 * Each ad setter replaces only its own kind of ad, then sortAds rebuilds both ad lists from the
 * CMS and GoodYe ads together. The two setters may therefore come in either order, and the lists
 * hold both kinds afterwards. The content fields are not filled by this class; it fills only the
 * ad fields.
 */
package com.telnovel.game.topline;

import com.telnovel.game.ad.bean.CmsAdPositionModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.HeaderImageInfo;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.Video;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyounet.bean.UserGiftModel;
import com.telnovel.game.topline.adapt.TopLineEntry;
import com.telnovel.game.util.AdvertisingManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * What the headlines screen shows: the content the server sends (TopLineParser) and the ads of the
 * home positions. Focus ads (home_focus_AD_000x) make the sliding header (bigAdList), banner ads
 * the recommendation row (actAdList), except the two GoodYe banners 0005 and 0006 that go into the
 * news list (newsYeAd1, newsYeAd2).
 */
public class TopLineData {

	/** A home ad, from the CMS (adType 1) or from GoodYe (adType 2). */
	public static class AdWrapper {
		public int adType;
		public CmsAdPositionModel cmsAd;
		public GoodYe yeAd;

		String getPosition() {
			// The model matching adType must be set: type 1 reads the CMS key, and any other type
			// reads the GoodYe position name.
			return adType == 1 ? cmsAd.getKey() : yeAd.getAdPositionName();
		}
	}

	/** A page of the sliding header. */
	public static class TlHeaderInfo extends HeaderImageInfo {
		private static final long serialVersionUID = 1L;
	}

	/** The app recommendations' stamp the server sends; 0 when it sends none. */
	public long appRecTs;
	public ArrayList<TopLineEntry> entryList;
	public List<AdWrapper> bigAdList;
	public ArrayList<AdWrapper> actAdList;
	public ArrayList<NewsDetail> newsList;
	public ArrayList<Video> videoList;
	public ArrayList<UserGiftModel> giftList;
	public ArrayList<Album> albumList;
	public ArrayList<AppModel> appList;
	public GoodYe newsYeAd1;
	public GoodYe newsYeAd2;

	private final List<AdWrapper> mCmsAds = new ArrayList<AdWrapper>();
	private final List<AdWrapper> mYeAds = new ArrayList<AdWrapper>();

	/** The CMS home ads, in place of the ones set before. */
	public void setCmsAdList(List<CmsAdPositionModel> list) {
		mCmsAds.clear();
		if (list != null) {
			for (CmsAdPositionModel cmsAd : list) {
				// Ads without a key or default ad are skipped, because sorting and splitting both
				// go by the key.
				if (cmsAd != null && cmsAd.getKey() != null && cmsAd.getDefaultAd() != null) {
					AdWrapper ad = new AdWrapper();
					ad.adType = 1;
					ad.cmsAd = cmsAd;
					mCmsAds.add(ad);
				}
			}
		}
		sortAds();
	}

	/** The GoodYe home ads, in place of the ones set before. */
	public void setYeAdParentList(List<GoodYeParent> list) {
		mYeAds.clear();
		// Cleared first, so a new ad list without 0005 or 0006 leaves no old news ad behind.
		newsYeAd1 = null;
		newsYeAd2 = null;
		if (list != null) {
			for (GoodYeParent parent : list) {
				GoodYe yeAd = parent == null ? null : parent.getGoodYe();
				// Ads without a position name or custom data are skipped. The two news banners are
				// taken out here and never reach the ad lists.
				if (yeAd == null || yeAd.getAdPositionName() == null || yeAd.getCustom() == null) {
					continue;
				}
				if (AdvertisingManager2.HOME_BANNER_AD_0005.equals(yeAd.getAdPositionName())) {
					newsYeAd1 = yeAd;
				} else if (AdvertisingManager2.HOME_BANNER_AD_0006.equals(yeAd.getAdPositionName())) {
					newsYeAd2 = yeAd;
				} else {
					AdWrapper ad = new AdWrapper();
					ad.adType = 2;
					ad.yeAd = yeAd;
					mYeAds.add(ad);
				}
			}
		}
		sortAds();
	}

	/** Both kinds together, in the order of their positions (CMS first on a tie). */
	private void sortAds() {
		List<AdWrapper> big = new ArrayList<AdWrapper>();
		ArrayList<AdWrapper> act = new ArrayList<AdWrapper>();
		List<AdWrapper> all = new ArrayList<AdWrapper>(mCmsAds);
		all.addAll(mYeAds);
		// Collections.sort is stable and the CMS ads are added first, which keeps them ahead on
		// equal numbers. Only the number is compared, so focus and banner ads mix here, but each
		// kind keeps number order after the split.
		Collections.sort(all, new Comparator<AdWrapper>() {
			@Override
			public int compare(AdWrapper a, AdWrapper b) {
				return Integer.compare(number(a.getPosition()), number(b.getPosition()));
			}
		});
		for (AdWrapper ad : all) {
			// Positions with neither prefix are dropped.
			if (ad.getPosition().startsWith("home_focus_AD_")) {
				big.add(ad);
			} else if (ad.getPosition().startsWith("home_banner_AD_")) {
				act.add(ad);
			}
		}
		// New lists are assigned rather than refilled, so anyone holding the old ones keeps them
		// unchanged.
		bigAdList = big;
		actAdList = act;
	}

	/** The number a position name ends in: 5 for home_banner_AD_0005. */
	private static int number(String position) {
		int i = position.lastIndexOf('_');
		try {
			// With no underscore the index is -1 and the whole name is parsed. A name that does
			// not end in digits gives Integer.MAX_VALUE and sorts last.
			return Integer.parseInt(position.substring(i + 1));
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
}
