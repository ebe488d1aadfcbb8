/*
 * A game live player built on ControllerVideoView with game live controllers. initTipView runs
 * inside the base init and adds a room cover just above the video and a centered tip text. The
 * cover hides when the first frame renders, and both come back when stopPlayerAndShowTip stops
 * playback. The public setters copy each value into both controllers, and onBackPressed inverts
 * the base result.
 */
package com.telnovel.game.view.media.gamelive;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.media.core.ControllerVideoView;

/**
 * The player of a game live room: the stream at 16:9, the room's cover until its picture comes,
 * and the controls with the live's title, the anchor and the subscribe button. A live stream has
 * no seeking and no movie ad.
 */
public class GameLiveVideoView extends ControllerVideoView<GameLiveMediaControllerAbs> {

    // Set within initTipView, which runs in the super constructor: no initializers here.
    private ImageLoadView mCoverView;
    private TextView mTipView;

    public GameLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init, so the controllers already exist; in portrait a 1080-wide player
        // becomes 607 high.
        setStableRatio(16f / 9);
        // Taps show or hide the controller; drags never seek, because canScrollProgress is false.
        setEnableTouchView(true);
    }

    @Override
    protected void initTipView() {
        // The room's cover lies just above the picture (below the loading indicator) and goes when
        // the picture starts.
        int above = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Finds the VideoView among the base children; above is its index plus one, so the
            // cover goes directly over it.
            if (getChildAt(i) instanceof VideoView) {
                above = i + 1;
                ((VideoView) getChildAt(i)).setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The first rendered frame, not prepare, takes the room cover away, so the
                        // cover stays until the picture is on screen.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mCoverView.setVisibility(GONE);
                        }
                        return false;
                    }
                });
            }
        }
        mCoverView = new ImageLoadView(getContext());
        mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Hidden until setCoverImageUrl, or a stop with a loaded image, shows it.
        mCoverView.setVisibility(GONE);
        addView(mCoverView, above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTipView = new TextView(getContext());
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setBackgroundResource(R.drawable.icon_media_show_tip_text_bg);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setVisibility(GONE);
        // Added after the cover, so the tip draws over it.
        addView(mTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void hideTipView() {
        super.hideTipView();
        // prepareAndPlay and onPrepared call this, so the tip text goes when playback is tried
        // again.
        mTipView.setVisibility(GONE);
    }

    @Override
    public void stopPlayerAndShowTip(String text) {
        logI("stopPlayerAndShowTip: " + text);
        // stopPlayback also hides the spinner and ends any ad.
        stopPlayback();
        // The cover comes back only when an image has loaded; otherwise the black background shows
        // behind the tip.
        if (mCoverView.getDrawable() != null) {
            mCoverView.setVisibility(VISIBLE);
        }
        mTipView.setText(text);
        mTipView.setVisibility(VISIBLE);
    }

    @Override
    protected boolean isEnableHaoYeMovieAd() {
        // Without the ad, start always goes straight to prepareAndPlay.
        return false;
    }

    @Override
    protected boolean canScrollProgress() {
        return false;
    }

    @Override
    protected GameLiveMediaControllerAbs obtainPortraitController() {
        return new GameLiveMediaControllerP(getContext());
    }

    @Override
    protected GameLiveMediaControllerAbs obtainLandscapeController() {
        return new GameLiveMediaControllerL(getContext());
    }

    /** The cover shown until the picture comes. */
    public void setCoverImageUrl(String url) {
        mCoverView.loadImage(url);
        mCoverView.setVisibility(VISIBLE);
    }

    // Both controllers get each value, so turning the screen shows the same.

    public void setTitle(String title) {
        getPortraitController().setTitle(title);
        getLandscapeController().setTitle(title);
    }

    public void setAnchorName(String name) {
        getPortraitController().setAnchorName(name);
        getLandscapeController().setAnchorName(name);
    }

    public void setAnchorHeadPhotoUrl(String url) {
        getPortraitController().setAnchorHeadPhotoUrl(url);
        getLandscapeController().setAnchorHeadPhotoUrl(url);
    }

    public void setLevelDisplayImageResource(int resId) {
        getPortraitController().setLevelDisplayImageResource(resId);
        getLandscapeController().setLevelDisplayImageResource(resId);
    }

    public void updateSubscribeBtnStatus(int drawableRes) {
        getPortraitController().updateSubscribeBtnStatus(drawableRes);
        getLandscapeController().updateSubscribeBtnStatus(drawableRes);
    }

    public void setOnSubscribeClickListener(GameLiveMediaControllerAbs.OnSubscribeClickListener listener) {
        getPortraitController().setOnSubscribeClickListener(listener);
        getLandscapeController().setOnSubscribeClickListener(listener);
    }

    /**
     * Back as the live pages take it: in landscape it turns the screen back and the page stays
     * (false); otherwise true, the page goes back.
     */
    @Override
    public boolean onBackPressed() {
        // Example: in landscape the base turns the screen and returns true, so this returns false
        // and the page stays; in portrait the base's false becomes true.
        return !super.onBackPressed();
    }
}
