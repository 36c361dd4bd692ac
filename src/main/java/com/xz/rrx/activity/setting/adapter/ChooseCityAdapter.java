/*
 * Lists CityBean regions by name and shows a right arrow only on regions that have at least one
 * sub-region. A tap anywhere on the row passes the region to the listener from setClick, which
 * must be set before the first tap; the adapter keeps no selection state.
 */
package com.xz.rrx.activity.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.setting.bean.CityBean;
import com.xz.rrx.listener.AdapterClickListener;

public class ChooseCityAdapter extends BGARecyclerViewAdapter<CityBean> {
    private AdapterClickListener<CityBean> mClick;

    public ChooseCityAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_choose_industry);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final CityBean model) {
        ImageView img = (ImageView) viewHolderHelper.getView(R.id.img_filter_right);
        viewHolderHelper.setText(R.id.text_industry, model.getName());
        // A null or empty sub_regions list hides the arrow.
        if (model.getSub_regions() != null && model.getSub_regions().size() > 0) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        viewHolderHelper.getView(R.id.lin_industry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<CityBean> mClick) {
        this.mClick = mClick;
    }
}
