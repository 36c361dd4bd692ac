/*
 * Collects the second registration step's form (mail, name, password twice and an unvalidated
 * WeChat field) and submits it with data carried over from the previous screen. onCreate reads the
 * role code, phone and verification code from the launching intent. For any role other than 22 it
 * also reads the company code and password, and that role decides whether the company row is shown
 * and which parameters register sends. The confirm button goes through a fast-click guard, then
 * checkData, then an asynchronous registerCall. A code 0 reply clears the activity stack and opens
 * LoginActivity.
 */
package com.xz.rrx.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @description 注册下:完善信息
 */
public class PerfectInfoActivity extends BaseActivity implements View.OnFocusChangeListener {

    TextView text_company_name;
    EditText edit_company_mail;
    EditText edit_name;
    EditText edit_password;
    EditText edit_password_c;
    EditText edit_wechat;
    View line_company_mail;
    View line_name;
    View line_password;
    View line_password_c;
    View line_wechat;
    View line_company_name;
    Button btn_confirm;
    private String company_code, company_password, phone, verify_code;
    /**
     * Role codes 22 and 21 come from the previous screen. The default 22 also applies when the
     * intent carries no user_type extra, so such a launch takes the role 22 path.
     */
    private int user_type = 22;

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.white);
        textTitle.setText(getString(R.string.perfect_info));
        text_company_name = (TextView) findViewById(R.id.text_company_name);
        edit_company_mail = (EditText) findViewById(R.id.edit_company_mail);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_password_c = (EditText) findViewById(R.id.edit_password_c);
        edit_wechat = (EditText) findViewById(R.id.edit_wechat);
        line_company_mail = findViewById(R.id.line_company_mail);
        line_name = findViewById(R.id.line_name);
        line_password = findViewById(R.id.line_password);
        line_password_c = findViewById(R.id.line_password_c);
        line_wechat = findViewById(R.id.line_wechat);
        line_company_name = findViewById(R.id.line_company_name);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        edit_company_mail.setOnFocusChangeListener(this);
        edit_name.setOnFocusChangeListener(this);
        edit_password.setOnFocusChangeListener(this);
        edit_password_c.setOnFocusChangeListener(this);
        edit_wechat.setOnFocusChangeListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_perfect_info;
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
        // The base handler runs before the fast-click guard, so it still sees clicks that this
        // method then drops.
        super.onClick(v);
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                register();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view fields used below must already be bound when the base setup returns, and
        // initView is the only place here that binds them.
        super.onCreate(savedInstanceState);
        user_type = getIntent().getIntExtra("user_type", 22);
        phone = getIntent().getStringExtra("phone");
        verify_code = getIntent().getStringExtra("validate");
        // Only the exact value 22 hides the company row. Any other value, such as 21, shows it and
        // loads the company credentials that register later sends as org_code and org_password.
        if (user_type == 22) {
            text_company_name.setVisibility(View.GONE);
            line_company_name.setVisibility(View.GONE);
        } else {
            text_company_name.setVisibility(View.VISIBLE);
            line_company_name.setVisibility(View.VISIBLE);
            company_code = getIntent().getStringExtra("company_code");
            company_password = getIntent().getStringExtra("company_password");
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edit_company_mail:
                onLineChange(line_company_mail, hasFocus);
                break;
            case R.id.edit_name:
                onLineChange(line_name, hasFocus);
                break;
            case R.id.edit_password:
                onLineChange(line_password, hasFocus);
                break;
            case R.id.edit_password_c:
                onLineChange(line_password_c, hasFocus);
                break;
            case R.id.edit_wechat:
                onLineChange(line_wechat, hasFocus);
                break;
        }
    }

    /**
     * Returns true when the form is invalid, after a toast for the first failing rule only, so
     * callers proceed on false. The order is: mail present and well formed, name present, both
     * passwords present, password length, then match. The WeChat field is never checked.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(getEditText(edit_company_mail))) {
            ToastUtils.showShort(getString(R.string.toast_mail));
            return true;
        } else if (!CheckUtils.checkMail(getEditText(edit_company_mail))) {
            ToastUtils.showShort(getString(R.string.toast_mail_error));
            return true;
        } else if (TextUtils.isEmpty(getEditText(edit_name))) {
            ToastUtils.showShort(getString(R.string.toast_name));
            return true;
        } else if (TextUtils.isEmpty(getEditText(edit_password))) {
            ToastUtils.showShort(getString(R.string.toast_password));
            return true;
        } else if (TextUtils.isEmpty(getEditText(edit_password_c))) {
            ToastUtils.showShort(getString(R.string.toast_password_confirm));
            return true;
        } else if ((getEditText(edit_password).length() < 6) || getEditText(edit_password).length() > 16) {
            ToastUtils.showShort(getString(R.string.toast_password_length));
            return true;
        } else if (!getEditText(edit_password).equals(getEditText(edit_password_c))) {
            ToastUtils.showShort(getString(R.string.toast_password_check));
            return true;
        }
        return false;
    }

    /**
     * 注册
     */
    private void register() {
        if (!checkData()) {
            Map<String, String> params = new HashMap<>();
            // Worked case: user_type 21 sends role "21" plus org_code and org_password, while
            // user_type 22 sends role "22" alone. The remaining fields are the same for both.
            if (user_type == 22) {
                params.put("role", "22");
            } else {
                params.put("role", "21");
                params.put("org_code", company_code);
                params.put("org_password", company_password);
            }
            params.put("phone", phone);
            params.put("validate_code", verify_code);
            params.put("name", getEditText(edit_name));
            params.put("email", getEditText(edit_company_mail));
            params.put("password", getEditText(edit_password));
            params.put("password_confirm", getEditText(edit_password_c));
            // Sent even when empty, since checkData does not require it.
            params.put("weixin", getEditText(edit_wechat));
            mUserApi.registerCall(params).enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    // A null body, which Retrofit gives for an unsuccessful HTTP status, falls
                    // back to the HTTP status message.
                    if (response.body() == null) {
                        ToastUtils.showShort(response.message() + " ");
                        return;
                    }
                    if (response.body().getCode() == 0) {
                        ToastUtils.showShort(getString(R.string.toast_register_success));
                        cancelAllActivity();
                        starActivity(LoginActivity.class);
                    } else {
                        ToastUtils.showShort(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort(t.getMessage() + " ");
                }
            });
        }
    }
}
