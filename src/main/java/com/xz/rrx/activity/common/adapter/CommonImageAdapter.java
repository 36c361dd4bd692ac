/*
 * Binds ImageBean grid cells by loading the file at the path of each bean's Uri into a 100dp
 * square, center-cropped thumbnail with Picasso.
 */
package com.xz.rrx.activity.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.squareup.picasso.Picasso;
import com.xz.rrx.R;
import com.xz.rrx.activity.common.bean.ImageBean;
import com.xz.rrx.utils.UnitConversionUtil;

import java.io.File;

public class CommonImageAdapter extends BGARecyclerViewAdapter<ImageBean> {


    public CommonImageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_imge);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, ImageBean model) {
        ImageView img = viewHolderHelper.getView(R.id.img);
        // Only the Uri's path is used, so its scheme is ignored, and getUri() must not return
        // null.
        File imageFile = new File(model.getUri().getPath());
        Picasso.with(mContext)
                .load(imageFile)
                .placeholder(R.mipmap.default_error)
                .resize(UnitConversionUtil.dpToPx(mContext, 100.0F), UnitConversionUtil.dpToPx(mContext, 100.0F))
                .centerCrop()
                .into(img);
    }
}
