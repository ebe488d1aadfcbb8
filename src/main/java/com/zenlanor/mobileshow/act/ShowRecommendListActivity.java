/*
 * Shows a pull-to-refresh list of recommended show rooms and opens a room when one is tapped.
 * loadData puts the empty view into its loading state and requests the list network-first, with
 * cache as the fallback. A non-empty parsed result replaces the contents of mDataList, which the
 * adapter holds by reference. Each callback ends by posting a message to mHandler, which stops the
 * refresh spinner, marks failure on the empty view or records the success time, and notifies the
 * adapter.
 */
package com.zenlanor.mobileshow.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.R;
import com.zenlanor.mobileshow.adapter.ShowRoomGridViewAdapter;
import com.zenlanor.mobileshow.bean.ShowRoomBean;
import com.zenlanor.mobileshow.parser.ShowRoomListDataParser;
import com.zenlanor.mobileshow.request.RequestBuilder;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.L;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

public class ShowRecommendListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		ShowRoomGridViewAdapter.OnItemClickListener {

	private static final String TAG = "ShowRecommendListActivity";
	
	private static final int MSG_LOAD_DATA_FAIL = -1;
	private static final int MSG_LOAD_DATA_SUCCESS = 0;
	
	private XListView mListView;
	private ArrayList<ShowRoomBean> mDataList;
	private ShowRoomGridViewAdapter mAdapter;
	private NormalEmptyView mEmptyView;
	/**
	 * Built during activity construction, so the handler is tied to the main looper and its UI
	 * updates run there, whichever thread the request callbacks use.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			mListView.stopRefresh();
			switch(msg.what){
			case MSG_LOAD_DATA_FAIL:
				mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
				break;
				
			case MSG_LOAD_DATA_SUCCESS:
				mListView.setSuccRefreshTime(System.currentTimeMillis());
				break;
			}
			// Runs for both outcomes, so the list and the empty view are redrawn after every load
			// attempt.
			mAdapter.notifyDataSetChanged();
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mshow_act_show_recommend_list);
		
		mListView = (XListView) findViewById(R.id.lv_show_roomlist);
		mDataList = new ArrayList<ShowRoomBean>();
		mAdapter = new ShowRoomGridViewAdapter(this, mDataList);
		mAdapter.setContextName("Top10-秀场推荐新主播");
		mListView.setAdapter(mAdapter);
		
		mEmptyView = (NormalEmptyView) findViewById(R.id.v_empty);
		mEmptyView.setOnClickListener(this);
		mListView.setEmptyView(mEmptyView);
		mListView.setXListViewListener(this);
		// Load-more is turned off because the request returns the whole list, which is why
		// onLoadMore is empty.
		mListView.setPullLoadEnable(false);
		
		mAdapter.setOnItemClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		loadData();
	}
	
	protected void onResume() {
		super.onResume();
		EventReporter2.onPageStart(this, "推荐新主播列表", null);
	};
	
	//加载数据
	private void loadData() {
		mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
		Request request = RequestBuilder.getShowMoreRequest();
		RequestManager.requestData(request, new RequestManager.DataLoadListener(){

			@Override
			public void onCacheLoaded(String content) {
				// Cached content is only logged and reported as a failure; the list is never
				// filled from the cache.
				L.i(TAG, "load hot room: onCacheLoaded," + content);
				mHandler.sendEmptyMessage(MSG_LOAD_DATA_FAIL);
			}

			@Override
			public void onSuccess( int statusCode, String content) {
				L.i(TAG, "load hot room: onSuccess," + statusCode + "," + content);
				onLoadHotRoomListSuccess(content);
			}

			@Override
			public void onFailure(Throwable error,String errMsg) {
				L.i(TAG, "load hot room: onFailure," + errMsg);
				mHandler.sendEmptyMessage(MSG_LOAD_DATA_FAIL);
			}
			
		}, RequestManager.NETWORK_ELSE_CACHE);
	}
	
	//加载完成
	private void onLoadHotRoomListSuccess(String content) {
		ArrayList<ShowRoomBean> newlist = ShowRoomListDataParser.parseRecommendAnchorListData(content);
		// A null or empty result keeps the previous rows, but the success message is still sent,
		// so the refresh time is still updated.
		if (newlist != null && newlist.size() > 0) {
			mDataList.clear();
			mDataList.addAll(newlist);
			// Told at once (listeners run on the main thread), so no layout sees the rows unannounced.
			mAdapter.notifyDataSetChanged();
		}
		mHandler.sendEmptyMessage(MSG_LOAD_DATA_SUCCESS);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		} else {
			// The only other registered view is the empty view, so tapping it retries the load.
			loadData();
		}
	}
	
	@Override
	public void onRefresh(XListView view) {
		loadData();
	}
	
	@Override
	public void onLoadMore(XListView view) {
	}
	
	/**
	 * 房间点击事件
	 */
	@Override
	public void onItemClick(ShowRoomBean bean) {
		L.i(TAG, "click item: " + bean);
		
		Intent intent = new Intent(ShowRecommendListActivity.this , ShowRoomActivity.class);
		// The room is passed by its id under the "roomid" extra.
		intent.putExtra("roomid", bean.roomId);
		startActivity(intent);
	}

}
