/*
 * Lists friends to pick from, in one of two modes chosen by setClick. In selection mode a tap
 * toggles the model's checked flag and reports it to the CheckListener. In click mode the radio
 * image is hidden and a tap goes to the AdapterClickListener. Letter headers on the first row of
 * each sort group can be turned off with setHaveTitle. isClick is read again at tap time, so a
 * mode change affects taps at once but changes the radio image only after rows are bound again.
 */
package com.xz.rrx.activity.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.xz.rrx.R;
import com.xz.rrx.activity.message.bean.FriendBean;
import com.xz.rrx.data.UploadUtils;
import com.xz.rrx.listener.AdapterClickListener;
import com.xz.rrx.listener.CheckListener;

public class StarGroupChatAdapter extends BGARecyclerViewAdapter<FriendBean> {

    private AdapterClickListener<FriendBean> mClick;
    private CheckListener<FriendBean> mCheck;
    /**
     * False selects selection mode with visible radio images; true selects click mode.
     */
    private boolean isClick = false;
    /**
     * True by default. When false, fillData leaves text_title's visibility untouched.
     */
    private boolean haveTitle = true;

    public StarGroupChatAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.list_item_choose_friend);
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, final FriendBean model) {
        TextView text_title = viewHolderHelper.getView(R.id.text_title);
        ImageView img_radio = viewHolderHelper.getView(R.id.img_radio);
        ImageView img = viewHolderHelper.getView(R.id.img_friend);
        if (!TextUtils.isEmpty(model.getAvatar())) {
            UploadUtils.getInstance().set48Image(mContext,model.getAvatar(),img);
        } else {
            img.setImageResource(R.mipmap.img_default);
        }
        LinearLayout lin_contact = viewHolderHelper.getView(R.id.lin_contact);
        viewHolderHelper.setText(R.id.text_name,model.getName());

        if (haveTitle){
            // The header shows only when this is the first row whose uppercased sort letters start
            // with this model's first character. For example, A, A, D give headers at positions 0
            // and 2.
            if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
                text_title.setVisibility(View.VISIBLE);
                text_title.setText(model.getSortLetters());
            }else {
                text_title.setVisibility(View.GONE);
            }
        }

        if (model.isChecked()){
            img_radio.setImageResource(R.mipmap.login_check_pass);
        }else {
            img_radio.setImageResource(R.mipmap.login_check_normal);
        }

        // In click mode the radio image is hidden, even though its checked or unchecked image was
        // set just above.
        if (isClick){
            img_radio.setVisibility(View.GONE);
        }else {
            img_radio.setVisibility(View.VISIBLE);
        }

        lin_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mode reports the new state before writing the flag, so onChecked still
                // sees the old isChecked() value. For example, tapping an unchecked row calls
                // onChecked(model, true) first and only then sets the flag.
                if (isClick){
                    mClick.onClick(model);
                }else {
                    if (model.isChecked()){
                        mCheck.onChecked(model,false);
                        model.setChecked(false);
                    }else {
                        mCheck.onChecked(model,true);
                        model.setChecked(true);
                    }
                }
            }
        });
    }

    /**
     * Linear scan of getDatas(), run once per bound row while titles are on. It returns the first
     * index whose uppercased sort letters start with the given character, or -1 when none does.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getDatas().size(); i++) {
            String sortStr = getDatas().get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public void setCheck(CheckListener<FriendBean> mCheck) {
        this.mCheck = mCheck;
    }

    public void setOnClick(AdapterClickListener<FriendBean> mClick) {
        this.mClick = mClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setHaveTitle(boolean haveTitle) {
        this.haveTitle = haveTitle;
    }
}
