package com.telnovel.game;

import android.view.View;

import com.telnovel.game.cucc.R;
import com.telnovel.game.parse.TopLineParser;
import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.shouyougame.bean.AppModel;
import com.telnovel.game.topline.adapt.TopLineAdapter;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.view.GlobalTitleView;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.statistics.CYAgent;

import java.util.ArrayList;

/**
 * 应用推荐: the apps the server recommends; an installed one opens, another is fetched.
 */
public class AppRecommendActivity extends BaseActivity {

	private XListView mListView;
	private NormalEmptyView mEmptyView;
	private TopLineAdapter mAdapter;

	@Override
	void setContentView() {
		setContentView(R.layout.activity_apprecommend);
	}

	@Override
	void initViews() {
		((GlobalTitleView) findViews(R.id.global_title_view)).setTitle("应用推荐");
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
		EventReporter2.onPageStart(this, "应用推荐", null);
		// an app may have been installed or removed meanwhile
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CYAgent.onPause(this);
	}

	private void load() {
		RequestManager.requestData(RequestBuilder.requestGetApp("{\"osType\":1}"), new RequestManager.DataLoadListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				show(TopLineParser.parseAppList(content));
			}

			@Override
			public void onFailure(Throwable error, String errMsg) {
				show(null);
			}

			@Override
			public void onCacheLoaded(String content) {
				show(TopLineParser.parseAppList(content));
			}
		}, RequestManager.NETWORK_ELSE_CACHE);
	}

	/** Null: the apps could not be had. */
	private void show(ArrayList<AppModel> apps) {
		mListView.stopRefresh();
		if (apps == null) {
			mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
			return;
		}
		ArrayList<ArrayList<? extends Object>> data = new ArrayList<ArrayList<? extends Object>>();
		data.add(apps);
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
	}
}
