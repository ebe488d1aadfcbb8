/*
 * Plays a show-room live stream in a fixed 4:3 frame with separate portrait and landscape
 * controllers, and most setters write the same value into both. A live id set beforehand drives
 * recovery: when playback completes or reports an error, getNewStreamAddress asks the server for a
 * fresh address for that id and, if one comes back, sets it as the video url and restarts
 * playback. stopPlayerAndShowTip stops the player and shows a centred text tip over the cover
 * image. Orientation changes are reported as page-start events.
 */
package com.telnovel.game.view.media.show;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlanor.lib.net.Request;
import com.zenlanor.lib.net.RequestManager;
import com.zenlanor.mobileshow.parser.ShowGetStreamAddressParser;
import com.zenlanor.mobileshow.request.RequestBuilder;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.EventReporter2;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.UIHelper;
import com.telnovel.game.view.media.core.ControllerVideoView;

/**
 * 秀場房间直播的播放器.
 */
public class ShowLiveVideoView extends ControllerVideoView<ShowLiveMediaControllerAbs> {

    private TextView mTipView;
    private String mLiveId;

    public ShowLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // 1.3333334 is 4 / 3, so the view keeps a 4:3 frame.
        setStableRatio(1.3333334f);
        initCoverImageView();
        setEnableTouchView(true);
        setCheckNetBeforePrepare(false);
    }

    protected void initCoverImageView() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setCoverImageResource(R.drawable.img_media_show_room_bg_l);
        } else {
            setCoverImageResource(R.drawable.img_media_show_room_bg_l);
        }
    }

    @Override
    protected void initTipView() {
        // Created once here, the tip starts hidden; stopPlayerAndShowTip is the only place that
        // shows it, and hideTipView hides it again.
        mTipView = new TextView(getContext());
        mTipView.setGravity(Gravity.CENTER);
        mTipView.setBackgroundResource(R.drawable.icon_media_show_tip_text_bg);
        mTipView.setTextColor(Color.WHITE);
        mTipView.setVisibility(View.GONE);
        // Wrap-content with centre gravity keeps the tip in the middle of the frame, over the
        // video or the cover.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mTipView, params);
    }

    @Override
    protected void hideTipView() {
        // The base class runs its own tip handling first, then this view hides its own tip.
        super.hideTipView();
        mTipView.setVisibility(GONE);
    }

    @Override
    public void stopPlayerAndShowTip(String text) {
        logI("stopPlayerAndShowTip: " + text);
        stopPlayback();
        // The cover image is applied again after stopping, so the tip shows over the room
        // background rather than over an empty player.
        initCoverImageView();
        mTipView.setText(text);
        mTipView.setVisibility(VISIBLE);
    }

    @Override
    protected boolean isEnableHaoYeMovieAd() {
        return false;
    }

    @Override
    protected ShowLiveMediaControllerAbs obtainPortraitController() {
        return new ShowLiveMediaControllerP(getContext());
    }
    
    @Override
    protected ShowLiveMediaControllerAbs obtainLandscapeController() {
        return new ShowLiveMediaControllerL(getContext());
    }
    
    /**
     * Each setter of this kind writes to both controllers, so the controller that is not on screen
     * already holds the value after a rotation.
     */
    public void setNickName(CharSequence nickName) {
        getPortraitController().setNickName(nickName);
        getLandscapeController().setNickName(nickName);
    }
    
    public void setHeadPhotoUrl(String imgUrl) {
        getPortraitController().setHeadPhotoUrl(imgUrl);
        getLandscapeController().setHeadPhotoUrl(imgUrl);
    }
    
    public void setLevelDisplayImageResource(int imgResId) {
        getPortraitController().setLevelDisplayImageResource(imgResId);
        getLandscapeController().setLevelDisplayImageResource(imgResId);
    }

    public void setLiveId(String liveId) {
        mLiveId = liveId;
    }
    
    /**
     * Unlike the other setters, gift text goes only to the controller returned by
     * getMediaController, not to both.
     */
    public void setGiftText(CharSequence text, Object obj) {
        getMediaController().setGiftText(text, obj);
    }
    /**
     * Both controllers are told to stop, since either one may have a gift thread running.
     */
    public void stopGiftThread() {
        getPortraitController().stopGiftThread();
        getLandscapeController().stopGiftThread();
    }

    public void setOnButtonClickListener(ShowLiveMediaControllerAbs.OnButtonClickListener listener) {
        getPortraitController().setOnButtonClickListener(listener);
        getLandscapeController().setOnButtonClickListener(listener);
    }

    public void updateSubscribeBtnStatus(int textResId, String numberStr, int drawableLeftResId) {
        getPortraitController().updateSubscribeBtnStatus(textResId, numberStr, drawableLeftResId);
        getLandscapeController().updateSubscribeBtnStatus(textResId, numberStr, drawableLeftResId);
    }

    @Override
    protected boolean canScrollProgress() {
        // Returning false keeps the progress bar from being dragged on the live stream.
        return false;
    }

    
    @Override
    protected void onPlayerCompletion() {
        // A finished live stream is not left at its end: with a network it asks for a new address,
        // and without one it only shows the no-network toast.
        super.onPlayerCompletion();
        if (PhoneUtils.isNetworkAvailable(getContext())) {
            getNewStreamAddress();
        } else {
            UIHelper.toast(getContext(), R.string.no_net);
        }
    }
    
    @Override
    protected void onPlayerError(int what, int extra) {
        logI("onPlayerError, " + what + ", " + extra);
        // Only a positive what code leads to a refetch; zero or a negative value is only logged.
        if (what > 0) {
            getNewStreamAddress();
        }
    }
    
    @Override
    protected void onScreenOrientationChangeToLandscape() {
        super.onScreenOrientationChangeToLandscape();
        EventReporter2.onPageStart(getContext(), "秀场房间页横屏", null);
    }

    @Override
    protected void onScreenOrientationChangeToPortrait() {
        super.onScreenOrientationChangeToPortrait();
        EventReporter2.onPageStart(getContext(), "秀场房间页竖屏", null);

    }

    private void getNewStreamAddress() {
        // Without an id from setLiveId no request is sent, so setLiveId must be called before
        // playback ends or fails for recovery to work.
        if (TextUtils.isEmpty(mLiveId)) {
            logI("getNewsStreamAddress refused. because liveId is " + mLiveId);
            return;
        }
        Request request = RequestBuilder.getShowGslb(mLiveId);
        // NETWORK_ONLY asks for a fresh answer from the server, and onCacheLoaded is left empty.
        RequestManager.requestData(request, new RequestManager.DataLoadListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // An empty url leaves the player as it is; a failed lookup is told to the user.
                String url = ShowGetStreamAddressParser.parseData(content);
                logI("new url: " + url);
                if (!TextUtils.isEmpty(url)) {
                    setVideoUrl(url);
                    playNewVideo();
                }
            }

            @Override
            public void onFailure(Throwable error, String errMsg) {
                // On failure the user gets a toast built from the error, and the player is left as
                // it is.
                UIHelper.toast(getContext(), error);
            }

            @Override
            public void onCacheLoaded(String content) {
            }
        }, RequestManager.NETWORK_ONLY);
    }
}
