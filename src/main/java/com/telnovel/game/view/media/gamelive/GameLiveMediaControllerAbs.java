/*
 * Game live controls that inflate the orientation's layout into themselves and route its buttons.
 * The setters only fill views. A subscribe tap goes to the listener, back goes to the hosting
 * activity, and full screen goes to the attached player's toggleScreenOrientation.
 */
package com.telnovel.game.view.media.gamelive;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.media.core.BaseMediaController;

/**
 * The controls of a game live room's player: back, the live's title, the anchor (head photo,
 * name, level), the subscribe button and full screen.
 */
public abstract class GameLiveMediaControllerAbs extends BaseMediaController implements View.OnClickListener {

    /** A tap on the subscribe button; the listener decides (subscribe, or unsubscribe). */
    public interface OnSubscribeClickListener {
        void onSubscribeClick();
    }

    private final TextView mTitle;
    private final ImageLoadView mHeadPhoto;
    private final TextView mAnchorName;
    private final ImageView mLevel;
    private final ImageView mSubscribe;
    private OnSubscribeClickListener mListener;

    public GameLiveMediaControllerAbs(Context context) {
        super(context);
        // getLayoutId is called from this constructor before any subclass fields are set, so it
        // must return a constant.
        inflate(context, getLayoutId(), this);
        // Only this part comes and goes with show and hide; the rest of the layout stays.
        setControlsView(findViewById(R.id.rl_media_game_live_controls));
        mTitle = (TextView) findViewById(R.id.tv_media_game_live_title);
        mHeadPhoto = (ImageLoadView) findViewById(R.id.iv_media_game_live_head);
        // Placeholder shown until the head photo loads.
        mHeadPhoto.setDefBitmapResID(R.drawable.icon_show_anchor_head_photo_default);
        mAnchorName = (TextView) findViewById(R.id.tv_media_game_live_anchor);
        mLevel = (ImageView) findViewById(R.id.iv_media_game_live_level);
        mSubscribe = (ImageView) findViewById(R.id.iv_media_game_live_subscribe);
        mSubscribe.setOnClickListener(this);
        findViewById(R.id.iv_media_game_live_back).setOnClickListener(this);
        findViewById(R.id.iv_media_game_live_fullscreen).setOnClickListener(this);
    }

    /** The layout of this orientation's controls (same ids in both). */
    protected abstract int getLayoutId();

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setAnchorName(CharSequence name) {
        mAnchorName.setText(name);
    }

    public void setAnchorHeadPhotoUrl(String url) {
        mHeadPhoto.loadImage(url);
    }

    public void setLevelDisplayImageResource(int resId) {
        mLevel.setImageResource(resId);
    }

    /** The subscribe button's icon: the action it offers now (subscribe, or unsubscribe). */
    public void updateSubscribeBtnStatus(int drawableRes) {
        mSubscribe.setImageResource(drawableRes);
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any button tap restarts the auto-hide timer, so the controls stay while they are used.
        show();
        int id = v.getId();
        if (id == R.id.iv_media_game_live_subscribe) {
            // Without a listener, the tap only keeps the controls shown.
            if (mListener != null) {
                mListener.onSubscribeClick();
            }
        } else if (id == R.id.iv_media_game_live_back) {
            // The back button goes through the activity's own back handling; a context that is not
            // an activity ignores it.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (id == R.id.iv_media_game_live_fullscreen) {
            // getVideoView is set by attach; the toggle turns the screen only when the player has
            // an activity.
            getVideoView().toggleScreenOrientation();
        }
    }
}
