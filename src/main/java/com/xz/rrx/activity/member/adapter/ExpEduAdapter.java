/*
 * Swipe-enabled RecyclerView adapter that draws the caller's ExperienceBean list as work rows or
 * education rows, chosen by show_type. It keeps the caller's list reference, so the caller adds
 * items to that list and then calls notifyDataSetChanged. Each bind fills the text, sets the
 * delete button's visibility from isDelete, and wires row and delete taps to the two listeners. It
 * then hands the row to the library's item manager, which finds the SwipeLayout through
 * getSwipeLayoutResourceId. The setters take effect only on rows bound after they are called.
 */
package com.xz.rrx.activity.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.xz.rrx.R;
import com.xz.rrx.activity.member.bean.ExperienceBean;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.AdapterItemClickListener;
import com.xz.rrx.utils.Utils;

import java.util.List;

public class ExpEduAdapter extends RecyclerSwipeAdapter<ExpEduAdapter.SimpleViewHolder> {
    private Context mContext;
    /**
     * The caller's list, not copied; getItemCount reads its size on every call.
     */
    private List<ExperienceBean> mDataset;
    private AdapterClickListener<ExperienceBean> mClick;
    private AdapterItemClickListener<ExperienceBean> mDeleteClick;
    /**
     * True by default, so the delete button shows unless setDelete(false) is called.
     */
    private boolean  isDelete = true;


    /**
     * show_type :是否是工作经历 1，教育经历 2
     */
    private int show_type = 1;

    public ExpEduAdapter(Context context, List<ExperienceBean> objects) {
        this.mContext = context;
        this.mDataset = objects;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_experience, parent, false);
        return new SimpleViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {

        handleUI(viewHolder, position);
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


    private void handleUI(final SimpleViewHolder viewHolder, final int position) {
        final ExperienceBean bean = mDataset.get(position);
        // A show_type other than 1 or 2 leaves the three text views holding whatever a recycled
        // row last showed.
        if (show_type == 1) {
            viewHolder.text_company_name.setText(Utils.s(bean.getOrg_name()));
            viewHolder.text_position.setText(Utils.s(bean.getJob()));
            // Dates are joined before Utils.s is applied, e.g. begin 2015-01 and end 2016-06 give
            // "2015-01---2016-06".
            viewHolder.text_work_date.setText(Utils.s(bean.getDate_begin() + "---" + bean.getDate_end()));
        } else if (show_type == 2) {
            // The degree is appended in parentheses only when it is not empty, e.g. school X with
            // degree Y gives "X(Y)" and with no degree gives "X".
            viewHolder.text_company_name.setText(Utils.s(bean.getSchool_name()) + (TextUtils.isEmpty(bean.getDegree()) ? "" : ("(" + bean.getDegree() + ")")));
            viewHolder.text_position.setText(Utils.s(bean.getMajor()));
            viewHolder.text_work_date.setText(Utils.s(bean.getDate_begin() + "---" + bean.getDate_end()));
        }
        // The listener is attached even when the button is hidden. It calls mDeleteClick directly,
        // so that listener must be set whenever isDelete leaves the button visible.
        viewHolder.text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteClick.onClick(bean,position);
            }
        });

        // Visibility is set in both branches because a recycled holder may carry the state of
        // another row.
        if (!isDelete){
            viewHolder.text_delete.setVisibility(View.GONE);

        } else {
            viewHolder.text_delete.setVisibility(View.VISIBLE);
        }

        viewHolder.lin_exp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls mClick without a null check, so setClick must run before rows can be
                // tapped.
                mClick.onClick(bean);
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding does not repeat
     * findViewById.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        LinearLayout lin_exp;
        TextView text_company_name, text_position, text_work_date, text_delete;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            lin_exp = (LinearLayout) itemView.findViewById(R.id.lin_exp);
            text_company_name = (TextView) itemView.findViewById(R.id.text_company_name);
            text_position = (TextView) itemView.findViewById(R.id.text_position);
            text_work_date = (TextView) itemView.findViewById(R.id.text_work_date);
            text_delete = (TextView) itemView.findViewById(R.id.text_delete);
        }
    }


    public void setClick(AdapterClickListener<ExperienceBean> mClick) {
        this.mClick = mClick;
    }

    public void setDeleteClick(AdapterItemClickListener<ExperienceBean> mDeleteClick) {
        this.mDeleteClick = mDeleteClick;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }
}
