/*
 * Shows incoming friend requests in swipeable rows built from a list held by reference. Each row
 * shows the requester's name and avatar, a fixed request message, and an action button whose text,
 * colours and enabled state come from the request status. The delete text is shown only for status
 * 1. Three listeners handle the action button, the delete text and the row tap, and the swipe
 * library's item manager tracks each row's swipe state.
 */
package com.xz.rrx.activity.message.adapter;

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
import com.xz.rrx.activity.message.bean.NewFriendBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.utils.Utils;

import java.util.List;

public class NewFriendAdapter extends RecyclerSwipeAdapter<NewFriendAdapter.SimpleViewHolder> {
    private List<NewFriendBean> mDataset;
    private Context mContext;
    /**
     * Row-tap, delete and action-button listeners. Each click handler calls its listener without a
     * null check, so all three must be set before the user can tap.
     */
    private AdapterClickListener<NewFriendBean> mClick;
    private AdapterClickListener<NewFriendBean> mDeleteClick;
    private AdapterClickListener<NewFriendBean> mBtnClick;

    public NewFriendAdapter(Context context,List<NewFriendBean> objects) {
        this.mContext = context;
        mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_new_friend, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final NewFriendBean item = mDataset.get(position);
        handleUI(viewHolder,position,item);
        // Lets the swipe item manager find the swipe_layout view in this row and restore its swipe
        // state for this position.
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

    private void handleUI(SimpleViewHolder viewHolder, final int position, final NewFriendBean model) {

        // Name and avatar come from the requester object, not from the bean itself, so
        // getRequester must return a non-null value.
        viewHolder.text_name.setText(Utils.s(model.getRequester().getName()));
        viewHolder.text_message.setText(mContext.getString(R.string.request_friend));
        if (!TextUtils.isEmpty(model.getRequester().getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext,model.getRequester().getAvatar(),viewHolder.img_new_friend);
        } else {
            viewHolder.img_new_friend.setImageResource(R.mipmap.img_default);
        }
        viewHolder.text_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnClick.onClick(model);
            }
        });
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteClick.onClick(model);
            }
        });
        viewHolder.lin_new_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
        // Status is applied after the listeners are wired. It decides both the button's look and
        // whether the delete text is visible for this row.
        setState(model.getStatus(),viewHolder);
    }

    /**
     * Maps the status string to the button and delete view. "1" enables the button with add_friend
     * text, a blue background and white text, and shows the delete view with reject text. "2" and
     * "3" disable the button with add_ed or reject_ed text in text_color_9f on white and hide the
     * delete view. Any other number matches no case and leaves the views as they were. A
     * non-numeric string makes parseInt throw NumberFormatException.
     */
    private void setState(String state,SimpleViewHolder viewHolder){
        int s = Integer.parseInt(state);
        switch (s){
            case 1:
                viewHolder.text_btn.setText(mContext.getString(R.string.add_friend));
                viewHolder.text_btn.setEnabled(true);
                viewHolder.text_btn.setBackgroundResource(R.drawable.bg_btn_blue_r_selector);
                viewHolder.text_btn.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.text_delete.setVisibility(View.VISIBLE);
                viewHolder.text_delete.setText(mContext.getString(R.string.reject));
                break;
            case 2:
                viewHolder.text_btn.setText(mContext.getString(R.string.add_ed));
                // A disabled view gets no click events, so mBtnClick no longer fires once the
                // request is settled.
                viewHolder.text_btn.setEnabled(false);
                viewHolder.text_btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                viewHolder.text_btn.setTextColor(mContext.getResources().getColor(R.color.text_color_9f));
                viewHolder.text_delete.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.text_btn.setText(mContext.getString(R.string.reject_ed));
                viewHolder.text_btn.setEnabled(false);
                viewHolder.text_btn.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                viewHolder.text_btn.setTextColor(mContext.getResources().getColor(R.color.text_color_9f));
                viewHolder.text_delete.setVisibility(View.GONE);
                break;
        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout lin_new_friend;
        TextView text_name;
        TextView text_message;
        TextView text_btn;
        TextView text_delete;
        ImageView img_new_friend;
        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            lin_new_friend = itemView.findViewById(R.id.lin_new_friend);
            text_name = itemView.findViewById(R.id.text_name);
            text_message = itemView.findViewById(R.id.text_message);
            text_btn = itemView.findViewById(R.id.text_btn);
            text_delete = itemView.findViewById(R.id.text_delete);
            img_new_friend = itemView.findViewById(R.id.img_new_friend);
        }
    }

    public void setClick(AdapterClickListener<NewFriendBean> mClick) {
        this.mClick = mClick;
    }

    public void setDeleteClick(AdapterClickListener<NewFriendBean> mDeleteClick) {
        this.mDeleteClick = mDeleteClick;
    }

    public void setBtnClick(AdapterClickListener<NewFriendBean> mBtnClick) {
        this.mBtnClick = mBtnClick;
    }
}
