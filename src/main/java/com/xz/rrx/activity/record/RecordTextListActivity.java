/*
 * Lists the text records of one task. onCreate takes task_id and record_date from the launching
 * intent and cur_role from saved preferences. Each onStart requests the task's record detail and
 * replaces the adapter's list with the returned text records. When cur_role is 2 the add icon is
 * hidden and item taps do nothing; otherwise both open ImgTextActivity. Tapping a picture opens
 * ShowImageActivity with that record's picture URLs and the tapped index.
 */
package com.xz.rrx.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.common.ShowImageActivity;
import com.xz.rrx.activity.record.adapter.RecordTextAdapter;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.activity.record.bean.RecordTaskRequestBean;
import com.xz.rrx.bean.DayBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RecordTextListActivity extends BaseActivity {
    private FamiliarRecyclerView mRecyclerText;
    private RecordTextAdapter mTextAdapter;
    private List<RecordBean> mTextBeans = new ArrayList<>();
    /**
     * Read from preferences under "cur_role"; the value 2 turns off adding and opening records,
     * here and in the item tap handler.
     */
    private int cur_role;
    private String record_date, task_id;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.text_record));
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.icon_add);
        imgRight.setOnClickListener(this);

        mRecyclerText = get(R.id.recycler_text);
        initList();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_record_text;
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
        // This runs after initView has made the add icon visible, so it overrides that for role 2.
        if (cur_role == 2) {
            imgRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list is refetched when returning from the add or edit
        // screen.
        getTaskRecord();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_right:
                // A fresh Intent drops extras that earlier taps left on mIntent, such as record_id
                // or image_urls, before the date and task id are added.
                mIntent = new Intent();
                mIntent.putExtra("record_date", record_date);
                mIntent.putExtra("task_id", task_id);
                starActivity(ImgTextActivity.class);
                break;
        }
    }

    private void initList() {
        mTextAdapter = new RecordTextAdapter(mRecyclerText);
        mTextAdapter.setDatas(mTextBeans);
        mRecyclerText.setAdapter(mTextAdapter);
        mTextAdapter.setClick(new AdapterClickListener<RecordBean>() {
            @Override
            public void onClick(RecordBean o) {
                if (cur_role != 2) {
                    // mIntent is reused without a reset here, so earlier extras stay on it
                    // alongside record_id.
                    mIntent.putExtra("record_id", o.getTask_action_record_id());
                    starActivity(ImgTextActivity.class);
                }
            }
        });
        mTextAdapter.setPicCLick(new AdapterItemClickListener<RecordBean>() {
            @Override
            public void onClick(RecordBean o, int position) {
                // position is the index of the tapped picture within the list that
                // Utils.getPicUrlArray builds from this record.
                mIntent.putStringArrayListExtra("image_urls", Utils.getPicUrlArray(o));
                mIntent.putExtra("cur_img", position);
                starActivity(ShowImageActivity.class);
            }
        });
    }

    private void getTaskRecord() {
        mCall = mTaskApi.getRecordTaskDetail(task_id, "1");
        mCall.enqueue(new Callback<RecordTaskRequestBean>() {
            @Override
            public void onResponse(Response<RecordTaskRequestBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    // Only code 0 binds data. Other codes and their message go to
                    // ErrorUtil.handleError, and the list keeps its previous contents.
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
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced, then the adapter is told to redraw.
     */
    private void bindData(DayBean data) {
        if (mTextBeans != null && mTextBeans.size() > 0) {
            mTextBeans.clear();
        }
        mTextBeans.addAll(data.getText_records());
        mTextAdapter.notifyDataSetChanged();
    }
}
