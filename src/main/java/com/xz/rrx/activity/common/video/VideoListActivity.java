/*
 * Lists recorded videos and uploads new ones, in one of three modes chosen from the launching
 * intent: a task-list item's own files, a task's video records fetched from the server, or video
 * records found on the device. Each onStart reloads the list for the current mode, and
 * initListView rebuilds the adapter, whose row taps open PlayVideo and whose upload taps open the
 * upload dialog. A new video comes from the system camera or from an existing row's url. It is
 * uploaded through UploadUtils while the progress bar tracks it, and it is also copied into the
 * local record video directory. In task-list mode mVideoBeans and fileIds are kept as parallel
 * lists, written back into the task item and returned with result code 79. Otherwise a record is
 * created on the server for the uploaded file.
 */
package com.xz.rrx.activity.common.video;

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
import com.xz.rrx.activity.common.adapter.VideoAdapter;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.RecordTaskRequestBean;
import com.xz.rrx.activity.task.bean.TaskListDetailBean;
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

/**
 * 视频录像
 */
public class VideoListActivity extends BaseActivity implements View.OnFocusChangeListener {
    private FamiliarRecyclerView mRecyclerVideo;
    private VideoAdapter mVideoAdapter;
    /**
     * The list the adapter shows; setVideoData and the local load replace it with another list,
     * while bindData clears and refills it in place.
     */
    private List<FileBean> mVideoBeans = new ArrayList<>();
    // 是否是网络文件
    private boolean isNet = false;
    // 是否更新
    private boolean isUpdate = true;
    private int cur_role;
    /**
     * Task-list item from the intent; it is non-null exactly when isTaskInto is true, which
     * setTaskResult depends on.
     */
    private TaskListDetailBean mItem;
    private String task_id;
    /**
     * Upload form built once in initDialogUpload; its views are held in the fields below and
     * reused for every upload.
     */
    private DialogPlus dialogUpload;
    // 视频文件路径
    private String video_path;
    private CBProgressBar progress_upload;
    /**
     * Set only when a task_list_item extra is present; it decides whether a finished upload
     * updates the item or creates a server record.
     */
    private boolean isTaskInto = false;
    private TextView text_upload, text_count;
    /**
     * File ids of mVideoBeans in the same order; their joined form becomes the task item's value.
     */
    private ArrayList<String> fileIds = new ArrayList<>();
    /**
     * Row last opened from the task list; -1 means none, and onActivityResult then ignores any
     * returned file.
     */
    private int cur_index = -1;
    /** The record of each listed file, which the play screen deletes. */
    private Map<FileBean, String> recordIds = new HashMap<>();
    private EditText edit_title, edit_content;
    private LinearLayout lin_progress, lin_content, lin_msg;
    /**
     * Sent as the "date" parameter when create posts a record.
     */
    private String record_date;
    private View line_title, line_message;
    private ImageView img_close;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.video));
        // is_update defaults to true; when it is false the add button stays hidden, so no video
        // can be recorded from this screen.
        isUpdate = getIntent().getBooleanExtra("is_update", true);
        if (isUpdate) {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(R.mipmap.icon_add);
            imgRight.setOnClickListener(this);
        }
        mRecyclerVideo = (FamiliarRecyclerView) get(R.id.recycler_video);
        initDialogUpload();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video;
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
        task_id = getIntent().getStringExtra("task_id");
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        record_date = getIntent().getStringExtra("record_date");
        isNet = getIntent().getBooleanExtra("is_net_file", false);
        mItem = (TaskListDetailBean) getIntent().getSerializableExtra("task_list_item");
        // A task_list_item extra overrides is_net_file: its presence turns on network mode and
        // task-list mode together.
        if (mItem != null) {
            textTitle.setText(mItem.getName());
            isTaskInto = true;
            isNet = true;
        }
        if (isNet) {
            textTitle.setText(getString(R.string.video));
        } else {
            textTitle.setText(getString(R.string.local_video));
        }
        // Binds the adapter to the still-empty list so the recycler has an adapter before onStart
        // loads any data.
        initListView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from PlayVideo or the camera
        // reloads the list for the current mode.
        if (isNet) {
            if (isTaskInto) {
                setVideoData();
            } else {
                getNetFile();
            }
        } else {
            // Local mode reads record video files on an io thread and hands them to the main
            // thread, where mVideoBeans becomes a new list; initListView must rebuild the adapter
            // because the old adapter still holds the previous list.
            Observable.create(new Observable.OnSubscribe<List<RecordBean>>() {
                @Override
                public void call(Subscriber<? super List<RecordBean>> subscriber) {
                    List<RecordBean> data = RecordUtils.getRecordVideoFiles(getActivity());
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<List<RecordBean>>() {
                        @Override
                        public void call(List<RecordBean> recordBeen) {
                            mVideoBeans = getFilesByRecord(recordBeen);
                            initListView();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are ignored while Utils.isFastClick() returns true.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                // 弹出框关闭
                case R.id.img_dialog_close:
                    dialogUpload.dismiss();
                    break;
                // 上传
                case R.id.text_upload:
                    // With no path set or the file gone, nothing happens and the dialog keeps
                    // showing the form.
                    if (!TextUtils.isEmpty(video_path)) {
                        file = new File(video_path);
                        if (file.exists()) {
                            // Restarts the bar's rendering if a previous upload stopped it at 100
                            // percent.
                            if (!progress_upload.isRending()) {
                                progress_upload.reStartRender();
                            }

                            lin_content.setVisibility(View.GONE);
                            lin_progress.setVisibility(View.VISIBLE);
                            uploadVideo(file);
                            // The copy runs on an io thread alongside the upload and writes into
                            // the record video directory under the same file name, so it does not
                            // wait for the upload.
                            Observable.create(new Observable.OnSubscribe<Object>() {
                                @Override
                                public void call(Subscriber<? super Object> subscriber) {
                                    FileUtils.CopySdcardFile(video_path, RecordUtils.getRecordVideoFile().getAbsolutePath() + "/" + file.getName());
                                }
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe();
                        }
                    }
                    break;
                // 录制视频
                case R.id.img_right:
                    //跳至系统相机录制界面
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    //拍摄高质量视频(1表示高质量，0表示低质量)
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // Request code 78 is the one onActivityResult matches to read the recorded
                    // file's path.
                    startActivityForResult(intent, 78);
                    break;
            }
        }

    }

    private void initListView() {
        // Each call makes a fresh adapter over the current mVideoBeans and registers both click
        // listeners again.
        mVideoAdapter = new VideoAdapter(mRecyclerVideo);
        mVideoAdapter.setDatas(mVideoBeans);
        mVideoAdapter.setIs_net(isNet);
        mRecyclerVideo.setAdapter(mVideoAdapter);
        mVideoAdapter.setClick(new AdapterItemClickListener<FileBean>() {
            @Override
            public void onClick(FileBean o, int index) {
                // In task-list mode the play screen is started for a result and cur_index
                // remembers which row to drop if a file comes back; otherwise it opens with the
                // row's record id taken from recordIds.
                if (isTaskInto) {
                    cur_index = index;
                    Intent intent = new Intent(getActivity(), PlayVideo.class);
                    intent.putExtra("is_task_list_into", isTaskInto);
                    intent.putExtra("is_update", isUpdate);
                    intent.putExtra("file_bean", o);
                    startActivityForResult(intent, 63);
                } else {
                    mIntent.putExtra("file_bean", o);
                    mIntent.putExtra("record_id", recordIds.get(o));
                    starActivity(PlayVideo.class);
                }
            }
        });
        mVideoAdapter.setUploadClick(new AdapterClickListener<FileBean>() {
            @Override
            public void onClick(FileBean o) {
                // The row's url is used as the local path that the upload click reads.
                video_path = o.getUrl();
                lin_msg.setVisibility(View.GONE);
                dialogUpload.show();
            }
        });
    }

    /**
     * 获取网络文件
     */
    private void getNetFile() {
        LogUtils.e("获取网络视频" + task_id);
        // Asks for type "3", the same type value create sends when it posts a record.
        mCall = mTaskApi.getRecordTaskDetail(task_id, "3");
        mCall.enqueue(new Callback<RecordTaskRequestBean>() {
            @Override
            public void onResponse(Response<RecordTaskRequestBean> response, Retrofit retrofit) {
                // A false checkResponse means the body is usable; a body code of 0 is success, and
                // any other code goes to handleError.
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
                // Only the failure path closes the loading dialog.
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * Refills mVideoBeans in place and calls notifyDataSetChanged instead of rebuilding the
     * adapter, so it relies on the adapter having been given this same list by initListView.
     */
    private void bindData(DayBean data) {
        if (mVideoBeans != null && mVideoBeans.size() > 0) {
            mVideoBeans.clear();
        }
        LogUtils.e("长度" + data.getVideo_records().size());
        mVideoBeans.addAll(getFilesByRecord(data.getVideo_records()));
        mVideoAdapter.notifyDataSetChanged();
    }

    /**
     * Set by the upload click and read by the copy task to get the file name.
     */
    File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera capture (request 78) reaches the path lookup.
        if (resultCode == RESULT_OK && requestCode == 78) {
            //用户录制完视频后会来到这里，返回选中文件的系统URI
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            // Queries every column of the returned URI and takes the path from the MediaStore DATA
            // column; if the cursor is null or empty, no path is set and the dialog is not shown.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                //这里的filePath为文件路径，可以根据该路径创建相应File，获取到想要的文件
                video_path = filePath;
                cursor.close();
                LogUtils.d("视频频地址：" + filePath);
                // The dialog is shown on the main thread 500 ms later rather than at once.
                Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dialogUpload.show();
                    }
                });
            }
        } else if (resultCode == 63) {
            FileBean bean = (FileBean) data.getSerializableExtra("file_bean");
            if (bean != null && cur_index != -1) {
                // cur_index indexes fileIds and mVideoBeans alike, so both lists must stay in the
                // same order; setVideoData and updateVideo keep them parallel, and remove(int)
                // drops by position.
                fileIds.remove(cur_index);
                mVideoBeans.remove(cur_index);
                setTaskResult();
            }
        }

    }

    /**
     * Description text from edit_content, kept current by watcher; null while that field is empty.
     * It is passed to the upload and to create.
     */
    private String content;

    private void uploadVideo(File file) {
        // An empty title stops the upload before it starts and switches the dialog back from
        // progress to the form.
        title = edit_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(getString(R.string.video_name));
            lin_progress.setVisibility(View.GONE);
            lin_content.setVisibility(View.VISIBLE);
        } else {
            // Progress arrives as a fraction, so 0.42 becomes 42 on a bar whose max is 100.
            UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                public void progress(String key, double percent) {
                    LogUtils.d(key + "视频 " + percent);
                    progress_upload.updateProgress((int) (percent * 100));
                    // Reaching exactly 1 counts as finished; outside a task list it leaves this screen.
                    if (percent == 1) {
                        ToastUtils.showShort(getString(R.string.upload_success));
                        progress_upload.stopRender();
                        DialogUtils.closeLoadingDialog();
                        if (!isTaskInto) {
                            cancelActivity();
                        }
                    }
                }
            }, new UpCancellationSignal() {
                public boolean isCancelled() {
                    return isCancel;
                }
            });
            // On success, task-list mode appends the uploaded FileBean to the item and calls
            // cancelActivity; otherwise create posts a record with its file id. On failure,
            // doOnError shows the failure toast and the error action logs the error and restores
            // the form, so both run.
            UploadUtils.getInstance().uploadVideo(file, options, title, content, getActivity())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtils.showShort(getString(R.string.upload_failed));
                        }
                    })
                    .subscribe(new Action1<FileBean>() {
                        @Override
                        public void call(FileBean s) {
                            if (isTaskInto) {
                                updateVideo(s);
                                cancelActivity();
                            } else {
                                create(s.getFile_id());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtils.e("视频上传失败" + throwable.getLocalizedMessage());
                            lin_progress.setVisibility(View.GONE);
                            lin_content.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private String title;
    /**
     * Returned by the upload's cancellation signal in uploadVideo.
     */
    private boolean isCancel = false;

    /**
     * Builds the record request from values set during the upload: the title as description when
     * non-empty, content (possibly null), record_date, and the uploaded file id as video_urls. The
     * success callback does nothing.
     */
    private void create(String url) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(title)) {
            params.put("description", title);
        }
        params.put("task_id", task_id);
        params.put("type", "3");
        params.put("date", record_date);
        params.put("content", content);
        params.put("video_urls", url);
        mCall = mTaskApi.createRecord(params);
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Limit shown by the character counter; reaching exactly this length turns the counter red.
     */
    private int MAX_COUNT = 100;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field resets the counter and clears content.
            if (TextUtils.isEmpty(s)) {
                content = null;
                text_count.setText("0/" + MAX_COUNT);
            } else {
                content = s.toString();
                // For example, 37 characters show "37/100" in text_color_67, and 100 characters
                // show "100/100" in red.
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

    public void initDialogUpload() {
        // Built once; every upload reuses these views, so their visibility (form or progress,
        // lin_msg) carries over from the last use until changed.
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
        lin_msg = (LinearLayout) content.findViewById(R.id.lin_msg);
        edit_title = (EditText) content.findViewById(R.id.edit_title);
        edit_content = (EditText) content.findViewById(R.id.edit_content);
        line_title = content.findViewById(R.id.line_title);
        line_message = content.findViewById(R.id.line_message);
        // Only the description field is watched; the title is read when the upload starts.
        edit_content.addTextChangedListener(watcher);
        text_upload.setOnClickListener(this);
        img_close.setOnClickListener(this);
        edit_title.setOnFocusChangeListener(this);
        edit_content.setOnFocusChangeListener(this);
        edit_title.setHint(getString(R.string.video_name));
        edit_content.setHint(getString(R.string.video_hint));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hands the divider under the focused field to onLineChange together with the new focus
        // state.
        switch (v.getId()) {
            // 标题
            case R.id.edit_title:
                onLineChange(line_title, hasFocus);
                break;
            // 内容
            case R.id.edit_content:
                onLineChange(line_message, hasFocus);
                break;
        }
    }

    private List<FileBean> getFilesByRecord(List<RecordBean> records) {
        // Keeps only the first video of each record that has any and maps it to that record's id.
        // For example, records A (two videos), B (none) and C (one) give [A's first, C's], with A
        // and C in recordIds. recordIds is never cleared, so entries from earlier loads remain.
        List<FileBean> files = new ArrayList<>();
        for (RecordBean rb : records) {
            if (rb.getVideo() != null && rb.getVideo().size() > 0) {
                files.add(rb.getVideo().get(0));
                recordIds.put(rb.getVideo().get(0), rb.getTask_action_record_id());
            }
        }
        return files;
    }

    // 任务清单绑定数据
    private void setVideoData() {
        // Without a task item there is nothing to show, and the list stays as it was.
        if (mItem == null) {
            return;
        }
        // Takes the item's own list, which may be null, and rebuilds fileIds from it in the same
        // order so positions match.
        mVideoBeans = mItem.getFiles();
        fileIds.clear();
        if (mVideoBeans != null && mVideoBeans.size() > 0) {
            for (FileBean fb : mVideoBeans) {
                fileIds.add(fb.getFile_id());
            }
        }
        initListView();
    }

    private void updateVideo(FileBean bean) {
        // mVideoBeans can be null here if the task item had no file list.
        if (mVideoBeans == null) {
            mVideoBeans = new ArrayList<>();
        }
        mVideoBeans.add(bean);
        fileIds.add(bean.getFile_id());
        setTaskResult();
    }

    /**
     * 设置任务结果
     */
    private void setTaskResult() {
        // Rebuilds the adapter, stores the joined fileIds and the list back into mItem, and sets
        // result code 79 with the item. It is reached only in task-list mode, where mItem is
        // non-null. Because mItem now holds mVideoBeans, a later setVideoData reload shows the
        // edited list.
        initListView();
        mItem.setValue(Utils.getStrByArry(fileIds));
        mItem.setFiles(mVideoBeans);
        Intent intent = new Intent();
        intent.putExtra("task_list_item", mItem);
        setResult(79, intent);
    }

}
