package com.xz.rrx.activity.message;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;

/**
 * Empty screen: only the title bar that BaseActivity binds (layout_top); initView binds no views.
 */
public class FriendInfoActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.layout_top;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }
}
