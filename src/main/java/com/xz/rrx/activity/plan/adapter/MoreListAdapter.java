/*
 * Binds PlanBean items to rows of the list_item_day_plan layout, showing each plan's content and
 * task_no. A tap on a row's lin_child area is sent to the listener given by setClick. The same
 * layout, binding and click wiring appear in PlanAdapter.
 */
package com.xz.rrx.activity.plan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewHolder;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.plan.bean.PlanBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

import java.util.List;

public class MoreListAdapter extends BGARecyclerViewAdapter<PlanBean> {

    /**
     * Holds the lin_child view of whichever row fillData bound last; it is overwritten on every
     * bind.
     */
    LinearLayout child;
    private AdapterClickListener<PlanBean> mClick;

    public MoreListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_day_plan);
    }

    @Override
    public void onBindViewHolder(BGARecyclerViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, PlanBean model) {
        child = viewHolderHelper.getView(R.id.lin_child);

        viewHolderHelper.setText(R.id.text_content, Utils.s(model.getContent()));
        viewHolderHelper.setText(R.id.text_time, Utils.s(model.getTask_no()));
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mClick is read when the tap happens, so setClick must have run before any row is
                // tapped.
                mClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<PlanBean> click) {
        this.mClick = click;
    }
}
