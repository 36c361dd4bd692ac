/*
 * Binds IndustryBean rows into list_item_industry, showing each row's name and hiding the checkbox
 * on level "1" rows. Tapping a row's lin_industry container stores a new TaskApi getIndustry call
 * for that row's id in mCall and then enqueues it. The callback reports only error codes and
 * failures through ErrorUtil. fillData writes the current row's views into instance fields that
 * the helper methods then read. So initChild and handleCheckBox must run after those assignments,
 * inside the same fillData call.
 */
package com.xz.rrx.activity.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.IndustryBean;
import com.xz.rrx.activity.product.bean.IndustryRequestBean;
import com.xz.rrx.data.TaskApi;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 内容:行业列表adapter
 */

public class IndustryAdapter extends BGARecyclerViewAdapter<IndustryBean> {
    /**
     * check_industry and lin_industry point at the views of the row bound most recently. Each
     * fillData call overwrites them.
     */
    private CheckBox check_industry;
    private IndustryAdapter mIndustryAdapter;
    private Context mContext;
    private LinearLayout lin_industry;
    private FamiliarRecyclerView recycler_industry;
    private CheckListener checkListener;
    /**
     * Public, and replaced on every row tap. loadFirstIndustry enqueues whatever call it holds at
     * that moment.
     */
    public Call mCall;
    /**
     * The Context argument is stored in this class's own mContext field. ErrorUtil and the nested
     * adapter built in initChild use that field.
     */
    public IndustryAdapter(RecyclerView recyclerView,Context context) {
        super(recyclerView, R.layout.list_item_industry);
        this.mContext = context;
    }
    private List<IndustryBean> mIndustryBeans = new ArrayList<>();
    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final IndustryBean model) {
        viewHolderHelper.setText(R.id.text_industry,model.getName());
        lin_industry = viewHolderHelper.getView(R.id.lin_industry);
        check_industry = viewHolderHelper.getView(R.id.checkbox_industry);
        // The row carries recycler_industry as its tag. The click listener reads the recycler from
        // the tapped view, not from the field, which later binds may change.
        lin_industry.setTag(recycler_industry);
        lin_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FamiliarRecyclerView recycler = (FamiliarRecyclerView) v.getTag();
                // The request is built for this row's id, because the listener captures the final
                // model of the bind that created it.
                mCall = TaskApi.getInstance().getIndustry(model.getId());
                loadFirstIndustry(recycler);
            }
        });
        // initChild does nothing while recycler_industry is null. Otherwise it builds a nested
        // IndustryAdapter, given mIndustryBeans and the same Context, and sets it on that
        // recycler.
        initChild();
        handleCheckBox(model);
    }

    /**
     * 初始化child
     */
    private void initChild() {
        if (recycler_industry == null) {
            return;
        }
        mIndustryAdapter = new IndustryAdapter(recycler_industry,mContext);
        mIndustryAdapter.setDatas(mIndustryBeans);
        recycler_industry.setAdapter(mIndustryAdapter);
    }

    /**
     * 一级行业隐藏checkbox,其他层级显示
     */
    private void handleCheckBox(IndustryBean model) {
        // getLevel() must be non-null, because equals is called on it. Any level other than "1",
        // such as "2", makes the checkbox visible.
        if(model.getLevel().equals("1")){
            check_industry.setVisibility(View.GONE);
        } else {
            check_industry.setVisibility(View.VISIBLE);
        }
    }
    private void loadFirstIndustry(final FamiliarRecyclerView recycler_industry) {
        mCall.enqueue(new Callback<IndustryRequestBean>() {
            @Override
            public void onResponse(Response<IndustryRequestBean> response, Retrofit retrofit) {
                // The body's code is examined only when ErrorUtil.checkResponse returns false. A
                // non-zero code is passed, with the body's message, to handleError.
                if(!ErrorUtil.checkResponse(response)){
                    if(response.body().getCode() != 0){
                        ErrorUtil.handleError(mContext,response.body().getCode(),response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Transport or conversion failures are reported with the throwable's localized
                // message through serviceError.
                ErrorUtil.serviceError(mContext,t.getLocalizedMessage());
            }
        });
    }
    public void setCheckListener(CheckListener checkListener){
        this.checkListener = checkListener;
    }
}
