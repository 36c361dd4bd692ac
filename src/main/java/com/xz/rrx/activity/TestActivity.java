/*
 * Provides a screen of five buttons, each starting one action: opening MapActivity, switching the
 * app language to simplified Chinese or English and returning to MainActivity, sending a fixed
 * profile update through mUserApi, or logging out. initView registers this activity as the click
 * listener for the five button ids, and onClick picks the action by the clicked view id after a
 * fast-click guard. Both network actions use asynchronous Retrofit callbacks and read the response
 * body only when ErrorUtil.checkResponse returns false.
 */
package com.xz.rrx.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.xz.rrx.R;
import com.xz.rrx.activity.user.LoginActivity;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TestActivity extends BaseActivity {
    Button btnMap;
    Button btnLogin;
    Button btnExit;
    Button btnEN;
    Button btnZH;

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.white);
        textTitle.setText("测试");

        btnMap = (Button) get(R.id.btn_map);
        btnLogin = (Button) get(R.id.btn_login);
        btnExit = (Button) get(R.id.btn_exit);
        btnEN = (Button) get(R.id.btn_en);
        btnZH = (Button) get(R.id.btn_zh);
        // Registers this activity for the same five ids that the switch in onClick handles.
        setOnClickListener(this, R.id.btn_map, R.id.btn_login, R.id.btn_exit, R.id.btn_en, R.id.btn_zh);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_test;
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
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the fast-click check, so it sees every click, while the
        // switch below is skipped whenever Utils.isFastClick() returns true.
        super.onClick(v);
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_map:
                starActivity(MapActivity.class);
                break;
            case R.id.btn_zh:
                setLanguage(Locale.SIMPLIFIED_CHINESE);
                break;
            case R.id.btn_en:
                setLanguage(Locale.ENGLISH);
                break;
            case R.id.btn_exit:
                exit();
                break;
            // The btn_login id runs update(), not a login flow.
            case R.id.btn_login:
                update();
                break;
        }
    }

    private void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Sets the locale on the current Configuration from getResources() and applies it with the
        // existing display metrics, so only the language changes; reset() then returns to
        // MainActivity.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        reset();
    }

    private void reset() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, every activity
        // above it, this one included, is finished before it is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void update() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "update");
        params.put("email", "email@qq.com");
        params.put("weixin", "11111");
        // Sends three fixed fields; a toast shows the server message only when
        // ErrorUtil.checkResponse accepts the response, and on a network failure the throwable's
        // message is toasted instead.
        mUserApi.update(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                if (!ErrorUtil.checkResponse(response)) {
                    ToastUtils.showShort(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(t.getMessage());
            }
        });
    }

    private void exit() {
        // The loading dialog opened here is closed first in both onResponse and onFailure, so it
        // is dismissed whatever the outcome.
        DialogUtils.showMyLoadingDialog(getActivity(), "注销中...");
        mUserApi.exit().enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    // Code 0 is the logout success case: the RongIM connection is dropped, a
                    // success toast is shown, LoginActivity is started, and only then is
                    // cancelAllActivity called; any other code goes to ErrorUtil.handleError with
                    // the server code and message.
                    if (response.body().getCode() == 0) {
                        RongIM.getInstance().disconnect();
                        ToastUtils.showShort(getString(R.string.toast_exit_success));
                        starActivity(LoginActivity.class);
                        cancelAllActivity();
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }
}
