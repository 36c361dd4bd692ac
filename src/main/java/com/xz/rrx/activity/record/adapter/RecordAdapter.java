/*
 * Binds RecordBean items into rows of the list_item_day_plan layout through the BGA base adapter,
 * which calls fillData once per row. Each row shows the bean's description and task number. A tap
 * on the row's lin_child container passes the bound bean to the listener given through setClick,
 * so setClick has to be called before any row is tapped.
 */
package com.xz.rrx.activity.record.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

public class RecordAdapter extends BGARecyclerViewAdapter<RecordBean> {

    private AdapterClickListener<RecordBean> mClick;


    public RecordAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_day_plan);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final RecordBean model) {
        LinearLayout child = viewHolderHelper.getView(R.id.lin_child);

        // The task number, not a date, fills the text_time view.
        viewHolderHelper.setText(R.id.text_content, Utils.s(model.getDescription()))
                .setText(R.id.text_time, Utils.s(model.getTask_no()));

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is final so this anonymous listener captures the bean of this row; each
                // bind replaces the listener on a reused view, so a tap always reports the bean
                // bound last.
                mClick.onClick(model);
            }
        });

    }

    public void setClick(AdapterClickListener<RecordBean> click) {
        mClick = click;
    }
}
