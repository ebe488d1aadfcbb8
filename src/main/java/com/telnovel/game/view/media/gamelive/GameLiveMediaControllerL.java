/*
 * Landscape game live controls: the base class inflates media_controller_game_live_l and takes all
 * its views and clicks from it.
 */
package com.telnovel.game.view.media.gamelive;

import android.content.Context;

import com.telnovel.game.cucc.R;

/**
 * The game live player's controls in landscape.
 */
public class GameLiveMediaControllerL extends GameLiveMediaControllerAbs {

    public GameLiveMediaControllerL(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_controller_game_live_l;
    }
}
