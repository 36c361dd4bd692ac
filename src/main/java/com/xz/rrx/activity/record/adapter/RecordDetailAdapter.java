/*
 * Shows a list of RecordBean items as swipeable rows, using the swipe library's
 * RecyclerSwipeAdapter so each row's SwipeLayout can slide to reveal a delete button.
 * onCreateViewHolder inflates a row and SimpleViewHolder caches its views. onBindViewHolder takes
 * the bean at the given position, handleUI fills its text, icon and listeners, and the item
 * manager then binds its swipe state. The list given to the constructor is kept by reference, and
 * setHide switches the delete button for all rows at once. The click and delete listeners must be
 * set before rows are tapped.
 */
package com.xz.rrx.activity.record.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.xz.rrx.R;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.Utils;

import java.util.List;

public class RecordDetailAdapter extends RecyclerSwipeAdapter<RecordDetailAdapter.SimpleViewHolder> {

    private Context mContext;
    /**
     * The same list object the caller passed in; getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    private List<RecordBean> mDataset;

    private AdapterClickListener<RecordBean> mClick;
    private AdapterClickListener<RecordBean> mEditClick;
    private AdapterItemClickListener<RecordBean> mDeleteClick;

    /**
     * When true, every row hides both its delete and edit buttons; handleUI reads this at bind
     * time.
     */
    private boolean isHide = false;


    //传递过来的数据
    public RecordDetailAdapter(Context context, List<RecordBean> objects) {
        mContext = context;
        mDataset = objects;
    }

    //表示会产生的ViewHolder
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_record_detail, parent, false);


        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, int position) {
        final RecordBean item = mDataset.get(position);

        handleUI(viewHolder, item, position);

        // Registers this row's SwipeLayout, found through getSwipeLayoutResourceId, with the swipe
        // item manager for this position, so its open or closed state is tracked when views are
        // reused.
        mItemManger.bindView(viewHolder.itemView, position);
    }


    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must be the id of the SwipeLayout in list_item_record_detail; SimpleViewHolder casts the
        // same view to SwipeLayout.
        return R.id.lin_message;
    }

    public void setHide(boolean hide) {
        isHide = hide;
        // Rebinds every row so that the new visibility also applies to rows already on screen.
        notifyDataSetChanged();
    }

    /**
     * Looks up each view of an inflated row once, so that binding does not repeat the findViewById
     * calls.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView img_icon;

        TextView text_time;
        TextView text_content;

        TextView text_edit;
        TextView text_delete;
        LinearLayout lin_record;

        SwipeLayout swipeLayout;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.lin_message);

            lin_record = (LinearLayout) itemView.findViewById(R.id.lin_record);

            text_content = (TextView) itemView.findViewById(R.id.text_content);
            text_time = (TextView) itemView.findViewById(R.id.text_time);
            text_edit = (TextView) itemView.findViewById(R.id.text_edit);
            text_delete = (TextView) itemView.findViewById(R.id.text_delete);

            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
        }
    }

    private void handleUI(SimpleViewHolder viewHolder, final RecordBean item, final int position) {
        viewHolder.text_content.setText(Utils.s(item.getDescription()));
        // The date is shown only when created_at is also non-empty; an empty created_at skips the
        // date even if date itself has 10 or more characters.
        if (!TextUtils.isEmpty(item.getCreated_at()) && Utils.s(item.getDate()).length() >= 10) {
            // Keeps only the first 10 characters, the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss
            // value. A shorter date is not shown.
            viewHolder.text_time.setText(Utils.s(item.getDate()).substring(0, 10));
        }

        if (!TextUtils.isEmpty(item.getType())) {
            // A non-empty type must be a decimal integer, or Integer.parseInt throws
            // NumberFormatException; an empty or null type sets no icon.
            int type = Integer.parseInt(item.getType());
            setImgType(type, viewHolder.img_icon);

        }

        viewHolder.lin_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(item);
            }
        });

        // text_edit ends up GONE in both branches, so only the delete button depends on isHide.
        if (isHide) {
            viewHolder.text_delete.setVisibility(View.GONE);
            viewHolder.text_edit.setVisibility(View.GONE);
        } else {
            viewHolder.text_delete.setVisibility(View.VISIBLE);
            // position is the one bound now; the listener captures it and passes it to the delete
            // listener together with the bean.
            viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDeleteClick.onClick(item, position);
                }
            });
            viewHolder.text_edit.setVisibility(View.GONE);

        }
    }


    /**
     * Maps the record type to an icon: 1 is text, 2 is audio and 3 is video. Any other number,
     * such as 0 or 4, falls back to the text icon.
     */
    private void setImgType(int type, ImageView img) {
        int img_icon;
        switch (type) {
            case 1:
                img_icon = R.mipmap.icon_text;
                break;
            case 2:
                img_icon = R.mipmap.icon_audio;
                break;
            case 3:
                img_icon = R.mipmap.icon_video;
                break;

            default:
                img_icon = R.mipmap.icon_text;
                break;
        }

        if (img_icon != 0) {
            img.setImageResource(img_icon);
        }
    }

    public void setClick(AdapterClickListener<RecordBean> click) {
        mClick = click;
    }

    public void setEditClick(AdapterClickListener<RecordBean> editClick) {
        mEditClick = editClick;
    }

    public void setDeleteClick(AdapterItemClickListener<RecordBean> deleteClick) {
        mDeleteClick = deleteClick;
    }
}
