/*
 * Shows one task's records for a date, split into text, audio and video lists, and lets the user
 * add, open or delete them. onStart calls getTaskRecord each time the screen is shown. Its
 * response goes through bindData, which fills the header via setTaskData, refills the three lists
 * and trims them with setShowMore. The add icons either open an editor screen or show a bottom
 * dialog whose buttons branch on cur_choose to record, capture or pick audio or video. A captured
 * video returns through onActivityResult and opens the upload dialog, where text_upload starts
 * uploadVideo, which uploads the file and then calls create to register it as a video record.
 */
package com.xz.rrx.activity.record;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.audio.CreateRecordingActivity;
import com.xz.rrx.activity.common.audio.PlayRecordingActivity;
import com.xz.rrx.activity.common.audio.RecordingActivity;
import com.xz.rrx.activity.common.video.PlayVideo;
import com.xz.rrx.activity.common.video.VideoListActivity;
import com.xz.rrx.activity.record.adapter.RecordDetailAdapter;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.RecordTaskRequestBean;
import com.xz.rrx.activity.task.bean.TaskBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.DayBean;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.FileUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.RecordUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;
import com.xz.rrx.widget.progress.CBProgressBar;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateRecordActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Read from preferences in onCreate. Value 2 hides the add icons and the adapters' delete
     * controls, and value 1 opens text records in the editor rather than the read-only screen.
     */
    private int                                     cur_role;//角色
    /**
     * Date extra passed on to every add and list screen, and sent as date in create.
     */
    private String                                  record_date;//日期
    /**
     * Starts as the task_id extra and is replaced by the id of the task extra when one is given.
     * It is used for the detail request, every child screen and the create call.
     */
    private String                                  task_id;//任务id
    private TaskBean                                mTask;
    
    private TextView                                text_name;
    private TextView                                text_phone;
    private TextView                                text_title;
    private TextView                                text_state;
    private TextView                                text_code;
    private TextView                                text_company;
    private ImageView                               img_nick;
    private ImageView                               img_text_add;
    private ImageView                               img_audio_add;
    private ImageView                               img_video_add;
    private LinearLayout                            lin_text_more;
    private LinearLayout                            lin_audio_more;
    private LinearLayout                            lin_video_more;
    private FamiliarRecyclerView                    mRecyclerText;
    private FamiliarRecyclerView                    mRecyclerAudio;
    private FamiliarRecyclerView                    mRecyclerVideo;
    private RecordDetailAdapter                     mTextAdapter;
    private RecordDetailAdapter                     mAudioAdapter;
    private RecordDetailAdapter                     mVideoAdapter;
    /**
     * Each list is the same instance handed to its adapter in initList, so refreshes change it in
     * place with clear and addAll and never reassign it.
     */
    private List<RecordBean>                        mTextBeans  = new ArrayList<>();
    private List<RecordBean>                        mAudioBeans = new ArrayList<>();
    private List<RecordBean>                        mVideoBeans = new ArrayList<>();

    //选择弹框
    private DialogPlus                              dialogCheck;
    /**
     * Create button of the choice dialog. Its label is switched between the audio and video text
     * before the dialog is shown.
     */
    private Button                                  btnCreate;
    /**
     * Which kind the choice dialog is for: 2 for audio, 3 for video, matching the record type
     * codes. It is set by the add icons and read by the create and local buttons.
     */
    private int                                     cur_choose = 2;

    /**
     * Delete handler shared by the three adapters. After the server confirms, it starts a full
     * reload and also removes the row at once, using the record's type to pick the list; position
     * is the row's index in that type's list.
     */
    private AdapterItemClickListener<RecordBean>    deleteClick = new AdapterItemClickListener<RecordBean>() {
        @Override
        public void onClick(final RecordBean o, final int position) {
            mCall = mTaskApi.deleteRecord(o.getTask_action_record_id());
            CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
                @Override
                public void onSuccess() {
                    getTaskRecord();//刷新
                    if (!TextUtils.isEmpty(o.getType())) {
                        int type = Integer.parseInt(o.getType());
                        // Removing the row locally shows the change right away, and the reload
                        // started just above replaces the lists again when it answers.
                        typeDelete(type, position);
                    }
                }
            });
        }
    };

    /**
     * Open handler shared by the three adapters. A record with an empty type does nothing;
     * otherwise the parsed type, 1 text, 2 audio or 3 video, chooses the screen in typeClick.
     */
    private AdapterClickListener<RecordBean> click = new AdapterClickListener<RecordBean>() {
        @Override
        public void onClick(RecordBean recordBean) {
            if (!TextUtils.isEmpty(recordBean.getType())) {
                int type = Integer.parseInt(recordBean.getType());
                typeClick(type, recordBean);
            }
        }
    };

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.create_record));
        text_name = (TextView) get(R.id.text_nick_name);
        text_phone = (TextView) get(R.id.text_phone);
        text_title = (TextView) get(R.id.text_task_title);
        text_state = (TextView) get(R.id.text_state);
        text_code = (TextView) get(R.id.text_code);
        text_company = (TextView) get(R.id.text_company);
        img_nick = (ImageView) get(R.id.img_nick);
        img_text_add = (ImageView) get(R.id.img_add_text);
        img_audio_add = (ImageView) get(R.id.img_add_audio);
        img_video_add = (ImageView) get(R.id.img_add_video);
        lin_text_more = (LinearLayout) get(R.id.lin_text_more);
        lin_audio_more = (LinearLayout) get(R.id.lin_audio_more);
        lin_video_more = (LinearLayout) get(R.id.lin_video_more);
        mRecyclerText = (FamiliarRecyclerView) get(R.id.recycler_text);
        mRecyclerAudio = (FamiliarRecyclerView) get(R.id.recycler_audio);
        mRecyclerVideo = (FamiliarRecyclerView) get(R.id.recycler_video);
        // The activity itself listens for clicks on the add icons and the three more rows. The
        // dialog buttons are wired in the dialog init methods below.
        setOnClickListener(this, R.id.img_add_text, R.id.img_add_audio, R.id.img_add_video, R.id.lin_text_more,
                R.id.lin_audio_more, R.id.lin_video_more);
        // The lists must exist before onCreate touches their adapters, and both dialogs must exist
        // before any click can show them.
        initList();
        initDialogCheck();
        initDialogUpload();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_create_record;
    }

    @Override
    protected BaseActivity getActivity() {
        return CreateRecordActivity.this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapters and add icons are used right after this call, so initView, which builds
        // them, has to have run by then.
        super.onCreate(savedInstanceState);
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        record_date = getIntent().getStringExtra("record_date");
        mTask = (TaskBean) getIntent().getSerializableExtra("task");
        task_id = getIntent().getStringExtra("task_id");
        // A passed task takes precedence over the plain task_id extra.
        if (mTask != null) task_id = mTask.getTask_id();
        if (cur_role == 2) {//甲方无比编辑
            mTextAdapter.setHide(true);
            mAudioAdapter.setHide(true);
            mVideoAdapter.setHide(true);

            img_audio_add.setVisibility(View.GONE);
            img_video_add.setVisibility(View.GONE);
            img_text_add.setVisibility(View.GONE);
        }
        // Closed in either callback of getTaskRecord, which onStart starts after this method.
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, so records added or changed in the child screens
        // appear without an explicit result.
        getTaskRecord();//刷新
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are dropped before any branch runs, so a dialog or screen is not
        // opened twice.
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.img_add_text:
                mIntent = new Intent();
                mIntent.putExtra("record_date", record_date);
                mIntent.putExtra("task_id",task_id);
                starActivity(ImgTextActivity.class);
                break;
            case R.id.lin_text_more:
                mIntent.putExtra("record_date", record_date);
                mIntent.putExtra("task_id",task_id);
                starActivity(RecordTextListActivity.class);
                break;
            case R.id.img_add_audio:
                // The label and cur_choose are set before showing the dialog so its buttons act
                // for audio.
                btnCreate.setText(getString(R.string.create_audio));
                cur_choose = 2;
                dialogCheck.show();
                break;
            case R.id.lin_audio_more:
                mIntent = new Intent();
                mIntent.putExtra("record_date", record_date);
                mIntent.putExtra("task_id",task_id);
                mIntent.putExtra("is_net_file",true);
                starActivity(RecordingActivity.class);
                break;
            case R.id.img_add_video:
                btnCreate.setText(getString(R.string.create_video));
                cur_choose = 3;
                dialogCheck.show();
                break;
            case R.id.lin_video_more:
                mIntent = new Intent();
                mIntent.putExtra("record_date", record_date);
                mIntent.putExtra("task_id",task_id);
                mIntent.putExtra("is_net_file",true);
                starActivity(VideoListActivity.class);
                break;
            case R.id.btn_dialog_create:
                dialogCheck.dismiss();
                // For audio the in-app recorder opens. For video the system capture activity runs
                // and its result comes back to onActivityResult under the same request code 78.
                if (cur_choose == 2) {
                    mIntent = new Intent();
                    mIntent.putExtra("record_date", record_date);
                    mIntent.putExtra("task_id",task_id);
                    starActivity(CreateRecordingActivity.class);
                } else {
                    Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, 78);
                }
                break;
            case R.id.btn_dialog_local:
                dialogCheck.dismiss();
                mIntent = new Intent();
                mIntent.putExtra("record_date", record_date);
                mIntent.putExtra("task_id",task_id);
                // The more rows send is_net_file true and this button sends false, to the same
                // target screens chosen by cur_choose.
                mIntent.putExtra("is_net_file",false);
                if (cur_choose == 2) {
                    starActivity(RecordingActivity.class);
                } else {
                    starActivity(VideoListActivity.class);
                }
                break;
            case R.id.btn_dialog_cancel:
                dialogCheck.dismiss();
                break;
            //上传
            case R.id.img_dialog_close:
                dialogUpload.dismiss();
                break;
            case R.id.text_upload:
                // Does nothing unless onActivityResult stored a captured video path and that file
                // still exists.
                if (!TextUtils.isEmpty(video_path)) {
                    final File file = new File(video_path);
                    if (file.exists()) {
                        // The progress bar is restarted only when it is not already rendering, as
                        // after a finished upload called stopRender.
                        if (!progress_upload.isRending()){
                            progress_upload.reStartRender();
                        }
                        // The form is swapped for the progress view before uploading; uploadVideo
                        // swaps it back on an empty title or a failure.
                        lin_content.setVisibility(View.GONE);
                        lin_progress.setVisibility(View.VISIBLE);
                        uploadVideo(file);
                        // At the same time the video is copied into the record video folder under
                        // its own file name on an io thread. Nothing is observed on completion, so
                        // the copy runs apart from the upload.
                        Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                FileUtils.CopySdcardFile(video_path, RecordUtils.getRecordVideoFile().getAbsolutePath() + "/" + file.getName());
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();//操作在子线程，回调再主线程
                    }
                }
                break;

        }
    }

    /**初始化列表*/
    private void initList() {
        // Each list gets its own adapter while the click and delete handlers are shared, because
        // the record's type field, not the adapter, tells the handlers which list a row belongs
        // to.
        mTextAdapter = new RecordDetailAdapter(getActivity(), mTextBeans);
        mAudioAdapter = new RecordDetailAdapter(getActivity(), mAudioBeans);
        mVideoAdapter = new RecordDetailAdapter(getActivity(), mVideoBeans);
        mRecyclerText.setAdapter(mTextAdapter);
        mRecyclerAudio.setAdapter(mAudioAdapter);
        mRecyclerVideo.setAdapter(mVideoAdapter);
        mTextAdapter.setClick(click);
        mAudioAdapter.setClick(click);
        mVideoAdapter.setClick(click);
        mTextAdapter.setDeleteClick(deleteClick);
        mAudioAdapter.setDeleteClick(deleteClick);
        mVideoAdapter.setDeleteClick(deleteClick);
    }

    /**
     * Type codes are 1 text, 2 audio and 3 video; any other code leaves every list unchanged.
     * position must be a valid index in that list, or remove throws.
     */
    private void typeDelete(int type, int position) {
        switch (type) {
            case 1:
                mTextBeans.remove(position);
                mTextAdapter.notifyItemRemoved(position);
                break;
            case 2:
                mAudioBeans.remove(position);
                mAudioAdapter.notifyItemRemoved(position);
                break;
            case 3:
                mVideoBeans.remove(position);
                mVideoAdapter.notifyItemRemoved(position);
                break;
        }
    }

    /**
     * 类型点击
     */
    private void typeClick(int type, RecordBean recordBean) {
        String record_id = "";
        switch (type) {
            case 1:
                // Role 1 opens the text record for editing in ImgTextActivity; any other role gets
                // the read-only ShowRecordTextActivity. Both get the record id through mIntent.
                if (cur_role == 1) {
                    mIntent.putExtra("record_id",recordBean.getTask_action_record_id());
                    starActivity(ImgTextActivity.class);
                } else {
                    mIntent.putExtra("record_id",recordBean.getTask_action_record_id());
                    starActivity(ShowRecordTextActivity.class);
                }
                break;
            case 2:
                if (cur_role ==1){

                }
                // An audio record with no files stops with a toast. Otherwise the first audio file
                // is passed as file_bean together with the record id.
                if (recordBean.getAudio() == null || recordBean.getAudio().isEmpty()){
                    ToastUtils.showShort("无记录");
                    return;
                }
                mIntent.putExtra("record_id",recordBean.getTask_action_record_id());
                mIntent.putExtra("file_bean", (Serializable) recordBean.getAudio().get(0));
                starActivity(PlayRecordingActivity.class);
                break;
            case 3:
                if (cur_role == 1){

                }
                // A video record without files shows a toast and opens nothing. Otherwise only
                // the first file is played.
                if (recordBean.getVideo() == null || recordBean.getVideo().isEmpty()){
                    ToastUtils.showShort("无记录");
                    return;
                }
                mIntent.putExtra("record_id",recordBean.getTask_action_record_id());
                mIntent.putExtra("file_bean", (Serializable) recordBean.getVideo().get(0));
                starActivity(PlayVideo.class);
                break;
        }
        if (!TextUtils.isEmpty(record_id)) {
            ToastUtils.showShort(record_id);
        }
    }

    /**
     * 初始化任务数据
     */
    private void setTaskData(DayBean mTask) {
        // Nothing in the header is filled when the response has no manager.
        if (mTask.getManager() != null) {
            UserBean user = mTask.getManager();
            // For role 2 the header shows the executor's avatar, name and phone and hides the
            // company line. Other roles show the manager and the manager's organisation in
            // parentheses.
            if (cur_role == 2) {//甲方
                user = mTask.getExecutor();
                text_company.setVisibility(View.GONE);
            } else {
                text_company.setText("(" + Utils.s(mTask.getManager().getOrg_name()) + ")");
            }
            UploadUtils.getInstance().set36Image(getActivity(), user.getAvatar(), img_nick);
            text_name.setText(Utils.s(user.getName()));
            text_phone.setText(Utils.s(user.getPhone()));
            // Status is parsed as an integer and passed with the task_state string array to
            // setTaskState. A non-numeric status throws NumberFormatException here.
            setTaskState(text_state, Integer.parseInt(mTask.getStatus()), getResources().getStringArray(R.array.task_state));
            text_code.setText(Utils.s(mTask.getTask_no()));
            text_title.setText(Utils.s(mTask.getName()));
        }
    }

    /**
     * 获取任务记录
     */
    private void getTaskRecord() {
        // The whole record detail for task_id is requested asynchronously, with an empty second
        // argument.
        mCall = mTaskApi.getRecordTaskDetail(task_id, "");
        mCall.enqueue(new Callback<RecordTaskRequestBean>() {
            @Override
            public void onResponse(Response<RecordTaskRequestBean> response, Retrofit retrofit) {
                // The loading dialog opened in onCreate closes on every outcome, success or
                // failure.
                DialogUtils.closeLoadingDialog();
                // When checkResponse returns false the body is read: code 0 binds the data, and
                // any other code goes to handleError with the server message.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        bindData(response.body().getData());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * 绑定数据
     */
    private void bindData(DayBean data) {
        // The header is filled first. The lists are then rebuilt from the response and trimmed by
        // setShowMore before the adapters are notified, so the adapters only ever draw the trimmed
        // lists.
        setTaskData(data);
        mTextBeans.clear();
        mAudioBeans.clear();
        mVideoBeans.clear();
        mTextBeans.addAll(data.getText_records());
        mAudioBeans.addAll(data.getAudio_records());
        mVideoBeans.addAll(data.getVideo_records());
        setShowMore(data);
        mTextAdapter.notifyDataSetChanged();
        mAudioAdapter.notifyDataSetChanged();
        mVideoAdapter.notifyDataSetChanged();
    }

    /**
     * 设置显示更多
     */
    private void setShowMore(DayBean data) {
        // A list with 3 or more records is cut to its first three and its more row is shown; fewer
        // than three are all shown and the row is hidden. With 5 text records, rows 0 to 2 show
        // and lin_text_more is visible; with exactly 3, all three show and the row is still
        // visible.
        if (mTextBeans != null && mTextBeans.size() >= 3) {
            mTextBeans.clear();
            mTextBeans.addAll(get3Record(data.getText_records()));
            lin_text_more.setVisibility(View.VISIBLE);
        } else {
            lin_text_more.setVisibility(View.GONE);
        }

        if (mAudioBeans != null && mAudioBeans.size() >= 3) {
            mAudioBeans.clear();
            mAudioBeans.addAll(get3Record(data.getAudio_records()));
            lin_audio_more.setVisibility(View.VISIBLE);
        } else {
            lin_audio_more.setVisibility(View.GONE);
        }

        if (mVideoBeans != null && mVideoBeans.size() >= 3) {
            mVideoBeans.clear();
            mVideoBeans.addAll(get3Record(data.getVideo_records()));
            lin_video_more.setVisibility(View.VISIBLE);
        } else {
            lin_video_more.setVisibility(View.GONE);
        }
    }

    /**
     * 获取前3条记录
     */
    private List<RecordBean> get3Record(List<RecordBean> data) {
        // With at least three items only indexes 0, 1 and 2 are kept: for 5 items the loop adds
        // items 0 to 2 and skips 3 and 4. With fewer, the given list itself is returned rather
        // than a new one.
        List<RecordBean> result = new ArrayList<>();
        if (data.size() >= 3) {
            for (int i = 0; i < data.size(); i++) {
                if (i <= 2) result.add(data.get(i));
            }
        } else {
            result = data;
        }
        return result;
    }

    /**
     * 选择新建弹框
     */
    public void initDialogCheck() {
        // Bottom sheet with create, local and cancel buttons, all handled by onClick. btnCreate is
        // kept in a field so its label can follow cur_choose.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_add_record))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        btnCreate = (Button) content.findViewById(R.id.btn_dialog_create);
        Button local = (Button) content.findViewById(R.id.btn_dialog_local);
        btnCreate.setOnClickListener(this);
        local.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    /**
     * Path of the last captured video, set in onActivityResult and read when upload is tapped.
     */
    private String video_path;
    /**
     * 获取视频地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the video capture started with request code 78 is handled, and only when it
        // succeeded.
        if (resultCode == RESULT_OK && requestCode == 78) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                // The file path comes from the DATA column of the first row, and the cursor is
                // closed in both branches.
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                video_path = filePath;
                cursor.close();
                LogUtils.d("视频频地址：" + filePath);
                // The upload dialog opens after a 500 ms delay on the main thread rather than at
                // once.
                Observable.timer(500,TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())//开启延时线程
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                dialogUpload.show();//弹出上传框
                            }
                        });
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 上传视频
     */
    private void uploadVideo(File file) {
        // Kept in the field because create reads it later. An empty title stops here with a toast
        // and brings the form back.
        title = edit_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(getString(R.string.video_name));
            lin_progress.setVisibility(View.GONE);
            lin_content.setVisibility(View.VISIBLE);
            return;
        }

        // Progress arrives as a fraction from 0 to 1. Multiplied by 100 it fits the bar's max of
        // 100 set in initDialogUpload, so 0.37 shows 37. At exactly 1 the success toast shows,
        // rendering stops and the screen closes.
        UploadOptions options = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        LogUtils.d(key+"视频 "+percent);
                        progress_upload.updateProgress((int) (percent * 100));//更新进度
                        if (percent == 1) {
                            ToastUtils.showShort(getString(R.string.upload_success));
                            progress_upload.stopRender();
                            DialogUtils.closeLoadingDialog();
                            cancelActivity();
                        }
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isCancel;
            }
        });
        // title and content from the dialog are sent with the file. On success the returned file
        // id is registered by create; on error doOnError first shows a failure toast, then the
        // error action restores the form.
        UploadUtils.getInstance().uploadVideo(file, options, title, content, getActivity())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showShort("上传失败！");
                    }
                }).subscribe(new Action1<FileBean>() {
            @Override
            public void call(FileBean s) {
                create(s.getFile_id());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                lin_progress.setVisibility(View.GONE);
                lin_content.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 新建记录
     */
    private void create(String url) {
        // description is only sent for a non-empty title. content is null when the description box
        // is empty, which HashMap accepts as a value.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(title)) {
            params.put("description", title);
        }
        params.put("task_id", task_id);
        // Type 3 is the video record code, the same one typeDelete and typeClick use for the video
        // list.
        params.put("type", "3");
        params.put("date", record_date);
        params.put("content", content);
        params.put("video_urls", url);
        mCall = mTaskApi.createRecord(params);
        // CallUtils runs the request; success needs no further action here.
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Upload dialog views, created once in initDialogUpload and reused for each upload.
     */
    private DialogPlus dialogUpload;
    private LinearLayout lin_progress;
    private CBProgressBar progress_upload;
    private TextView text_count;
    private ImageView img_close;
    private EditText edit_title;
    private View line_title;
    private View line_message;
    private LinearLayout lin_content;
    private EditText edit_content;
    private TextView text_upload;


    /**
     * 视频上传框
     */
    public void initDialogUpload() {
        // Centred dialog holding the title and description form and the progress view. onClick
        // handles upload and close, this activity handles focus changes, and watcher keeps the
        // description counter.
        dialogUpload = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_upload))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogUpload.getHolderView();
        lin_progress = (LinearLayout) content.findViewById(R.id.lin_progress);
        progress_upload = (CBProgressBar) content.findViewById(R.id.progress_upload);
        progress_upload.setMax(100);
        text_upload = (TextView) content.findViewById(R.id.text_upload);
        text_count = (TextView) content.findViewById(R.id.text_count);
        img_close = (ImageView) content.findViewById(R.id.img_dialog_close);
        lin_content = (LinearLayout) content.findViewById(R.id.lin_dialog_content);
        edit_title = (EditText) content.findViewById(R.id.edit_title);
        edit_content = (EditText) content.findViewById(R.id.edit_content);
        line_title = content.findViewById(R.id.line_title);
        line_message = content.findViewById(R.id.line_message);
        edit_content.addTextChangedListener(watcher);
        text_upload.setOnClickListener(this);
        img_close.setOnClickListener(this);
        edit_title.setOnFocusChangeListener(this);
        edit_content.setOnFocusChangeListener(this);
        edit_title.setHint(getString(R.string.video_name));
        edit_content.setHint(getString(R.string.video_hint));
    }

    /**
     * title is set by uploadVideo and content by the watcher, and create reads both. isCancel is
     * what the upload's cancellation signal returns.
     */
    private String title;
    private String content;
    private boolean isCancel = false;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each box's underline follows its focus through onLineChange.
        switch (v.getId()) {
            case R.id.edit_title:
                onLineChange(line_title, hasFocus);
                break;
            case R.id.edit_content:
                onLineChange(line_message, hasFocus);
                break;
        }
    }

    /**
     * Limit shown in the counter. The watcher compares the length against it but does not cut the
     * text.
     */
    private int MAX_COUNT = 100;//设置最大输入值
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the counter in step with the text: 37 characters show "37/100" in the normal
            // colour, and exactly 100 turns it red. Empty text resets the counter to "0/100" and
            // clears content.
            if (TextUtils.isEmpty(s)) {
                content = null;
                text_count.setText("0/" + MAX_COUNT);
            } else {
                content = s.toString();
                if (s.length() == MAX_COUNT) {
                    text_count.setText(MAX_COUNT + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_red));
                } else {
                    text_count.setText(s.length() + "/" + MAX_COUNT);
                    text_count.setTextColor(getResources().getColor(R.color.text_color_67));
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
