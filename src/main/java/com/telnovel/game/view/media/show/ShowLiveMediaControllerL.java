/*
 * Supplies ShowLiveMediaControllerAbs with the landscape layout resource. Every other behavior of
 * the controls is inherited unchanged from that base class.
 */
package com.telnovel.game.view.media.show;

import android.content.Context;

import com.telnovel.game.cucc.R;

/**
 * The show room player's controls in landscape (full screen).
 */
public class ShowLiveMediaControllerL extends ShowLiveMediaControllerAbs {

    public ShowLiveMediaControllerL(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_controller_show_live_l;
    }
}
