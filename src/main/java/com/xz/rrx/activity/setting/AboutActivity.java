/*
 * Shows the about screen: the installed version name, plus four rows that open the new-version,
 * feedback and QR-code screens or this app's page in the store app. Row clicks are registered in
 * initView and dispatched in onClick, and the version label is filled after super.onCreate
 * returns.
 */
package com.xz.rrx.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.utils.Utils;

/**
 * <p>描述：关于我们</p>
 */
public class AboutActivity extends BaseActivity {

    private TextView text_version_local;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.about));
        // Each of these four ids needs a matching case in onClick; a row without one is clickable
        // but does nothing.
        setOnClickListener(this, R.id.lin_new_version, R.id.lin_score, R.id.lin_qr_code, R.id.lin_feedback);
        text_version_local = get(R.id.text_version);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_about;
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
        // text_version_local is only assigned in initView, so initView must have run before this
        // line or the field is still null.
        text_version_local.setText(Utils.getAPPVersionName(getActivity()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lin_new_version:
                starActivity(NewVersionActivity.class);
                break;
            case R.id.lin_score:
                // The market scheme with this package name asks the device's store app for this
                // app's own page. If no installed app can handle it, startActivity throws
                // ActivityNotFoundException, which is caught and only logged, so the tap has no
                // visible effect.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.lin_feedback:
                starActivity(FeedBackActivity.class);
                break;
            case R.id.lin_qr_code:
                starActivity(QRcodeActivity.class);
                break;
        }
    }
}
