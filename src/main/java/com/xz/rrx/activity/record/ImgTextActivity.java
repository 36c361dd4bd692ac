/*
 * Activity for writing a text record with attached pictures, and for viewing, saving or deleting
 * an existing one when a "record_id" extra is given. initView reads the intent extras, wires the
 * title bar, text counter, both bottom dialogs and the picture grid, and onCreate requests the
 * record detail once record_id is known; bindData then fills the fields and grid. The text watcher
 * keeps the content field current, and both create and update paths need that content to be
 * non-empty. Local picture files are uploaded first, the returned file ids become one string, and
 * that string is sent with the record; a successful request closes the screen.
 */
package com.xz.rrx.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.ShowImageActivity;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.RecordRequestBean;
import com.xz.rrx.bean.EvenImageBean;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.CallUtils;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.UnitConversionUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.ImageViewPiece;
import com.xz.rrx.widget.album.ImageProvider;
import com.xz.rrx.widget.album.OnImageSelectListener;
import com.xz.rrx.widget.exgridview.PieceViewGroup;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Both dialogs and the title-bar action route their clicks to onClick, and ImageProvider reports
 * picked pictures back through the OnImageSelectListener methods.
 */
public class ImgTextActivity extends BaseActivity implements OnImageSelectListener {

    /**
     * Shows "typed/max" for the content box and turns red at the limit.
     */
    private TextView text_count;
    private EditText edit, edit_title;
    private Button btn_save, btn_delete;

    private PieceViewGroup img_group;
    private DialogPlus dialogCheck, dialogImgCheck;

    /**
     * Set from the intent in onCreate and replaced by the server value in bindData when a record
     * is loaded.
     */
    private String task_id;
    /**
     * Mirrors the content box through the watcher; create and update send nothing while it is
     * empty.
     */
    private String content = "";
    private String record_id;
    private String record_date;
    private String title;

    /**
     * Upper bound on content length, taken from the "max_length" extra with 100 as the default.
     */
    private int MAX_COUNT = 100;
    private int requestCode = 1;

    private RecordBean mRecordBean;


    private DecimalFormat df = new DecimalFormat("#.00");
    /**
     * One entry per picture piece in grid order: local file paths for newly picked pictures and
     * server addresses for loaded ones.
     */
    private ArrayList<String> uriArrayList = new ArrayList<>();
    private ArrayList<String> removeList = new ArrayList<>();
    /**
     * Server ids from the loaded record's pic_urls, used to keep already uploaded pictures when
     * saving.
     */
    private ArrayList<String> loadedIds = new ArrayList<>();
    /**
     * Picture pieces in the same order as uriArrayList, so one index addresses both.
     */
    private ArrayList<ImageViewPiece> views = new ArrayList<>();

    private ImageProvider provider;

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.create_text);
        }
        record_id = getIntent().getStringExtra("record_id");

        textTitle.setText(title);
        // A record id means edit mode, where the right icon opens the save/delete dialog; without
        // it the right text action creates a new record.
        if (record_id != null) {
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setImageResource(R.mipmap.icon_dialog);
            imgRight.setOnClickListener(this);
        } else {
            textActionRight.setVisibility(View.VISIBLE);
            textActionRight.setText(getString(R.string.confirm));
            textActionRight.setOnClickListener(this);
        }
        edit = (EditText) get(R.id.edit_content);
        edit_title= (EditText) get(R.id.edit_title);
        text_count = (TextView) get(R.id.text_count);

        img_group = (PieceViewGroup) get(R.id.images);

        // The watcher is attached before the preset content is put in below, so that setText also
        // refreshes the counter and the content field.
        edit.addTextChangedListener(watcher);

        requestCode = getIntent().getIntExtra("request_code", 0);
        content = getIntent().getStringExtra("content");


        MAX_COUNT = getIntent().getIntExtra("max_length", 100);

        // The length filter caps input at MAX_COUNT, so the watcher's equality check marks exactly
        // the full state; with the default 100 and an empty box the counter starts at "0/100".
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        text_count.setText("0/" + MAX_COUNT);
        if (!TextUtils.isEmpty(content)) {
            edit.setText(content);
        }
        provider = new ImageProvider(this);

        initDialogCheck();
        initImgGroup();
        initImgDialogCheck();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_img_text;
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
        record_date = getIntent().getStringExtra("record_date");
        // record_id is assigned in initView, so the detail request is made only if that value was
        // already read when this check runs.
        if (!TextUtils.isEmpty(record_id)) {
            getRecordDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the piece at the index carried by the event from both the grid and views, keeping
     * those two aligned.
     */
    public void onEventMainThread(EvenImageBean index) {
        img_group.removeView(views.get(index.getValue()));
        views.remove(index.getValue());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both dialogs use a cancel button with the same id, so the cancel case dismisses
        // whichever one is showing.
        switch (v.getId()) {
            // btn_apply is relabelled "delete" and btn_send_message "save" in initDialogCheck.
            case R.id.btn_apply:
                dialogCheck.dismiss();
                deleteRecord();
                break;
            case R.id.btn_dialog_cancel:
                if (dialogCheck.isShowing()) {
                    dialogCheck.dismiss();
                }
                if (dialogImgCheck.isShowing()) {
                    dialogImgCheck.dismiss();
                }
                break;
            case R.id.btn_send_message:
                dialogCheck.dismiss();
                updateRecord();
                break;
            case R.id.btn_camere:
                dialogImgCheck.dismiss();
                provider.getImageFromCamera(this);
                break;
            case R.id.btn_album:
                dialogImgCheck.dismiss();
                // The album picker is asked for up to 9 pictures.
                provider.getImageFromAlbum(this, 9);
                break;
            case R.id.text_action_right:
                createTextRecord();
                break;
            case R.id.img_right:
                dialogCheck.show();
                break;
        }
    }

    @Override
    public void onImageSelect() {

    }

    @Override
    public void onImageLoaded(Uri uri) {

        ImageViewPiece pieceView = new ImageViewPiece(this);
        // The picture is decoded scaled to the width_100 dimension on both sides, to fit a
        // thumbnail piece.
        Bitmap bitmap = ImageProvider.readImageWithSize(uri,
                getResources().getDimensionPixelSize(R.dimen.width_100),
                getResources().getDimensionPixelSize(R.dimen.width_100));
        pieceView.setImageBitmap(bitmap);
        views.add(pieceView);
        img_group.addView(pieceView);

        // The local path is kept so createTextRecord or updateRecord can later turn it into a File
        // for upload.
        uriArrayList.add(uri.getPath());

    }

    @Override
    public void onError() {

    }

    /**
     * 照片组
     */
    private void initImgGroup() {

        img_group.setOnAskViewListener(new PieceViewGroup.OnAskViewListener() {
            @Override
            public void onAddView() {
                dialogImgCheck.show();
            }
        });

        img_group.setAddImageRes(R.mipmap.img_add);
        img_group.setOKImageRes(R.mipmap.pic_ok);

        img_group.setOnViewDeleteListener(new PieceViewGroup.OnViewDeleteListener() {
            @Override
            public void onViewDelete(int index) {
                /**
                 * loadedIds一直和uriArrayList一直，因此对loadedIds也执行删除操作
                 */
                if (loadedIds != null && index < loadedIds.size()) {
                    // Loaded pictures are added to the grid in bindData, so a low index may belong
                    // to a loaded picture; the size check skips indexes past the loaded ids.
                    loadedIds.remove(index);
                }
                views.remove(index);
                uriArrayList.remove(index);
            }
        });

        img_group.setOnViewClickListener(new PieceViewGroup.OnViewClickListener() {
            @Override
            public void onViewClick(int index) {
                /**
                 * 点击大图显示
                 */
                mIntent.putStringArrayListExtra("image_urls", uriArrayList);
                mIntent.putExtra("cur_img", index);
                mIntent.putExtra("is_delete", true);
                starActivity(ShowImageActivity.class);
            }
        });
    }

    public void initImgDialogCheck() {

        dialogImgCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_img_check))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM) //底部对齐
                .setBackgroundColorResId(R.color.transparent)
                .create();

        // The holder view exists only after create(), so the buttons are looked up here and all
        // clicks go to this activity's onClick.
        View content = dialogImgCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        Button camera = (Button) content.findViewById(R.id.btn_camere);
        Button album = (Button) content.findViewById(R.id.btn_album);

        camera.setOnClickListener(this);
        album.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    public void initDialogCheck() {
        dialogCheck = DialogPlus.newDialog(getActivity())
                .setContentHolder(new ViewHolder(R.layout.dialog_check))
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM) //底部对齐
                .setBackgroundColorResId(R.color.transparent)
                .create();

        View content = dialogCheck.getHolderView();
        Button cancel = (Button) content.findViewById(R.id.btn_dialog_cancel);
        // This dialog's layout is shared, so its two action buttons are relabelled as save and
        // delete here.
        btn_save = (Button) content.findViewById(R.id.btn_send_message);
        btn_delete = (Button) content.findViewById(R.id.btn_apply);

        btn_save.setText(getString(R.string.save));
        btn_delete.setText(getString(R.string.delete));

        btn_save.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    /***
     * 创建文字记录
     */
    private void createTextRecord() {
        // With empty content nothing is sent and no loading dialog appears.
        if (!TextUtils.isEmpty(content)) {
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            int size = uriArrayList.size();
            if (size > 0) {
                File[] files = new File[size];
                for (int i = 0; i < size; i++) {
                    files[i] = new File(uriArrayList.get(i));
                }

                // The files are uploaded, their results are gathered into one list, the file ids
                // are turned into a single string by getUrls, and that string is passed to create.
                UploadUtils.getInstance().uploadImage(files)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }

                        })
                        .toList()
                        .map(new Func1<List<FileBean>, String>() {
                            @Override
                            public String call(List<FileBean> f) {
                                List<String> strings = new ArrayList<String>();
                                for (FileBean fb : f) {
                                    strings.add(fb.getFile_id());
                                }
                                return UploadUtils.getUrls(strings);
                            }
                        })
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                create(s);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On an upload error the loading dialog is closed here, as create
                                // is never reached; on success it is closed in handleCall.
                                DialogUtils.closeLoadingDialog();
                                ErrorUtil.serviceError(getActivity(), throwable.getLocalizedMessage());
                            }
                        });
            } else {
                // No pictures means an empty pic_urls value is sent.
                create("");
            }

        }
    }

    private void create(String urls) {
        Map<String, String> params = new HashMap<>();
        String title = edit_title.getText().toString().trim();
        // The description is sent only when the title box holds text after trimming.
        if(!TextUtils.isEmpty(title)){
            params.put("description", title);
        }

        params.put("task_id", task_id);
        // Records created here are always sent with type "1".
        params.put("type", "1");
        params.put("date", record_date);
        params.put("content", content);
        params.put("pic_urls", urls);

        mCall = mTaskApi.createRecord(params);
        handleCall(mCall, true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and album results are passed on to the provider, which requested them in onClick.
        provider.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取记录详情
     */
    private void getRecordDetail() {
        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
        mCall = mTaskApi.getRecordDetail(record_id);
        mCall.enqueue(new Callback<RecordRequestBean>() {
            @Override
            public void onResponse(Response<RecordRequestBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                // Only when checkResponse returns false is the body read; a code of 0 binds the
                // data, and any other code shows the server message.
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
     * 绑定记录数据
     *
     * @param data
     */
    private void bindData(RecordBean data) {
        // A null record leaves the screen unchanged.
        if (data != null) {
            mRecordBean = data;

            edit_title.setText(data.getDescription());
            edit.setText(data.getContent());
            task_id = data.getTask_id();

            // The stored pic_urls ids are kept so updateRecord can send them again next to any new
            // uploads.
            loadedIds = Utils.getArrayList(data.getPic_urls());

            ArrayList<String> urls = Utils.getPicUrlArray(data);
            if (urls != null && urls.size() > 0) {
                for (int i = 0; i < urls.size(); i++) {
                    String f = urls.get(i);
                    // Loaded pictures go into uriArrayList, views and the grid in the same order,
                    // so one index addresses all three.
                    uriArrayList.add(f);
                    ImageViewPiece imageViewPiece = new ImageViewPiece(this);
                    UploadUtils.getInstance().set100Image(getActivity(), f, imageViewPiece.getImageView());
                    views.add(imageViewPiece);
                    img_group.addView(imageViewPiece);
                }
            }

        }
    }

    /***
     * 编辑文字记录
     */
    private void updateRecord() {
        if (!TextUtils.isEmpty(content)) {
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
            // Only the entries not uploaded yet are sent. uriArrayList itself stays whole, so a
            // failed upload leaves the screen consistent.
            ArrayList<String> localPaths = UploadUtils.removeUploaded(uriArrayList, removeList);
            int size = localPaths.size();
            if (size > 0) {
                File[] files = new File[size];
                for (int i = 0; i < size; i++) {
                    files[i] = new File(localPaths.get(i));
                }
                UploadUtils.getInstance().uploadImage(files)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        })
                        .toList()
                        .map(new Func1<List<FileBean>, String>() {
                            @Override
                            public String call(List<FileBean> f) {
                                List<String> strings = new ArrayList<String>();
                                for (FileBean fb : f) {
                                    strings.add(fb.getFile_id());
                                }
                                return UploadUtils.getUrls(strings);
                            }
                        })
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // New ids come first, then a comma, then the kept ids; with no
                                // kept ids only the new string is sent.
                                if(loadedIds !=null && loadedIds.size()>0){
                                    update(s + "," + Utils.getStrByArry(loadedIds));
                                }else{
                                    update(s);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                DialogUtils.closeLoadingDialog();
                                ErrorUtil.serviceError(getActivity(), throwable.getLocalizedMessage());
                            }
                        });
            } else {
                // Without new files the kept ids are sent alone, or an empty value if none are
                // left, which clears the pictures.
                if(loadedIds !=null && loadedIds.size()>0){
                    update(Utils.getStrByArry(loadedIds));
                }else{
                    update("");
                }
            }

        }
    }

    private void update(String urls) {
        Map<String, String> params = new HashMap<>();
        params.put("task_action_record_id", record_id);
        // Unlike create, the description is always sent here, even as an empty string.
        params.put("description", edit_title.getText().toString().trim());
        params.put("content", content);
        params.put("pic_urls", urls);
        mCall = mTaskApi.updateRecord(params);
        handleCall(mCall, true);
    }

    /**
     * 删除记录
     */
    private void deleteRecord() {
        mCall = mTaskApi.deleteRecord(record_id);
        handleCall(mCall, true);
    }

    /**
     * 请求、返回等数据处理
     *
     * @param call
     * @param isClose
     */
    private void handleCall(Call<ResultBean> call, final boolean isClose) {
        // Every caller here passes isClose as true, so a successful request closes the screen;
        // false would reload the detail instead.
        CallUtils.handleCall(call, getActivity(), new MCallListener() {
            @Override
            public void onSuccess() {
                DialogUtils.closeLoadingDialog();
                if (isClose) {
                    cancelActivity();
                } else {
                    getRecordDetail();
                }
            }
        });
    }

    /**
     * 输入监听限制子对象
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty box resets content to "" so the create and update checks stop sending.
            if (TextUtils.isEmpty(s)) {
                content = "";
                text_count.setText("0/" + MAX_COUNT);
            } else {
                content = s.toString();
                // For example with MAX_COUNT 100, 37 characters show "37/100" in the normal color
                // and 100 characters show "100/100" in red.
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
