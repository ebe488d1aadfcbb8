/*
 * Overlay controls that come and go on a timer: show() makes the controls view visible and posts a
 * hide after AUTO_HIDE_DELAY, and hide() cancels that post and takes them away. The player hands
 * itself over through attach before subclasses reach it with getVideoView.
 */
package com.telnovel.game.view.media.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The controls laid over a ControllerVideoView. show() brings the controls for a while, then they
 * hide by themselves; a subclass may keep part of itself out of that (setControlsView).
 */
public abstract class BaseMediaController extends FrameLayout {

    /** How long shown controls stay (ms). */
    public static final long AUTO_HIDE_DELAY = 5000;

    private BaseVideoView mVideoView;
    private View mControlsView;
    /**
     * Follows show and hide calls only, not visibility that others set on the view.
     */
    private boolean mShowing;

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BaseMediaController(Context context) {
        super(context);
    }

    void attach(BaseVideoView videoView) {
        mVideoView = videoView;
    }

    /** The player the controls act on. */
    protected BaseVideoView getVideoView() {
        return mVideoView;
    }

    /** The part that show and hide bring and take; the whole controller if not set. */
    protected void setControlsView(View controls) {
        mControlsView = controls;
    }

    private View controls() {
        return mControlsView == null ? this : mControlsView;
    }

    public void show() {
        mShowing = true;
        controls().setVisibility(VISIBLE);
        // Dropping the pending hide first means repeated calls push the hide to 5000 ms after the
        // last call, instead of stacking several hides.
        removeCallbacks(mAutoHide);
        postDelayed(mAutoHide, AUTO_HIDE_DELAY);
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mAutoHide);
        controls().setVisibility(GONE);
    }

    public boolean isShowing() {
        return mShowing;
    }
}
