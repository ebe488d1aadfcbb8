/*
 * Shows the logged-in user's subscribed anchors in a pull-to-refresh list, and leaves the server
 * request, the response parsing and the cancel and open actions to subclasses. onCreate makes the
 * adapter and its backing list. onCreateView wires the list view and empty view to them, and
 * loadData fills the list through onLoadDataSuccess. Every change to mList is followed by
 * MSG_NOTIFY_LIST_VIEW, so the handler stops the refresh header and redraws. Cancelling goes
 * through a confirm dialog and then the subclass, which reports back through
 * notifyCancelSubscribeSuccess.
 */
package com.telnovel.game.myhistoryandsubscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.bean.ShowMySubBean;
import com.telnovel.game.cucc.R;
import com.telnovel.game.show.adapter.ShowSubscribeAnchorListAdapter;
import com.telnovel.game.util.DialogUtil;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.NormalEmptyView;
import com.telnovel.game.view.XListView;

import java.util.ArrayList;

/**
 * 描述:此类主要做了列表，是公共的
 */
public abstract class MySubscribedListBaseFragment extends MyHistoryAndSubscribedFragment
                                                   implements XListView.IXListViewListener, AdapterView.OnItemClickListener, ShowSubscribeAnchorListAdapter.OnWantCancelSubscribeListener, View.OnClickListener {

    /**
     * Broadcast action sent after a cancel succeeds; receivers read the anchor id from the extra
     * named by ACTION_EXTRA_KEY_MASTER_ID.
     */
    public final static String ACTION_SHOW_EVENT_CANCEL_SUBSCRIBE = "ACTION_SHOW_SUBSCRIBE";

    public static final String ACTION_EXTRA_KEY_MASTER_ID = "action_extra_key_master_id";

    private static final int MSG_NOTIFY_LIST_VIEW = 1;

    /**
     * The list handed to the adapter in onCreate; it is cleared and refilled on each load and
     * shrunk on each successful cancel.
     */
    private ArrayList<ShowMySubBean> mList;

    private ShowSubscribeAnchorListAdapter mAdapter;

    private XListView mListView;

    private NormalEmptyView mEmptyView;

    @Override
    protected void processHandlerMessage(Message msg) {
        // Stopping the refresh and redrawing both go through this message, so the request
        // callbacks and the cancel path share one refresh step.
        switch (msg.what) {
            case MSG_NOTIFY_LIST_VIEW:
                mListView.stopRefresh();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before any view exists, so that onCreateView can attach the same adapter to
        // the list view.
        mList = new ArrayList<ShowMySubBean>();
        mAdapter = new ShowSubscribeAnchorListAdapter(getActivity(), mList);
        mAdapter.setOnWantCancelSubscribeListener(this);
        setAdapter(mAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_subscribe_anchor, null);

        mListView = (XListView)view.findViewById(com.zenlanor.mobileshow.R.id.lv_anchor);
        mListView.setAdapter(mAdapter);
        // Only pull-to-refresh is used; each load replaces the whole list and onLoadMore does
        // nothing.
        mListView.disallowPullLoadView();
        mListView.setVisibility(View.GONE);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mEmptyView = (NormalEmptyView)view.findViewById(com.zenlanor.mobileshow.R.id.nev_anchor_list);
        mEmptyView.setEmptyRes(R.string.subscribe_list_empty_text);
        mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
        mEmptyView.setOnClickListener(this);
        // Registered as the list's empty view, so the loading, empty and failure states show while
        // the adapter has no rows.
        mListView.setEmptyView(mEmptyView);
        return view;
    }

    @Override
    public void onEnterEditMode() {
        mAdapter.enterEditMode();
        // Refresh is off while editing, so a reload cannot clear and refill mList in the middle of
        // an edit.
        mListView.setPullRefreshEnable(false);
    }

    @Override
    public void onExitEditMode() {
        mAdapter.exitEditMode();
        mListView.setPullRefreshEnable(true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Nothing is requested when logged out, so the list keeps its current rows and empty-view
        // state.
        if (mIsLogin) {
            mEmptyView.setEmptyType(NormalEmptyView.TYPE_LOADING);
            // Cached and network results both go to onLoadDataSuccess, which replaces the whole
            // list each time.
            RequestManager.requestData(createLoadAllDataFromServerRequest(), new RequestManager.DataLoadListener() {

                @Override
                public void onCacheLoaded(String jsonString) {
                    onLoadDataSuccess(jsonString);
                }

                @Override
                public void onSuccess(int statusCode, String jsonString) {
                    onLoadDataSuccess(jsonString);
                }

                @Override
                public void onFailure(Throwable e, String errMsg) {
                    // A failure leaves mList as it was; the message is still sent so that the
                    // pull-refresh header stops.
                    mEmptyView.setEmptyType(NormalEmptyView.TYPE_FAIL);
                    mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW);
                    UIHelper.toast(getActivity(), e);
                }
            }, RequestManager.NETWORK_ONLY);
        }
    }

    private void onLoadDataSuccess(String jsonString) {
        L.i(TAG, "onLoadDataSuccess: " + jsonString);
        ArrayList<ShowMySubBean> list = parseFromServerResponse(jsonString);
        // The old rows are dropped even when parsing yields null, so a response that cannot be
        // parsed shows as an empty list.
        mList.clear();
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }

        mListView.setCacheTime(System.currentTimeMillis());
        // Only the zero-row case sets TYPE_EMPTY; otherwise the type set in loadData stays.
        if (mList.size() == 0) {
            mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
        }
        mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW);

    }

    /**
     *
     * @return 本页面在主界面的位置
     */
    @Override
    protected int getThisPageIndex() {
        return 1;
    }

    protected abstract Request createLoadAllDataFromServerRequest();

    protected abstract ArrayList<ShowMySubBean> parseFromServerResponse(String jsonString);

    @Override
    public void onRefresh(XListView xListView) {
        loadData();
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // do nothing
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header rows, so these are subtracted: with one header, position 1 maps
        // to mList index 0. Taps on entries that are not live are ignored.
        ShowMySubBean bean = mList.get(position - mListView.getHeaderViewsCount());
        if (bean.isLive) {
            onClickItem(bean);
        }
    };

    /**
     * 通知成功取消
     *
     * @param bean
     */
    protected final void notifyCancelSubscribeSuccess(ShowMySubBean bean) {
        // ArrayList.remove(Object) matches by equals, so the bean must be, or equal, an element of
        // mList.
        mList.remove(bean);
        // When the last row goes, the host activity is told to leave delete mode, since nothing is
        // left to edit.
        if (mList.size() == 0) {
            mEmptyView.setEmptyType(NormalEmptyView.TYPE_EMPTY);
            ((MyHistoryAndSubscribedBaseActivity)mAct).onExitDeleteMode();
        }
        mHandler.sendEmptyMessage(MSG_NOTIFY_LIST_VIEW);
        // Other screens learn of the cancel through this broadcast, and deleteTag then lets the
        // subclass clear its per-anchor tag.
        Intent intent = new Intent(ACTION_SHOW_EVENT_CANCEL_SUBSCRIBE);
        intent.putExtra(ACTION_EXTRA_KEY_MASTER_ID, bean.masterId);
        mAct.sendBroadcast(intent);
        deleteTag(bean.masterId);
    }

    /**
     * 通知列表用户想要取消订阅信息，该方法只用于询问
     *
     * @param bean
     * @param position
     */
    @Override
    public void onWantCancelSubscribe(final ShowMySubBean bean, int position) {
        // Only asks for confirmation: 是 hands the bean to the abstract overload, and 否 does
        // nothing.
        DialogUtil.createCommonDialog(getActivity(), new DialogUtil.CustomDialogCallBack() {
            @Override
            public void OkClick() {
                onWantCancelSubscribe(bean);
            }

            @Override
            public void CancelClick() {}
        }, "温馨提示", "是否取消对" + bean.nickName + "的关注", "是", "否").show();
    }

    /**
     * 通知列表用户想要取消订阅
     *
     * @param bean
     */
    protected abstract void onWantCancelSubscribe(ShowMySubBean bean);

    protected abstract void deleteTag(String masterId);

    /**
     * 通知列表用户想要点击了订阅
     *
     * @param bean
     */
    protected abstract void onClickItem(ShowMySubBean bean);

    @Override
    public void onClick(View v) {
        // Tapping the empty view, for example after a failure, runs the load again.
        loadData();
    }
}
