/*
 * Handles one recording at a time. A tap on the play image starts a MediaRecorder, which writes
 * AMR-NB to a new file, and a one-second timer; a second tap stops both and opens the upload
 * dialog. Upload reads the title and message from the dialog and shows progress in the bar. On
 * success it either hands the file back to the caller or posts a record to the task API, then
 * closes. The recorder field doubles as the recording flag, and onCreate builds the dialog so that
 * it exists before any tap.
 */
package com.xz.rrx.activity.common.audio;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.RecordUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.widget.progress.CBProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Records audio (AMR) into the local recording folder; img_play starts and stops. After the stop
 * the upload dialog asks for a title and a message, then uploads the file. Opened from a task
 * list item (extra is_task_list_into) it returns the uploaded file with result code 79 and
 * "file_bean"; otherwise it creates an audio record for the extras task_id and record_date.
 * A recording that is not uploaded stays in the local folder.
 */
public class CreateRecordingActivity extends BaseActivity {

    private TextView text_duration;
    private ImageView img_play;
    /**
     * Non-null exactly while recording: onClick uses this to choose between start and stop, and
     * both a failed start and stopRecording set it back to null.
     */
    private MediaRecorder mRecorder;
    /**
     * The file of the latest recording. Each start makes a new name from the current milliseconds,
     * so earlier takes stay beside it and only the latest one is uploaded.
     */
    private File mFile;
    /**
     * Elapsed whole seconds; it is reset to 0 on each start and advanced by mTick.
     */
    private int mSeconds;
    private final Handler mHandler = new Handler();
    private boolean isTaskInto;
    /**
     * title and content are saved by upload so that create can send them after the asynchronous
     * upload returns.
     */
    private String task_id, record_date, title, content;
    private DialogPlus dialogUpload;
    private View lin_content, lin_progress;
    private EditText edit_title, edit_content;
    private CBProgressBar progress_upload;

    /**
     * Runs on the main thread, first at once with 0 and then every second, so the label shows the
     * seconds elapsed, printing the getTime array from index 2 down to 0. It keeps reposting
     * itself until stopRecording removes it.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            String[] t = RecordUtils.getTime(mSeconds);
            text_duration.setText(t[2] + ":" + t[1] + ":" + t[0]);
            mSeconds++;
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.create_audio));
        text_duration = get(R.id.text_duration);
        img_play = get(R.id.img_play);
        text_duration.setText("00:00:00");
        img_play.setImageResource(R.mipmap.icon_audio);
        img_play.setOnClickListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_recording;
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
        // Read once here; in upload this flag decides whether the file goes back to the caller or
        // into a new record.
        isTaskInto = getIntent().getBooleanExtra("is_task_list_into", false);
        task_id = getIntent().getStringExtra("task_id");
        record_date = getIntent().getStringExtra("record_date");
        // Built here so the dialog's views exist before any tap can show it or run upload.
        initDialogUpload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a recording that is still running when the screen closes, so the recorder is
        // released; it does nothing when no recording runs.
        stopRecording();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_play:
                // Idle: start. Recording: stop and offer the upload, so the dialog only opens
                // after a take.
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                    dialogUpload.show();
                }
                break;
            case R.id.text_upload:
                upload();
                break;
            case R.id.img_dialog_close:
                dialogUpload.dismiss();
                break;
        }
    }

    private void startRecording() {
        // Without the microphone permission, this tap only asks for it and records nothing; a
        // later tap starts the recording.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        mFile = new File(RecordUtils.getRecordFilePath(), System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            // MediaRecorder needs this order: source, format, encoder and file before prepare and
            // start. Any failure releases the half-built recorder and nulls it, so the next tap
            // tries again.
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            ToastUtils.showShort(getString(R.string.record_error));
            return;
        }
        // The timer starts only after the recorder has started, so a failed start leaves the label
        // unchanged.
        mSeconds = 0;
        mHandler.post(mTick);
        img_play.setImageResource(R.mipmap.icon_audio_pause_blue);
    }

    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        // The timer stops first so the label keeps the final duration.
        mHandler.removeCallbacks(mTick);
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // stopped right after start: nothing usable was recorded
        }
        // Released whether or not stop succeeded, so the next take needs a new MediaRecorder.
        mRecorder.release();
        mRecorder = null;
        img_play.setImageResource(R.mipmap.icon_audio);
    }

    private void initDialogUpload() {
        dialogUpload = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_upload))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogUpload.getHolderView();
        lin_content = content.findViewById(R.id.lin_dialog_content);
        lin_progress = content.findViewById(R.id.lin_progress);
        progress_upload = (CBProgressBar) content.findViewById(R.id.progress_upload);
        // A max of 100 matches the percent that the upload handler scales from its 0..1 value.
        progress_upload.setMax(100);
        edit_title = (EditText) content.findViewById(R.id.edit_title);
        edit_content = (EditText) content.findViewById(R.id.edit_content);
        edit_title.setHint(getString(R.string.audio_name));
        content.findViewById(R.id.text_upload).setOnClickListener(this);
        content.findViewById(R.id.img_dialog_close).setOnClickListener(this);
    }

    private void upload() {
        title = edit_title.getText().toString().trim();
        content = edit_content.getText().toString().trim();
        // An empty title, after trimming, blocks the upload and shows the hint text as the
        // message; the message field may be empty.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(getString(R.string.audio_name));
            return;
        }
        // With no file yet, or a file that has been deleted, the tap does nothing.
        if (mFile == null || !mFile.exists()) {
            return;
        }
        // The dialog switches to its progress view; the error callback switches it back so the
        // user can retry.
        lin_content.setVisibility(View.GONE);
        lin_progress.setVisibility(View.VISIBLE);
        progress_upload.reStartRender();
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // The library reports 0..1, so for example 0.437 becomes 43.
                progress_upload.updateProgress((int) (percent * 100));
                if (percent == 1) {
                    progress_upload.stopRender();
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // This never reports cancelled, so closing the dialog does not stop the upload.
                return false;
            }
        });
        UploadUtils.getInstance().uploadAudio(mFile, options, title, content, getActivity())
                .subscribe(new Action1<FileBean>() {
                    @Override
                    public void call(FileBean fileBean) {
                        if (isTaskInto) {
                            Intent intent = new Intent();
                            intent.putExtra("file_bean", fileBean);
                            // The caller gets result code 79 with the FileBean under file_bean,
                            // and no record is created in this mode.
                            setResult(79, intent);
                            finishUpload();
                        } else {
                            create(fileBean.getFile_id());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showShort(getString(R.string.upload_failed));
                        lin_progress.setVisibility(View.GONE);
                        lin_content.setVisibility(View.VISIBLE);
                    }
                });
    }

    /** Creates the audio record (type "2") of the task and date, as RecordingActivity does. */
    private void create(String fileId) {
        Map<String, String> params = new HashMap<>();
        params.put("description", title);
        params.put("task_id", task_id);
        params.put("type", "2");
        params.put("date", record_date);
        params.put("content", content);
        // audio_urls receives the file id returned by the upload, not a URL.
        params.put("audio_urls", fileId);
        mCall = mTaskApi.createRecord(params);
        // The screen closes only when the record is created.
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                finishUpload();
            }
        });
    }

    /**
     * Shared end of both success paths: toast, close the dialog, leave the screen.
     */
    private void finishUpload() {
        ToastUtils.showShort(getString(R.string.upload_success));
        dialogUpload.dismiss();
        cancelActivity();
    }
}
