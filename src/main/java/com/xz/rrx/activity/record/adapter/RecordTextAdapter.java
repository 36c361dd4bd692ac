/*
 * Binds RecordBean items into text-record rows through the BGA base adapter. Each row shows a
 * title, the content, a shortened date and a grid of thumbnails built from the record's picture
 * URLs. A tap on the row goes to the setClick listener with the bean. A tap on a thumbnail goes to
 * the setPicCLick listener with the bean and that image's index. Both listeners must be set before
 * rows are tapped.
 */
package com.xz.rrx.activity.record.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.exgridview.ExGridView;

import java.util.ArrayList;

public class RecordTextAdapter extends BGARecyclerViewAdapter<RecordBean> {

    private AdapterClickListener<RecordBean> mClick;
    private AdapterItemClickListener<RecordBean> mPicCLick;


    public RecordTextAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_record_text);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final RecordBean model) {
        ExGridView pictures = viewHolderHelper.getView(R.id.images);

        // The date is cut to its first 10 characters (yyyy-MM-dd); a null or shorter date is shown
        // as it is.
        String date = Utils.s(model.getDate());
        viewHolderHelper.setText(R.id.text_record_title, Utils.s(model.getDescription()))
                .setText(R.id.text_content, Utils.s(model.getContent()))
                .setText(R.id.text_time, date.length() >= 10 ? date.substring(0, 10) : date);

        viewHolderHelper.getView(R.id.lin_record_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });

        handlePicture(pictures, model);
    }


    public void setClick(AdapterClickListener<RecordBean> click) {
        mClick = click;
    }

    //处理图片
    private void handlePicture(ExGridView pictures, final RecordBean model) {
        ArrayList<String> urls = Utils.getPicUrlArray(model);

        if (urls == null || urls.size() == 0) {
            pictures.setVisibility(View.GONE);
            return;
        }
        pictures.setVisibility(View.VISIBLE);
        // The RecyclerView reuses rows, so old thumbnails are removed first; without this, images
        // from an earlier record would stay and the new ones would be added after them.
        pictures.removeAllViews();

        for (int i = 0; i < urls.size(); i++) {
            String f = urls.get(i);

            ImageView imageView = new ImageView(mContext);
            // The loop index is stored as the view's tag so the click handler can read back which
            // image was tapped; for three URLs the tags are 0, 1 and 2, and tapping the second
            // calls mPicCLick.onClick(model, 1).
            imageView.setTag(i);
            UploadUtils.getInstance().set100Image(mContext, f, imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (Integer) v.getTag();

                    mPicCLick.onClick(model, i);
                }
            });
            pictures.addView(imageView);
        }
    }

    public void setPicCLick(AdapterItemClickListener<RecordBean> picCLick) {
        mPicCLick = picCLick;
    }


}
