/*
 * RecyclerView adapter for FriendBean rows that can be swiped open to show a delete action. Each
 * bind sets the name and the avatar, using a default image when the avatar string is empty, and
 * wires two callbacks: the delete view reports the bean and its current position, and the main row
 * reports the bean alone. mItemManger, from the swipe base class, tracks open rows by position,
 * and setDelete can hide the delete view on every row.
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

public class BlackListAdapter extends RecyclerSwipeAdapter<BlackListAdapter.SimpleViewHolder> {
    private List<FriendBean> mDataset;
    private Context mContext;
    private AdapterClickListener<FriendBean> mClick;
    private AdapterItemClickListener<FriendBean> mDeleteClick;
    /**
     * True by default; when false, handleUI hides the delete view on each bind. handleUI only ever
     * hides that view and never makes it visible again.
     */
    private boolean isDelete = true;

    public BlackListAdapter(Context context, List<FriendBean> objects) {
        mContext = context;
        // The list is kept by reference, not copied; getItemCount and handleUI read it directly,
        // so changes to it need a notify call before the view shows them.
        mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_black_list, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {
        handleUI(viewHolder, position);
        // Rows are recycled, so the swipe item manager has to bind each row to its position to
        // restore or close that row's swipe state.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position uses the same swipe_layout id from list_item_black_list.
        return R.id.swipe_layout;
    }

    private void handleUI(SimpleViewHolder viewHolder, final int position) {
        final FriendBean bean = mDataset.get(position);
        viewHolder.text_name.setText(Utils.s(bean.getName()));
        if (!TextUtils.isEmpty(bean.getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext, bean.getAvatar(), viewHolder.img_friend);
        } else {
            viewHolder.img_friend.setImageResource(R.mipmap.img_default);
        }
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the row's position at the tap. setDeleteClick must be called
                // before any row is clicked.
                mDeleteClick.onClick(bean, viewHolder.getAdapterPosition());
            }
        });
        if (!isDelete) {
            viewHolder.text_delete.setVisibility(View.GONE);
        }

        viewHolder.lin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClick must be called before any row is tapped.
                mClick.onClick(bean);
            }
        });
    }

    public void setClick(AdapterClickListener<FriendBean> mClick) {
        this.mClick = mClick;
    }

    public void setDeleteClick(AdapterItemClickListener<FriendBean> deleteClick) {
        mDeleteClick = deleteClick;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout lin_friend;
        TextView text_name, text_delete;
        ImageView img_friend;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            lin_friend = (LinearLayout) itemView.findViewById(R.id.lin_friend);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            img_friend = (ImageView) itemView.findViewById(R.id.img_friend);
            text_delete = (TextView) itemView.findViewById(R.id.text_delete);
        }
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
