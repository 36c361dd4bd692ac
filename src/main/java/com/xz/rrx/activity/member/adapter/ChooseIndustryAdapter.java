/*
 * Binds industry beans to list_item_choose_industry rows through BGARecyclerViewAdapter.fillData.
 * Each row shows the industry name and a right-hand image only when the industry has
 * sub-industries. A tap on the row container passes that bean to the listener set with setClick.
 */
package com.xz.rrx.activity.member.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.IndustryAllBean;
import com.xz.rrx.listener.AdapterClickListener;

public class ChooseIndustryAdapter extends BGARecyclerViewAdapter<IndustryAllBean>{
    /**
     * Called without a null check, so it must be set before any row is tapped.
     */
    private AdapterClickListener<IndustryAllBean> mClick;

    public ChooseIndustryAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_choose_industry);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final IndustryAllBean model) {
        ImageView img =viewHolderHelper.getView(R.id.img_filter_right);
        viewHolderHelper.setText(R.id.text_industry,model.getName());
        // A null or empty sub-industry list hides the image with GONE, so it also takes up no
        // space.
        if (model.getSub_industries()!=null&&model.getSub_industries().size()>0){
            img.setVisibility(View.VISIBLE);
        }else {
            img.setVisibility(View.GONE);
        }
        viewHolderHelper.getView(R.id.lin_industry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClick.onClick(model);
            }
        });
    }

    public void setClick(AdapterClickListener<IndustryAllBean> mClick) {
        this.mClick = mClick;
    }
}
