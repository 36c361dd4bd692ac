/*
 * Binds customer rows for the list screen: name with optional full name, optional address and a
 * letter header on the first row of each initial group. Row taps and related-team taps go to two
 * callbacks set from outside. Headers rely on the data already being sorted with sort letters set,
 * since getPositionForSection finds the first row with a letter.
 */
package com.xz.rrx.activity.custom.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.custom.bean.CustomBean;
import com.xz.rrx.listener.AdapterClickListener;

public class CustomAdapter extends BGARecyclerViewAdapter<CustomBean> {
    /**
     * mClick handles the related-team link and mLinClick the whole row; both must be set before a
     * row is tapped.
     */
    private AdapterClickListener<CustomBean> mClick, mLinClick;

    public CustomAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_custom);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final CustomBean model) {
        if (!TextUtils.isEmpty(model.getFull_name())) {
            // With a full name the row reads as name(full name).
            viewHolderHelper.setText(R.id.text_name, model.getName() + "(" + model.getFull_name() + ")");
        } else {
            viewHolderHelper.setText(R.id.text_name, model.getName());
        }
        if (!TextUtils.isEmpty(model.getAddress())) {
            viewHolderHelper.getView(R.id.text_address).setVisibility(View.VISIBLE);
            viewHolderHelper.setText(R.id.text_address, model.getAddress());
        } else {
            viewHolderHelper.getView(R.id.text_address).setVisibility(View.GONE);
        }
        TextView text_title = viewHolderHelper.getView(R.id.text_title);
        TextView text_related = viewHolderHelper.getView(R.id.text_related_team);
        text_related.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
        LinearLayout lin = viewHolderHelper.getView(R.id.lin_custom);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinClick.onClick(model);
            }
        });
        //首次出现的位置
        int sectionPosition = model.getSortLetters() == null ? -1 : getPositionForSection(model.getSortLetters().charAt(0));
        // Only the first row of a group shows its letter; for letters [A, A, B] rows 0 and 2 show
        // "A" and "B" and row 1 hides its header.
        if (position == sectionPosition) {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(model.getSortLetters());
        } else {
            text_title.setVisibility(View.GONE);
        }

    }

    public void setClick(AdapterClickListener<CustomBean> mClick) {
        this.mClick = mClick;
    }

    public void setLinClick(AdapterClickListener<CustomBean> mLinClick) {
        this.mLinClick = mLinClick;
    }


    /**
     * 根据分类首字母获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Linear scan on each call, comparing the uppercased first sort letter with section; every
        // item needs a non-empty sort letter string here.
        for (int i = 0; i < getDatas().size(); i++) {
            String sortStr = getDatas().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

}
