/*
 * Shows a paged list of picture albums for the Section passed in the fragment arguments. A
 * pull-to-refresh or the first load asks for the first page (offset 0), and load-more asks for the
 * next page using the parser's maxPublicDate. Each network callback checks that it still belongs
 * to the newest request, then posts a message to mFragmentHandler, which updates the list, adapter
 * and empty view. After each successful refresh an ad group is fetched and one ad album may be
 * inserted at index 1. onCreate must run before onCreateView, because the adapter, the list
 * listener and the parser are built there.
 */
package com.telnovel.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenlanor.fz.syframework.task.MTaskMark;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.lib173.fragment.headerpage.AbsPageListFragment;
import com.zenlanor.lib173.widget.scrollableheader.HeaderObject;
import com.telnovel.game.AlbumDetailActivity;
import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeCustomInfo;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.adapt.AlbumListAdapter;
import com.telnovel.game.bean.Album;
import com.telnovel.game.bean.Section;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.parse.AlbumListParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyougame.task.ServerWrapper;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.BIBaseStatistics;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.SharedPreferenceManager;
import com.telnovel.game.util.StatisticalDataUtil;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 图册拉取列表,Fragment.
 * 列表数据按传入的Section拉取
 * </pre>
 */
public class AlbumListFragment extends AbsPageListFragment {

	public static final String FGMT_ARG_SECTION = "fgmt_arg_section";
	private FragmentActivity mActivity;
	private static final String TAG = "AlbumListFragment";
	private static final int PAGE_SIZE = 10;
	/**
	 * Cache lifetime in milliseconds: 1000 * 60 * 30 = 1,800,000, which is 30 minutes; the l
	 * suffix keeps the product in long arithmetic.
	 */
	private static final long CACHEOUTTIME = 1000l * 60 * 30;

	/**
	 * What values mFragmentHandler switches on; refresh and load-more each have a success and a
	 * fail code.
	 */
	private static final int MSG_DATA_REFRESH_SUCCESS = 1;
	private static final int MSG_DATA_REFRESH_FAIL = 2;
	private static final int MSG_DATA_LOAD_SUCCESS = 3;
	private static final int MSG_DATA_LOAD_FAIL = 4;
	/**
	 * Identity token for the newest request. Refresh and load-more both overwrite it, so a
	 * response from any older listener fails the this == lastRequestDataLoadListener check and is
	 * dropped.
	 */
	private RequestManager.DataLoadListener lastRequestDataLoadListener;
	/**
	 * Time shown on the list header: the wall clock at network success, or the stored cache time
	 * when the data came from cache.
	 */
	private long cacheTime;
	private Section mSection;
	private XListView lvFragmentAlbums;
	private NormalEmptyView vFragmentEmptyView;
	String lastSection = null;
	private long sectionId = -1;
	/**
	 * Set by loadData when the cache is stale and cleared by the next onRefresh, so that refresh
	 * uses CACHE_FIRST; a user's pull uses NETWORK_ONLY.
	 */
	private boolean isAutoRefresh = false;
	private AlbumListAdapter adapterAlbums;
	/**
	 * A refresh replaces this reference and load-more appends to it, so the adapter must get
	 * setData again after each refresh.
	 */
	private ArrayList<Album> albumList = new ArrayList<Album>();
	private XListView.IXListViewListener mXListViewListener;
	private AlbumListParser albumParser;
	private ServerWrapper serverWrapper;

	private Handler mFragmentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_DATA_REFRESH_SUCCESS:
				// Load-more stays on only when the parser's total is more than one page; for
				// example, a total of 7 turns it off and a total of 25 turns it on.
				if (albumParser.total <= PAGE_SIZE) {
					lvFragmentAlbums.setPullLoadEnable(false);
				} else {
					lvFragmentAlbums.setPullLoadEnable(true);
				}
				lvFragmentAlbums.stopRefresh();
				L.e(TAG, "handleMessage,albumList.size=" + albumList.size());
				adapterAlbums.setData(albumList);
				// The empty view is attached to the list, so this type shows only while the list
				// has no rows.
				if(albumList.size()==0){
					vFragmentEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
				}
				// The ad request runs after every successful refresh, and its callback calls
				// setData again, possibly with an ad added.
				slideImageAdRequest();
				EventReporter2.onPageStart(mActivity, "内涵囧图", mSection.getHeaderTitle());
				break;

			case MSG_DATA_REFRESH_FAIL:
				lvFragmentAlbums.stopRefresh();
				vFragmentEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
				adapterAlbums.notifyDataSetChanged();
				break;

			case MSG_DATA_LOAD_SUCCESS:
				lvFragmentAlbums.stopLoadMore();
				adapterAlbums.setData(albumList);
				adapterAlbums.notifyDataSetChanged();
				EventReporter2.onPageStart(mActivity, "内涵囧图", mSection.getHeaderTitle());
				break;

			case MSG_DATA_LOAD_FAIL:
				// arg1 1 comes from a network failure and leaves load-more on so the user can
				// retry; arg1 2 comes from an empty page and means nothing is left to load.
				lvFragmentAlbums.stopLoadMore();
				// arg1 == 2: no more data to load
				if (msg.arg1 == 2) {
					lvFragmentAlbums.setPullLoadEnable(false);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this.getActivity();
		// The arguments must carry a Section under FGMT_ARG_SECTION, because its id is read right
		// away.
		mSection = (Section) getArguments()
				.getSerializable(FGMT_ARG_SECTION);
		sectionId = mSection.getSectionId();
		adapterAlbums = new AlbumListAdapter(mActivity, albumList);
		mXListViewListener = new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView xListView) {
				if (isAutoRefresh) {
					isAutoRefresh = false;
					sendRequest2RefreshList(true);
				} else {
					sendRequest2RefreshList(false);
				}
			}

			@Override
			public void onLoadMore(XListView xListView) {
				sendRequest2LoadMore();
			}
		};
		albumParser = new AlbumListParser();
		serverWrapper = new ServerWrapper(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragement_jiong_albumlist, null);
		vFragmentEmptyView = (NormalEmptyView) v.findViewById(R.id.mobile_empty_view);
		vFragmentEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
		vFragmentEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPageResume();
			}
		});
		lvFragmentAlbums = (XListView) v
				.findViewById(R.id.listview_live_ablums);
		lvFragmentAlbums.setPullRefreshEnable(true);
		lvFragmentAlbums.setPullLoadEnable(true);
		lvFragmentAlbums.setScrollable(true);
		lvFragmentAlbums.setXListViewListener(mXListViewListener);
		lvFragmentAlbums.setAdapter(adapterAlbums);
		lvFragmentAlbums.setEmptyView(vFragmentEmptyView);
		vFragmentEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
		adapterAlbums.notifyDataSetChanged();
		lvFragmentAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// List positions count header views, so they are moved back by the header count;
				// with one header, position 3 maps to albumList index 2. The raw position is still
				// passed on for statistics.
				int headerCount = lvFragmentAlbums.getHeaderViewsCount();
				// clicks on the header area are ignored
				if (position >= headerCount) {
					onAlbumClicked(albumList.get(position
							- headerCount), position);
				}
			}
		});
		L.i(TAG, sectionId + ",onCreateView");
		// Starts the first fetch as soon as the list view exists.
		loadData();
		return v;
	}

	private void onAlbumClicked(Album album, int position) {
		// Ad rows have no album data of their own, so they open the stored ad model, and only for
		// the one position name the ad code inserts.
		if (null != albumAdModel && album.isAd()) {
			if ("picture_banner_AD_0021".equals(albumAdModel.getAdPositionName())) {
				albumAdModel.getCustom();
				albumAdModel
						.setStatisticsId(getString(R.string.event_ad_album_list_2position, mSection.getHeaderTitle()));
				PageCtrl.advertisingSkip(mContext, albumAdModel);
			}
		} else {
			album.setSectionTitle(mSection.getHeaderTitle());
			Intent i = new Intent(mActivity,
					AlbumDetailActivity.class);
			i.putExtra("album", album);
			startActivity(i);
			// The album is marked read in memory and also stored under a key that ends in its id,
			// so the mark lasts beyond this list.
			album.setHaveRead(true);
			adapterAlbums.notifyDataSetChanged();
			// 记住点击过的图册
			SharedPreferenceManager.write(mActivity, "sp_name_albums_item_click",
					"pref_key_albums_item_click" + album.getId(), album.getId());

			StatisticalDataUtil.setV2Data(album.getTitle(), album.getId()+"", StatisticalDataUtil.ItemType.PICS,
					StatisticalDataUtil.OperatorType.VIEW, null, null, null, StatisticalDataUtil.ItemType.JIONG + "",
					mSection.getHeaderTitle());

			// Uses the raw list position, headers included, so with headers the top-ten event
			// covers fewer albums.
			if (position <= 10) {
				Map<String, String> eventval = new HashMap<String, String>();
				eventval.put(String.valueOf(position), String.valueOf(position));
				BIStatistics.setEvent(getString(R.string.event_album_LIST_TOP10, mSection.getHeaderTitle()), eventval);
			}

			Map<String, String> eventval = new HashMap<String, String>();
			eventval.put(album.getTitle(), album.getTitle());
			BIStatistics.setEvent(getString(R.string.event_album_LIST, mSection.getHeaderTitle()), eventval);
		}
	}

	private void sendRequest2RefreshList(boolean isAllowFromCache) {
		L.e(TAG, ("请求图册列表:sectionId=" + sectionId));
		vFragmentEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
		// Offset 0 asks for the first page; load-more passes maxPublicDate instead.
		Request request = RequestBuilder.getAlbumListRequest(sectionId, 0);
		lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				L.e(TAG, "onSuccess" + this);
				if (this == lastRequestDataLoadListener) {
					// A network success stamps the current time, while a cache load at 258 uses
					// the cache's own time.
					cacheTime = System.currentTimeMillis();
					lvFragmentAlbums.setSuccRefreshTime(cacheTime);
					onRefreshSucc(content, this);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this == lastRequestDataLoadListener) {
					mFragmentHandler.sendEmptyMessage(MSG_DATA_REFRESH_FAIL);
					if (mActivity != null) {
						UIHelper.toast(mActivity, error);
					}
					L.e("拉取图册数据失败!!!,EMPTY_TYPE_ERROR" + this);
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				L.e(TAG, "onCacheLoaded," + this);
				if (this == lastRequestDataLoadListener) {
					cacheTime = getCacheTime();
					lvFragmentAlbums.setCacheTime(cacheTime);
					onRefreshSucc(content, this);
				}
			}
		};
		L.i(TAG, "send request get albumlist,isAllowFromCache is " + isAllowFromCache);
		// Auto refresh and the first empty load may be served from cache; a manual pull always
		// goes to the network.
		RequestManager.requestData(request, lastRequestDataLoadListener,
				(isAllowFromCache ? RequestManager.CACHE_FIRST : RequestManager.NETWORK_ONLY));
	}

	private void sendRequest2LoadMore() {
		// The newest publish date the parser has seen works as the paging cursor for the next
		// page.
		Request request = RequestBuilder.getAlbumListRequest(sectionId,
				albumParser.maxPublicDate);
		lastRequestDataLoadListener = new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (this == lastRequestDataLoadListener) {
					onLoadMoreSucc(content, this);
				}
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				if (this == lastRequestDataLoadListener) {
					// A failed page is kept out of the cache before the handler is told with arg1
					// 1.
					setShouldSaveCache(false);
					mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(
							MSG_DATA_LOAD_FAIL, 1, 0));
					if (mActivity != null) {
						UIHelper.toast(mActivity, error);
					}
				}
			}

			@Override
			public void onCacheLoaded(String content) {
				if (this == lastRequestDataLoadListener) {
					onLoadMoreSucc(content, this);
				}
			}
		};
		RequestManager.requestData(request, lastRequestDataLoadListener,
				RequestManager.NETWORK_ONLY);
	}

	private void onRefreshSucc(String result,
							   RequestManager.DataLoadListener dataLoadListener) {
		// Replaces the whole list, ads included; the handler then reads the field rather than
		// msg.obj.
		albumList = albumParser.parseToAlbumList(result, mActivity);
		L.d(TAG, "onRefreshSucc," + albumList.size());
		if (albumList.size() == 0) {
			// An empty first page is not cached, so the next loadData does not find a fresh empty
			// cache and asks again.
			dataLoadListener.setShouldSaveCache(false);
		}
		mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(
				MSG_DATA_REFRESH_SUCCESS, albumList));
	}

	private void onLoadMoreSucc(String result,
								RequestManager.DataLoadListener dataLoadListener) {
		ArrayList<Album> newAlbums = albumParser.parseToAlbumList(result,
				mActivity);
		// A null or empty page means the end of the data and turns load-more off through arg1 2.
		if (newAlbums == null || newAlbums.size() == 0) {
			mFragmentHandler.sendMessage(mFragmentHandler.obtainMessage(
					MSG_DATA_LOAD_FAIL, 2, 0));
			dataLoadListener.setShouldSaveCache(false);
		} else {
			// Appends in place to the list the adapter already holds, so the handler's setData and
			// notify only redraw it.
			albumList.addAll(newAlbums);
			mFragmentHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCESS);
		}
	}

	@Override
	public HeaderObject getHeaderObject() {
		return mSection;
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter before the view hierarchy is torn down.
		lvFragmentAlbums.setAdapter(null);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.adapterAlbums != null) {
			// Redraws rows after coming back from the detail screen, so read marks set on click
			// show up.
			this.adapterAlbums.notifyDataSetChanged();
		}
	}

	private void loadData() {
		// Does nothing on the network side until onCreateView has built the list, but still
		// records statistics below.
		if (null != lvFragmentAlbums) {
			Request request = RequestBuilder.getAlbumListRequest(sectionId, 0);
			// Reads the cache age of the first-page request; for example, a cache written 40
			// minutes ago gives 2,400,000 ms, which is more than 1,800,000, so it auto-refreshes.
			long ct = RequestManager.getCacheTime(request);
			L.e(TAG, "onPageResume,sid=" + sectionId + ",albumSize="
					+ albumList.size() + ",ct=" + ct);
			if ((System.currentTimeMillis() - ct) > CACHEOUTTIME) {
				L.i("获取当前栏目下图册列表," + ct + "," + albumList.size());
				isAutoRefresh = true;
				lvFragmentAlbums.startRefresh();
			} else {
				// The cache is fresh but nothing is in memory, so it loads through CACHE_FIRST
				// without showing a pull animation.
				if (albumList.size() == 0) {
					sendRequest2RefreshList(true);
				} else {
					// Data is already in memory, so only the load-more state is applied again from
					// the parser's total.
					if (albumParser.total <= PAGE_SIZE) {
						lvFragmentAlbums.setPullLoadEnable(false);
					} else {
						lvFragmentAlbums.setPullLoadEnable(true);
					}
				}
			}
			lvFragmentAlbums.setCacheTime(cacheTime);
		}
		if (mSection != null) {
			StatisticalDataUtil.setV2Data(mSection.getHeaderTitle(), mSection.getHeaderId(),
					StatisticalDataUtil.ItemType.JIONG, StatisticalDataUtil.OperatorType.VIEW, null, null, null, null,
					null);

			EventReporter2.onPageStart(mActivity, "内涵囧图", mSection.getHeaderTitle());

		}
	}

	@Override
	public void onPageResume() {
		// Also called when the empty view is clicked, so tapping a failed or empty screen retries.
		loadData();
	}

	/**
	 * The last ad that matched, kept so onAlbumClicked can open it when its row is tapped.
	 */
	private GoodYe albumAdModel = null;
	private MTaskMark albumAdTask = new MTaskMark();

	private void slideImageAdRequest() {
		// NETWORK_ELSE_CACHE lets a cached ad group be used when the network fails.
		AdvertisingManager2.requestAdGroup("PictureList_AD_Group", mActivity, RequestManager.NETWORK_ELSE_CACHE,
				new AdvertisingManager2.AdDataCallBack() {
					@Override
					public void setGoodYeData(List<GoodYeParent> goodYesParent) {
						boolean adInserted = false;
						if (null != goodYesParent) {
							// Only the first entry whose position name matches is used, because
							// the loop breaks at 424 after it.
							for (GoodYeParent goodYeParent : goodYesParent) {
								GoodYe tempGoodYe = goodYeParent.getGoodYe();
								if (tempGoodYe != null && "picture_banner_AD_0021".equals(tempGoodYe.getAdPositionName())) {
									albumAdModel = tempGoodYe;
									GoodYeCustomInfo customInfo = albumAdModel.getCustom();
									String pic_url = customInfo.getAd_url();

									if (null != albumList && !TextUtils.isEmpty(pic_url)) {

										Album adAlbum = new Album();
										adAlbum.setMiddleCover(pic_url);
										adAlbum.setBigCover(pic_url);
										adAlbum.setTitle(customInfo.getAd_title());
										adAlbum.setIsAd(true);
										// insert the ad as the second item unless one is already there
										if (albumList.size() > 0) {
											// && binds tighter than ||. With one album that is not
											// an ad, the ad is added after it; with two or more,
											// it is inserted only if index 1 is not already an ad.
											// For example, 10 albums become 11 with the ad at
											// index 1, and a second callback on the same list
											// skips it.
											adInserted = albumList.size() == 1 && (albumList.get(0) != null && !albumList.get(0).isAd())
													|| albumList.size() > 1 && (albumList.get(1) != null && !albumList.get(1).isAd());
											if (adInserted) {
												albumList.add(1, adAlbum);
											}
										}

										// A display event is recorded only when the ad was
										// actually added to the list.
										if ("picture_banner_AD_0021".equals(albumAdModel.getAdPositionName()) && adInserted) {

											BIStatistics.setAD(tempGoodYe.getOriginalityId(), albumAdModel.getCustom().getAd_title(), getString(R.string.event_ad_album_list_2position, mSection.getHeaderTitle()), BIBaseStatistics.ADAction.display);

										}
									}
									break;
								}
							}
						}

						// Both callbacks hand the list to the adapter, so the refreshed data
						// appears whether or not an ad arrived.
						if (null != albumList) {
							adapterAlbums.setData(albumList);
							if (albumList.size() == 0) {
								vFragmentEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
							}
						}
						adapterAlbums.notifyDataSetChanged();
					}

					@Override
					public void notDataOrOnFail() {
						if (null != albumList) {
							adapterAlbums.setData(albumList);
							if (albumList.size() == 0) {
								vFragmentEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
							}
						}
						adapterAlbums.notifyDataSetChanged();
					}
				});
	}
}
