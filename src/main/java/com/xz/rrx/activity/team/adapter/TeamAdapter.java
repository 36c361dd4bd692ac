/*
 * Binds TeamBean groups into list_item_group as a list sectioned by sort letter. Each row shows a
 * name and an avatar, or the default image when the avatar is empty. A letter header appears only
 * on the first row whose first sort letter matches the row's own. Header placement therefore
 * assumes the data is already grouped by sort letter. Row taps go to a callback set through
 * setClick.
 */
package com.xz.rrx.activity.team.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.team.bean.TeamBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;

public class TeamAdapter extends BGARecyclerViewAdapter<TeamBean> {

    private AdapterClickListener<TeamBean> mClick;

    public TeamAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_group);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, final int position, final TeamBean model) {
        final TextView text_title = viewHolderHelper.getView(R.id.text_title);
        ImageView img = viewHolderHelper.getView(R.id.img_group);
        if (!TextUtils.isEmpty(model.getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext, model.getAvatar(), img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }
        LinearLayout lin_contact = viewHolderHelper.getView(R.id.lin_group);
        viewHolderHelper.setText(R.id.text_name, model.getName());

        // Example: with sort letters A, A, B, the row at position 1 gets section position 0. Its
        // header is hidden, while rows 0 and 2 show theirs. Every item's sort letters must be
        // non-empty, because charAt(0) is read.
        int sectionPosition = getPositionForSection(model.getSortLetters().charAt(0));

        if (position == sectionPosition) {
            text_title.setVisibility(View.VISIBLE);
            text_title.setText(model.getSortLetters());
        } else {
            text_title.setVisibility(View.GONE);
        }

        // Rebound on each fill so the captured model follows the recycled row.
        lin_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClick.onClick(model);
            }
        });
    }

    // 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
    public int getPositionForSection(int section) {
        // Linear scan, so each bind costs time in proportion to the list size. Each item's first
        // letter is uppercased before comparing. When nothing matches, -1 is returned, which never
        // equals a real position, so no header is shown.
        for (int i = 0; i < getDatas().size(); i++) {
            String sortStr = this.getDatas().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public void setClick(AdapterClickListener<TeamBean> Click) {
        this.mClick = Click;
    }
}
