/*
 * Lists FriendBean entries in a RecyclerView, each row showing a name, an avatar and a delete
 * button revealed by swiping. onBindViewHolder fills the row through handleUI and then hands it to
 * the swipe library's item manager. Row taps and delete taps go to the two listeners set through
 * setClick and setDeleteClick. setDelete decides whether the delete button is shown at all.
 */
package com.xz.rrx.activity.setting.adapter;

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
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.Utils;

import java.util.List;

public class PrivacyFriendAdapter extends RecyclerSwipeAdapter<PrivacyFriendAdapter.SimpleViewHolder> {

    private Context mContext;

    /**
     * The constructor stores the caller's list by reference. It is read on every bind and count,
     * so callers must notify the adapter after changing it.
     */
    private List<FriendBean> mDataset;

    private AdapterClickListener<FriendBean> mClick;

    private AdapterItemClickListener<FriendBean> mDeleteClick;

    /**
     * Defaults to true, so delete buttons show unless setDelete(false) is called.
     */
    private boolean isDelete = true;

    public PrivacyFriendAdapter(Context context, List<FriendBean> objects) {
        this.mContext = context;
        this.mDataset = objects;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout lin_friend;
        TextView text_name;
        ImageView img_friend;
        TextView text_delete;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            lin_friend = (LinearLayout) itemView.findViewById(R.id.lin_friend);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            img_friend = (ImageView) itemView.findViewById(R.id.img_friend);
            text_delete = (TextView) itemView.findViewById(R.id.text_delete);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_privacy_friend, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {
        // 填充视图
        handleUI(viewHolder, position);

        // Links this row's SwipeLayout to its position in the swipe library's item manager, so the
        // open state follows the item rather than the recycled view.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    private void handleUI(SimpleViewHolder viewHolder, final int position) {

        final FriendBean bean = mDataset.get(position);

        viewHolder.text_name.setText(Utils.s(bean.getName()));

        if (!TextUtils.isEmpty(bean.getAvatar())) {
            // A non-empty avatar value is passed to UploadUtils together with the context and the
            // target ImageView. This is the only place mContext is used.
            UploadUtils.getInstance().set48Image(mContext, bean.getAvatar(), viewHolder.img_friend);
        } else {
            // The default image is set explicitly so a recycled holder does not keep showing the
            // previous friend's avatar.
            viewHolder.img_friend.setImageResource(R.mipmap.img_default);
        }

        // The delete callback gets the row's position at the tap. mDeleteClick and mClick are
        // called without a null check, so set them before rows can be tapped.
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap-time position can differ from the position argument given at bind time
                // after inserts or removals. It is -1 (NO_POSITION) if the item is no longer in
                // the adapter.
                mDeleteClick.onClick(bean, viewHolder.getAdapterPosition());
            }
        });

        // Set on every bind because a recycled holder may carry visibility from an earlier row.
        // Since no notify happens in setDelete, a changed flag shows only on rows bound after the
        // change.
        viewHolder.text_delete.setVisibility(isDelete ? View.VISIBLE : View.GONE);

        viewHolder.lin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(bean);
            }
        });
    }

    public void setClick(AdapterClickListener<FriendBean> click) {
        mClick = click;
    }

    public void setDeleteClick(AdapterItemClickListener<FriendBean> deleteClick) {
        mDeleteClick = deleteClick;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
