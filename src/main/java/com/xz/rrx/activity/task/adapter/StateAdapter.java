/*
 * Lists StateBean entries in list_item_state rows, each with its content and creation time. The
 * row at position 0 is styled as the newest state: blue text, the new-state icon and an invisible
 * top line. Every other row uses the text_color_67 colour, the old-state icon and a visible top
 * line.
 */
package com.xz.rrx.activity.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.task.bean.StateBean;

//状态
public class StateAdapter extends BGARecyclerViewAdapter<StateBean> {
    /**
     * Context supplied by the caller; in this class it is used only to resolve colour resources.
     */
    private Context mContext;

    public StateAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.list_item_state);
        mContext = context;
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final StateBean model) {
        viewHolderHelper
                .setText(R.id.text_state, model.getContent())
                .setText(R.id.text_state_time, model.getCreated_at())
        ;
        View line_top = viewHolderHelper.getView(R.id.line_top);
        // Both branches set the line visibility, both text colours and the icon, because a
        // recycled row may earlier have shown position 0 or another position.
        if (position == 0) {
            line_top.setVisibility(View.INVISIBLE);
            viewHolderHelper
                    .setTextColor(R.id.text_state, mContext.getResources().getColor(R.color.blue))
                    .setTextColor(R.id.text_state_time, mContext.getResources().getColor(R.color.blue))
                    .setImageResource(R.id.img_state, R.mipmap.icon_state_new)
            ;
        } else {
            line_top.setVisibility(View.VISIBLE);
            viewHolderHelper
                    .setTextColor(R.id.text_state, mContext.getResources().getColor(R.color.text_color_67))
                    .setTextColor(R.id.text_state_time, mContext.getResources().getColor(R.color.text_color_67))
                    .setImageResource(R.id.img_state, R.mipmap.icon_state_old)
            ;
        }

    }

}
