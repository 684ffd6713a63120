/*
 * Wraps one MediaPlayer for question audio and keeps an optional seek bar, elapsed-time label,
 * total-time label and play/pause label in step with it. setUrl resets the player and prepares it
 * asynchronously. The prepared callback shows the duration, hands off to the caller's listener and
 * then checks whether playback began. While audio plays, a main-thread runnable refreshes progress
 * every 500 ms until pause, completion or release removes it. The state and realBegin fields are
 * shared by these callbacks and by the public controls.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 题干音频播放器：封装 MediaPlayer，同步进度条、当前时间、总时长和播放/暂停按钮文字
 * 状态：0 未开始，1 播放中，2 暂停
 */
public class Player {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;

    /**
     * Public so that callers can reach the raw player. It is null after release.
     */
    public MediaPlayer mediaPlayer;
    private Context context;
    private SeekBar seekBar;
    private TextView tvCurrent;
    private TextView tvDuration;
    private TextView tvToggle;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Holds STATE_IDLE, STATE_PLAYING or STATE_PAUSE, and callers read it through getState.
     */
    private int state = STATE_IDLE;
    /**
     * 播放位置真正走动过（不是准备或出错后直接完成）
     */
    private boolean realBegin;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms and stops only when removeCallbacks is called on it.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, 500);
        }
    };

    public Player(Context context, SeekBar seekBar, TextView tvCurrent, TextView tvDuration, TextView tvToggle,
                  MediaPlayer.OnCompletionListener onCompletionListener) {
        this.context = context;
        this.seekBar = seekBar;
        this.tvCurrent = tvCurrent;
        this.tvDuration = tvDuration;
        this.tvToggle = tvToggle;
        this.onCompletionListener = onCompletionListener;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (Player.this.tvDuration != null) {
                    Player.this.tvDuration.setText(CommonUtil.formatTime(mp.getDuration()));
                }
                // The caller's listener runs before the isPlaying check, so if that listener
                // starts playback the state switches to playing. Otherwise the player waits in the
                // paused state.
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (mp.isPlaying()) {
                    onStarted();
                } else {
                    state = STATE_PAUSE;
                    setToggleText("播放");
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Refreshes are stopped before the bar is set to full, so that a pending tick
                // cannot overwrite the final position.
                handler.removeCallbacks(updateRunnable);
                state = STATE_PAUSE;
                setToggleText("播放");
                // When realBegin is false, the bar is left untouched because completion fired
                // without real playback. This happens, for example, after a playback error when no
                // error listener is set.
                if (realBegin && Player.this.seekBar != null) {
                    Player.this.seekBar.setProgress(Player.this.seekBar.getMax());
                }
                if (Player.this.onCompletionListener != null) {
                    Player.this.onCompletionListener.onCompletion(mp);
                }
            }
        });
    }

    /**
     * 设置音频地址并异步准备，准备好后回调 setOnPreparedListener 设置的监听
     */
    public void setUrl(String url) {
        try {
            // reset returns the player to the idle state, which setDataSource requires when the
            // player has been used before.
            mediaPlayer.reset();
            realBegin = false;
            state = STATE_IDLE;
            mediaPlayer.setDataSource(url);
            // Volume comes from the saved "voice" setting and applies to both channels. It
            // defaults to full volume, 1, when the setting is unset.
            float voice = SharedPreferencesUtil.getSettingPreference(context).getFloat("voice", 1f);
            mediaPlayer.setVolume(voice, voice);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("Player", "setUrl: " + url, e);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void play() {
        // Expects a player that is prepared and not yet released.
        mediaPlayer.start();
        onStarted();
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(updateRunnable);
        state = STATE_PAUSE;
        setToggleText("播放");
    }

    public int getState() {
        return state;
    }

    public boolean isRealBeain() {
        return realBegin;
    }

    /**
     * 音量 0-1
     */
    public void setVoice(float voice) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(voice, voice);
        }
    }

    public void release() {
        // Refreshes are cancelled first so that the runnable cannot touch the player after
        // release. updateProgress also returns early when the player is null.
        handler.removeCallbacks(updateRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }

    private void onStarted() {
        state = STATE_PLAYING;
        setToggleText("暂停");
        // Removing before posting keeps a single refresh chain even when onStarted runs twice, for
        // example once from play and once from the prepared callback.
        handler.removeCallbacks(updateRunnable);
        handler.post(updateRunnable);
    }

    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        // Any position past zero proves that playback actually moved, and the completion handler
        // checks this flag.
        if (position > 0) {
            realBegin = true;
        }
        if (seekBar != null && duration > 0) {
            // The long cast avoids int overflow, since a max of 1000 times a position of 3,000,000
            // ms exceeds the int range. With max 100, position 30,000 and duration 120,000, the
            // bar reads 25.
            seekBar.setProgress((int) ((long) seekBar.getMax() * position / duration));
        }
        if (tvCurrent != null) {
            tvCurrent.setText(CommonUtil.formatTime(position));
        }
    }

    private void setToggleText(String text) {
        if (tvToggle != null) {
            tvToggle.setText(text);
        }
    }
}
