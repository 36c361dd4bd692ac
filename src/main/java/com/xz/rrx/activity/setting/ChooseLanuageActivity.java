/*
 * Offers a two-item single choice: either the role (employee or manager) or the language (Chinese
 * or English), selected by the "request_code" extra. Each option's value and the initial check
 * come from mPreferenceUtils. initList records the preselected item, and the adapter's check
 * callback replaces it as the user taps. The confirm button in the title bar returns the chosen
 * value under "choose_value", uses the request type as the result code, and closes the screen.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.setting.adapter.ChooseAdapter;
import com.xz.rrx.activity.setting.bean.ChooseBean;
import com.xz.rrx.listener.CheckListener;
import com.xz.rrx.widget.familiarrecyclerview.FamiliarRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述	      选择语言、角色
 */
public class ChooseLanuageActivity extends BaseActivity {
    private ChooseAdapter mChooseAdapter;
    private FamiliarRecyclerView mRecyclerChoose;

    private List<ChooseBean> mChooses = new ArrayList<>();
    private ChooseBean curChoose;
    /**
     * Holds the "request_code" extra; it picks which list is built and is reused as the result
     * code.
     */
    private int cur_type;
    /**
     * Read from "cur_role"; 1 preselects the employee entry and any other value preselects the
     * manager entry.
     */
    private int cur_role;

    @Override
    protected void initView() {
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
        cur_type = getIntent().getIntExtra("request_code", 0);
        // With any other request_code, no title is set and no list is built.
        if (cur_type == 73) {
            textTitle.setText(getString(R.string.choose_role));
            initRoleData();
        } else if (cur_type == 72) {
            textTitle.setText(getString(R.string.choose_language));
            initLanguageData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_action_right:
                Intent intent = new Intent();
                // curChoose is set by the adapter's check callback, or is the preselected item.
                intent.putExtra("choose_value", curChoose.getChooseValue());
                // Using cur_type as the result code tells the caller which list produced the
                // value, for example 72 with "en".
                setResult(cur_type, intent);
                cancelActivity();
                break;
        }
    }

    private void initList(List<ChooseBean> data) {
        mChooseAdapter = new ChooseAdapter(mRecyclerChoose);
        mChooseAdapter.setDatas(data);
        // If several beans were checked the last one would win; both init methods check exactly
        // one.
        for (ChooseBean bean : data) if (bean.isChecked()) curChoose = bean;
        mRecyclerChoose.setAdapter(mChooseAdapter);
        mChooseAdapter.setCheck(new CheckListener<ChooseBean>() {
            @Override
            public void onChecked(ChooseBean bean, boolean isAdd) {
                curChoose = bean;
            }
        });
    }

    private void initRoleData() {
        cur_role = mPreferenceUtils.getIntParam("cur_role");
        final String employ_role_id = mPreferenceUtils.getStringParam("role_employee_id");
        final String manager_role_id = mPreferenceUtils.getStringParam("role_manager_id");

        ChooseBean bean1 = new ChooseBean();
        bean1.setChooseName(getString(R.string.employee));
        // The option values are the role ids stored in preferences, not the display names.
        bean1.setChooseValue(employ_role_id);

        ChooseBean bean2 = new ChooseBean();
        bean2.setChooseName(getString(R.string.manager));
        bean2.setChooseValue(manager_role_id);

        if (cur_role == 1) {
            bean1.setChecked(true);
        } else {
            bean2.setChecked(true);
        }
        mChooses.add(bean1);
        mChooses.add(bean2);
        initList(mChooses);
    }

    private void initLanguageData() {
        String cur_language = mPreferenceUtils.getStringParam("cur_language");
        ChooseBean bean1 = new ChooseBean();
        bean1.setChooseName(getString(R.string.chinese));
        bean1.setChooseValue("ch");

        ChooseBean bean2 = new ChooseBean();
        bean2.setChooseName(getString(R.string.english));
        bean2.setChooseValue("en");

        // An unset preference counts as Chinese, so Chinese is preselected on first use. For
        // example "en" checks English, "ch" or empty checks Chinese, and any other stored value
        // also checks English.
        if (TextUtils.isEmpty(cur_language) || cur_language.equals("ch")) {
            bean1.setChecked(true);
        } else {
            bean2.setChecked(true);
        }
        mChooses.add(bean1);
        mChooses.add(bean2);
        initList(mChooses);
    }
}
