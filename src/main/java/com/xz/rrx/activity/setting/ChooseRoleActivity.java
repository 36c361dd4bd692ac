/*
 * Shows the roles carried in a RoleBean passed as "role_s" and returns the one the user checks.
 * The bean's UserBean list feeds a ChooseRoleAdapter whose check callback keeps the latest pick in
 * curChoose. The confirm button sends that bean under "choose_value" with result code 73 and
 * closes the screen.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.setting.adapter.ChooseRoleAdapter;
import com.xz.rrx.activity.setting.bean.RoleBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChooseRoleActivity extends BaseActivity {

    private ChooseRoleAdapter mChooseAdapter;
    private FamiliarRecyclerView mRecyclerChoose;

    private List<UserBean> mChooses = new ArrayList<>();
    private UserBean curChoose;

    private RoleBean mRoleBean;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.switch_role));
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.confirm));
        textActionRight.setOnClickListener(this);
        mRecyclerChoose = get(R.id.recycler_choose);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_choose_set;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoleBean = (RoleBean) getIntent().getSerializableExtra("role_s");
        // Without the extra there is nothing to list, so the screen closes right away; the return
        // keeps the code below from running on a null bean.
        if (mRoleBean == null) {
            cancelActivity();
            return;
        }
        mChooses = mRoleBean.getData();
        initList(mChooses);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_action_right:
                Intent intent = new Intent();
                // The whole UserBean is returned, not an id. curChoose is only set by the check
                // callback, because nothing is preselected here.
                intent.putExtra("choose_value", curChoose);
                // 73 is the same result code the role branch of ChooseLanuageActivity returns.
                setResult(73, intent);
                cancelActivity();
                break;
        }
    }

    private void initList(List<UserBean> data) {
        mChooseAdapter = new ChooseRoleAdapter(mRecyclerChoose);
        mChooseAdapter.setDatas(data);
        mRecyclerChoose.setAdapter(mChooseAdapter);
        mChooseAdapter.setCheck(new CheckListener<UserBean>() {
            @Override
            public void onChecked(UserBean bean, boolean isAdd) {
                curChoose = bean;
            }
        });
    }
}
