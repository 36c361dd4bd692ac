/*
 * Fills a search-result row with a product's name and thumbnail, and forwards row taps to the
 * AdapterClickListener given through setClick. The thumbnail URL goes to UploadUtils.set48Image
 * unchecked, with this row's ImageView as the target. A tap reaches the listener only when
 * Utils.isFastClick() returns false.
 */
package com.xz.rrx.activity.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

public class SearchProductAdapter extends BGARecyclerViewAdapter<ProductBean> {
    private AdapterClickListener<ProductBean> mClick;

    /**
     * Must be called before any row is tapped, because the click handler uses mClick without a
     * null check.
     */
    public void setClick(AdapterClickListener<ProductBean> mClick) {
        this.mClick = mClick;
    }

    public SearchProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_search_result);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final ProductBean model) {
        viewHolderHelper.setText(R.id.text_search_result,model.getName());
        ImageView img = viewHolderHelper.getView(R.id.img_search_result);
        UploadUtils.getInstance().set48Image(mContext,model.getThumbnail(),img);
        LinearLayout lin = viewHolderHelper.getView(R.id.lin_search_result);
        // Rebinding replaces the listener, so a recycled row reports only the product it currently
        // displays.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Utils.isFastClick()){
                    mClick.onClick(model);
                }

            }
        });
    }
}
