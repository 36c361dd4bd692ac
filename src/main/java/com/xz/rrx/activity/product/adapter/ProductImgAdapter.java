/*
 * Shows product thumbnails in grid_item_product_img. One special entry, whose product_id is "-1",
 * acts as an add tile. For ordinary items, a tap opens ProductActivity with the bean as the
 * "product" extra, but only when Utils.isFastClick() returns false. For the add tile, the tap goes
 * to the AdapterClickListener set through setClick.
 */
package com.xz.rrx.activity.product.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.product.ProductActivity;
import com.xz.rrx.activity.product.bean.ProductBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

/**
 * 内容:产品图片Adapter
 */

public class ProductImgAdapter extends BGARecyclerViewAdapter<ProductBean> {
    private AdapterClickListener<ProductBean> mClick;
    public ProductImgAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_product_img);


    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final ProductBean model) {
        ImageView  img = viewHolderHelper.getView(R.id.img_company);
        // The thumbnail is handled first, so the add-tile branch below can still replace the image
        // with img_add.
        if(TextUtils.isEmpty(model.getThumbnail())){
            img.setImageResource(R.mipmap.img_default);
        } else {
            UploadUtils.getInstance().set100Image(mContext,model.getThumbnail(),img);
        }
        // The "-1" id marks the add tile, and getProduct_id() must be non-null for this equals
        // call. A fresh listener is set in both branches, so a recycled view never keeps the other
        // kind's tap behaviour.
        if(model.getProduct_id().equals("-1")){
            img.setImageResource(R.mipmap.img_add);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mClick is used without a null check, so setClick must be called before the
                    // add tile can be tapped.
                    mClick.onClick(model);
                }
            });
        } else {
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Utils.isFastClick()){
                        // The whole ProductBean goes through putExtra, which only accepts
                        // Serializable or Parcelable objects.
                        Intent intent = new Intent(mContext, ProductActivity.class);
                        intent.putExtra("product",model);
                        mContext.startActivity(intent);
                    }

                }
            });
        }

    }

    public void setClick(AdapterClickListener<ProductBean> click){
        this.mClick = click;
    }
}
