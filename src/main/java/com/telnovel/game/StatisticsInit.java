/*
 * Reads the channel once from ShowMainApplication's static context, so that context must already
 * be set when init() runs, and both agents get the same channel.
 */
package com.telnovel.game;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.telnovel.game.util.PhoneUtils;
import com.zenlanor.mobileshow.ShowMainApplication;
import com.zenlanor.statistics.CYAgent;

/**
 * Starts the two analytics the app reports to, both under the build's channel.
 */
public class StatisticsInit {

    public static void init() {
        Context context = ShowMainApplication.context;
        String channel = PhoneUtils.get_Channel_ID(context);
        CYAgent.init(context, channel);
        TCAgent.init(context, channel);
    }
}
