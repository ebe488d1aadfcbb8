package com.telnovel.game;

import android.view.View;

import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.TopLineParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyounet.bean.UserGiftModel;
import com.telnovel.game.topline.adapt.TopLineAdapter;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.statistics.CYAgent;

import java.util.ArrayList;

/**
 * 礼包中心: the gifts on offer (the recommended gifts); a gift opens its game's gift list.
 */
public class GiftCentreActivity extends BaseActivity {

	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private TopLineAdapter mAdapter;

	@Override
	void setContentView() {
		setContentView(R.layout.activity_giftlist_centre);
	}

	@Override
	void initViews() {
		((GlobalTitleView) findViews(R.id.global_title_view)).setTitle("礼包中心");
		mListView = (XListView) findViews(R.id.list);
		mEmptyView = (NormalEmptyView) findViews(R.id.empty);
		mEmptyView.setOnClickListener(this);
		mAdapter = new TopLineAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mEmptyView);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh(XListView view) {
				load();
			}

			@Override
			public void onLoadMore(XListView view) {
			}
		});
	}

	@Override
	void initData() {
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_FIRST_LOADING);
		load();
	}

	@Override
	public void onClick(View v) {
		if (v == mEmptyView) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
			load();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CYAgent.onResume(this);
		EventReporter2.onPageStart(this, "礼包中心", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CYAgent.onPause(this);
	}

	private void load() {
		RequestManager.requestData(RequestBuilder.getTopLineGift(), new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				show(TopLineParser.parseGiftList(content));
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				show(null);
			}

			@Override
			public void onCacheLoaded(String content) {
				show(TopLineParser.parseGiftList(content));
			}
		}, RequestManager.NETWORK_ELSE_CACHE);
	}

	/** Null: the gifts could not be had. */
	private void show(ArrayList<UserGiftModel> gifts) {
		mListView.stopRefresh();
		if (gifts == null) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
			return;
		}
		ArrayList<ArrayList<? extends Object>> data = new ArrayList<ArrayList<? extends Object>>();
		data.add(gifts);
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
	}
}
