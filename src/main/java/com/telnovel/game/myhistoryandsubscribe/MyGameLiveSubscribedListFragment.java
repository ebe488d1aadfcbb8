/*
 * Plugs the game-live anchors into the subscribed list base: it supplies one request for the whole
 * list and a parser that turns the answer into ShowMySubBean rows. Unsubscribing sends a request
 * by masterId and, on a success code, passes the bean to notifyCancelSubscribeSuccess. deleteTag
 * removes the anchor's push tag, and a click opens the live room page by class name with the room
 * id.
 */
package com.telnovel.game.myhistoryandsubscribe;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.telnovel.game.request.RequestBuilder;
import com.telnovel.game.util.L;
import com.telnovel.game.util.UIHelper;
import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.PushInit;
import com.zenlanor.mobileshow.bean.ShowMySubBean;
import com.zenlanor.mobileshow.parser.GameLiveMySubListParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The game-live anchors the signed-in user follows, from the live API; an anchor on air opens its
 * live room.
 */
public class MyGameLiveSubscribedListFragment extends MySubscribedListBaseFragment {

    /** The live room page (LivePlayActivity) and the extra it reads the room from. */
    private static final String LIVE_PLAY_ACTIVITY = "com.telnovel.game.LivePlayActivity";
    /**
     * Page and extra are named as strings, so renaming the activity or its extra breaks this only
     * at run time, where the click handler catches it.
     */
    private static final String EXTRA_GAME_LIVE_ROOMID = "game_live_roomid";

    /** The whole list in one page. */
    private static final int PAGE_SIZE = 10000;

    @Override
    protected Request createLoadAllDataFromServerRequest() {
        // Page 1 with a size of 10000 fetches the whole list in one answer; only the first 10000
        // anchors would come back.
        return RequestBuilder.getLiveSubListRequest(1, PAGE_SIZE);
    }

    @Override
    protected ArrayList<ShowMySubBean> parseFromServerResponse(String jsonString) {
        return GameLiveMySubListParser.parseToData(jsonString);
    }

    @Override
    protected void onWantCancelSubscribe(final ShowMySubBean bean) {
        RequestManager.requestData(RequestBuilder.getLiveSub_unsubRequest(bean.masterId),
                new RequestManager.DataLoadListener() {

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // These defaults make an unparsable answer count as a failure with the
                        // default message.
                        String code = "";
                        String msg = "取消关注失败";
                        try {
                            JSONObject json = new JSONObject(content);
                            code = json.optString("code");
                            // The server's msg replaces the default only when present.
                            msg = json.optString("msg", msg);
                        } catch (Exception e) {
                            L.e(TAG, "unsub answer: " + e);
                        }
                        // Only the code "000000" counts as success.
                        if ("000000".equals(code)) {
                            UIHelper.toast(getActivity(), "取消关注成功");
                            notifyCancelSubscribeSuccess(bean);
                        } else {
                            UIHelper.toast(getActivity(), msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String errMsg) {
                        UIHelper.toast(getActivity(), error);
                    }

                    // Left empty: the request is NETWORK_ONLY, and a cached answer would not
                    // reflect the unsubscribe.
                    @Override
                    public void onCacheLoaded(String content) {
                    }
                }, RequestManager.NETWORK_ONLY);
    }

    /**
     * A followed anchor's push tag is its masterId with the live rooms' push type: "masterId_9"
     * (the show rooms' are "masterId_28").
     */
    @Override
    protected void deleteTag(String masterId) {
        PushInit.XGDeleteTag(masterId + "_9");
    }

    @Override
    protected void onClickItem(ShowMySubBean bean) {
        Intent intent = new Intent();
        // setClassName names the page by string; ActivityNotFoundException is caught below when no
        // such activity is registered.
        intent.setClassName(mAct, LIVE_PLAY_ACTIVITY);
        // Only the room id is sent, under the key in EXTRA_GAME_LIVE_ROOMID.
        intent.putExtra(EXTRA_GAME_LIVE_ROOMID, bean.roomId);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.e(TAG, "no live room page");
        }
    }
}
