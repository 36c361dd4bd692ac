/*
 * Screen that plays the FileBean's video through a Player object built from the surface view and
 * seek bar, and starts it directly in onCreate with state 320. A separate MediaPlayer,
 * mMediaPlayer, is replaced and prepared synchronously by sessionPlay. The one-second Handler
 * tick, the seek-bar release and the completion listener all act on mMediaPlayer, while the play
 * button and seek-bar press act on player. The helper methods wrap MediaPlayer calls and report
 * success as a boolean instead of throwing. Deleting removes the server record or local file and
 * closes.
 */
package com.xz.rrx.activity.common.video;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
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

public class PlayVideoActivity extends BaseActivity {
    private String path;
    private Player player;
    private FileBean mFileBean;
    private SeekBar mSBPlayProgress;
    private TextView mTVPlaCurrent,mTextName,mTextMsg;
    private TextView mTVPlaTotal;
    private ImageView mIVPlaOperate;
    /**
     * Rebuilt on every sessionPlay call; the tick, the seek-bar release and the completion
     * listener read this instance.
     */
    private MediaPlayer mMediaPlayer = null;
    private File curFile;
    /**
     * Last non-empty path passed to sessionPlay; the play button only restarts from state 310 when
     * it is set.
     */
    private String mPlaFilePath;
    // 200 idle, 310 stopped, 320 playing, 330 paused
    private int mDeviceState = 200;
    private SurfaceView surfaceView;
    private String record_id;
    @Override
    protected void initView() {
        // Read here, during view setup, because onCreate uses it right after super.onCreate
        // returns.
        mFileBean = (FileBean) getIntent().getSerializableExtra("file_bean");
        textTitle.setText(getString(R.string.play_video));
        mSBPlayProgress = (SeekBar) get(R.id.progress_bar);
        mTVPlaCurrent = (TextView)get(R.id.text_cur_time);
        mTVPlaTotal = (TextView)get(R.id.text_total_time);
        mIVPlaOperate = (ImageView)get(R.id.img_play);
        mTextName = (TextView)get(R.id.text_name);
        mTextMsg = (TextView)get(R.id.text_msg);
        surfaceView = (SurfaceView) get(R.id.surfaceView_video);

        if(mIVPlaOperate != null){
            mIVPlaOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 320 pauses through player and 330 calls playUrl again with the same URL. 310
                    // additionally needs mPlaFilePath, which only sessionPlay sets.
                    if (mDeviceState == 320) {
                        mDeviceState = 330;
                        player.pause();
                        mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
                    } else if (mDeviceState == 330) {
                        mDeviceState = 320;
                        player.playUrl(mFileBean.getUrl());
                        mIVPlaOperate.setImageResource(R.mipmap.icon_audio_pause_blue);
                        mHandler.removeMessages(100);
                        mHandler.sendEmptyMessage(100);
                    }else if(mDeviceState == 310
                            && (!TextUtils.isEmpty(mPlaFilePath))){
                        player.playUrl(mFileBean.getUrl());
                    }
                }
            });
        }
        if(mSBPlayProgress != null){
            mSBPlayProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mHandler.removeMessages(100);
                    // Pauses player rather than mMediaPlayer, keeping the state at 320 so the
                    // release resumes.
                    if (mDeviceState == 320){
                        player.pause();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mHandler.removeMessages(100);
                    TimeMethod ts = TimeMethod.timeSpanSecond(progress / 1000);
                    mTVPlaCurrent.setText(String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks mMediaPlayer, not player; player only resumes what onStartTrackingTouch
                    // paused. seektoMedia and playMedia return false on null instead of throwing.
                    seektoMedia(mMediaPlayer,mSBPlayProgress.getProgress());
                    if (mDeviceState == 320){
                        playMedia(mMediaPlayer);
                        player.play();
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
        int cur_role = mPreferenceUtils.getIntParam("cur_role");
        if(cur_role == 1 ){
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.delete));
            textActionRight.setOnClickListener(this);
        }
        record_id = getIntent().getStringExtra("record_id");
        // Built after super.onCreate so that surfaceView and mSBPlayProgress have been filled in
        // by initView; a null mFileBean closes the screen instead of playing.
        player = new Player(surfaceView,mSBPlayProgress);
        if(mFileBean != null){
            mTextName.setText(Utils.s(mFileBean.getTitle()));
            mTextMsg.setText(Utils.s(mFileBean.getContent()));
            player.playUrl(mFileBean.getUrl());
            player.play();
            // The state becomes 320 right after play is requested, without waiting for any
            // callback from player.
            mDeviceState = 320;
        }else {
            cancelActivity();
        }

    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first and player.stop afterwards; mMediaPlayer is not released
        // here.
        super.onDestroy();
        player.stop();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps for which Utils.isFastClick returns true are ignored.
        if(!Utils.isFastClick()){
            switch (v.getId()){
                case R.id.text_action_right:
                    // Unlike PlayVideo, there is no task-list branch here, and the delete button
                    // depends only on role 1. An http or https URL deletes the server record, and
                    // anything else is deleted as a local file.
                    if(mFileBean.getUrl().startsWith("http://") || mFileBean.getUrl().startsWith("https://")){
                        deleteRecord(record_id);
                    }else {
                        deleteRecordFile(mFileBean.getUrl());
                    }
                  break;
            }
        }
    }

     private void deleteRecordFile(String path){
        try{
            File file = new File(path);
            if (file.delete()) {
                cancelActivity();
            }
        }catch (Exception e){

        }
    }

    /**
     * An empty path does nothing. With init true playback starts at 0; otherwise it resumes at the
     * current seek-bar value, e.g. 42000 ms. The tick restarts only if start succeeds.
     */
    public void sessionPlay(boolean init,String path)
    {
        if (!TextUtils.isEmpty(path))
        {
            mPlaFilePath = path;
            mIVPlaOperate.setImageResource(R.mipmap.icon_audio_pause_blue);
            mTVPlaCurrent.setText("00:00:00");

            try
            {
                // Release resource first
                stopMedia(mMediaPlayer, true);
                // The previous player is stopped and released before its reference is dropped, so
                // only one MediaPlayer holds the source at a time.
                mMediaPlayer = null;

                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnCompletionListener(mPlayCompetedListener);

                // prepare is synchronous and blocks until the source is ready. If it fails, only
                // the icon and time text set above have changed.
                if (prepareMedia(mMediaPlayer, path))
                {
                    mDeviceState = 320;
                    TimeMethod ts = TimeMethod.timeSpanSecond(mMediaPlayer.getDuration() / 1000);
                    mTVPlaTotal.setText(String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond));
                    // Max is at least 1, since getDuration returns -1 when no duration is known.
                    mSBPlayProgress.setMax(Math.max(1,mMediaPlayer.getDuration()));
                    if (init)
                    {
                        mSBPlayProgress.setProgress(0);
                        seektoMedia(mMediaPlayer,0);
                    }
                    else
                    {
                        seektoMedia(mMediaPlayer,mSBPlayProgress.getProgress());
                    }

                    if (playMedia(mMediaPlayer))
                    {
                        mHandler.removeMessages(100);
                        mHandler.sendEmptyMessage(100);
                    }
                }
            }
            catch (Exception e)
            {
                // this catches player in errored states
            }
        }
    }

    private MediaPlayer.OnCompletionListener mPlayCompetedListener = new MediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Releases mMediaPlayer and moves to 310. From there the play button needs
            // mPlaFilePath and goes through player.
            mDeviceState = 310;
            mHandler.removeMessages(100);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mSBPlayProgress.setProgress(0);
            mTVPlaCurrent.setText("00:00:00");
            mIVPlaOperate.setImageResource(R.mipmap.icon_audio_play_blue);
        }
    };

    /**
     * Same one-second poll as PlayVideo, but it reads mMediaPlayer. Any exception, for example
     * from a null or released mMediaPlayer, is swallowed, and the repost is skipped, ending the
     * chain.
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
                        if (mDeviceState == 320)
                        {
                            int current = mMediaPlayer.getCurrentPosition();
                            mSBPlayProgress.setProgress(current);
                            TimeMethod ts = TimeMethod.timeSpanSecond(current / 1000);
                            mTVPlaCurrent.setText(String.format("%02d:%02d:%02d", ts.mSpanHour, ts.mSpanMinute, ts.mSpanSecond));
                            // Posted after setProgress, because onProgressChanged removes pending
                            // 100 messages and would otherwise cancel this one.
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
     * Sets the source and prepares synchronously; any exception returns false and leaves mp in
     * whatever state the failure left it.
     */
    private boolean prepareMedia(MediaPlayer mp, String file)
    {
        boolean result = false;

        try
        {
            mp.setDataSource(file);
            mp.prepare();
            result = true;
        }
        catch (Exception e)
        {
            // this catch mp at the wrong time
        }

        return result;
    }

    /**
     * Returns false for a null player or when start throws, for example before preparation.
     */
    private boolean playMedia(MediaPlayer mp)
    {
        boolean result = false;

        if (mp != null)
        {
            try
            {
                mp.start();
                result = true;
            }
            catch (Exception e)
            {
                // this catch mp at the wrong time
            }
        }

        return result;
    }

    /**
     * If stop throws, release is skipped as well and false is returned.
     */
    private boolean stopMedia(MediaPlayer mp, boolean release)
    {
        boolean result = false;

        if (mp != null)
        {
            try
            {
                mp.stop();
                if (release)
                {
                    mp.release();
                }
                result = true;
            }
            catch (Exception e)
            {
                // this catch mp at the wrong time
            }
        }

        return result;
    }

    /**
     * Returns false for a null player or when pause throws in a state that does not allow pausing.
     */
    private boolean pauseMedia(MediaPlayer mp)
    {
        boolean result = false;

        if (mp != null)
        {
            try
            {
                mp.pause();
                result = true;
            }
            catch (Exception e)
            {
                // this catch mp at the wrong time
            }
        }

        return result;
    }

    /**
     * Returns false without seeking for a null player or a negative position, and also when seekTo
     * throws.
     */
    private boolean seektoMedia(MediaPlayer mp, int pos)
    {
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
     * Closes the screen only once CallUtils reports success; on failure the screen stays open.
     */
    private void deleteRecord(String record_id){
        mCall = mTaskApi.deleteRecord(record_id);
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
              cancelActivity();
            }
        });
    }
}
