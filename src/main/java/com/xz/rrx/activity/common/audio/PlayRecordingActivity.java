/*
 * Plays one recording passed in the "file_bean" extra and optionally deletes it. About 500 ms
 * after creation, sessionPlay builds a fresh MediaPlayer and starts asynchronous preparation.
 * onPrepared then sets the total time and seek bar range, seeks, starts playback and begins the
 * once-a-second message-100 loop that moves the seek bar. mDeviceState is shared by the play
 * button, the seek bar, the completion and error listeners and the handler: 320 playing, 330
 * paused, 310 stopped.
 */
package com.xz.rrx.activity.common.audio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.TimeMethod;
import com.xz.rrx.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PlayRecordingActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

    /**
     * A new instance is created on every sessionPlay; it is released on completion, on error and
     * in onDestroy.
     */
    private MediaPlayer mMediaPlayer = null;
    // 播放状态: 310 停止, 320 播放中, 330 暂停
    private int mDeviceState = 200;
    /**
     * Last path given to sessionPlay, reused to rebuild the player when the user taps play after a
     * stop.
     */
    private String mPlaFilePath;
    private SeekBar mSBPlayProgress;
    private TextView mTVPlaCurrent;
    private TextView mTVPlaTotal;
    private ImageView mIVPlaOperate;
    private boolean isUpdate = true;
    /**
     * When true, the delete action hands the bean back to the caller instead of deleting anything.
     */
    private boolean isTaskInto = false;
    private File curFile;
    private String path;
    private TextView mTextName;
    private TextView mTextMsg;
    private FileBean mFileBean;
    private String record_id;
    /**
     * Pending delayed start; unsubscribed in onDestroy so the timer cannot start playback after
     * the screen is gone.
     */
    private Subscription mStarSubscription;
    // Whether the player being prepared starts from 0 (sessionPlay's is_into)
    private boolean mPlayFromStart;

    @Override
    protected void initView() {
        // onCreate uses mFileBean and these views right after super.onCreate.
        mFileBean = (FileBean) getIntent().getSerializableExtra("file_bean");
        textTitle.setText(getString(R.string.play_voice));

        mSBPlayProgress = get(R.id.progress_bar);
        mTVPlaCurrent = get(R.id.text_cur_time);
        mTVPlaTotal = get(R.id.text_total_time);
        mIVPlaOperate = get(R.id.img_play);
        mTextName = get(R.id.text_name);
        mTextMsg = get(R.id.text_msg);

        if (mIVPlaOperate != null) {
            mIVPlaOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击播放/暂停图标
                    if (mDeviceState == 320) {
                        mDeviceState = 330;
                        pauseMedia(mMediaPlayer);
                        mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
                    }
                    else if (mDeviceState == 330) {
                        mDeviceState = 320;
                        playMedia(mMediaPlayer);
                        mIVPlaOperate.setImageResource(R.mipmap.icon_audio_pause_blue);
                        // Removing first keeps a single loop running; two loops would each repost
                        // message 100.
                        mHandler.removeMessages(100);
                        mHandler.sendEmptyMessage(100);
                    }
                    else if (mDeviceState == 310) {
                        if (!TextUtils.isEmpty(mPlaFilePath))
                            sessionPlay(false, mPlaFilePath);
                    }
                }
            });
        }

        if (mSBPlayProgress != null) {
            mSBPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Halts the loop so the handler does not move the thumb while the user drags
                    // it.
                    mHandler.removeMessages(100);
                    if (mDeviceState == 320) {
                        pauseMedia(mMediaPlayer);
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // This also fires when the handler calls setProgress, which is why the handler
                    // posts its next tick only after that call.
                    mHandler.removeMessages(100);
                    String curTime = "";
                    // Progress is in milliseconds, so it is cut to whole seconds, e.g. 75500
                    // becomes 75.
                    TimeMethod ts = TimeMethod.timeSpanSecond(progress / 1000);
                    curTime = String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond);
                    mTVPlaCurrent.setText(curTime);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks to the thumb position in milliseconds. onStartTrackingTouch paused
                    // without changing the state, so 320 here means the user was playing and
                    // playback restarts. A paused player stays paused at the new position.
                    seektoMedia(mMediaPlayer, mSBPlayProgress.getProgress());
                    if (mDeviceState == 320) {
                        playMedia(mMediaPlayer);
                        mHandler.sendEmptyMessage(100);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_audio;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int cur_role = mPreferenceUtils.getIntParam("cur_role");
        isUpdate = getIntent().getBooleanExtra("is_update", true);
        isTaskInto = getIntent().getBooleanExtra("is_task_list_into", false);
        // The delete action appears only for role 1 and when the caller has not passed is_update
        // false.
        if (cur_role == 1 && isUpdate) {
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.delete));
            textActionRight.setOnClickListener(this);
        }
        record_id = getIntent().getStringExtra("record_id");
        // Without a bean there is nothing to play, so the screen closes.
        if (mFileBean != null) {
            mTextName.setText(Utils.s(mFileBean.getTitle()));
            mTextMsg.setText(Utils.s(mFileBean.getContent()));
            star();
        } else
            cancelActivity();
    }

    private void star() {
        mStarSubscription = Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // is_into true makes onPrepared start from position 0.
                        sessionPlay(true, mFileBean.getUrl());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mStarSubscription != null)
            mStarSubscription.unsubscribe();
        // Stops and releases the current player; the helper swallows errors from an already
        // released one.
        stopMedia(mMediaPlayer, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.text_action_right:
                // Nothing is deleted here. Result code 63 with the bean is returned to the opening
                // screen.
                if (isTaskInto) {
                    Intent intent = new Intent();
                    intent.putExtra("file_bean", mFileBean);
                    setResult(63, intent);
                    cancelActivity();
                } else {
                    // http/https URLs are server records removed by record_id; anything else is a
                    // local file path.
                    if (mFileBean.getUrl().startsWith("http://") || mFileBean.getUrl().startsWith("https://"))
                        deleteRecord(record_id);
                    else
                        deleteRecordFile(mFileBean.getUrl());
                }
                break;
        }
    }

    /**
     * Errors are swallowed. The screen closes once the file is removed.
     */
    private void deleteRecordFile(String url) {
        try {
            File file = new File(url);
            // The screen closes only if File.delete returns true; otherwise it stays open with no
            // message.
            if (file.delete()) {
                cancelActivity();
            }
        } catch (Exception e) {}

    }

    /*************** Local MediaPlayer Process ****************/
    // 解析并播放语音
    public void sessionPlay(boolean is_into, String path) {
        // An empty path returns before touching the current player, so any playback continues.
        if (!TextUtils.isEmpty(path)) {
            mPlaFilePath = path;
            mIVPlaOperate.setImageResource(R.mipmap.icon_audio_pause_blue);
            mTVPlaCurrent.setText("00:00:00");
        } else
            return;

        try {
            // 停止之前的播放
            stopMedia(mMediaPlayer, true);
            mMediaPlayer = null;

            // 重新创建媒体播放器对象
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(mPlayCompetedListener);
            mMediaPlayer.setOnPreparedListener(this);
            // A source that fails to load ends here, so it does not reach the completion listener.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mHandler.removeMessages(100);
                    mp.release();
                    // After an error the state is stopped, so the next tap on the button rebuilds
                    // the player through sessionPlay.
                    mDeviceState = 310;
                    mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
                    return true;
                }
            });
            mPlayFromStart = is_into;

            // 准备媒体信息; onPrepared starts the playback
            prepareMedia(mMediaPlayer, path);
        }
        catch (Exception e) {}
    }

    // 播放完成事件
    private MediaPlayer.OnCompletionListener mPlayCompetedListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Resets to stopped with the seek bar at 0, so a replay from the button starts at the
            // beginning.
            mDeviceState = 310;
            mHandler.removeMessages(100);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mSBPlayProgress.setProgress(0);
            mTVPlaCurrent.setText("00:00:00");
            mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
        }
    };

    // 准备媒体信息
    private boolean prepareMedia(MediaPlayer mediaPlayer, String path) {
        boolean isSuccess = false;
        try {
            // Accepts either a local path or a URL. A bad source throws here and the method
            // returns false.
            mediaPlayer.setDataSource(path);
            // Loads off the main thread, so a slow remote recording does not freeze the screen.
            mediaPlayer.prepareAsync();
            // True means preparation has started, not finished; playback begins only in
            // onPrepared.
            isSuccess = true;
        }
        catch (Exception e) {}
        return isSuccess;
    }

    // 播放文件
    private boolean playMedia(MediaPlayer mediaPlayer) {
        boolean playRet = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
                playRet = true;
            }
            catch (Exception e) {}
        }
        return playRet;
    }

    // 准备播放
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // 设置各个参数值
        mDeviceState = 320;
        TimeMethod ts = TimeMethod.timeSpanSecond(mMediaPlayer.getDuration() / 1000);
        mTVPlaTotal.setText(String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond));
        // Math.max keeps the range at least 1 when the duration is 0 or -1 (unknown), e.g. -1
        // gives a max of 1.
        mSBPlayProgress.setMax(Math.max(1, mMediaPlayer.getDuration()));
        // A first play starts from 0. Otherwise playback resumes at the seek bar position.
        if (mPlayFromStart) {
            mSBPlayProgress.setProgress(0);
            seektoMedia(mMediaPlayer, 0);
        } else
            seektoMedia(mMediaPlayer, mSBPlayProgress.getProgress());

        // 开始播放文件
        if (playMedia(mMediaPlayer)) {
            mHandler.removeMessages(100);
            mHandler.sendEmptyMessage(100);
        }
    }

    // 停止播放
    private boolean stopMedia(MediaPlayer mediaPlayer, boolean bRelease) {
        boolean playRet = false;
        if (mediaPlayer != null) {
            try {
                // On a player already released by completion or error, stop throws; the catch
                // returns false and release is skipped.
                mediaPlayer.stop();
                if (bRelease)
                    mediaPlayer.release();
                playRet = true;
            }
            catch (Exception e) {}
        }
        return playRet;
    }

    // 暂停播放
    private boolean pauseMedia(MediaPlayer mediaPlayer) {
        boolean playRet = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
                playRet = true;
            }
            catch (Exception e) {}
        }
        return playRet;
    }

    // 跳转播放时间点
    private boolean seektoMedia(MediaPlayer mediaPlayer, int progress) {
        boolean playRet = false;
        // Negative positions are ignored and report false.
        if (mediaPlayer != null && progress >= 0) {
            try {
                mediaPlayer.seekTo(progress);
                playRet = true;
            }
            catch (Exception e) {}
        }
        return playRet;
    }

    // 消息 100: 每秒刷新播放进度
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 100:
                        // The loop ends itself once the state leaves 320, so pause, stop and error
                        // need no extra cleanup.
                        if (mDeviceState == 320) {
                            String curTime = "";
                            int progress = mMediaPlayer.getCurrentPosition();
                            mSBPlayProgress.setProgress(progress);
                            TimeMethod ts = TimeMethod.timeSpanSecond(progress / 1000);
                            curTime = String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond);
                            mTVPlaCurrent.setText(curTime);
                            // Posted after setProgress because the seek bar's onProgressChanged
                            // removes pending message 100; posting earlier would cancel the loop.
                            mHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e) {}
        }
    };

    private void deleteRecord(String id) {
        // Only onSuccess is overridden here, and it closes the screen once the server confirms the
        // delete.
        mCall = mTaskApi.deleteRecord(id);
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                cancelActivity();
            }
        });
    }
}
