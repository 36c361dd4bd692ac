/*
 * Binds contact rows that can be swiped open to reveal a delete button, using the swipe library's
 * RecyclerView adapter. Each row shows a name and phone and reports taps on the row or the delete
 * button, with the bean and its position, to two callbacks set from outside. The adapter reads the
 * list passed to its constructor directly, so changes to that list appear only after the owner
 * notifies the adapter.
 */
package com.xz.rrx.activity.custom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.xz.rrx.R;
import com.xz.rrx.activity.custom.bean.CustomContactBean;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.Utils;

import java.util.ArrayList;

public class CustomContactAdapter extends RecyclerSwipeAdapter<CustomContactAdapter.SimpleViewHolder> {
    /**
     * The caller's list, stored as given; row count and bound beans come from it.
     */
    private ArrayList<CustomContactBean> mDataset;
    private AdapterItemClickListener<CustomContactBean> mClick, mDeleteClick;
    private Context mContext;
    /**
     * False hides the delete button on bound rows; set it before rows are bound.
     */
    private boolean isDelete = true;//true 显示删除按钮

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;//滑动view
        LinearLayout lin_contact;
        TextView text_name,//名称
                text_phone,//手机号
                text_delete;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            lin_contact = (LinearLayout) itemView.findViewById(R.id.lin_contact);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            text_phone = (TextView) itemView.findViewById(R.id.text_phone);
            text_delete = (TextView) itemView.findViewById(R.id.text_delete);
        }
    }

    public CustomContactAdapter(Context context, ArrayList<CustomContactBean> objects) {
        mContext = context;
        mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_custom_contact, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        handleUI(viewHolder, position);
        // Lets the swipe library's item manager track which positions are open so recycled rows
        // keep the right swipe state.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so removing a contact there must be followed by a
        // notify call.
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe library which child of each row is the SwipeLayout.
        return R.id.swipe_layout;
    }

    /**
     * 数据封装
     */
    private void handleUI(SimpleViewHolder viewHolder, final int position) {
        final CustomContactBean bean = mDataset.get(position);
        viewHolder.text_name.setText(Utils.s(bean.getName()));
        viewHolder.text_phone.setText(Utils.s(bean.getPhone()));
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is captured at bind time, so it points to the right item only until the
                // list changes and rows are rebound.
                mDeleteClick.onClick(bean, position);
            }
        });
        if (!isDelete) {
            viewHolder.text_delete.setVisibility(View.GONE);
        }
        viewHolder.lin_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClick must be set before a row is tapped; it receives the same bean and
                // bind-time position as delete.
                mClick.onClick(bean, position);
            }
        });
    }

    public void setClick(AdapterItemClickListener<CustomContactBean> mClick) {
        this.mClick = mClick;
    }

    public void setDeleteClick(AdapterItemClickListener<CustomContactBean> mDeleteClick) {
        this.mDeleteClick = mDeleteClick;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
