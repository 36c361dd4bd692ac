/*
 * Single-choice list of UserBean roles built on the same pattern as ChooseAdapter. Tapping an
 * unselected role reports it to the CheckListener from setCheck, clears every checked flag, marks
 * the tapped role and rebinds the list; tapping the selected role does nothing. The checked flags
 * come in with the data, so the row marked before display starts out selected.
 */
package com.xz.rrx.activity.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.Utils;

public class ChooseRoleAdapter extends BGARecyclerViewAdapter<UserBean> {
    private CheckListener<UserBean> mCheck;

    public ChooseRoleAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_choose_set);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final UserBean model) {
        // Role "22" shows the employee string in the brackets and any other role shows its
        // organisation name, so a row reads as name(employee) or name(org name).
        if (model.getRole().equals("22")) {
            viewHolderHelper.setText(R.id.text_check, model.getName() + "(" + mContext.getResources().getString(R.string.employee) + ")");
        } else {
            viewHolderHelper.setText(R.id.text_check, model.getName() + "(" + Utils.s(model.getOrg_name()) + ")");
        }
        final ImageView check_box = (ImageView) viewHolderHelper.getView(R.id.img_check);
        if (model.isChecked()) {
            check_box.setVisibility(View.VISIBLE);
        } else {
            check_box.setVisibility(View.GONE);
        }
        LinearLayout lin = (LinearLayout) viewHolderHelper.getView(R.id.lin_check);
        lin.setTag(check_box);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView tag = (ImageView) v.getTag();
                if (!model.isChecked()) {
                    // onChecked runs while the old selection is still flagged; the flags change
                    // only after it returns.
                    mCheck.onChecked(model, true);
                    setUnCheck();
                    model.setChecked(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void setUnCheck() {
        for (UserBean bean : getDatas()) {
            bean.setChecked(false);
        }
    }

    public void setCheck(CheckListener<UserBean> mCheck) {
        this.mCheck = mCheck;
    }
}
