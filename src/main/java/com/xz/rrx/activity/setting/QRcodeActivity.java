/*
 * Shows the QR code download screen: it sets the title and supplies the layout to the base
 * activity, with no presenter setup.
 */
package com.xz.rrx.activity.setting;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;

public class QRcodeActivity extends BaseActivity {

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.qr_code_download));
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    protected void initPresenter() {

    }
}
