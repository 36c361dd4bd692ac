/*
 * Lets the user edit a group's name: the current name arrives in "content", confirm is enabled
 * only while the box is non-empty, and confirm sends the rename for "target_id" to the server. The
 * page returns the new name under result code 75 and closes at once, without waiting for the
 * reply. A non-empty reply later updates the local GroupBean row and the Rong group cache.
 */
package com.xz.rrx.activity.message;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.bean.GroupBean_Table;
import com.xz.rrx.data.MessageApi;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import rx.functions.Action1;

public class UpdateGroupNameActivity extends BaseActivity {

    private EditText edit;
    /**
     * Holds the last non-empty text typed, since the watcher updates it only for non-empty input.
     */
    private String content;
    private String targetId;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.update_group_name));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        textActionRight.setEnabled(false);
        textActionRight.setTextColor(getResources().getColor(R.color.white_55));

        edit = (EditText) get(R.id.edit_content);
        edit.addTextChangedListener(watcher);

        content = getIntent().getStringExtra("content");
        targetId = getIntent().getStringExtra("target_id");
        // setText fires the watcher, so a pre-filled name also sets content and enables confirm.
        if(!TextUtils.isEmpty(content)){
            edit.setText(content);
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_update_group_name;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.text_action_right:
                Intent intent = new Intent();

                if(TextUtils.isEmpty(content)){
                    content = "";
                }

                // The request runs asynchronously, so the result set below does not depend on
                // whether the server accepted the name.
                updateGroupName();

                intent.putExtra("content", content);
                setResult(75, intent);
                cancelActivity();
                break;
            default:break;
        }
    }

    /**
     * 设置群名
     */
    private void updateGroupName(){
        if(!TextUtils.isEmpty(targetId)){
            MessageApi.getInstance().updateGroupName(targetId, content)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Only a non-empty reply updates the stored group, and only if that
                            // group already exists locally.
                            if(!TextUtils.isEmpty(s)){
                                GroupBean groupBean = SQLite.select().from(GroupBean.class).where(GroupBean_Table.group_id.eq(targetId)).querySingle();
                                if(groupBean != null){
                                    groupBean.setName(content);
                                    groupBean.update();
                                    // Refreshes Rong's cached group info with the new name and a
                                    // null portrait.
                                    RongIM.getInstance().refreshGroupInfoCache(new Group(groupBean.getGroup_id(), groupBean.getName(), null));
                                }
                            }
                        }
                    });

        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text disables confirm but leaves content at its last value.
            if(TextUtils.isEmpty(s)){
                textActionRight.setEnabled(false);
                textActionRight.setTextColor(getResources().getColor(R.color.white_55));
            }else{
                content = s.toString();
                textActionRight.setEnabled(true);
                textActionRight.setTextColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
