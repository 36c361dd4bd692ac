/*
 * Plays the video named by the FileBean intent extra on a SurfaceView with a MediaPlayer, driven
 * by the integer state in mDeviceState. When the surface first appears, a 500 ms main-thread timer
 * calls starVideo, which prepares asynchronously. onPrepared then moves to 320, sizes the seek bar
 * in milliseconds, starts playback and begins a one-second Handler tick that copies the position
 * into the seek bar and time text. The play button, seek bar, surface callbacks and the completion
 * and error listeners move between the states and stop or restart that tick. The delete action
 * either hands the FileBean back to the caller or removes the server record or local file and
 * closes.
 */
package com.xz.rrx.activity.common.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.TimeMethod;
import com.xz.rrx.utils.Utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PlayVideo extends BaseActivity implements SurfaceHolder.Callback,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener {
    SurfaceView surface;
    MediaPlayer player;
    private FileBean mFileBean;
    private SeekBar mSBPlayProgress;
    private TextView mTVPlaCurrent,mTextName,mTextMsg;
    private TextView mTVPlaTotal;
    private ImageView mIVPlaOperate;
    // 200 idle, 310 stopped, 320 playing, 330 paused
    private int mDeviceState = 200;
    /**
     * Read from the "is_update" extra, defaulting to true; together with role 1 it decides whether
     * the delete action is shown.
     */
    private boolean isUpdate = true;
    /**
     * When true, the delete action returns the FileBean with result code 63 instead of deleting
     * anything itself.
     */
    private boolean isTaskInto = false;
    SurfaceHolder surfaceHolder;
    private ProgressBar propress_loading;
    private String record_id;
    /**
     * Pending delayed start from surfaceCreated; cancelled in surfaceDestroyed and onDestroy so
     * starVideo cannot fire after the surface or screen is gone.
     */
    private Subscription mStartSubscription;
    /**
     * Set only when the surface is destroyed during playback, so that the next surfaceCreated
     * resumes; a user pause leaves it false and playback stays paused.
     */
    private boolean resumeOnSurface = false;
    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.play_video));
        surface = (SurfaceView) get(R.id.surfaceView_video);
        surfaceHolder = surface.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSBPlayProgress = (SeekBar) get(R.id.progress_bar);
        mTVPlaCurrent = (TextView)get(R.id.text_cur_time);
        mTVPlaTotal = (TextView)get(R.id.text_total_time);
        mIVPlaOperate = (ImageView)get(R.id.img_play);
        mTextName = (TextView)get(R.id.text_name);
        mTextMsg = (TextView)get(R.id.text_msg);
        propress_loading = (ProgressBar) get(R.id.progress_loading);
        if(mIVPlaOperate != null){
            mIVPlaOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 320 pauses and 330 resumes, and 310 (finished or failed) builds a
                    // fresh player through starVideo. State 200, while preparing, ignores taps.
                    if (mDeviceState == 320) {
                        mDeviceState = 330;
                        player.pause();
                        mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
                    } else if (mDeviceState == 330) {
                        mDeviceState = 320;
                        player.start();
                        mIVPlaOperate.setImageResource(R.mipmap.icon_audio_pause_blue);
                        // Removing before sending keeps a single tick chain; without it a resume
                        // during a pending tick would run two chains and update twice a second.
                        mHandler.removeMessages(100);
                        mHandler.sendEmptyMessage(100);
                    }else if(mDeviceState == 310){
                        starVideo();
                    }
                }
            });
        }
        if(mSBPlayProgress != null){
            mSBPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The tick is stopped so it cannot move the thumb under the finger; the state
                    // stays 320 so onStopTrackingTouch knows to resume.
                    mHandler.removeMessages(100);
                    if (mDeviceState == 320){
                        player.pause();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mHandler.removeMessages(100);
                    // Progress is in milliseconds, so dragging to 75500 shows 75 s as 00:01:15.
                    TimeMethod ts = TimeMethod.timeSpanSecond(progress / 1000);
                    mTVPlaCurrent.setText(String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // seektoMedia returns false rather than throwing for a null player or one in
                    // an error state; only a drag started during playback resumes and restarts the
                    // tick.
                    seektoMedia(player,mSBPlayProgress.getProgress());
                    if (mDeviceState == 320){
                        player.start();
                        mHandler.sendEmptyMessage(100);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_play_video;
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
        // A missing "file_bean" extra closes the screen below, since everything else depends on
        // its URL.
        mFileBean = (FileBean) getIntent().getSerializableExtra("file_bean");
        int cur_role = mPreferenceUtils.getIntParam("cur_role");
        isUpdate = getIntent().getBooleanExtra("is_update",true);
        isTaskInto = getIntent().getBooleanExtra("is_task_list_into",false);
        // Delete is offered only to role 1 and only when the caller did not pass "is_update" as
        // false.
        if(cur_role == 1 && isUpdate){
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.delete));
            textActionRight.setOnClickListener(this);
        }
        record_id = getIntent().getStringExtra("record_id");
        if(mFileBean != null){
            mTextName.setText(Utils.s(mFileBean.getTitle()));
            mTextMsg.setText(Utils.s(mFileBean.getContent()));
        }else {
            cancelActivity();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer first keeps starVideo from creating a player after the screen is
        // torn down.
        if(mStartSubscription != null){
            mStartSubscription.unsubscribe();
        }
        // player may still be null if the delayed start never ran, or already released by the
        // completion or error path. The empty catch absorbs the resulting exception so that
        // super.onDestroy still runs.
        try{
            if(player != null && player.isPlaying()){
                player.stop();
            }
            player.release();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    private MediaPlayer.OnCompletionListener mPlayCompetedListener = new MediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The player is released but the field is kept, so surfaceCreated skips state 310 and
            // a new player is only built when the user taps play.
            mDeviceState = 310;
            mHandler.removeMessages(100);
            player.stop();
            player.release();
            mSBPlayProgress.setProgress(0);
            mTVPlaCurrent.setText("00:00:00");
            mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.text_action_right:
                // Coming from the task list, deletion is left to the caller through the result;
                // otherwise an http or https URL means a server record deleted by record_id, and
                // anything else is treated as a local file path.
                if(isTaskInto){
                    Intent intent = new Intent();
                    intent.putExtra("file_bean", mFileBean);
                    setResult(63, intent);
                    cancelActivity();
                }else {
                    if(mFileBean.getUrl().startsWith("http://") || mFileBean.getUrl().startsWith("https://")){
                        deleteRecord(record_id);
                    }else {
                        deleteRecordFile(mFileBean.getUrl());
                    }
                }

                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(player == null){
            // First appearance only: start is deferred 500 ms on the main thread, and the
            // subscription is kept so it can be cancelled.
            mStartSubscription = Observable.timer(500, TimeUnit.MILLISECONDS,AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {

                @Override
                public void call(Long aLong) {
                    starVideo();
                }
            });
        }else if(mDeviceState != 310){
            // A surviving player is bound to the new surface unless it was released (310).
            // Playback restarts only if surfaceDestroyed had paused it.
            player.setDisplay(holder);
            if(resumeOnSurface){
                resumeOnSurface = false;
                mDeviceState = 320;
                player.start();
                mHandler.removeMessages(100);
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cancels a start timer that has not fired yet when the surface goes away within the 500
        // ms.
        if(mStartSubscription != null){
            mStartSubscription.unsubscribe();
        }
        // Only active playback is paused and flagged for resume; a user pause (330) stays as it
        // is.
        if(mDeviceState == 320){
            mDeviceState = 330;
            player.pause();
            resumeOnSurface = true;
        }
    }

    /**
     * Creates a new MediaPlayer on every call and prepares it asynchronously; onPrepared finishes
     * the setup. A failure releases the player and leaves state 310.
     */
    private void starVideo(){
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceHolder);
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        // An asynchronous failure, e.g. an unreachable URL, arrives here instead of in the catch
        // below; it ends the same way.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeMessages(100);
                mp.release();
                mDeviceState = 310;
                mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
                return true;
            }
        });
        try {
            player.setDataSource(mFileBean.getUrl());
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            mDeviceState = 310;
            mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
            return;
        }
        // Reached only when prepareAsync was accepted. State 200 holds until onPrepared moves to
        // 320, so meanwhile the play button does nothing and onBufferingUpdate reports a duration
        // of 0.
        mIVPlaOperate.setImageResource(R.mipmap.icon_audio_pause_blue);
        mTVPlaCurrent.setText("00:00:00");
        player.setOnCompletionListener(mPlayCompetedListener);
        mDeviceState = 200;
    }

    private boolean seektoMedia(MediaPlayer mp, int pos)
    {
        // Returns false without seeking for a null player or a negative position, such as -1, and
        // also when seekTo throws.
        boolean result = false;
        if (mp != null && pos >= 0)
        {
            try
            {
                mp.seekTo(pos);
                result = true;
            }
            catch (Exception e)
            {
                // this catches player in errored states
            }
        }
        return result;
    }

    /**
     * Message 100 is the one-second position poll. It reposts itself only while the state is 320,
     * so any other state ends the chain, and exceptions from a released player are swallowed.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case 100:
                        if (mDeviceState == 320){
                            int current = player.getCurrentPosition();
                            mSBPlayProgress.setProgress(current);
                            TimeMethod ts = TimeMethod.timeSpanSecond(current / 1000);
                            mTVPlaCurrent.setText(String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond));
                            // The next tick is posted after setProgress because setProgress
                            // triggers onProgressChanged, which removes pending 100 messages;
                            // posting it earlier would cancel the chain.
                            mHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                        break;
                }
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * The screen closes only when the file is deleted.
     */
    private void deleteRecordFile(String path){
        try{
            // File.delete returns false for a missing or undeletable path, and then the screen
            // simply stays open with no message.
            File file = new File(path);
            if (file.delete()) {
                cancelActivity();
            }
        }catch (Exception e){

        }
    }

    private void deleteRecord(String record_id){
        // mCall is stored on the base class before CallUtils handles it; the screen closes only in
        // onSuccess, so a failed request leaves it open.
        mCall = mTaskApi.deleteRecord(record_id);
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                cancelActivity();
            }
        });
    }

    /**
     * Highest buffering percentage seen so far, starting at 0.
     */
    private int buffpro = 0;
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
        // buffpro keeps the highest buffering value seen. Playback is restarted only while playing
        // and when that value rises.
        if(mDeviceState == 320 && bufferingProgress > buffpro){
            player.start();
            buffpro = bufferingProgress;
        }
        // Buffering percent is scaled to the seek bar's millisecond range, e.g. max 200000 at 40%
        // gives 80000. The long cast keeps max times 100 from overflowing int for durations above
        // about 21 million ms.
        mSBPlayProgress.setSecondaryProgress((int) ((long) mSBPlayProgress.getMax() * bufferingProgress / 100));
        // In state 200 the player is not prepared yet, so duration is forced to 0. A position of
        // 30000 in a duration of 120000 logs 25%.
        int duration = mDeviceState == 200 ? 0 : player.getDuration();
        int currentProgress = duration > 0 ? (int) (100L * player.getCurrentPosition() / duration) : 0;
        LogUtils.e(currentProgress + "% play  " + bufferingProgress + "% buffer");
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The state is set before the tick is sent so that its 320 check passes.
        mDeviceState = 320;
        TimeMethod ts = TimeMethod.timeSpanSecond(player.getDuration() / 1000);
        mTVPlaTotal.setText(String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond));
        mSBPlayProgress.setProgress(0);
        seektoMedia(player,0);
        // Math.max keeps the seek bar max at 1 or more, since getDuration returns -1 when no
        // duration is known.
        mSBPlayProgress.setMax(Math.max(1,player.getDuration()));
        player.start();
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessage(100);

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        // Video width and height are 0 when there is no video track or the size is not known yet;
        // in that case the loading spinner stays visible.
        if(videoHeight != 0 && videoWidth != 0) {
            mediaPlayer.start();
            propress_loading.setVisibility(View.GONE);
        }
        LogUtils.d("onprepared");
    }
}
