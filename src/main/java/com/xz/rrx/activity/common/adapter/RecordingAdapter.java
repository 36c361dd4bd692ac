/*
 * Binds audio FileBean cells that show duration, creation time and title, in one of two modes
 * chosen by setIs_net. In the is_net mode the whole cell plays through the item listener and the
 * upload area is hidden. Otherwise the icon is hidden, and separate upload and play buttons report
 * to the upload and item listeners. The mode is read at bind time, so it must be set before rows
 * are bound, and the listeners that mode uses must be set before any tap.
 */
package com.xz.rrx.activity.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.RecordUtils;
import com.xz.rrx.utils.Utils;

public class RecordingAdapter extends BGARecyclerViewAdapter<FileBean> {
    private boolean is_net = false;
    private AdapterClickListener<FileBean> mUploadClick;
    private AdapterItemClickListener<FileBean> mClick;

    public RecordingAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_audio);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final FileBean model) {
        LinearLayout lin_upload = viewHolderHelper.getView(R.id.lin_upload);
        ImageView img = viewHolderHelper.getView(R.id.img_icon);

        viewHolderHelper
                .setText(R.id.text_duration, getDurationTime(model.getDuration()))
                .setText(R.id.text_create_time, model.getCreated_at())
                .setText(R.id.text_name, Utils.s(model.getTitle()));

        if(is_net){
            // Play taps in both modes pass the bound position along with the model.
            viewHolderHelper.getView(R.id.rela_audio).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick.onClick(model, position);
                }
            });
            img.setVisibility(View.VISIBLE);
            lin_upload.setVisibility(View.GONE);
        } else{
            img.setVisibility(View.GONE);
            lin_upload.setVisibility(View.VISIBLE); // 上传文件
            viewHolderHelper.getView(R.id.text_upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUploadClick.onClick(model);
                }
            });
            viewHolderHelper.getView(R.id.text_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick.onClick(model, position);
                }
            });
        }
    }

    public void setIs_net(boolean is_net) {
        this.is_net = is_net;
    }

    public void setClick(AdapterItemClickListener<FileBean> mClick) {
        this.mClick = mClick;
    }

    public void setUploadClick(AdapterClickListener<FileBean> mUploadClick) {
        this.mUploadClick = mUploadClick;
    }

    /**
     * The duration string is taken as milliseconds: "65000" parses to 65000 and
     * RecordUtils.getTime receives 65, and its three parts are joined with colons starting from
     * index 2. A null or empty value gives "00:00"; a non-numeric string makes Integer.parseInt
     * throw.
     */
    private String getDurationTime(String value){
        String s;
        if(TextUtils.isEmpty(value)){
            s = "00:00";
        } else{
            int duration = Integer.parseInt(value);
            String[] dur = RecordUtils.getTime(duration / 1000);
            s = dur[2] +":"+dur[1]+":"+dur[0];
        }
        return s;
    }
}
