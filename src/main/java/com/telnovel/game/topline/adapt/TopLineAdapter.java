/*
 * Builds the headlines list from a list of sections, each holding items of one kind. setData
 * flattens the sections into one row list, adding a title row before each content section and
 * packing the whole entry section into a single row. getView then picks a binder by row type. Each
 * binder fills a recycled or new view and sets the click for the item it now shows. Taps open
 * activities, ads or package links, and most of them go through start, which logs a missing
 * activity instead of throwing.
 */
package com.telnovel.game.topline.adapt;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.game.AlbumDetailActivity;
import com.telnovel.game.GiftListActivity;
import com.telnovel.game.VideoPlayActivity;
import com.telnovel.game.ad.bean.CmsAdModel;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.NewsDetail;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.shouyounet.bean.UserGiftModel;
import com.telnovel.game.topline.TopLineData;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.L;
import com.telnovel.game.view.ImageLoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The headlines list: each section the screen hands (a list of one kind of item) in its order, an
 * item a row, under a title row for the content sections. The entry grid is one row of all its
 * entries, four a line. A tap opens what the item stands for.
 */
public class TopLineAdapter extends BaseAdapter {

	private static final String TAG = "TopLineAdapter";

	/**
	 * Row kinds, also used directly as view types. They must stay in 0..TYPE_COUNT-1 because the
	 * list view sorts recycled views by this index, so a new kind needs TYPE_COUNT raised too.
	 */
	static final int TYPE_TITLE = 0;
	static final int TYPE_ENTRY = 1;
	static final int TYPE_AD = 2;
	static final int TYPE_NEWS = 3;
	static final int TYPE_VIDEO = 4;
	static final int TYPE_GIFT = 5;
	static final int TYPE_ALBUM = 6;
	static final int TYPE_APP = 7;
	private static final int TYPE_COUNT = 8;

	/**
	 * Used both as the number of cells per line and as each line's weight sum. A last line with
	 * fewer entries therefore leaves its right side empty instead of stretching: 6 entries give a
	 * line of 4 and a line of 2 quarter-width cells.
	 */
	private static final int ENTRIES_A_LINE = 4;

	/**
	 * One list row. For TYPE_TITLE the item is the title String, for TYPE_ENTRY it is the whole
	 * entry section list, and otherwise it is one element of a section.
	 */
	private static class Row {
		final int type;
		final Object item;

		Row(int type, Object item) {
			this.type = type;
			this.item = item;
		}
	}

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Flattened rows rebuilt by setData; list positions index straight into it.
	 */
	private final List<Row> mRows = new ArrayList<Row>();

	public TopLineAdapter(Context context, ArrayList<ArrayList<? extends Object>> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		setData(data);
	}

	/** The sections to show, in place of those shown; null or empty sections show nothing. */
	public void setData(ArrayList<ArrayList<? extends Object>> data) {
		// Cleared first so rows of the old data never mix with the new.
		mRows.clear();
		if (data == null) {
			return;
		}
		for (ArrayList<? extends Object> section : data) {
			if (section == null || section.isEmpty()) {
				continue;
			}
			// Only the first element decides the kind of the whole section. Later elements are
			// cast to that kind when bound, so every element of a section must be of the first
			// one's class.
			int type = typeOf(section.get(0));
			if (type < 0) {
				L.e(TAG, "unknown section of " + section.get(0).getClass().getName());
				continue;
			}
			// The entry section becomes a single row holding the list, with no title above it.
			if (type == TYPE_ENTRY) {
				mRows.add(new Row(TYPE_ENTRY, section));
				continue;
			}
			// Ad sections get no title, so an ad sits straight below the section before it.
			// Sections [3 news, 1 ad] give title, 3 news rows, ad: 5 rows.
			String title = titleOf(type);
			if (title != null) {
				mRows.add(new Row(TYPE_TITLE, title));
			}
			for (Object item : section) {
				mRows.add(new Row(type, item));
			}
		}
	}

	/**
	 * Maps an item's class to its row kind, or -1 for any other class, which setData skips.
	 */
	private static int typeOf(Object item) {
		if (item instanceof TopLineEntry) {
			return TYPE_ENTRY;
		} else if (item instanceof TopLineData.AdWrapper) {
			return TYPE_AD;
		} else if (item instanceof NewsDetail) {
			return TYPE_NEWS;
		} else if (item instanceof Video) {
			return TYPE_VIDEO;
		} else if (item instanceof UserGiftModel) {
			return TYPE_GIFT;
		} else if (item instanceof Album) {
			return TYPE_ALBUM;
		} else if (item instanceof AppModel) {
			return TYPE_APP;
		}
		return -1;
	}

	/**
	 * Only content kinds have a title; null for entry and ad means no title row is added.
	 */
	private static String titleOf(int type) {
		switch (type) {
		case TYPE_NEWS:
			return "今日要闻";
		case TYPE_VIDEO:
			return "热门视频";
		case TYPE_GIFT:
			return "礼包推荐";
		case TYPE_ALBUM:
			return "囧图";
		case TYPE_APP:
			return "应用推荐";
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		return mRows.size();
	}

	@Override
	public Object getItem(int position) {
		return mRows.get(position).item;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable across setData.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mRows.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Row row = mRows.get(position);
		switch (row.type) {
		case TYPE_TITLE:
			return getTitleView((String) row.item, convertView);
		case TYPE_ENTRY:
			// The entry row gets no convertView, since its grid is rebuilt on every bind.
			return getEntryView((List<?>) row.item, parent);
		case TYPE_AD:
			return getAdView((TopLineData.AdWrapper) row.item, convertView, parent);
		case TYPE_ALBUM:
			return getAlbumView((Album) row.item, convertView, parent);
		default:
			// News, video, gift and app all share the item_topline layout.
			return getItemView(row, convertView, parent);
		}
	}

	private View getTitleView(String title, View convertView) {
		// The cast holds because views of TYPE_TITLE rows are only ever TextViews built here.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// 8dp converted to pixels; at density 2.0 this gives 16px padding.
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
		}
		tv.setText(title);
		return tv;
	}

	/** Rebuilt each time: the entries and their red dots change with every bind. */
	private View getEntryView(List<?> entries, ViewGroup parent) {
		LinearLayout grid = new LinearLayout(mContext);
		grid.setOrientation(LinearLayout.VERTICAL);
		LinearLayout line = null;
		for (int i = 0; i < entries.size(); i++) {
			// Starts a new line at indexes 0, 4, 8 and so on, so line is never null when a cell is
			// added.
			if (i % ENTRIES_A_LINE == 0) {
				line = new LinearLayout(mContext);
				line.setOrientation(LinearLayout.HORIZONTAL);
				line.setWeightSum(ENTRIES_A_LINE);
				grid.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Every element of the entry section must be a TopLineEntry; setData only checked the
			// first.
			final TopLineEntry entry = (TopLineEntry) entries.get(i);
			// Inflated against line without attaching, so the layout's own params resolve; the
			// cell is added below with a weight.
			View cell = mInflater.inflate(R.layout.item_topline_entry, line, false);
			((ImageView) cell.findViewById(R.id.iv_entry_icon)).setImageResource(entry.iconRes);
			((TextView) cell.findViewById(R.id.tv_entry_name)).setText(entry.name);
			cell.findViewById(R.id.iv_entry_new).setVisibility(entry.hasNew ? View.VISIBLE : View.GONE);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry's own listener runs first, then its intent. When both are set,
					// both happen.
					if (entry.clickListener != null) {
						entry.clickListener.onClick();
					}
					if (entry.intent != null) {
						// Started directly on mContext rather than through start.
						mContext.startActivity(entry.intent);
					}
					BIStatistics.setEvent("2级Tab-头条" + entry.name, null);
				}
			});
			// Width 0 with weight 1 out of a weight sum of 4 gives each cell exactly a quarter of
			// the line.
			line.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return grid;
	}

	private View getAdView(final TopLineData.AdWrapper ad, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_topline_actcenter_single, parent, false);
		}
		ImageLoadView pic = (ImageLoadView) convertView.findViewById(R.id.iv_topline_pic);
		TextView title = (TextView) convertView.findViewById(R.id.tv_topline_title);
		// adType 1 reads the CMS ad; any other value reads the yeAd side.
		if (ad.adType == 1) {
			CmsAdModel cmsAd = ad.cmsAd.getDefaultAd();
			pic.loadImage(cmsAd.getPicUrl());
			title.setText(cmsAd.getAdWord());
		} else {
			pic.loadImage(ad.yeAd.getCustom().getAd_url());
			title.setText(ad.yeAd.getCustom().getAd_title());
		}
		// The listener is set on every bind, so a recycled view clicks through to the ad it now
		// shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ad.adType == 1) {
					// The default ad is read again at tap time, not kept from bind.
					CmsAdModel cmsAd = ad.cmsAd.getDefaultAd();
					BIStatistics.setAD(cmsAd.getId(), cmsAd.getAdWord(), cmsAd.getStatisticsId(),
							BIBaseStatistics.ADAction.click);
					PageCtrl.advertisingSkip(mContext, ad.cmsAd);
				} else {
					BIStatistics.setAD(ad.yeAd.getOriginalityId(), ad.yeAd.getCustom().getAd_title(),
							ad.yeAd.getStatisticsId(), BIBaseStatistics.ADAction.click);
					PageCtrl.advertisingSkip(mContext, ad.yeAd);
				}
			}
		});
		return convertView;
	}

	private View getAlbumView(final Album album, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Albums have their own layout, filled with the big cover.
			convertView = mInflater.inflate(R.layout.item_album_listview_topline, parent, false);
		}
		((ImageLoadView) convertView.findViewById(R.id.iv_topline_pic)).loadImage(album.getBigCover());
		((TextView) convertView.findViewById(R.id.tv_topline_title)).setText(album.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AlbumDetailActivity.class);
				intent.putExtra(AlbumDetailActivity.ALBUM, album);
				start(intent);
			}
		});
		return convertView;
	}

	/** News, videos, gifts and apps: a picture, a title, a line under it and what is on the right. */
	private View getItemView(Row row, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_topline, parent, false);
		}
		ImageLoadView pic = (ImageLoadView) convertView.findViewById(R.id.iv_topline_pic);
		TextView title = (TextView) convertView.findViewById(R.id.tv_topline_title);
		TextView desc = (TextView) convertView.findViewById(R.id.tv_topline_desc);
		TextView count = (TextView) convertView.findViewById(R.id.tv_topline_count);
		TextView action = (TextView) convertView.findViewById(R.id.btn_topline_action);
		// Both are hidden on every bind because a recycled view may still show them from a news or
		// app row. Only bindNews and bindApp show them again.
		count.setVisibility(View.GONE);
		action.setVisibility(View.GONE);
		View.OnClickListener click;
		switch (row.type) {
		case TYPE_NEWS:
			click = bindNews((NewsDetail) row.item, pic, title, desc, count);
			break;
		case TYPE_VIDEO:
			click = bindVideo((Video) row.item, pic, title, desc);
			break;
		case TYPE_GIFT:
			click = bindGift((UserGiftModel) row.item, pic, title, desc);
			break;
		// After getView's dispatch, TYPE_APP is the only kind left here.
		default:
			click = bindApp((AppModel) row.item, pic, title, desc, action);
			break;
		}
		// Each binder returns the listener for the row, so the click always matches the current
		// item.
		convertView.setOnClickListener(click);
		return convertView;
	}

	private View.OnClickListener bindNews(final NewsDetail news, ImageLoadView pic, TextView title, TextView desc,
			TextView count) {
		pic.loadImage(news.getPicUrl());
		title.setText(news.getTitle());
		// A promoted news item shows a fixed label instead of its summary and never shows a count.
		// Its early return leaves count hidden, and its tap goes to the ad.
		if (news.yeAd != null) {
			desc.setText("推广");
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodYe yeAd = news.yeAd;
					BIStatistics.setAD(yeAd.getOriginalityId(), yeAd.getCustom().getAd_title(), yeAd.getStatisticsId(),
							BIBaseStatistics.ADAction.click);
					PageCtrl.advertisingSkip(mContext, yeAd);
				}
			};
		}
		desc.setText(news.getSimpleContent());
		// -1 until the comment counts have come
		if (news.getCommentCount() >= 0) {
			count.setText(String.valueOf(news.getCommentCount()));
			count.setVisibility(View.VISIBLE);
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageCtrl.start2News(mContext, news, "");
				BIStatistics.setEvent("头条新闻点击", null);
			}
		};
	}

	/**
	 * The line is cleared so a recycled view does not keep a summary from its previous row.
	 */
	private View.OnClickListener bindVideo(final Video video, ImageLoadView pic, TextView title, TextView desc) {
		pic.loadImage(video.getPicUrl());
		title.setText(video.getTitle());
		desc.setText("");
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VideoPlayActivity.class);
				intent.putExtra(VideoPlayActivity.EXTRA_VIDEO, video);
				start(intent);
			}
		};
	}

	private View.OnClickListener bindGift(final UserGiftModel gift, ImageLoadView pic, TextView title, TextView desc) {
		pic.loadImage(gift.getIcon());
		title.setText(gift.getName());
		desc.setText(gift.getGameName());
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gift list of the gift's game, found by its game code.
				Intent intent = new Intent(mContext, GiftListActivity.class);
				intent.putExtra(GiftListActivity.GAME_CODE, gift.getGameCode());
				start(intent);
			}
		};
	}

	/** Installed apps open, the others are fetched from their package address. */
	private View.OnClickListener bindApp(final AppModel app, ImageLoadView pic, TextView title, TextView desc,
			TextView action) {
		pic.loadImage(app.getPic());
		title.setText(app.getGameName());
		// Size is taken as bytes and shown as megabytes with one decimal: 5,242,880 gives "5.0M".
		// A size of 0 or below shows nothing.
		desc.setText(app.getSize() > 0 ? String.format("%.1fM", app.getSize() / 1024f / 1024f) : "");
		// Resolved once at bind time. An app installed after the bind keeps the download label
		// until the row is bound again.
		final Intent launch = TextUtils.isEmpty(app.getPackageName()) ? null
				: mContext.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		action.setVisibility(View.VISIBLE);
		action.setText(launch != null ? "打开" : "下载");
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (launch != null) {
					start(launch);
				} else {
					view(app.getPackageUrl());
				}
			}
		};
		// The same listener goes on the button and, through getItemView, on the whole row, so
		// either one opens or fetches.
		action.setOnClickListener(click);
		return click;
	}

	private void view(String url) {
		// An empty url does nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private void start(Intent intent) {
		// A missing activity is logged instead of crashing the tap.
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			L.e(TAG, "nothing opens " + intent);
		}
	}
}
