/*
 * The subscribed state lives only in the preferences. refresh reads it through isSubscribed each
 * time, and onClick flips it by writing or clearing a key built from the game id, so buttons for
 * the same game on different pages agree. Taps do nothing until setGameModel has been called.
 * Without setEventBuriedName, no event is sent.
 */
package com.telnovel.game.shouyougame.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.util.BIStatistics;
import com.telnovel.game.util.SharedPreferenceManager;

/**
 * Stands in for the download button of a game that is not out yet: a tap subscribes to the game,
 * another takes the subscription back. Subscriptions are kept in the preferences by game id; each
 * new one is reported under the event name set, with the page it came from.
 */
public class SubscriptionButton extends TextView implements View.OnClickListener {

    /** Pages a subscription comes from: the games home, the rank and category lists. */
    public static final int HOME_SUBSCRIPTION = 1;
    public static final int LIST_SUBSCRIPTION = 2;

    private static final String PREF_NAME = "sy_game_subscription";

    private MobileGameModel mGameModel;

    private int mFrom;

    private String mEventBuriedName;

    public SubscriptionButton(Context context) {
        this(context, null);
    }

    public SubscriptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public void setEventBuriedName(String eventBuriedName) {
        mEventBuriedName = eventBuriedName;
    }

    public void setGameModel(MobileGameModel gameModel, int from) {
        mGameModel = gameModel;
        mFrom = from;
        refresh();
    }

    private String key() {
        // key needs mGameModel, so it is called only after setGameModel or behind onClick's null
        // check.
        return "game_" + mGameModel.getGameId();
    }

    private boolean isSubscribed() {
        return SharedPreferenceManager.read(getContext(), PREF_NAME, key(), false);
    }

    private void refresh() {
        setText(isSubscribed() ? "已订阅" : "订阅");
    }

    @Override
    public void onClick(View v) {
        if (mGameModel == null) {
            return;
        }
        // A cleared key reads as false, so unsubscribed and never subscribed look the same. Only a
        // new subscription is reported, with the from code as text and the game's name.
        boolean subscribe = !isSubscribed();
        if (subscribe) {
            SharedPreferenceManager.write(getContext(), PREF_NAME, key(), true);
            if (!TextUtils.isEmpty(mEventBuriedName)) {
                BIStatistics.setEvent(mEventBuriedName, String.valueOf(mFrom), mGameModel.getGameName());
            }
        } else {
            SharedPreferenceManager.clear(getContext(), PREF_NAME, key());
        }
        refresh();
    }
}
