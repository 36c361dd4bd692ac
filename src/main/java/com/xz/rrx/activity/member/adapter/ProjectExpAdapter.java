/*
 * BGA adapter for project experience rows showing title, a "begin--end" time and the description.
 * is_edit selects between two modes on each bind. In edit mode the delete button shows, and row
 * and delete taps pass the model and position to mClick and mDeleteClick. In read-only mode the
 * row is disabled and the delete button hidden.
 */
package com.xz.rrx.activity.member.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.member.bean.ProjectExpBean;
import com.xz.rrx.listener.AdapterItemClickListener;

public class ProjectExpAdapter extends BGARecyclerViewAdapter<ProjectExpBean>{
    private AdapterItemClickListener<ProjectExpBean> mClick,mDeleteClick;
    /**
     * False by default, so rows are read-only until setIs_edit(true) is called before binding.
     */
    private boolean is_edit = false;


    public ProjectExpAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_project_exp);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final ProjectExpBean model) {
        TextView delete = viewHolderHelper.getView(R.id.text_delete);
        viewHolderHelper.setText(R.id.text_title,model.getTitle())
        .setText(R.id.text_time,model.getDate_begin()+"--"+model.getDate_end())
        .setText(R.id.text_content,model.getDescription());
        // Enabled state and visibility are set in both branches because recycled rows can come
        // from the other mode.
        if (is_edit){
            delete.setVisibility(View.VISIBLE);
            viewHolderHelper.getView(R.id.lin_project).setEnabled(true);
            viewHolderHelper.getView(R.id.lin_project).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Neither listener is null-checked, so both must be set before edit mode is
                    // turned on.
                    mClick.onClick(model,position);
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteClick.onClick(model,position);
                }
            });
        }else {
            // No listener is cleared here, so a recycled row may still hold an edit-mode listener;
            // disabling the row stops it from firing on taps.
            viewHolderHelper.getView(R.id.lin_project).setEnabled(false);
            delete.setVisibility(View.GONE);
        }



    }

    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }

    public void setClick(AdapterItemClickListener<ProjectExpBean> mClick) {
        this.mClick = mClick;
    }

    public void setDeleteClick(AdapterItemClickListener<ProjectExpBean> mDeleteClick) {
        this.mDeleteClick = mDeleteClick;
    }
}
