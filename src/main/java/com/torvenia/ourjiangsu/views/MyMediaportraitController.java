/*
 * A portrait-mode playback control bar that wraps an IjkVideoView: it inflates its own layout,
 * wires the play/pause, seek, back and full-screen controls, and keeps the seek bar and time
 * labels in step with the player. setSurface_view must be called before any playback method,
 * because play, start, the play button and the progress runnable all use the stored view, and the
 * player listeners are attached there. Progress is polled by a Runnable on the main-thread Handler
 * that reposts itself every second and is removed on pause, stop, reset and completion. The seek
 * bar runs on a 0–1000 scale mapped onto the duration, and seekScrollerTime holds back updates
 * until playback reaches a dragged position.
 */
package com.torvenia.ourjiangsu.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.torvenia.ourjiangsu.R;

import java.util.Locale;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

@SuppressLint("NewApi")
public class MyMediaportraitController extends RelativeLayout {
	private ImageView play_btn;
	private SeekBar mediacontroller_seekbar;
	private TextView nowtime_tv, totaltime_tv;
	public ImageView fullscreen_btn;
	private IjkVideoView surface_view;
	private Context context;
	public View progressbar,progress_layout,loading;
	public View timeline_tv;
	/**
	 * -1 means no list position; play(View, int, String, boolean) stores one and resetPlayer sets
	 * it back to -1.
	 */
	int position = -1;
	public boolean isFullScreen;
	public OnScreenChangeListener screenChangeListener;
	private String playUrl;
	/**
	 * Static, so shared by every instance; each init resets it to false.
	 */
	public static boolean fullScreen;
	public View videoback_btn;

	public MyMediaportraitController(Context context) {
		super(context);
		init(context);
	}

	public MyMediaportraitController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up, truncating spare milliseconds;
	 * e.g. 3725000 ms is 3725 s, giving 1 hour, 62 % 60 = 2 minutes and 5 seconds, so 01:02:05,
	 * while 125000 ms gives 02:05.
	 */
	private static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String
				.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
				: String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * The context must be an Activity, since it is cast to read the visible window frame, whose
	 * top is kept as the status bar height.
	 */
	public void init(Context context) {
		// Starting in the completed state makes the first play-button tap go through play(playUrl)
		// instead of resuming.
		isCompletion = true;
		Rect rect= new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight= rect.top;
		fullScreen = false;
		this.context = context;
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.mycontraller_portrait_layout, null);
		addView(convertView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		videoback_btn = convertView.findViewById(R.id.videoback_btn);
		progressbar = convertView.findViewById(R.id.progressbar);
		progress_layout = convertView.findViewById(R.id.progress_layout);
		loading = convertView.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		fullscreen_btn = (ImageView) convertView
				.findViewById(R.id.fullscreen_btn);
		mediacontroller_seekbar = (SeekBar) convertView
				.findViewById(R.id.mediacontroller_seekbar);
		nowtime_tv = (TextView) convertView.findViewById(R.id.nowtime_tv);
		totaltime_tv = (TextView) convertView.findViewById(R.id.totaltime_tv);
		timeline_tv = convertView.findViewById(R.id.timeline_tv);
		// When the global colour-filter flag is set, the seek bar gets alternative track and thumb
		// drawables.
		if(ColorFilterImageView.isFilter){
			Drawable colorDrawable = getResources().getDrawable(R.drawable.black_seekbar_bg);
			mediacontroller_seekbar.setProgressDrawable(colorDrawable);
			Drawable colorThumbDrawable = getResources().getDrawable(R.drawable.video_seek_thumb);
			mediacontroller_seekbar.setThumb(colorThumbDrawable);
		}
		// Stopping the parent from intercepting keeps drags on the seek bar from being taken by a
		// scrolling container; returning false still lets the SeekBar handle the touch itself.
		mediacontroller_seekbar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				mediacontroller_seekbar.getParent()
						.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// 松手时按拖动的进度跳转
		mediacontroller_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Last values reported by onProgressChanged, read when the finger lifts.
					int progress;
					boolean fromUser;

					public void onStopTrackingTouch(SeekBar bar) {
						// Stores the target in ms so setProgress will not move the bar back before
						// playback gets there; e.g. mDuration 200000 and progress 250 give 50000.
						seekScrollerTime = (mDuration * progress) / 1000L;
						mDragging = false;
						if (!fromUser) {
							return;
						}
						long newPosition;

						// The top value 1000 is pulled to 999 so the seek lands just short of the
						// end; with a 200000 ms duration that is 199800 instead of 200000.
						if (progress == 1000) {
							progress--;

						}
						newPosition = (mDuration * progress) / 1000L;
						String time = generateTime(newPosition);
						if (mInstantSeeking) {
							surface_view.seekTo((int) newPosition);
						}
						if (nowtime_tv != null) {
							nowtime_tv.setText(time);
						}
				}

					public void onStartTrackingTouch(SeekBar bar) {
						mDragging = true;

					}

					public void onProgressChanged(SeekBar bar, int progress,
							boolean fromuser) {
						this.progress = progress;
						this.fromUser = fromuser;
					}
				});
		play_btn = (ImageView) convertView.findViewById(R.id.play_btn);
		play_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaportraitController.class);
				// Pauses when playing; otherwise a finished or never-started video is reloaded
				// from playUrl, while a paused one resumes and restarts the progress poll.
				if (surface_view.isPlaying()) {
					surface_view.pause();
					changePlayImage(true);

				} else {
					if (isCompletion) {
						play(playUrl);
					} else {
						surface_view.start();
						changePlayImage(false);
						// Removing before posting keeps a single progress loop running.
						handler.removeCallbacks(runnable);
						handler.post(runnable);

					}

				}
			}
		});
		// The back button does the same as the full-screen button: flip isFullScreen, refresh the
		// icons and tell the listener the new state.
		videoback_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaportraitController.class);
				isFullScreen = !isFullScreen;
				changeFullScreenImage();
				if (screenChangeListener != null) {
					screenChangeListener.onScreenChange(isFullScreen);
				}
			}
		});
		fullscreen_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, MyMediaportraitController.class);
				isFullScreen = !isFullScreen;
				changeFullScreenImage();
				if (screenChangeListener != null) {
					screenChangeListener.onScreenChange(isFullScreen);
				}
			}
		});
	}
	
	/**
	 * Sets the non-full-screen icons without changing isFullScreen.
	 */
	public void changeNoFullScreenImage() {
		videoback_btn.setVisibility(View.GONE);
		fullscreen_btn.setImageResource(R.mipmap.full_screen);
	}

	public void changeFullScreenImage() {
		videoback_btn.setVisibility(isFullScreen?View.VISIBLE:View.GONE);
		fullscreen_btn.setImageResource(isFullScreen?R.mipmap.original_screen:R.mipmap.full_screen);
	}

	public void showController(boolean show) {
		progress_layout.setVisibility(show?View.VISIBLE:View.GONE);
	}
	/**
	 * Top of the visible window frame, measured in init.
	 */
	int statusBarHeight;

	/**
	 * true shows the play icon (playback stopped or paused); false shows the pause icon.
	 */
	private void changePlayImage(boolean playing) {
		play_btn.setBackgroundResource(playing ? R.mipmap.video_play
				: R.mipmap.video_pause);
	}

	/**
	 * True while the user holds the seek bar thumb; setProgress makes no updates then.
	 */
	boolean mDragging;
	/**
	 * Duration in ms, refreshed by every setProgress and used to turn seek bar progress back into
	 * a time.
	 */
	long mDuration;
	boolean isLive;
	/**
	 * Live streams hide the seek bar (INVISIBLE, so it keeps its space) and all time labels before
	 * the player is bound.
	 */
	public void setSurface_view(IjkVideoView surface_view, boolean isFullScreen, boolean isLive) {
		this.isLive= isLive;
		showProgressLayout();
		setSurface_view(surface_view, isFullScreen);
	}
	private void showProgressLayout() {
		mediacontroller_seekbar.setVisibility(isLive?View.INVISIBLE:View.VISIBLE);
		nowtime_tv.setVisibility(isLive?View.GONE:View.VISIBLE);
		timeline_tv.setVisibility(isLive?View.GONE:View.VISIBLE);
		totaltime_tv.setVisibility(isLive?View.GONE:View.VISIBLE);
	}

	public void setErrorFlag(boolean errorFlag) {
		this.errorFlag = errorFlag;
	}

	/**
	 * Binds the player and attaches its completion, info, error and prepared listeners.
	 */
	public void setSurface_view(IjkVideoView surface_view, boolean isFullScreen) {
		this.surface_view = surface_view;
		this.isFullScreen= isFullScreen;
		surface_view
				.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(IMediaPlayer mp) {
						// Stops polling, rewinds the UI to 00:00 and progress 0, shows the play
						// icon and stops the player; isCompletion set to true makes the next
						// play-button tap reload the URL.
						isCompletion= true;
						handler.removeCallbacks(runnable);
						if (nowtime_tv != null) {
							if (mDuration > 0) {
								nowtime_tv.setText(generateTime(mDuration));
							}
						}
						nowtime_tv.setText("00:00");
						mediacontroller_seekbar.setProgress(0);
						progressbar.setVisibility(View.GONE);
						changePlayImage(true);
						surface_view.seekTo(0);
						surface_view.stopPlayback();
						if (completeListener != null) {
							completeListener.onCompletion();
						}

					}
				});
		surface_view
				.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
						// Any info event hides the loading spinner; returning false leaves the
						// event unhandled.
						if (progressbar.isShown()) {
							progressbar.setVisibility(View.GONE);
						}

						return false;
					}
				});
		surface_view
				.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(IMediaPlayer mp, int what, int extra) {
						// The first error after play() returns false and clears the flag; later
						// errors return true, reported as handled, until play() sets the flag
						// again.
						if (errorFlag) {
							errorFlag = false;
							return false;
							
						}
						return true;
					}
				});
		surface_view
				.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(IMediaPlayer mp) {
						progressbar.setVisibility(View.GONE);
						// OnStartListener fires only when preparing finishes during an active
						// play, not after completion.
						if (startListener != null&&!isCompletion) {
							startListener.onStart();
						} 
					}
				});
	}

	public void resetPlayer() {
		// Stops the progress loop before stopping the player so no poll reads a stopped view.
		handler.removeCallbacks(runnable);
		position = -1;
		if (surface_view != null) {
			surface_view.stopPlayback();
		}
		changePlayImage(true);

	}

	private long seekScrollerTime = 0;
	/** 记录拖动的值，播放位置未到达该值前不更新进度 */

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Fills mDuration from the player only while it is still 0.
			case MSG_UPDATE_DURATION:
				if (MSG_UPDATE_DURATION == msg.what && 0 == mDuration) {
					mDuration = surface_view.getDuration();
				}
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Updates progress, then reposts itself after 1000 ms; callers remove it before posting so
	 * only one chain runs.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			setProgress();
			handler.postDelayed(runnable, 1000);
		}
	};
	private static final int MSG_UPDATE_DURATION = 0;
	private boolean mInstantSeeking = true;
	private boolean isCompletion;
	private boolean errorFlag= true;

	/**
	 * Returns 0 with no change when no player is bound or the user is dragging, and returns the
	 * pending seek target while playback is still behind it.
	 */
	private long setProgress() {
		if (surface_view == null || mDragging) {
			return 0;
		}
		long position = surface_view.getCurrentPosition();
		currentposition = (int) position;
		if (position < seekScrollerTime) {
			return seekScrollerTime;
		}
		long duration = surface_view.getDuration();
		if (mediacontroller_seekbar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mediacontroller_seekbar.setProgress((int) pos);
			}
			int percent = surface_view.getBufferPercentage();
			// Buffer percentage 0–100 times 10 fits the same 0–1000 scale.
			mediacontroller_seekbar.setSecondaryProgress(percent * 10);
		}

		mDuration = duration;

		if (totaltime_tv != null){
			totaltime_tv.setText(generateTime(mDuration));
		}
		if (nowtime_tv != null){
			// Clamps the shown time so it never exceeds the total.
			if(mDuration < position){
				position = mDuration;
			}
			nowtime_tv.setText(generateTime(position));
		}
		return position;
	}

	/**
	 * 当前播放的postion currentposition
	 */
	public int currentposition;

	public void play(View view, int position, String url, boolean isFullScreen) {
		this.position = position;
		play(url);
	}

	/**
	 * Clears the seek hold, rearms the error flag, shows the spinner, loads the URL with a fresh
	 * HUD table and starts; the first progress poll runs after 1500 ms instead of at once.
	 */
	public void play(String url) {
		seekScrollerTime = 0;
		setErrorFlag(true);
		this.playUrl = url;
		this.setVisibility(View.VISIBLE);
		changePlayImage(false);
		progressbar.setVisibility(View.VISIBLE);
		TableLayout tb = new TableLayout(context);
		surface_view.setHudView(tb);
		surface_view.setVideoPath(url);
		surface_view.requestFocus();
		surface_view.start();
		isCompletion=false;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1500);
	}

	public void start() {
		changePlayImage(false);
		surface_view.start();
		isCompletion=false;
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	/**
	 * Starts first, then seeks to the given position in ms.
	 */
	public void start(int position) {
		start();
		surface_view.seekTo(position);
	}

	/**
	 * Only seeks; play state and icon stay as they are.
	 */
	public void resume(int position) {
		surface_view.seekTo(position);
	}

	/**
	 * Saves the current position into currentposition before pausing.
	 */
	public void pause() {
		if (surface_view != null) {
			currentposition = surface_view.getCurrentPosition();
			changePlayImage(true);
			surface_view.pause();
			handler.removeCallbacks(runnable);
		}
	}


	public boolean isPlaying(){
		if(surface_view != null && surface_view.isPlaying()){
			return true;
		}
		return false;
	}
	
	public void restart() {
		// Does nothing when already playing.
		if (!surface_view.isPlaying()) {
			changePlayImage(false);
			surface_view.start();
			isCompletion=false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
	}

	/**
	 * The loop is removed first in both branches and reposted only when playback starts.
	 */
	public void pauseOrStart() {
		handler.removeCallbacks(runnable);
		if (surface_view.isPlaying()) {
			surface_view.pause();
			changePlayImage(true);
		} else {
			changePlayImage(false);
			surface_view.start();
			isCompletion=false;
			handler.post(runnable);
		}
	}

	public void stop() {
		// Unlike completion, leaves isCompletion unchanged.
		changePlayImage(true);
		handler.removeCallbacks(runnable);
		surface_view.stopPlayback();
	}

	public interface OnPlayListener {
		void onPlay(View view,int position,String url,boolean isFullScreen);
	}

	public interface OnScreenChangeListener {
		void onScreenChange(boolean isFullScreen);
	}
	
	public interface OnStartListener {
		void onStart();
	}	

	public OnPlayListener playListener;
	public OnStartListener startListener;

	public interface OnCompleteListener {
		void onCompletion();
	}

	public OnCompleteListener completeListener;
}
