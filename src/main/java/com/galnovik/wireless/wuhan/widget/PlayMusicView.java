/*
 * Compound LinearLayout that plays one audio clip through the activity's music service, with a
 * play button, seek bar, time labels and an animated icon. setMusic must be called after inflation
 * to find the child views, take the service binder and wire the listeners. setMusic then calls
 * DoAfterMusicOn, which starts a one-second Timer. The timer task posts to mHandler only while the
 * service's current track matches this view's clip, and the handler reads the service status to
 * update the UI. doStop and release cancel that polling; release also stops the service when it
 * holds this clip.
 */
package com.galnovik.wireless.wuhan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.consts.PlayStatus;
import com.galnovik.wireless.wuhan.module.base.BaseActivity;
import com.galnovik.wireless.wuhan.service.MusicService;
import com.galnovik.wireless.wuhan.util.DateTimeTool;
import com.galnovik.wireless.wuhan.util.NetWork;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class PlayMusicView extends LinearLayout {

	/**
	 * Source of the service binder, the network check and the toast in doPlay.
	 */
	BaseActivity activity;

	private Button mPlayBtn;

	private SeekBar mSeekBar;

	TextView currentTime, totalTime;

	ImageView musicAnim;

	/**
	 * Taken from the background of music_voice_anim in setMusic; run while playing or preparing,
	 * stopped otherwise.
	 */
	AnimationDrawable anim = null;

	// 0 = stopped, 1 = paused, 2 = playing, 3 = preparing
	public int status = PlayStatus.Stop;

	/**
	 * Shared by DoAfterMusicOn, doStop and release; null means no polling is scheduled.
	 */
	public Timer timer = null;

	/**
	 * musicString is the remote address built in setMusic; localFileString is played instead
	 * whenever that file exists.
	 */
	String musicString = "", musicName = "", localFileString = "";
	
	/**
	 * Copied from the activity in setMusic; the click, seek and timer paths call it without a null
	 * check, so setMusic must run first.
	 */
	MusicService.ServiceBinder mMusicService = null;

	boolean childHaveHandMap = false;

	private MyTimerTask myTimerTask;

	private int resource_play = R.drawable.icon_play;

	/**
	 * Zero when the layout attributes give no pause drawable; then every press except from Stop is
	 * ignored.
	 */
	private int resource_pause = R.drawable.icon_pause;


	/**
	 * Created on the thread that builds the view, so timer ticks from the Timer thread reach the
	 * UI here. Service times are divided by 1000 before formatting, e.g. 65000 ms becomes 65
	 * seconds. Any exception stops the animation and the polling through doStop.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (mMusicService != null) {
					int statu = mMusicService.getPlayStatu();
					if (statu == PlayStatus.Playing) {
						if (resource_pause != 0) {
							mSeekBar.setEnabled(true);
							status = PlayStatus.Playing;
							mPlayBtn.setBackgroundResource(resource_pause);
							int progress = mMusicService.getCurrentProgress();
							mSeekBar.setProgress(progress);
							currentTime.setText(DateTimeTool
									.formatDate(mMusicService
											.getCurrentPosition() / 1000));
							totalTime.setText(DateTimeTool
									.formatDate(mMusicService
											.getDuration() / 1000));
							anim.start();

						}

					} else if (statu == PlayStatus.Prepare) {
						status = PlayStatus.Prepare;
						anim.start();
					} else if (statu == PlayStatus.Stop) {
						status = PlayStatus.Stop;
						mSeekBar.setProgress(0);
						mSeekBar.setEnabled(false);
						mPlayBtn.setBackgroundResource(resource_play);
						anim.stop();
					}
				} else {
					anim.stop();
				}
			} catch (Exception e) {
				anim.stop();
				doStop();
			}

		}

	};

	public PlayMusicView(Context context) {
		super(context);
	}

	public PlayMusicView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.PlayMusicView, 0, 0);

		// With no attributes set the default layout is used; otherwise index 0 is the layout, 1
		// the play drawable and 2 the pause drawable, defaulting to 0.
		int index = a.getIndexCount();
		if (index == 0) {
			inflater.inflate(R.layout.music_layout, this);
		} else {
			int layoutId = a.getResourceId(0, 0);
			resource_play = a.getResourceId(1, R.drawable.icon_play);
			resource_pause = a.getResourceId(2, 0);
			inflater.inflate(layoutId, this);
		}

		a.recycle();
		oldAutoStatus = KApplication.s_preferences.getAutoVoice();
		Debug.loadTag(getClass());
	}

	boolean oldAutoStatus;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setMusic(BaseActivity at, String name,
			String localPath) {
		this.musicName = name;
		this.localFileString = localPath;
		// The remote address is the fixed server base followed by the clip name.
		this.musicString = "http://audio.example:8088/" + musicName;
		this.activity = at;
		mMusicService = at.mMusicService;
		
		mPlayBtn = (Button) findViewById(R.id.b1);
		mPlayBtn.setClickable(true);

		musicAnim = (ImageView) findViewById(R.id.music_voice_anim);
		Drawable bg = musicAnim.getBackground();
		// The cast needs the view's background to be an AnimationDrawable; any other drawable
		// throws ClassCastException.
		anim = (AnimationDrawable) bg;
		anim.stop();

		mPlayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both Playing and Prepare lead to a full stop rather than a pause; only Pause
				// resumes.
				if (status == PlayStatus.Stop) {
					Debug.E("mPlayBtn==========================PlayStatus.Stop");
					doPlay();
				} else if (status == PlayStatus.Pause) {
					if (resource_pause != 0) {
						Debug.E("mPlayBtn==========================PlayStatus.Pause");
						mMusicService.resume();
						status = PlayStatus.Playing;
						mPlayBtn.setBackgroundResource(resource_pause);

					}
				} else if (status == PlayStatus.Playing) {
					if (resource_pause != 0) {
						Debug.E("mPlayBtn==========================PlayStatus.Playing");
						mPlayBtn.setBackgroundResource(resource_play);
						mMusicService.stop();
						status = PlayStatus.Stop;
					}
				} else {
					if (status == PlayStatus.Prepare) {
						if (resource_pause != 0) {
							Debug.E("mPlayBtn==========================PlayStatus.Prepare");
							mPlayBtn.setBackgroundResource(resource_play);
							mMusicService.stop();
							status = PlayStatus.Stop;
						}
					}
				}
			}
		});

		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		currentTime = (TextView) findViewById(R.id.music_current_time);
		totalTime = (TextView) findViewById(R.id.music_total_time);
		mSeekBar.setEnabled(false);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the drag ends, passing the bar's value on the same scale
				// getCurrentProgress fills it with.
				mMusicService.seekTo(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		// Brings the button and bar in line with the service when this clip is already loaded.
		DoAfterMusicOn();
	}

	public void doPlay() {
		try {
			DoAfterMusicOn();
			File tfile = new File(localFileString);
			// The local file wins; otherwise the remote address is used only with a network, and
			// without one a toast is shown and status is left as it was.
			if (tfile.exists()) {
					mMusicService.play(localFileString);
				mSeekBar.setEnabled(true);
				if (resource_pause != 0) {
					mPlayBtn.setBackgroundResource(resource_pause);
				}
				status = PlayStatus.Playing;
			} else {
				if (NetWork.isNetEnable(activity)) {
						mMusicService.play(musicString);
					if (resource_pause != 0) {
						mPlayBtn.setBackgroundResource(resource_pause);
					}
					status = PlayStatus.Playing;
				} else {
					activity.MakeToast("请连接网络后再试！");
				}
			}
		} catch (Exception e) {
			doStop();
		}

	}

	/**
	 * Resets only this view and its polling; playback in the service is left running.
	 */
	public void doStop() {
		mSeekBar.setEnabled(false);
		status = PlayStatus.Stop;
		mSeekBar.setProgress(0);
		if (timer != null) {
			timer.cancel();
			if (myTimerTask != null)
				myTimerTask.cancel();// 将原任务从队列中移除
			timer = null;
			myTimerTask = null;
		}
	}

	public void DoAfterMusicOn() {
		if (timer == null)
			timer = new Timer();

		if (myTimerTask == null) {
			myTimerTask = new MyTimerTask();

			// Runs at once and then every 1000 ms; the null check keeps a second task from being
			// added.
			timer.schedule(myTimerTask, 0, 1000);
		}

		// Matches on the last path segment of musicName, e.g. "a/b/song.mp3" gives "song.mp3".
		if (mMusicService.getCurrentMusicUrl().equals(
						musicName.split("\\/")[musicName.split("\\/").length - 1])) {
			status = mMusicService.getPlayStatu();
			if (status == PlayStatus.Stop) {
				mPlayBtn.setBackgroundResource(resource_play);
			} else if (status == PlayStatus.Pause) {
				mPlayBtn.setBackgroundResource(resource_play);
				int progress = mMusicService.getCurrentProgress();
				mSeekBar.setProgress(progress);
				mSeekBar.setEnabled(true);
			} else {
				if (resource_pause != 0) {
					mPlayBtn.setBackgroundResource(resource_pause);
				}
			}

		}
	}

	public void release(String musicUrl) {
		if (mMusicService != null) {
			if (mMusicService.getCurrentMusicUrl().equals(
							musicName.split("\\/")[musicName.split("\\/").length - 1])) {
				mMusicService.stop();
			}
		}

		if (timer != null) {
			timer.cancel();
			if (myTimerTask != null){
				myTimerTask.cancel();// 将原任务从队列中移除
				Debug.E("release========================myTimerTask.cancel()");
			}
			timer = null;
			myTimerTask = null;
		}
	}
	
	/**
	 * Skips ticks while the service holds another clip, so several views can poll one service.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!mMusicService.getCurrentMusicUrl().equals(
					musicName.split("\\/")[musicName
							.split("\\/").length - 1]))
				return;
			Debug.E("MyTimerTask======================0");
			mHandler.sendEmptyMessage(0);
		}
	}
}
