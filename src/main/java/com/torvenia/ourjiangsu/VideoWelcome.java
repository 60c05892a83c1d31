/*
 * Shows a welcome video on first launch, then opens Welcome with the param extra. Error,
 * completion, the skip view or back all call redirect, which stores 1 under show_video. Later
 * launches read that 1 and skip straight to Welcome. The skip view appears 3 s after the video is
 * prepared, and the playback position is kept across pause and resume.
 */
package com.torvenia.ourjiangsu;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.Utils;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.application.MyApplication;

public class VideoWelcome extends BaseAcitivty {

	private VideoView videoview;


	private View passvideo_tv;

	/**
	 * Once 1 is stored under this key, initData skips the video and redirects at once.
	 */
	private static final String SHOWVIDEO = "show_video";

	private boolean isPlay;

	/**
	 * Playback position in milliseconds, taken from getCurrentPosition on pause.
	 */
	private int playTime;

	@Override
	public int getContentView() {


		return R.layout.videowelcome_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



	}




	@Override
	protected void initViews() {
		passvideo_tv = getView(R.id.passvideo_tv);
		videoview = (VideoView) getView(R.id.videoview);

		// Only the width is replaced with MyApplication.width; the layout's height is kept.
		ViewGroup.LayoutParams layoutParams = videoview.getLayoutParams();
		//设置视频的宽度为MyApplication.width
		layoutParams.width = MyApplication.width;
		videoview.setLayoutParams(layoutParams);

	}

	@Override
	protected void initListener() {
		Utils.hideBottomUIMenu(this);

		passvideo_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CrashTrail.getInstance().onClickEventEnter(v,VideoWelcome.class);
				// Playback is stopped before leaving so the player is released.
				stopPlay();
				redirect();

			}
		});
	}

	@Override
	protected void initData() {
		// Defaults to 0 when nothing is saved, so a first launch takes the video branch.
		int obtainIntData = Utils.obtainIntData(this, SHOWVIDEO, 0);
		if (1 == obtainIntData) {
			redirect();
		} else {
			videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					redirect();
					// Returning true marks the error handled, so VideoView shows no error dialog
					// of its own.
					return true;
				}
			});

			videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					redirect();
				}

			});

			videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
				@Override
				public void onPrepared(final MediaPlayer mp) {

					// Scale-to-fit-with-cropping fills the view and crops the edges instead of
					// letterboxing.
					mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
					isPlay = true;

					// 3 * 1000 = 3000 ms after preparation, the skip view becomes visible.
					passvideo_tv.postDelayed(new Runnable() {
						@Override
						public void run() {
							passvideo_tv.setVisibility(View.VISIBLE);
						}
					}, 3 * 1000);
				}
			});
			play();
		}
	}

	/**
	 * 跳到欢迎页
	 */

	private void redirect() {
		// The flag is saved first, so every exit route marks the video as shown.
		Utils.saveIntData(this, VideoWelcome.SHOWVIDEO, 1);

		startActivity(new Intent(this, Welcome.class).putExtra("param",getIntent().getStringExtra("param")));
		finish();

		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		stopPlay();
		redirect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void stopPlay() {
		try {
			if(videoview!=null){
				videoview.stopPlayback();//方法中其实执行了VideoView的release方法
			}
		} catch (Exception e) {
		}
	}


	@Override
	protected void onPause() {
		// Before preparation isPlay is false, so playTime stays 0 and resume does not seek.
		if (null != videoview && isPlay)
			playTime = videoview.getCurrentPosition();
		videoview.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		videoview.resume();
		// After resume, playback restarts and jumps back to the position saved in onPause.
		if (isPlay) {
			videoview.start();
			videoview.seekTo(playTime);
		}
	}

	private void play() {
	}
}
