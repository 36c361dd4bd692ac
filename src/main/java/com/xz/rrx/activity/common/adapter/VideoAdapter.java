/*
 * Binds each FileBean row of a video grid: fillData fills duration, creation time, title and a
 * thumbnail, then wires click handlers that depend on the is_net mode. Remote rows make the whole
 * item open the video through the item click listener. Local rows show an upload strip, with
 * separate upload and play buttons. The listeners and the mode are set on the adapter before rows
 * are bound.
 */
package com.xz.rrx.activity.common.adapter;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.bean.FileBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.FileUtils;
import com.xz.rrx.utils.RecordUtils;
import com.xz.rrx.utils.Utils;

public class VideoAdapter extends BGARecyclerViewAdapter<FileBean> {

    /**
     * Read on every bind, so changing it through setIs_net only affects rows bound afterwards.
     */
    private boolean is_net = false;
    private AdapterItemClickListener<FileBean> mClick;
    private AdapterClickListener<FileBean> mUploadClick;

    public VideoAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.grid_item_video);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final FileBean model) {
        ImageView img = viewHolderHelper.getView(R.id.img_thumbnail);
        LinearLayout lin_upload = viewHolderHelper.getView(R.id.lin_upload);
        viewHolderHelper
                .setText(R.id.text_duration, getDurationTime(model.getDuration()))
                .setText(R.id.text_create_time, model.getCreated_at())
                .setText(R.id.text_name, Utils.s(model.getTitle()));
        setVideoImg(model.getUrl(), img);

        // Listeners are reattached on every bind because row views are recycled, and each captures
        // the model and position of this bind.
        if (is_net) {
            viewHolderHelper.getView(R.id.rela_video)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClick.onClick(model, position);
                        }
                    });
            lin_upload.setVisibility(View.GONE);
        } else {
            lin_upload.setVisibility(View.VISIBLE);
            //上传
            viewHolderHelper.getView(R.id.text_upload)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mUploadClick.onClick(model);
                        }
                    });

            // 播放
            viewHolderHelper.getView(R.id.text_play)
                    .setOnClickListener(new View.OnClickListener() {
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

    public void setClick(AdapterItemClickListener<FileBean> click) {
        mClick = click;
    }

    public void setUploadClick(AdapterClickListener<FileBean> uploadClick) {
        mUploadClick = uploadClick;
    }

    /**
     * Thumbnail loading is chosen by URL scheme. http/https URLs go to UploadUtils' 200-size
     * loader; anything else is treated as a local file path and gets a 200x200 MICRO_KIND frame.
     * Any exception, including a null url failing in startsWith, clears the image and logs a
     * warning, so the row never shows a stale thumbnail.
     */
    private void setVideoImg(String url, ImageView img) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                UploadUtils.getInstance()
                        .set200VideoImage(mContext, url, img);
            } else
                img.setImageBitmap(FileUtils.getVideoThumbnail(url, 200, 200, MediaStore.Video.Thumbnails.MICRO_KIND));
        } catch (Exception e) {
            img.setImageDrawable(null);
            Log.w("VideoAdapter", "Failed to load video thumbnail", e);
        }
    }

    /**
     * The duration string is taken as milliseconds and turned into whole seconds before
     * RecordUtils.getTime splits it. Its result is joined in reverse index order, element 2 first.
     * For example, "125000" becomes 125 seconds. An empty or null value gives "00:00", and
     * non-numeric text makes Integer.parseInt throw.
     */
    private String getDurationTime(String time) {
        String durationTime = "";
        if (TextUtils.isEmpty(time)) {
            durationTime = "00:00";
        } else {
            int seccond = Integer.parseInt(time);

            seccond = seccond / 1000;

            String[] times = RecordUtils.getTime(seccond);

            durationTime = times[2] + ":" + times[1] + ":" + times[0];
        }
        return durationTime;
    }
}
