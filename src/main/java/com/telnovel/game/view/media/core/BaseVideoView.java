/*
 * Wraps Android's VideoView in a black frame with a cover image, a loading spinner and, when a
 * subclass enables it, a picture ad shown once before the first play. start chooses between asking
 * for the ad and calling prepareAndPlay. The ad's end, a failed ad request and an activity resume
 * all lead back to prepareAndPlay, and each first checks mWantPlaying, so nothing plays after
 * stopPlayback. onConfigurationChanged keeps mLandscape, which drives the full-screen flag,
 * measuring and toggleScreenOrientation. Taps and drags reach a GestureDetector only when touch is
 * enabled.
 */
package com.telnovel.game.view.media.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.telnovel.game.ad.bean.GoodYe;
import com.telnovel.game.ad.bean.GoodYeParent;
import com.telnovel.game.cucc.R;
import com.telnovel.game.logic.PageCtrl;
import com.telnovel.game.util.AdvertisingManager2;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.view.ImageLoadView;
import com.zenlanor.lib.net.RequestManager;

import java.util.List;

/**
 * A player: Android's VideoView with a cover picture until the picture comes, a loading
 * indicator, the ad service's movie ad before the first play (when the subclass enables it), and
 * full screen in landscape. Subclasses give the tip view (what is shown instead of the picture
 * when playing stops) and say what a completion or an error does.
 */
public abstract class BaseVideoView extends FrameLayout {

    public interface OnScreenOrientationChangeListener {
        void onChangeToLandscape();

        void onChangeToPortrait();
    }

    private static final String TAG = "VideoView";

    /** How long the movie ad stays when it names no duration (s). */
    private static final int DEFAULT_AD_SECONDS = 5;

    private VideoView mVideoView;
    private ImageView mCoverView;
    private ProgressBar mLoadingView;
    private ImageLoadView mAdView;
    private GestureDetector mGestureDetector;

    private Activity mActivity;
    private OnScreenOrientationChangeListener mOrientationListener;
    private String mVideoUrl;
    /**
     * Width-to-height ratio that onMeasure uses in portrait; 0 or less leaves the height to the
     * parent.
     */
    private float mStableRatio;
    private boolean mEnableTouchView;
    private boolean mCheckNetBeforePrepare = true;
    private boolean mLandscape;
    /** Playback was asked for and not stopped since. */
    private boolean mWantPlaying;
    /**
     * Set only when onActivityPause stopped a wanted playback, so onActivityResume restarts only
     * in that case.
     */
    private boolean mPausedByActivity;
    /**
     * Position in ms saved by onActivityPause; onPrepared seeks there once and then resets it to
     * 0.
     */
    private int mResumePosition;
    /** The movie ad was asked for (it comes once, before the first play). */
    private boolean mAdAsked;
    /**
     * True from showMovieAd until endMovieAdQuietly; while it is set, start and the failed-request
     * path leave playing to endMovieAd.
     */
    private boolean mAdShowing;

    /**
     * Posted by showMovieAd for the ad's duration and removed by endMovieAdQuietly, so a stopped
     * ad never restarts playback later.
     */
    private final Runnable mEndAd = new Runnable() {
        @Override
        public void run() {
            endMovieAd();
        }
    };

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Children stack in the order they are added: the VideoView at the bottom, the cover over it,
     * the spinner on top. Subclass tip views and the ad view, which is added later, come after and
     * so draw above. mLandscape is read here so the first measure and the subclass controllers
     * match the current screen.
     */
    protected void init() {
        setBackgroundColor(Color.BLACK);
        Context context = getContext();
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mCoverView = new ImageView(context);
        mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                logI("prepared " + mVideoUrl);
                // The base cover goes when the player is prepared; hideTipView also hides the
                // spinner that prepareAndPlay showed.
                mCoverView.setVisibility(GONE);
                hideTipView();
                // Example: paused at 42000 ms, the url is set again on resume and this seeks back
                // to 42000. The value is then cleared, so a later prepare starts at 0.
                if (mResumePosition > 0) {
                    mVideoView.seekTo(mResumePosition);
                    mResumePosition = 0;
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlayerCompletion();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoadingView.setVisibility(GONE);
                onPlayerError(what, extra);
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not also call the completion listener.
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down event lets the detector follow the rest of the gesture and
                // report taps and scrolls.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTouchViewTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only a drag that is more sideways than vertical seeks; otherwise this returns
                // false and the scroll is not claimed.
                if (canScrollProgress() && Math.abs(distanceX) > Math.abs(distanceY)) {
                    // The detector's distance is the previous position minus the current one, so
                    // it is negated: a drag to the right gives a positive dx and seeks forward.
                    seekBy(-distanceX);
                    return true;
                }
                return false;
            }
        });
        mLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Runs last, so subclass tip views go above the cover and the spinner.
        initTipView();
    }

    /** Adds the tip view; runs within init. */
    protected abstract void initTipView();

    /** Stops playing and shows text instead of the picture. */
    public abstract void stopPlayerAndShowTip(String text);

    /** Whether the ad service's movie ad is shown before the first play. */
    protected abstract boolean isEnableHaoYeMovieAd();

    /** Whether a sideways drag seeks. */
    protected boolean canScrollProgress() {
        return true;
    }

    /** Hides what stands for the picture while it comes: the loading indicator. */
    protected void hideTipView() {
        mLoadingView.setVisibility(GONE);
    }

    /** The end of the video: the cover comes back. */
    protected void onPlayerCompletion() {
        logI("completion " + mVideoUrl);
        mWantPlaying = false;
        mCoverView.setVisibility(VISIBLE);
    }

    protected void onPlayerError(int what, int extra) {
        logI("error " + what + ", " + extra);
        stopPlayerAndShowTip("播放失败");
    }

    /** A tap on the player (setEnableTouchView). */
    protected void onTouchViewTap() {
    }

    protected void onScreenOrientationChangeToLandscape() {
        if (mActivity != null) {
            // Hides the status bar so landscape fills the screen; without an activity only the
            // layout and the listener are updated.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // onMeasure depends on mLandscape, so a new layout pass is needed after it flips.
        requestLayout();
        if (mOrientationListener != null) {
            mOrientationListener.onChangeToLandscape();
        }
    }

    protected void onScreenOrientationChangeToPortrait() {
        if (mActivity != null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        requestLayout();
        if (mOrientationListener != null) {
            mOrientationListener.onChangeToPortrait();
        }
    }

    protected void logI(String msg) {
        L.i(TAG, getClass().getSimpleName() + ": " + msg);
    }

    /** The activity whose screen turns for full screen. */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setOnScreenOrientationChangeListener(OnScreenOrientationChangeListener listener) {
        mOrientationListener = listener;
    }

    /** In portrait the player's height is its width divided by ratio; 0 turns it off. */
    public void setStableRatio(float ratio) {
        mStableRatio = ratio;
        requestLayout();
    }

    /** Whether taps and drags on the player are taken (onTouchViewTap, seeking). */
    public void setEnableTouchView(boolean enable) {
        mEnableTouchView = enable;
    }

    /** Whether playing waits for a network (else the tip says there is none). */
    public void setCheckNetBeforePrepare(boolean check) {
        mCheckNetBeforePrepare = check;
    }

    public void setCoverImageResource(int resId) {
        mCoverView.setImageResource(resId);
        mCoverView.setVisibility(VISIBLE);
    }

    public void setVideoUrl(String url) {
        mVideoUrl = url;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public boolean isLandscape() {
        return mLandscape;
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /** Plays the video url; the movie ad comes first when enabled and not yet shown. */
    public void start() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        // Set before the ad branch so the ad callbacks and endMovieAd know that playback is still
        // wanted.
        mWantPlaying = true;
        // With the ad enabled, the first start only asks for the ad and returns; the ad's end or a
        // failed request calls prepareAndPlay later.
        if (isEnableHaoYeMovieAd() && !mAdAsked) {
            mAdAsked = true;
            requestMovieAd();
            return;
        }
        // While the ad shows, playback waits for endMovieAd.
        if (!mAdShowing) {
            prepareAndPlay();
        }
    }

    /** Drops what plays and plays the video url from its start. */
    public void playNewVideo() {
        // Stops only the VideoView, so mWantPlaying stays set. The cleared resume position makes
        // onPrepared start from 0, and the ad is not asked for again because mAdAsked stays set.
        mVideoView.stopPlayback();
        mResumePosition = 0;
        start();
    }

    public void stopPlayback() {
        mWantPlaying = false;
        mPausedByActivity = false;
        // Clears mAdShowing and the pending end, so the ad's timer cannot restart playback.
        endMovieAdQuietly();
        mVideoView.stopPlayback();
        mLoadingView.setVisibility(GONE);
    }

    private void prepareAndPlay() {
        // Without a network the subclass stops and shows the no-network text instead of preparing.
        if (mCheckNetBeforePrepare && !PhoneUtils.isNetworkAvailable(getContext())) {
            stopPlayerAndShowTip(getContext().getString(R.string.no_net));
            return;
        }
        hideTipView();
        // The spinner stays until onPrepared or an error hides it.
        mLoadingView.setVisibility(VISIBLE);
        logI("play " + mVideoUrl);
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
        mVideoView.start();
    }

    /** Turns the screen (setActivity): landscape plays full screen. */
    public void toggleScreenOrientation() {
        if (mActivity != null) {
            // The choice rests on mLandscape, which changes only in onConfigurationChanged once
            // the screen has turned; without an activity nothing happens.
            mActivity.setRequestedOrientation(mLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** Back in landscape turns the screen back and is taken (true). */
    public boolean onBackPressed() {
        // Taken only when the screen can be turned back; in portrait, false lets the caller go
        // back.
        if (mLandscape && mActivity != null) {
            toggleScreenOrientation();
            return true;
        }
        return false;
    }

    /** The activity stops: playing stops, to go on from there when it comes back. */
    public void onActivityPause() {
        // Nothing is saved when playback was not wanted, so a completed or stopped video stays
        // stopped on resume.
        if (mWantPlaying) {
            // Read before stopPlayback, which would lose the position.
            mResumePosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
            mPausedByActivity = true;
        }
    }

    public void onActivityResume() {
        if (mPausedByActivity) {
            mPausedByActivity = false;
            // The VideoView was stopped, so the url is set again; onPrepared then seeks to
            // mResumePosition.
            prepareAndPlay();
        }
    }

    public void onActivityDestroy() {
        stopPlayback();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only a real flip of orientation calls the hooks, so other configuration changes do
        // nothing.
        if (landscape != mLandscape) {
            mLandscape = landscape;
            if (landscape) {
                onScreenOrientationChangeToLandscape();
            } else {
                onScreenOrientationChangeToPortrait();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLandscape) {
            // In landscape the height is forced to the parent's size, or to the display height
            // when the parent sets no limit.
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? getResources().getDisplayMetrics().heightPixels : MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (mStableRatio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mStableRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch off, the view acts as a plain FrameLayout.
        if (!mEnableTouchView) {
            return super.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        // Always true, so the whole gesture keeps coming here even when the detector takes no
        // action.
        return true;
    }

    private void seekBy(float dx) {
        int duration = mVideoView.getDuration();
        // With no known duration (for example before prepare) or no width yet, a share of the
        // width cannot be mapped to time.
        if (duration <= 0 || getWidth() == 0) {
            return;
        }
        // The drag's share of the view width maps to the same share of the duration, clamped to
        // 0..duration. Example: width 1080, duration 600000 ms, dx 108 moves 60000 ms forward.
        int target = mVideoView.getCurrentPosition() + (int) (dx / getWidth() * duration);
        mVideoView.seekTo(Math.max(0, Math.min(target, duration)));
    }

    private void requestMovieAd() {
        AdvertisingManager2.requestAdGroup(AdvertisingManager2.VIDEODETAIL_AD_GROUP, getContext(),
                RequestManager.CACHE_FIRST, new AdvertisingManager2.AdDataCallBack() {
                    @Override
                    public void setGoodYeData(List<GoodYeParent> goodYes) {
                        GoodYe ad = null;
                        // Keeps the last entry that matches the position name and carries a
                        // non-empty ad url; a null list or no match falls through to
                        // notDataOrOnFail.
                        for (int i = 0; goodYes != null && i < goodYes.size(); i++) {
                            GoodYe ye = goodYes.get(i).getGoodYe();
                            if (ye != null && AdvertisingManager2.VIDEODS_PREMOVIE_AD_0018.equals(ye.getAdPositionName())
                                    && ye.getCustom() != null && !TextUtils.isEmpty(ye.getCustom().getAd_url())) {
                                ad = ye;
                            }
                        }
                        if (ad != null) {
                            showMovieAd(ad);
                        } else {
                            notDataOrOnFail();
                        }
                    }

                    @Override
                    public void notDataOrOnFail() {
                        // The answer may come after a stop or while an ad shows; playback starts
                        // only if it is still wanted and not waiting on an ad.
                        if (!mAdShowing && mWantPlaying) {
                            prepareAndPlay();
                        }
                    }
                });
    }

    /** The ad's picture over the player for its duration; a tap opens the ad. */
    private void showMovieAd(final GoodYe ad) {
        // An answer that arrives after stopPlayback, or a second answer, shows nothing.
        if (!mWantPlaying || mAdShowing) {
            return;
        }
        // Made once and reused; it is added last, so it covers the player and any controls added
        // before it.
        if (mAdView == null) {
            mAdView = new ImageLoadView(getContext());
            mAdView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(mAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mAdView.loadImage(ad.getCustom().getAd_url());
        mAdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageCtrl.advertisingSkip(getContext(), ad);
            }
        });
        mAdView.setVisibility(VISIBLE);
        mAdShowing = true;
        // A missing or non-numeric duration keeps 5 s; "8" gives 8 s.
        int seconds = DEFAULT_AD_SECONDS;
        try {
            seconds = Integer.parseInt(ad.getCustom().getAd_duration());
        } catch (Exception e) {
            // no duration: the default
        }
        logI("movie ad " + ad.getId() + " for " + seconds + "s");
        // The long multiplier keeps the ms value from overflowing an int.
        postDelayed(mEndAd, seconds * 1000L);
    }

    private void endMovieAd() {
        endMovieAdQuietly();
        // Playback starts only if it is still wanted; a stop during the ad leaves it off.
        if (mWantPlaying) {
            prepareAndPlay();
        }
    }

    private void endMovieAdQuietly() {
        // Removing the post first keeps endMovieAd from firing after a stop.
        removeCallbacks(mEndAd);
        mAdShowing = false;
        if (mAdView != null) {
            mAdView.setVisibility(GONE);
        }
    }
}
