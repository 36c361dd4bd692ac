/*
 * Wraps one MediaPlayer at a time. playUrl releases any old player, builds a new one and prepares
 * it asynchronously; onPrepared sets the SeekBar range, starts playback if it is still wanted and
 * begins a one-second position tick. mPrepared guards each call that needs a ready player, and
 * mStartWhenPrepared carries a play or pause request made before preparation ends. Surface
 * callbacks attach and detach the display as the surface comes and goes.
 */
package com.xz.rrx.activity.common.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * Plays a video from a URL or path on a SurfaceView. The SeekBar shows the position in ms (its
 * max is the duration) and the buffered part as secondary progress.
 */
public class Player implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener {

    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private SurfaceHolder mSurfaceHolder;
    private final SeekBar mSeekBar;
    private boolean mPrepared;
    /**
     * Set by playUrl and play and cleared by pause, so the last request made before onPrepared
     * wins.
     */
    private boolean mStartWhenPrepared;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Keeps updating the SeekBar every second while paused or finished, until release or a later
     * onPrepared removes it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mPrepared && mSeekBar != null) {
                mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public Player(SurfaceView surfaceView, SeekBar seekBar) {
        mSeekBar = seekBar;
        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    /**
     * Loads the URL (or path) and starts playing it as soon as it is ready. The URL that is
     * already loaded just resumes.
     */
    public void playUrl(String url) {
        // The same URL with a live player resumes instead of reloading; a null URL never matches,
        // so it always rebuilds.
        if (mMediaPlayer != null && url != null && url.equals(mUrl)) {
            play();
            return;
        }
        release();
        mUrl = url;
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            // If the surface is not ready yet, surfaceCreated attaches it later.
            if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setDataSource(url);
            mStartWhenPrepared = true;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On any setup error the player is dropped, and play and pause do nothing until the
            // next playUrl.
            release();
        }
    }

    /** Starts or resumes playback (once the source is ready). */
    public void play() {
        if (mMediaPlayer == null) {
            return;
        }
        if (mPrepared) {
            mMediaPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /** Stops playback and frees the player. */
    public void stop() {
        release();
    }

    private void release() {
        mHandler.removeCallbacks(mTick);
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (Exception e) {
                // not started yet
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // mUrl is kept, but with no player the next playUrl of the same URL reloads it.
        mPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mSeekBar != null) {
            // At least 1, so a duration of 0 or -1 for an unknown length still gives a usable
            // range.
            mSeekBar.setMax(Math.max(1, mp.getDuration()));
        }
        if (mStartWhenPrepared) {
            mp.start();
        }
        // Removing the tick first keeps it to a single loop.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mSeekBar != null) {
            // Scales the buffered percent to the ms range: a max of 120000 at 50 gives 60000.
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Stops rendering to a surface that is going away; a later surfaceCreated attaches the
            // display again.
            mMediaPlayer.setDisplay(null);
        }
    }
}
