/*
 * Lists MetaBean.ItemsEntity entries as key/value rows in list_item_product_params, with an
 * optional title above each pair. The title view is hidden when the title is null or empty and
 * shown otherwise. Both branches set visibility explicitly, so a recycled row never keeps the
 * previous row's title state.
 */
package com.xz.rrx.activity.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.MetaBean;

/**
 * 内容:产品参数Adapter
 */

public class ProductParamsAdapter extends BGARecyclerViewAdapter<MetaBean.ItemsEntity> {
    public ProductParamsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_product_params);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, MetaBean.ItemsEntity model) {
        TextView text_title = viewHolderHelper.getView(R.id.text_title);
        if(TextUtils.isEmpty(model.getTitle())){
            text_title.setVisibility(View.GONE);
        } else {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(model.getTitle());
        }
       // setText returns the helper, which lets value and key be set in one chained statement.
       viewHolderHelper.setText(R.id.text_value,model.getValue())
        .setText(R.id.text_key,model.getKey());

    }
}
