/*
 * Lists audio files and lets the user upload a local recording with a title and a description. The
 * list comes from one of three sources, chosen in onCreate and loaded in onStart: a task-list item
 * passed in the intent, a task's detail fetched from the server, or recordings read from the
 * device on an IO thread. In task-list mode, the add and play screens report back through
 * onActivityResult, which keeps fileIds and mAudioBeans in step by index and returns the edited
 * item via setResult. Uploading goes through one dialog: the file is sent with progress shown,
 * then its returned file id is posted to createRecord.
 */
package com.xz.rrx.activity.common.audio;

import android.content.Intent;
import android.os.Bundle;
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
import com.xz.rrx.activity.common.adapter.RecordingAdapter;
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

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecordingActivity extends BaseActivity implements View.OnFocusChangeListener {
    private FamiliarRecyclerView mRecyclerAudio;
    private List<FileBean> mAudioBeans = new ArrayList<>();
    private RecordingAdapter mAudioAdapter;
    /**
     * True when the list shows server files; it also tells the adapter how to draw each row.
     */
    private boolean isNet = false;
    /**
     * Defaults to true, so the add button shows unless the caller passes is_update false.
     */
    private boolean isUpdate = true;
    private LinearLayout lin_content, lin_msg;
    private DialogPlus dialogCheck;
    private EditText edit_title, edit_content;
    private ImageView img_close;
    private TextView text_upload, text_count;
    private LinearLayout lin_progress;
    private CBProgressBar progress_upload;
    private View line_title, line_message;
    /**
     * Local path of the file chosen for upload; set by an item's upload click and read by the
     * dialog's upload button.
     */
    private String audio_path;
    private int cur_role;
    /**
     * Reported to the uploader through UpCancellationSignal; nothing shown here sets it to true.
     */
    private boolean isCancel = false;
    /**
     * Only the character counter uses this; it does not limit the text itself.
     */
    private int MAX_COUNT = 100;
    private String title, content;
    private String task_id, record_date;
    private boolean isTaskInto = false;
    private TaskListDetailBean mItem;
    /**
     * File ids in the same order as mAudioBeans in task-list mode, so one index removes the
     * matching entry from both.
     */
    private ArrayList<String> fileIds = new ArrayList<>();
    /**
     * Index of the row last opened for playback in task-list mode; -1 means none, and a delete
     * result is ignored then.
     */
    private int cur_index = -1;
    /** The record of each listed file, which the play screen deletes. */
    private Map<FileBean, String> recordIds = new HashMap<>();

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.audio));
        isUpdate = getIntent().getBooleanExtra("is_update", true);
        if (isUpdate) {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(R.mipmap.icon_add);
            imgRight.setOnClickListener(this);
        }
        mRecyclerAudio = (FamiliarRecyclerView) get(R.id.recycler_recording);

        // Binds every dialog view, so it must run before any click, focus or upload code touches
        // those fields.
        initDialogCheck();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_recording;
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
        // Read here and later sent with the create request and to the add screen.
        task_id = getIntent().getStringExtra("task_id");
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        record_date = getIntent().getStringExtra("record_date");
        isNet = getIntent().getBooleanExtra("is_net_file", false);
        mItem = (TaskListDetailBean) getIntent().getSerializableExtra("task_list_item");
        // A task-list item switches to task-list mode and forces server mode, whatever is_net_file
        // said.
        if (mItem != null) {
            textTitle.setText(mItem.getName());
            isTaskInto = true;
            isNet = true;
        }
        // Because a task-list item sets isNet, the item name set above is replaced by the generic
        // audio title.
        if (isNet) {
            textTitle.setText(getString(R.string.audio));
        } else {
            textTitle.setText(getString(R.string.local_audio));
        }
        // Binds an adapter at once so the list exists before onStart loads data into it.
        initListView();
    }

    /**
     * Runs each time the screen becomes visible, so the list reloads after returning from the add
     * or play screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isNet) {
            if (isTaskInto) {
                setAudioData();
            } else {
                getNetFile();
            }
        } else {
            // Scans local recordings on an IO thread and delivers them on the main thread, where
            // the list is rebuilt with a new adapter.
            rx.Observable.create(new rx.Observable.OnSubscribe<List<RecordBean>>() {
                @Override
                public void call(Subscriber<? super List<RecordBean>> subscriber) {
                    List<RecordBean> data = RecordUtils.getRecordFiles(getActivity());
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<RecordBean>>() {
                        @Override
                        public void call(List<RecordBean> recordBeen) {
                            mAudioBeans = getFilesByRecord(recordBeen);
                            initListView();
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_dialog_close:
                dialogCheck.dismiss();
                break;
            case R.id.text_upload:
                // A missing path or a file that no longer exists makes the button do nothing.
                if (!TextUtils.isEmpty(audio_path)) {
                    File file = new File(audio_path);
                    if (file.exists()) {
                        // Restarts the bar's rendering only if a previous upload stopped it, then
                        // swaps the form for the progress view.
                        if (!progress_upload.isRending()) {
                            progress_upload.reStartRender();
                        }
                        lin_content.setVisibility(View.GONE);
                        lin_progress.setVisibility(View.VISIBLE);
                        uploadRecord(file);
                    }
                }
                break;
            case R.id.img_right:
                // In task-list mode the add screen is opened for a result; its reply is matched by
                // result code 79 in onActivityResult.
                if (isTaskInto) {
                    Intent intent = new Intent(getActivity(), CreateRecordingActivity.class);
                    intent.putExtra("is_task_list_into", isTaskInto);
                    startActivityForResult(intent, 79);
                } else {
                    // Otherwise date and task id go into mIntent before the add screen is started,
                    // and no result is awaited.
                    mIntent = new Intent();
                    mIntent.putExtra("record_date", record_date);
                    mIntent.putExtra("task_id", task_id);
                    starActivity(CreateRecordingActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter each time, so any call shows the current contents of mAudioBeans.
     */
    private void initListView() {
        mAudioAdapter = new RecordingAdapter(mRecyclerAudio);
        mAudioAdapter.setDatas(mAudioBeans);
        mAudioAdapter.setIs_net(isNet);
        mRecyclerAudio.setAdapter(mAudioAdapter);

        mAudioAdapter.setClick(new AdapterItemClickListener<FileBean>() {
            @Override
            public void onClick(FileBean o, int index) {
                if (isTaskInto) {
                    // Remembered so a delete reported with result code 63 removes this row.
                    cur_index = index;
                    Intent intent = new Intent(getActivity(), PlayRecordingActivity.class);
                    intent.putExtra("is_task_list_into", isTaskInto);
                    intent.putExtra("is_update", isUpdate);
                    intent.putExtra("file_bean", o);
                    startActivityForResult(intent, 63);
                } else {
                    mIntent.putExtra("file_bean", o);
                    mIntent.putExtra("record_id", recordIds.get(o));
                    starActivity(PlayRecordingActivity.class);
                }
            }
        });
        mAudioAdapter.setUploadClick(new AdapterClickListener<FileBean>() {
            @Override
            public void onClick(FileBean o) {
                // The file URL serves as the upload's local path; the message block is hidden
                // before the dialog opens.
                audio_path = o.getUrl();
                lin_msg.setVisibility(View.GONE);
                dialogCheck.show();
            }
        });
    }

    private void getNetFile() {
        // Type "2" matches the type sent by create, so only audio records come back.
        mCall = mTaskApi.getRecordTaskDetail(task_id, "2");
        mCall.enqueue(new Callback<RecordTaskRequestBean>() {
            @Override
            public void onResponse(Response<RecordTaskRequestBean> response, Retrofit retrofit) {
                // The body is read only when checkResponse returns false; code 0 means success,
                // and any other code goes to handleError with the server message.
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
     * Clears and refills the existing list, then notifies the adapter, which is bound to that
     * list, instead of binding a new one.
     */
    private void bindData(DayBean data) {
        if (mAudioBeans != null && mAudioBeans.size() > 0) {
            mAudioBeans.clear();
        }
        mAudioBeans.addAll(getFilesByRecord(data.getAudio_records()));
        mAudioAdapter.notifyDataSetChanged();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // An empty field resets the counter and sets content to null, so create then sends no
            // description text.
            if (TextUtils.isEmpty(s)) {
                text_count.setText("0/" + MAX_COUNT);
                content = null;
            } else {
                // content follows the field; clearing the field clears it as well.
                content = s.toString();
                // For example, 37 characters show "37/100" in the normal color, while exactly 100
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

    private void uploadRecord(final File file) {
        // The title is trimmed, so a title of spaces counts as empty.
        title = edit_title.getText().toString().trim();
        // An empty or blank title only shows a toast and the form again; no upload starts.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort(getString(R.string.audio_name));
            lin_progress.setVisibility(View.GONE);
            lin_content.setVisibility(View.VISIBLE);
        } else {
            // Progress arrives as a fraction from 0 to 1 and is scaled to the bar's 0–100 range;
            // 0.425 becomes 42.
            UploadOptions options = new UploadOptions(null, null, false,
                    new UpProgressHandler() {
                        public void progress(String key, double percent) {
                            LogUtils.d(key + " " + percent);
                            progress_upload.updateProgress((int) (percent * 100));
                            // upload finished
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

            // On success the returned FileBean's file id goes to create, which posts the record.
            UploadUtils.getInstance().uploadAudio(file, options, title, content, getActivity())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtils.showShort("上传失败！");
                        }
                    })
                    .subscribe(new Action1<FileBean>() {
                        @Override
                        public void call(FileBean s) {
                            create(s.getFile_id());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // The failure toast is already shown in doOnError; the form comes back.
                            lin_progress.setVisibility(View.GONE);
                            lin_content.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * The url argument is a file id, sent as audio_urls.
     */
    private void create(String url) {
        Map<String, String> params = new HashMap<>();
        // description is sent only when there is a title; content may be null when the field is
        // empty.
        if (!TextUtils.isEmpty(title)) {
            params.put("description", title);
        }
        params.put("task_id", task_id);
        params.put("type", "2");
        params.put("date", record_date);
        params.put("content", content);
        params.put("audio_urls", url);
        mCall = mTaskApi.createRecord(params);
        // CallUtils handles the response; onSuccess does nothing more.
        CallUtils.handleCall(mCall, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {

            }
        });
    }

    public void initDialogCheck() {
        // Transparent, centered and cancelable by tapping outside, so it can also close without
        // the close button.
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_upload)).setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(R.color.transparent)
                .create();
        View content = dialogCheck.getHolderView();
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
        // Only the description field is watched, so only content and the counter follow the
        // typing.
        edit_content.addTextChangedListener(watcher);

        text_upload.setOnClickListener(this);
        img_close.setOnClickListener(this);
        edit_title.setOnFocusChangeListener(this);
        edit_content.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field highlights its own underline while it has focus.
        switch (v.getId()) {
            case R.id.edit_title:
                onLineChange(line_title, hasFocus);
                break;
            case R.id.edit_content:
                onLineChange(line_message, hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Takes only the first audio file of each record and skips records without audio. Records A
     * with two files and B with none give a single entry, A's first file, mapped to A's record id.
     */
    private List<FileBean> getFilesByRecord(List<RecordBean> records) {
        List<FileBean> files = new ArrayList<FileBean>();
        for (RecordBean rb : records) {
            if (rb.getAudio() != null && rb.getAudio().size() > 0) {
                files.add(rb.getAudio().get(0));
                recordIds.put(rb.getAudio().get(0), rb.getTask_action_record_id());
            }
        }
        return files;
    }

    private void setAudioData() {
        if (mItem != null) {
            // Uses the item's own file list, which may be null; onActivityResult creates a list in
            // that case.
            mAudioBeans = mItem.getFiles();
            // Rebuilt from scratch in list order so that fileIds indexes match mAudioBeans.
            fileIds.clear();
            if (mAudioBeans != null && mAudioBeans.size() > 0) {
                for (FileBean fb : mAudioBeans) {
                    fileIds.add(fb.getFile_id());
                }
            }
            initListView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The reply is chosen by result code, not request code: 79 appends a new file and 63
            // removes the opened one.
            if (resultCode == 79) {
                FileBean bean = (FileBean) data.getSerializableExtra("file_bean");
                if (mAudioBeans == null) {
                    mAudioBeans = new ArrayList<>();
                }
                // The file and its id are appended together, keeping both lists aligned.
                mAudioBeans.add(bean);
                fileIds.add(bean.getFile_id());
                setTaskResult();
            } else if (resultCode == 63) {
                FileBean bean = (FileBean) data.getSerializableExtra("file_bean");
                if (bean != null && cur_index != -1) {
                    // Both lists drop the same index; this relies on them still being aligned.
                    fileIds.remove(cur_index);
                    mAudioBeans.remove(cur_index);
                    setTaskResult();
                }
            }
        }
    }

    /**
     * Rebuilds the list, then writes the ids, joined by Utils.getStrByArry, and the file list back
     * into mItem. setResult hands the updated item back under code 79 when this screen closes.
     * mItem is set only in task-list mode, which is the only mode that reaches this method.
     */
    private void setTaskResult() {
        initListView();
        mItem.setValue(Utils.getStrByArry(fileIds));
        mItem.setFiles(mAudioBeans);
        Intent intent = new Intent();
        intent.putExtra("task_list_item", mItem);
        setResult(79, intent);
    }

}
