/*
 * The intent extras are read in setContentView, and initData and onPause work from the fields set
 * there. initData decides whether playback starts at all. onPause repeats the same null-and-URL
 * test to know whether the VideoView was ever given a video, and only then records history and
 * pauses. Playback errors raise a toast and nothing more. The back button in the layout and the
 * system back both go through onBackPressed.
 */
package com.telnovel.game;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.telnovel.game.adapt.viewbinder.VideoBinder;
import com.telnovel.game.bean.Channel;
import com.telnovel.game.bean.Video;
import com.telnovel.game.cucc.R;
import com.telnovel.game.util.DBUtil;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.ToastUtil;
import com.telnovel.game.xinge.push.XinGePushReceiver;

/**
 * Plays the video it is handed ("extra_video") from its URL, under the name of the channel it
 * was opened from ("extra_parent_channel"). Leaving the screen records the play and the position
 * reached in the play history. Opened from a push (PUSH_TYPE), back goes to the app's start.
 */
public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnErrorListener {

	public static final String EXTRA_VIDEO = "extra_video";
	public static final String EXTRA_PARENT_CHANNEL = "extra_parent_channel";

	private Video mVideo;
	private Channel mParentChannel;
	private TextView mTitle;
	private TextView mVideoTitle;
	private VideoView mVideoView;

	@Override
	void setContentView() {
		// Either extra may be missing, so both fields can be null; initData and onPause check them
		// before use.
		mVideo = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);
		mParentChannel = (Channel) getIntent().getSerializableExtra(EXTRA_PARENT_CHANNEL);
		setContentView(R.layout.act_videoplay2);
	}

	@Override
	void initViews() {
		findViews(R.id.goBack).setOnClickListener(this);
		mTitle = (TextView) findViews(R.id.title);
		mVideoTitle = (TextView) findViews(R.id.video_title);
		mVideoView = (VideoView) findViews(R.id.video_view);
	}

	@Override
	void initData() {
		// Without a channel, the title keeps the layout's own text.
		if (mParentChannel != null) {
			mTitle.setText(mParentChannel.getName());
		}
		// A missing video or an empty URL shows an error toast and leaves the player idle. The
		// screen stays open.
		if (mVideo == null || TextUtils.isEmpty(mVideo.getUrl())) {
			ToastUtil.showMessageText(this, getString(R.string.video_player_error_video_wrong));
			return;
		}
		mVideoTitle.setText(mVideo.getTitle());
		// The controller, error listener and URI are all set before start(), so errors while
		// opening the stream reach onError.
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnErrorListener(this);
		mVideoView.setVideoURI(Uri.parse(mVideo.getUrl()));
		mVideoView.start();
		// A video is marked as played only once playback has been requested, never when the URL
		// check fails.
		VideoBinder.addPlayedId(this, mVideo.getId());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same test as in initData, so history is written only for a video that was actually
		// handed to the player.
		if (mVideo != null && !TextUtils.isEmpty(mVideo.getUrl())) {
			// The position is read before pause(). VideoView reports it in milliseconds.
			DBUtil.addPlayHistory(getContentResolver(), mVideo, mVideoView.getCurrentPosition());
			mVideoView.pause();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtil.showMessageText(this, getString(R.string.video_player_error_server_access_fail));
		// Returning true marks the error as handled, so VideoView shows no error dialog of its own
		// on top of the toast.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.goBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// The constant serves as both the extra's key and its expected value. Any other value, or
		// none, simply finishes the screen.
		if (XinGePushReceiver.TYPE.equals(getIntent().getStringExtra(XinGePushReceiver.TYPE))) {
			PhoneUtils.goBackOperate(this);
		} else {
			finish();
		}
	}
}
