/*
 * Shows a list of TableGroupBean groups in a RecyclerView, where each row can be swiped open to
 * reveal a delete button. onBindViewHolder fills the row through handleUI and then registers it
 * with the swipe library's item manager, which tracks open and closed rows by position. Two flags
 * set from outside, isDelete and isChoose, decide at bind time whether the delete button and the
 * selection icon appear. Taps go to three listeners, one each for delete, row click and check
 * toggle, and each is set through its own setter.
 */
package com.xz.rrx.activity.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.xz.rrx.R;
import com.xz.rrx.activity.setting.bean.TableGroupBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.Utils;

import java.util.List;

public class LabelGroupAdapter extends RecyclerSwipeAdapter<LabelGroupAdapter.SimpleViewHolder> {

    private Context mContext;

    /**
     * The caller's list is stored by reference, not copied. getItemCount and handleUI read it
     * directly, so later changes to it appear once the caller notifies the adapter.
     */
    private List<TableGroupBean> mDataset;

    private AdapterClickListener<TableGroupBean> mClick;

    private AdapterItemClickListener<TableGroupBean> mDeleteClick;

    private CheckListener<TableGroupBean> mCheck;

    /**
     * Off by default, so the selection icon stays hidden until setChoose(true) is called.
     */
    private boolean isChoose = false;

    /**
     * On by default, so every row shows the delete button unless setDelete(false) is called.
     */
    private boolean isDelete = true;

    public LabelGroupAdapter(Context context, List<TableGroupBean> objects) {
        this.mContext = context;
        this.mDataset = objects;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout lin_friend;
        TextView text_name;
        TextView text_count;
        TextView text_delete;
        ImageView img_radio;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            lin_friend = (LinearLayout) itemView.findViewById(R.id.lin_friend);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            text_count = (TextView) itemView.findViewById(R.id.text_count);
            text_delete = (TextView) itemView.findViewById(R.id.text_delete);
            img_radio = (ImageView) itemView.findViewById(R.id.img_radio);
        }
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing the parent
        // still lets the row's layout params be resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_table_group, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder viewHolder, final int position) {
        // 填充视图
        handleUI(viewHolder, position);

        // Runs after handleUI. It lets the swipe library track this row's SwipeLayout by position,
        // so a recycled view does not carry another row's swipe state.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, whatever its position.
        return R.id.swipe_layout;
    }

    private void handleUI(SimpleViewHolder viewHolder, final int position) {

        final TableGroupBean bean = mDataset.get(position);

        viewHolder.text_name.setText(Utils.s(bean.getName()));

        // A null or empty accounts list leaves the count blank, and a list of three accounts shows
        // as "(3)".
        if (bean.getAccounts() != null && bean.getAccounts().size() > 0) {
            viewHolder.text_count.setText("(" + bean.getAccounts().size() + ")");
        } else {
            viewHolder.text_count.setText("");
        }

        // Listeners are rebuilt on every bind and capture the bean at bind time.
        // mDeleteClick, mClick and mCheck are called without a null check, so they must be set
        // before a row can be tapped.
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, not taken from the bound position
                // argument. It stays correct after inserts or removals, but it can be -1
                // (NO_POSITION) if the item has left the adapter.
                mDeleteClick.onClick(bean, viewHolder.getAdapterPosition());
            }
        });

        // Both branches set visibility on every bind, because a recycled holder may still carry
        // the state of an earlier row.
        if (!isDelete) {
            viewHolder.text_delete.setVisibility(View.GONE);
        } else {
            viewHolder.text_delete.setVisibility(View.VISIBLE);
        }

        viewHolder.lin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(bean);
            }
        });

        // 判断是否选择
        if (!isChoose) {
            viewHolder.img_radio.setVisibility(View.GONE);
        } else {
            viewHolder.img_radio.setVisibility(View.VISIBLE);
        }

        // 是否选中
        if (bean.isChecked()) {
            // The icon comes only from bean.isChecked() at bind time. The tap handler below
            // changes the flag but not the image, so a new state shows only after the row is bound
            // again.
            viewHolder.img_radio.setImageResource(R.mipmap.login_check_pass);
        } else {
            viewHolder.img_radio.setImageResource(R.mipmap.login_check_normal);
        }

        // 选中的事件
        viewHolder.img_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中
                if (bean.isChecked()) {
                    // The listener runs before the flag flips. During onChecked the bean still
                    // reports its old state, while the second argument carries the new one.
                    mCheck.onChecked(bean, false);
                    bean.setChecked(false);
                } else {
                    mCheck.onChecked(bean, true);
                    bean.setChecked(true);
                }
            }
        });
    }

    /**
     * Neither this setter nor setDelete notifies the adapter, so a new flag value reaches only
     * rows bound afterwards.
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setCheck(CheckListener<TableGroupBean> check) {
        mCheck = check;
    }

    public void setClick(AdapterClickListener<TableGroupBean> click) {
        mClick = click;
    }

    public void setDeleteClick(AdapterItemClickListener<TableGroupBean> deleteClick) {
        mDeleteClick = deleteClick;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
