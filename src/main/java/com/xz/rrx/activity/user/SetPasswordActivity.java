/*
 * Lets the user enter a new password twice and sends both copies to the user API. A confirm tap
 * checks the two fields and then calls setPassword. Code 0 shows a success toast and closes the
 * screen, and any other code shows the server's message. VerifyPhoneActivity opens this screen
 * after a successful code check in its forgot-password and change-password flows.
 */
package com.xz.rrx.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @Description 设置密码  修改密码
 */

public class SetPasswordActivity extends BaseActivity {
    EditText edit_password;
    EditText edit_password_c;
    Button btn_confirm;


    @Override
    protected int getLayoutView() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initView() {
        // The title is the set-password string whichever flow opened the screen.
        textTitle.setText(getString(R.string.set_password));
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_password_c = (EditText) findViewById(R.id.edit_password_c);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.btn_confirm:
                setPassword();
                break;
        }
    }

    private void setPassword() {
        // The checks stop at the first failure, in this order: empty password, empty confirmation,
        // then mismatch. Only emptiness and equality are checked, so any non-empty matching pair
        // is sent.
        if (TextUtils.isEmpty(getEditText(edit_password))) {
            ToastUtils.showShort(getString(R.string.toast_password));
        } else if (TextUtils.isEmpty(getEditText(edit_password_c))) {
            ToastUtils.showShort(getString(R.string.toast_password_confirm));
        } else if (!getEditText(edit_password).equals(getEditText(edit_password_c))) {
            ToastUtils.showShort(getString(R.string.toast_password_check));
        } else {
            mUserApi.setPassword(getEditText(edit_password),getEditText(edit_password_c)).enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    // A null body shows the generic error and keeps the screen open. Only code 0
                    // closes it through cancelActivity.
                    if (response.body() == null) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else if (response.body().getCode() == 0) {
                        ToastUtils.showShort(getString(R.string.toast_password_success));
                        cancelActivity();
                    }else {
                        ToastUtils.showShort(response.body().getMessage());
                    }
                }
                @Override
                public void onFailure(Throwable t) {
                    // Network failures show the throwable's own message rather than the generic
                    // error string.
                    ToastUtils.showShort(t.getMessage());
                }
            });
        }
    }

}
