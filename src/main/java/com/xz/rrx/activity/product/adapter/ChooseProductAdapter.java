/*
 * Fills grid cells with a product's name, a checkbox and a thumbnail. A checkbox change is written
 * back to the ProductBean and reported to the CheckListener set through setCheck, which must be
 * set before any cell is toggled.
 */
package com.xz.rrx.activity.product.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.UnitConversionUtil;

/**
 * 选择产品适配器
 */

public class ChooseProductAdapter extends BGARecyclerViewAdapter<ProductBean> {
    private CheckListener<ProductBean> mCheck;

    public ChooseProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_choose_product);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final ProductBean model) {
        viewHolderHelper.setText(R.id.text_company_name, model.getName());
        CheckBox checkBox = viewHolderHelper.getView(R.id.checkbox_product);
        // The old listener is removed before setChecked, so restoring a recycled cell's state does
        // not fire the listener of the product it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(model.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is told before isChecked is stored, so at that moment the model
                // still holds the old value.
                mCheck.onChecked(model, isChecked);
                model.setIsChecked(isChecked);
            }
        });
        ImageView img = viewHolderHelper.getView(R.id.img_product);
        // A null or empty thumbnail shows the default image and loads nothing.
        if (TextUtils.isEmpty(model.getThumbnail())) {
            img.setImageResource(R.mipmap.img_default);
        } else {
            // The pixel size of width_100 is appended to the URL as width and height, and the
            // loaded image is also resized and center-cropped to that size.
            Picasso.with(mContext)
                    .load(model.getThumbnail() + "?imageView2/1/w/" + mContext.getResources().getDimensionPixelSize(R.dimen.width_100)
                            + "/h/" + mContext.getResources().getDimensionPixelSize(R.dimen.width_100))
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .resize(mContext.getResources().getDimensionPixelSize(R.dimen.width_100), mContext.getResources().getDimensionPixelSize(R.dimen.width_100))
                    .centerCrop()
                    .into(img);
        }
    }


    public void setCheck(CheckListener<ProductBean> check) {
        this.mCheck = check;
    }
}
