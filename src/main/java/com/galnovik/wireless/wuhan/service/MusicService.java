/*
 * Plays one audio track at a time for bound clients, which drive it through ServiceBinder. play
 * releases any current player, sets the status to Prepare and prepares a new MediaPlayer
 * asynchronously. onPrepared starts the track and sets Playing; completion, error and stop release
 * the player and set Stop. Each state change runs under the service's monitor, and each listener
 * first checks that its player is still mPlayer, so callbacks from a replaced player do nothing.
 * An id given to setBroadcastID before play belongs to that track: a start broadcast goes out when
 * the track begins, and an end broadcast goes out when its player is released.
 */
package com.galnovik.wireless.wuhan.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.galnovik.wireless.wuhan.consts.PlayStatus;

/**
 * 语音播放服务。绑定后通过 ServiceBinder 播放本地文件或网络地址，状态取 PlayStatus 的值。
 * 自动讲解时先 setBroadcastID 再 play，开始播放时发 PlayStatus.ACTION_AUTOVOICE_START，
 * 结束（播完、停止、出错或换曲）时发 PlayStatus.ACTION_AUTOVOICE_END，extra "broadcastID" 为讲解点 id。
 */
public class MusicService extends Service {

	private static final String TAG = "MusicService";

	public static final String EXTRA_BROADCAST_ID = "broadcastID";

	private final ServiceBinder mBinder = new ServiceBinder();

	private MediaPlayer mPlayer = null;

	/**
	 * Volatile so getPlayStatu can read it without taking the monitor.
	 */
	private volatile int mPlayStatu = PlayStatus.Stop;

	/** 当前曲目的文件名（路径或地址的最后一段） */
	private volatile String mCurrentMusicUrl = "";

	/** 下一次 play 所属的讲解点 */
	private String mBroadcastID = null;

	/** 正在播放的讲解点 */
	private String mPlayingBroadcastID = null;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		synchronized (this) {
			releasePlayer();
			mPlayStatu = PlayStatus.Stop;
		}
		super.onDestroy();
	}

	/**
	 * 播放 path（本地文件路径或 http 地址），先停掉当前曲目
	 */
	private synchronized void play(String path) {
		// Releasing before the ids move sends the old track's end broadcast with the old id; the
		// pending id then becomes the playing one.
		releasePlayer();
		mPlayingBroadcastID = mBroadcastID;
		// Cleared so only this call is tied to the point; a later play without setBroadcastID
		// sends no broadcasts.
		mBroadcastID = null;
		// Keeps the part after the last slash: voice/a/b.mp3 gives b.mp3, and a path with no slash
		// is kept whole.
		String[] parts = path.split("\\/");
		mCurrentMusicUrl = parts[parts.length - 1];
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				synchronized (MusicService.this) {
					// A player replaced by a later play or released by stop is no longer mPlayer,
					// so its late prepare is ignored.
					if (mp != mPlayer) {
						return;
					}
					mp.start();
					mPlayStatu = PlayStatus.Playing;
					if (mPlayingBroadcastID != null) {
						sendAutoVoiceBroadcast(PlayStatus.ACTION_AUTOVOICE_START,
								mPlayingBroadcastID);
					}
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (MusicService.this) {
					if (mp != mPlayer) {
						return;
					}
					releasePlayer();
					mPlayStatu = PlayStatus.Stop;
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "play error " + what + "/" + extra);
				synchronized (MusicService.this) {
					if (mp == mPlayer) {
						releasePlayer();
						mPlayStatu = PlayStatus.Stop;
					}
				}
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(path);
			// The status stays Prepare until onPrepared; in this state the getters return 0.
			mPlayStatu = PlayStatus.Prepare;
			player.prepareAsync();
		} catch (Exception e) {
			// setDataSource or prepareAsync failed; releasePlayer sends the end broadcast for the
			// new id even though no start broadcast went out.
			Log.e(TAG, "play " + path, e);
			releasePlayer();
			mPlayStatu = PlayStatus.Stop;
		}
	}

	private synchronized void stop() {
		releasePlayer();
		mPlayStatu = PlayStatus.Stop;
	}

	private synchronized void resume() {
		// Only a Pause status is resumed; in any other state the call does nothing.
		if (mPlayer != null && mPlayStatu == PlayStatus.Pause) {
			mPlayer.start();
			mPlayStatu = PlayStatus.Playing;
		}
	}

	/**
	 * @param progress
	 *            0-100
	 */
	private synchronized void seekTo(int progress) {
		if (mPlayer != null
				&& (mPlayStatu == PlayStatus.Playing || mPlayStatu == PlayStatus.Pause)) {
			// The long product keeps long tracks from overflowing int; a 200000 ms track at
			// progress 50 seeks to 100000 ms.
			mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 100));
		}
	}

	private synchronized int getCurrentPosition() {
		if (mPlayer != null
				&& (mPlayStatu == PlayStatus.Playing || mPlayStatu == PlayStatus.Pause)) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	private synchronized int getDuration() {
		if (mPlayer != null
				&& (mPlayStatu == PlayStatus.Playing || mPlayStatu == PlayStatus.Pause)) {
			return mPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * @return 播放进度 0-100
	 */
	private synchronized int getCurrentProgress() {
		int duration = getDuration();
		if (duration <= 0) {
			return 0;
		}
		// Both getters take the same reentrant monitor again; 45000 ms of a 180000 ms track gives
		// 25.
		return (int) ((long) getCurrentPosition() * 100 / duration);
	}

	/**
	 * 释放播放器；若正在讲解某个点，发讲解结束广播
	 */
	private void releasePlayer() {
		if (mPlayer != null) {
			// mPlayer is cleared before stop and release, so a callback from this player that runs
			// later fails the mp == mPlayer check.
			MediaPlayer player = mPlayer;
			mPlayer = null;
			try {
				if (player.isPlaying()) {
					player.stop();
				}
			} catch (IllegalStateException e) {
				// stop throws when the player is in a state that cannot stop; release still runs
				// after the log.
				Log.e(TAG, "stop", e);
			}
			player.release();
		}
		// Reached on finish, error, stop, replacement and destroy alike, so a track with an id
		// gets one end broadcast when its player goes.
		if (mPlayingBroadcastID != null) {
			String id = mPlayingBroadcastID;
			mPlayingBroadcastID = null;
			sendAutoVoiceBroadcast(PlayStatus.ACTION_AUTOVOICE_END, id);
		}
	}

	private void sendAutoVoiceBroadcast(String action, String broadcastID) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_BROADCAST_ID, broadcastID);
		sendBroadcast(intent);
	}

	/**
	 * 绑定服务后交给调用方的控制接口
	 */
	public class ServiceBinder extends Binder {

		public void play(String path) {
			MusicService.this.play(path);
		}

		public void stop() {
			MusicService.this.stop();
		}

		public void resume() {
			MusicService.this.resume();
		}

		/**
		 * @param progress
		 *            0-100
		 */
		public void seekTo(int progress) {
			MusicService.this.seekTo(progress);
		}

		/**
		 * @return PlayStatus 的 Stop / Pause / Playing / Prepare
		 */
		public int getPlayStatu() {
			return mPlayStatu;
		}

		/**
		 * @return 播放进度 0-100
		 */
		public int getCurrentProgress() {
			return MusicService.this.getCurrentProgress();
		}

		/**
		 * @return 当前播放位置(毫秒)
		 */
		public int getCurrentPosition() {
			return MusicService.this.getCurrentPosition();
		}

		/**
		 * @return 总时长(毫秒)
		 */
		public int getDuration() {
			return MusicService.this.getDuration();
		}

		/**
		 * @return 当前曲目的文件名（路径或地址的最后一段），未播放过时为 ""
		 */
		public String getCurrentMusicUrl() {
			return mCurrentMusicUrl;
		}

		/**
		 * 设置下一次 play 所属的讲解点 id
		 */
		public void setBroadcastID(String broadcastID) {
			// The id is taken only by the next play, so it must be set before that call.
			mBroadcastID = broadcastID;
		}
	}
}
