/*
 * Binds ImageBean grid cells, each with a thumbnail and a checkbox, and reports every checkbox
 * change to the CheckListener given through setCheck. The adapter never changes the bean's checked
 * state itself; the listener decides what to store.
 */
package com.xz.rrx.activity.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.common.bean.ImageBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.UnitConversionUtil;

public class ChooseImageAdapter extends BGARecyclerViewAdapter<ImageBean> {

    private CheckListener<ImageBean> mCheck;

    public ChooseImageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_choose_img);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final ImageBean model) {
        ImageView img = viewHolderHelper.getView(R.id.img);
        CheckBox check = viewHolderHelper.getView(R.id.checkbox_img);
        // A null or empty path shows the default image with no load; otherwise Picasso loads the
        // path, resized to a square of the width_100 dimension and center-cropped.
        if(TextUtils.isEmpty(model.getPath())){
            img.setImageResource(R.mipmap.img_default);
        } else{
            Picasso.with(mContext)
                    .load(model.getPath())
                    .placeholder(R.mipmap.img_default)
                    .error(R.mipmap.img_default)
                    .resize(mContext.getResources().getDimensionPixelSize(R.dimen.width_100), mContext.getResources().getDimensionPixelSize(R.dimen.width_100))
                    .centerCrop()
                    .into(img);
        }

        // The old listener is removed before setChecked because a recycled cell still carries the
        // previous row's listener, and setting the state would report that row's model with this
        // row's value.
        check.setOnCheckedChangeListener(null);
        check.setChecked(model.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheck.onChecked(model, isChecked);
            }
        });
    }

    public void setCheck(CheckListener<ImageBean> mCheck) {
        this.mCheck = mCheck;
    }
}
