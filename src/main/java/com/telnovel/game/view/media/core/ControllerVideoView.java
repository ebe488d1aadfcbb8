/*
 * Puts one controller per orientation on top of the player and keeps only the one for the current
 * orientation visible. init builds both after the base views, attaches them and shows the matching
 * one. The orientation hooks swap them, and a tap on the player toggles the current one.
 */
package com.telnovel.game.view.media.core;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A player with controls: one controller for portrait and one for landscape, the one of the
 * current orientation shown; a tap on the player shows or hides it.
 */
public abstract class ControllerVideoView<C extends BaseMediaController> extends BaseVideoView {

    // Set within init, which runs in the super constructor: no initializers here.
    private C mPortraitController;
    private C mLandscapeController;

    public ControllerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mPortraitController = obtainPortraitController();
        mLandscapeController = obtainLandscapeController();
        mPortraitController.attach(this);
        mLandscapeController.attach(this);
        // Added after the base children and the tip view, so the controllers draw above them.
        addView(mPortraitController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mLandscapeController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // mLandscape is already set by super.init, so the first controller shown matches the
        // screen.
        showControllerOfOrientation();
    }

    protected abstract C obtainPortraitController();

    protected abstract C obtainLandscapeController();

    public C getPortraitController() {
        return mPortraitController;
    }

    public C getLandscapeController() {
        return mLandscapeController;
    }

    /** The controller of the current orientation. */
    public C getMediaController() {
        return isLandscape() ? mLandscapeController : mPortraitController;
    }

    @Override
    protected void onTouchViewTap() {
        C controller = getMediaController();
        // A tap shows hidden controls for AUTO_HIDE_DELAY, or hides shown ones at once.
        if (controller.isShowing()) {
            controller.hide();
        } else {
            controller.show();
        }
    }

    @Override
    protected void onScreenOrientationChangeToLandscape() {
        super.onScreenOrientationChangeToLandscape();
        showControllerOfOrientation();
    }

    @Override
    protected void onScreenOrientationChangeToPortrait() {
        super.onScreenOrientationChangeToPortrait();
        showControllerOfOrientation();
    }

    private void showControllerOfOrientation() {
        C current = getMediaController();
        C other = current == mPortraitController ? mLandscapeController : mPortraitController;
        // The other controller leaves the screen as a whole, and hide cancels its pending
        // auto-hide; the current one is shown and starts a fresh timer.
        other.setVisibility(GONE);
        other.hide();
        current.setVisibility(VISIBLE);
        current.show();
    }
}
