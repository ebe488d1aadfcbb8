/*
 * Show room controls that inflate the orientation's layout into themselves, fill the anchor and
 * subscribe views through setters, and pass back and gift taps to one listener. Gift messages go
 * through a first-in, first-out queue: setGiftText adds one, and showNextGift shows one and posts
 * itself again after GIFT_TEXT_DURATION. mGiftRunning keeps a second chain from starting, and
 * stopGiftThread cancels the post and empties the queue.
 */
package com.telnovel.game.view.media.show;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.game.cucc.R;
import com.telnovel.game.view.ImageLoadView;
import com.telnovel.game.view.media.core.BaseMediaController;
import com.zenlanor.mobileshow.bean.ShowGiftBean;

import java.util.LinkedList;

/**
 * The controls of a show room's player: back, the anchor (name, head photo, level), the subscribe
 * state with the fans, the gift button and full screen. Gift messages run beneath them one after
 * another, whether the controls show or not.
 */
public abstract class ShowLiveMediaControllerAbs extends BaseMediaController implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onBackClick();

        void onGiftClick();
    }

    /** How long a gift message stays (ms). */
    public static final long GIFT_TEXT_DURATION = 3000;

    private final TextView mNickName;
    private final ImageLoadView mHeadPhoto;
    private final ImageView mLevel;
    private final TextView mSubscribe;
    private final View mGiftLayout;
    private final ImageLoadView mGiftIcon;
    private final TextView mGiftText;
    private OnButtonClickListener mListener;

    /**
     * Each entry is a pair: the text at index 0 and the gift at index 1, which may be any object
     * or null.
     */
    private final LinkedList<Object[]> mGiftQueue = new LinkedList<Object[]>();
    /**
     * True while a message is shown and the next poll is posted; new messages then wait in the
     * queue.
     */
    private boolean mGiftRunning;
    private final Runnable mNextGift = new Runnable() {
        @Override
        public void run() {
            showNextGift();
        }
    };

    public ShowLiveMediaControllerAbs(Context context) {
        super(context);
        // getLayoutId runs from this constructor before subclass fields are set, so it must return
        // a constant.
        inflate(context, getLayoutId(), this);
        // Only this part is shown and hidden by show and hide.
        setControlsView(findViewById(R.id.rl_media_show_controls));
        mNickName = (TextView) findViewById(R.id.tv_media_show_nickname);
        mHeadPhoto = (ImageLoadView) findViewById(R.id.iv_media_show_head);
        mHeadPhoto.setDefBitmapResID(R.drawable.icon_show_anchor_head_photo_default);
        mLevel = (ImageView) findViewById(R.id.iv_media_show_level);
        mSubscribe = (TextView) findViewById(R.id.tv_media_show_subscribe);
        mGiftLayout = findViewById(R.id.ll_media_show_gift_text);
        mGiftIcon = (ImageLoadView) findViewById(R.id.iv_media_show_gift_icon);
        mGiftText = (TextView) findViewById(R.id.tv_media_show_gift_text);
        // Hidden until the first message arrives.
        mGiftLayout.setVisibility(GONE);
        findViewById(R.id.iv_media_show_back).setOnClickListener(this);
        findViewById(R.id.iv_media_show_gift).setOnClickListener(this);
        findViewById(R.id.iv_media_show_fullscreen).setOnClickListener(this);
    }

    /** The layout of this orientation's controls (same ids in both). */
    protected abstract int getLayoutId();

    public void setNickName(CharSequence nickName) {
        mNickName.setText(nickName);
    }

    public void setHeadPhotoUrl(String url) {
        mHeadPhoto.loadImage(url);
    }

    public void setLevelDisplayImageResource(int resId) {
        mLevel.setImageResource(resId);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * The subscribe state: its text (e.g. 关注 / 已关注), the number beside it (the fans; may be
     * null) and its icon.
     */
    public void updateSubscribeBtnStatus(int textResId, String numberStr, int drawableLeftResId) {
        String text = getContext().getString(textResId);
        // Example: a text resource and "12" give the text, a space and 12; a null number gives the
        // text alone.
        mSubscribe.setText(numberStr == null ? text : text + " " + numberStr);
        // The icon sits left of the text; 0 for the other sides leaves them empty.
        mSubscribe.setCompoundDrawablesWithIntrinsicBounds(drawableLeftResId, 0, 0, 0);
    }

    /**
     * Queues a gift message; gift, when a ShowGiftBean, puts its icon beside the text. Each
     * message stays GIFT_TEXT_DURATION, then the next comes.
     */
    public void setGiftText(CharSequence text, Object gift) {
        // Example: three messages added at once show at 0, 3 and 6 s, and the line hides at 9 s
        // when the queue is empty.
        mGiftQueue.add(new Object[] { text, gift });
        // Starts the chain only when idle; a running chain picks up the message on its next poll.
        if (!mGiftRunning) {
            showNextGift();
        }
    }

    /** Ends the gift messages: the one shown goes and the queued ones are dropped. */
    public void stopGiftThread() {
        // Removing the post keeps a pending showNextGift from restarting the chain after the stop.
        removeCallbacks(mNextGift);
        mGiftQueue.clear();
        mGiftRunning = false;
        mGiftLayout.setVisibility(GONE);
    }

    private void showNextGift() {
        // poll gives null on an empty queue, which ends the chain and hides the line.
        Object[] message = mGiftQueue.poll();
        if (message == null) {
            mGiftRunning = false;
            mGiftLayout.setVisibility(GONE);
            return;
        }
        mGiftRunning = true;
        mGiftText.setText((CharSequence) message[0]);
        // Anything that is not a ShowGiftBean, null included, shows the text without an icon.
        if (message[1] instanceof ShowGiftBean) {
            mGiftIcon.setVisibility(VISIBLE);
            mGiftIcon.loadImage(((ShowGiftBean) message[1]).getGiftIcon());
        } else {
            mGiftIcon.setVisibility(GONE);
        }
        mGiftLayout.setVisibility(VISIBLE);
        postDelayed(mNextGift, GIFT_TEXT_DURATION);
    }

    @Override
    public void onClick(View v) {
        // Any button tap restarts the auto-hide timer.
        show();
        int id = v.getId();
        if (id == R.id.iv_media_show_back) {
            // Without a listener, back and gift taps only keep the controls shown.
            if (mListener != null) {
                mListener.onBackClick();
            }
        } else if (id == R.id.iv_media_show_gift) {
            if (mListener != null) {
                mListener.onGiftClick();
            }
        } else if (id == R.id.iv_media_show_fullscreen) {
            // getVideoView is set by attach from the player that owns this controller.
            getVideoView().toggleScreenOrientation();
        }
    }
}
