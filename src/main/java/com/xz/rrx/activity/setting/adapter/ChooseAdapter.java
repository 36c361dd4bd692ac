/*
 * Single-choice list of ChooseBean rows in which a check image marks the selected entry. Tapping
 * an unchecked row first reports it to the CheckListener set by setCheck, then clears every item's
 * checked flag, checks the tapped item and rebinds the whole list. Tapping the row that is already
 * checked does nothing.
 */
package com.xz.rrx.activity.setting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.setting.bean.ChooseBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.utils.Utils;

public class ChooseAdapter extends BGARecyclerViewAdapter<ChooseBean> {
    private CheckListener<ChooseBean> mCheck;

    public ChooseAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_choose_set);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final ChooseBean model) {
        viewHolderHelper.setText(R.id.text_check, Utils.s(model.getChooseName()));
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
                // The listener runs before any flag changes, so during onChecked the previous
                // choice is still marked checked.
                if (!model.isChecked()) {
                    mCheck.onChecked(model, true);
                    setUnCheck();
                    model.setChecked(true);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Clears the flag on every item from getDatas, so after a tap only the tapped item is left
     * checked.
     */
    private void setUnCheck() {
        for (ChooseBean bean : getDatas()) {
            bean.setChecked(false);
        }
    }

    public void setCheck(CheckListener<ChooseBean> mCheck) {
        this.mCheck = mCheck;
    }
}
