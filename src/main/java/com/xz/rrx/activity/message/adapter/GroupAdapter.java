/*
 * Lists groups with avatar and name, placing a header with the sort letters on the first row of
 * each letter group. Tapping a row passes its GroupBean to the listener from setClick. The header
 * lookup scans the adapter's own data list from getDatas.
 */
package com.xz.rrx.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;

public class GroupAdapter extends BGARecyclerViewAdapter<GroupBean> {

    private AdapterClickListener<GroupBean> mClick;

    public GroupAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_group);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final GroupBean model) {
        TextView text_title = viewHolderHelper.getView(R.id.text_title);
        ImageView img = viewHolderHelper.getView(R.id.img_group);
        if (!TextUtils.isEmpty(model.getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext,model.getAvatar(),img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }
        LinearLayout lin_contact = viewHolderHelper.getView(R.id.lin_group);
        viewHolderHelper.setText(R.id.text_name,model.getName());

        // The header shows only when this row is the first in the list whose uppercased sort
        // letters start with this model's first character. For example, sort letters B, C, C give
        // headers at positions 0 and 1 only. Visibility is set in both branches so recycled rows
        // show the right state.
        if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(model.getSortLetters());
        }else {
            text_title.setVisibility(View.GONE);
        }

        lin_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    /**
     * Linear search over getDatas(), run once per bind. It returns -1 when no item matches, which
     * never equals a position, so the header is hidden.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getDatas().size(); i++) {
            String sortStr = getDatas().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public void setClick(AdapterClickListener<GroupBean> mClick) {
        this.mClick = mClick;
    }
}
