package com.xz.rrx.activity.message;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;

/**
 * Conversation settings, opened by rrx://com.xz.rrx/conversationInfo/<type>?targetId=
 * (ConversationActivity.starSetting). Its layout holds the SettingFragment, which reads the
 * conversation from this screen's intent data.
 */
public class ConversationSettingActivity extends BaseActivity {
    @Override
    protected int getLayoutView() {
        return R.layout.activity_conversation_setting;
    }

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.setting));
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {
    }
}
