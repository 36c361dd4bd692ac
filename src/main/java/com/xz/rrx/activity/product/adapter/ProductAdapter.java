/*
 * Binds ProductBean items into the same grid_item_company cell that CompanyAdapter uses, filling
 * the name text and the thumbnail image. A null or empty thumbnail shows img_default directly.
 * Otherwise Picasso fetches the thumbnail URL with a width/height query built from width_100 and
 * center-crops the image to that square size.
 */
package com.xz.rrx.activity.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.utils.UnitConversionUtil;

/**
 * 内容:推荐产品列表Adapter
 */

public class ProductAdapter extends BGARecyclerViewAdapter<ProductBean> {
    /**
     * Reusing R.layout.grid_item_company means the ids text_company_name and img_company come from
     * the company cell, even though a product is shown.
     */
    public ProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_company);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position,ProductBean model) {
        viewHolderHelper.setText(R.id.text_company_name,model.getName());
        ImageView img = viewHolderHelper.getView(R.id.img_company);
        // null and "" both count as missing and skip the network load. Setting the resource also
        // replaces whatever image a recycled view still showed.
        if(TextUtils.isEmpty(model.getThumbnail())){
            img.setImageResource(R.mipmap.img_default);
        } else {
            // width_100 is used both in the URL query and in resize(). Keep the four sizes
            // matched. img_default shows while loading and on error.
            Picasso.with(mContext).load(
                    model.getThumbnail() +"?imageView2/1/w/"
                            + mContext.getResources().getDimensionPixelSize(R.dimen.width_100)
                            + "/h/" +
                            mContext.getResources().getDimensionPixelSize(R.dimen.width_100))
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .resize(mContext.getResources().getDimensionPixelSize(R.dimen.width_100) ,
                            mContext.getResources().getDimensionPixelSize(R.dimen.width_100))
                    .centerCrop()
                    .into(img);
        }
    }
}
