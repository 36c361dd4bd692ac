/*
 * Binds CompanyInfoBean items into the grid_item_company cell of a RecyclerView through the BGA
 * base adapter, showing the company name and a square logo. For each bound row, fillData sets the
 * name text. With no logo URL it sets img_default straight away. Otherwise Picasso loads the logo
 * URL with a width/height query appended and center-crops the result into the same ImageView.
 */
package com.xz.rrx.activity.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.CompanyInfoBean;
import com.xz.rrx.utils.UnitConversionUtil;

/**
 * 内容:推荐企业列表Adapter
 */

public class CompanyAdapter extends BGARecyclerViewAdapter<CompanyInfoBean> {
    /**
     * Every row inflates R.layout.grid_item_company. ProductAdapter uses the same layout and the
     * same view ids.
     */
    public CompanyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_company);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position,final CompanyInfoBean model) {
        viewHolderHelper.setText(R.id.text_company_name,model.getName());
        ImageView img = viewHolderHelper.getView(R.id.img_company);
        // TextUtils.isEmpty treats both null and "" as missing, so neither one is handed to
        // Picasso. setImageResource here also replaces any drawable left on a recycled view.
        if(TextUtils.isEmpty(model.getLogo())){
            img.setImageResource(R.mipmap.img_default);
        } else {
            // The same width_100 size goes into the URL query (w/…/h/…) and into resize(). Change
            // all four sizes together or the two sizes drift apart. img_default covers both
            // loading and error.
            Picasso.with(mContext).load(
                    model.getLogo()+"?imageView2/1/w/"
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
