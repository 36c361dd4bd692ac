package com.xz.rrx.activity.message;

import com.xz.rrx.activity.BaseActivity;

/**
 * Empty screen: getLayoutView returns 0 and initView binds no views.
 */
public class FriendInfoActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutView() {
        return 0;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }
}
