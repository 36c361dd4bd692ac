/*
 * Screen for applying for a company account. It has four inputs (company name, email, contact
 * name, phone), each with an underline view restyled on focus, plus an apply button. onCreate
 * prefills the phone field from the "phone" intent extra. A tap on apply that passes the
 * fast-click guard sends all four values as a map through mUserApi.applyCode. A result code of 0
 * shows a success toast and closes the screen; otherwise the server message or failure message is
 * shown.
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

import java.util.HashMap;
import java.util.Map;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 申请企业账号
 */
public class ApplyCompanyCodeActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Inputs and their underline views are bound in initView. onFocusChange pairs each field with
     * the line_ view of the matching name.
     */
    EditText edit_company_mail;
    EditText edit_company_name;
    EditText edit_name;
    EditText edit_company_phone;
    Button btn_apply;

    View line_company_name;
    View line_company_mail;
    View line_name;
    View line_company_phone;

    /**
     * Value of the "phone" intent extra, used only to prefill the phone field.
     */
    private String phone;

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.white);
        textTitle.setText(getString(R.string.apply_company_account));
        edit_company_mail = (EditText) findViewById(R.id.edit_company_mail);
        edit_company_name = (EditText) findViewById(R.id.edit_company_name);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_company_phone = (EditText) findViewById(R.id.edit_company_phone);

        line_company_name = findViewById(R.id.line_company_name);
        line_company_mail = findViewById(R.id.line_company_mail);
        line_name = findViewById(R.id.line_name);
        line_company_phone = findViewById(R.id.line_company_phone);
        btn_apply = (Button) findViewById(R.id.btn_apply);

        // The activity is the focus listener for all four fields, so one switch in onFocusChange
        // can restyle the matching underline.
        edit_company_name.setOnFocusChangeListener(this);
        edit_company_mail.setOnFocusChangeListener(this);
        edit_company_phone.setOnFocusChangeListener(this);
        edit_name.setOnFocusChangeListener(this);

        // The tap arrives in onClick below, which first passes it to BaseActivity through
        // super.onClick.
        btn_apply.setOnClickListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_apply_code;
    }

    @Override
    protected BaseActivity getActivity() {
        return ApplyCompanyCodeActivity.this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and writes to edit_company_phone, so that view must already be
        // bound by then. An absent or empty extra leaves the field as laid out.
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone))
            edit_company_phone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When Utils.isFastClick() returns true the tap is dropped, so the request is not sent.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_apply: //申请
                    applyCode();
                    break;
            }
        }
    }

    private void applyCode() {
        // Values are sent without local checks, so empty fields reach the server as whatever
        // getEditText returns.
        Map<String, String> map = new HashMap<>();
        map.put("name", getEditText(edit_company_name));
        map.put("email", getEditText(edit_company_mail));
        map.put("username", getEditText(edit_name));
        map.put("phone", getEditText(edit_company_phone));

        // Kept in mCall from BaseActivity, replacing any earlier call reference.
        mCall = mUserApi.applyCode(map);

        mCall.enqueue(new retrofit.Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                // A null body means no ResultBean could be read from the response, so the HTTP
                // status message is shown instead.
                if (response.body() == null) {
                    ToastUtils.showShort(response.message());
                    return;
                }
                // Code 0 is success: a toast is shown and the screen closes through
                // cancelActivity. Any other code shows the server's message and keeps the form
                // open.
                if (response.body().getCode() == 0) {
                    ToastUtils.showShort(getString(R.string.toast_apply_code));
                    cancelActivity();
                } else {
                    ToastUtils.showShort(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(t.getMessage());
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field maps to its own underline, and onLineChange gets the focus flag to restyle
        // it.
        switch (v.getId()) {
            case R.id.edit_company_name:
                onLineChange(line_company_name, hasFocus);
                break;
            case R.id.edit_company_mail:
                onLineChange(line_company_mail, hasFocus);
                break;
            case R.id.edit_name:
                onLineChange(line_name, hasFocus);
                break;
            case R.id.edit_company_phone:
                onLineChange(line_company_phone, hasFocus);
                break;
        }
    }
}
