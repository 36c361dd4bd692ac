/*
 * First step of password recovery. The user enters a phone number, requests a verification code
 * and submits both for checking. Requesting a code starts a 60-second TimeCount that disables the
 * "get code" label and shows the seconds left, then restores it. On a successful check, the
 * session id is cut out of the Set-Cookie response header and kept in the static
 * BaseActivity.SESSION_ID. SetPasswordActivity then opens and this screen finishes. The timer is
 * created in onCreate and cancelled on success and in onDestroy.
 */
package com.xz.rrx.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import retrofit.Response;
import retrofit.Retrofit;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnFocusChangeListener {

    /**
     * Bound in initView. The two line_ views are underlines recolored when their field gains or
     * loses focus.
     */
    EditText editPhone;
    EditText editVerify;
    Button btnNext;
    TextView textGetVerify;

    View line_phone;
    View line_verify;

    /**
     * Value of the "phone" intent extra, used only to prefill the phone field.
     */
    private String phone;
    /**
     * Created once in onCreate with a 60000 ms span and a 1000 ms tick, and reused for every code
     * request.
     */
    TimeCount timer;

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.white);
        textTitle.setText(getString(R.string.forget_password));
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editVerify = (EditText) findViewById(R.id.edit_verify);
        btnNext = (Button) findViewById(R.id.btn_next);
        line_phone = findViewById(R.id.line_phone);
        line_verify = findViewById(R.id.line_verify);
        textGetVerify = (TextView) findViewById(R.id.text_get_verify);


        editPhone.setOnFocusChangeListener(this);
        editVerify.setOnFocusChangeListener(this);

        btnNext.setOnClickListener(this);
        textGetVerify.setOnClickListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected BaseActivity getActivity() {
        return ForgetPasswordActivity.this;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // The field is written only when both the extra and the bound view exist.
            if (editPhone != null)
                editPhone.setText(phone);
        }
        // Until this line runs, timer is null, which is why onDestroy checks it before cancelling.
        timer = new TimeCount(60000, 1000);// 构造CountDownTimer对象
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When Utils.isFastClick() returns true the tap is dropped, so neither request is sent
        // twice from a double tap.
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.text_get_verify:
                    getVerivy();
                    break;
                case R.id.btn_next:
                    verifyPhone();
                    break;
            }
        }
    }

    private void getVerivy() {
        // Only emptiness is checked here; nothing else about the number is validated before
        // sending.
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else {
            mUserApi.getVerifyCode(getEditText(editPhone)).enqueue(new retrofit.Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    // The response body is not inspected. Any response that arrives, whatever its
                    // code, disables the label and starts the countdown; only a failed call
                    // reaches onFailure.
                    textGetVerify.setEnabled(false);
                    textGetVerify.setBackgroundResource(R.drawable.bg_btn_get_verify_gray);
                    textGetVerify.setTextColor(getResources().getColor(R.color.text_color_D5));
                    // Starts the 60 s countdown. onTick rewrites the label each second until
                    // onFinish restores it.
                    timer.start();
                }

                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            });
        }
    }

    private void verifyPhone() {
        // Both fields must be non-empty before the request. When both are empty, the phone message
        // is the one shown, because it is checked first.
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (TextUtils.isEmpty(getEditText(editVerify))) {
            ToastUtils.showShort(getString(R.string.toast_verify_code));
        } else {
            mCall = mUserApi.checkPhone(getEditText(editPhone), getEditText(editVerify), 1);

            mCall.enqueue(new retrofit.Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    ResultBean body = response.body();
                    if (body == null) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else if (body.getCode() == 0) {
                        // Example: a header "SID=abc123; path=/" yields "abc123", the text between
                        // the first "=" and the first ";". With no ";" the value runs to the end
                        // of the header. A missing or empty header leaves SESSION_ID unchanged.
                        String php_sessid = response.raw().headers().get("Set-Cookie");
                        if (!TextUtils.isEmpty(php_sessid)) {
                            int end = php_sessid.indexOf(";");
                            BaseActivity.SESSION_ID = php_sessid.substring(php_sessid.indexOf("=") + 1, end < 0 ? php_sessid.length() : end);
                        }

                        // Stops the countdown before leaving, so its callbacks do not fire on a
                        // finishing screen.
                        timer.cancel();
                        // This screen is finished after starting the next one, so it is no longer
                        // in the back stack behind SetPasswordActivity.
                        starActivity(SetPasswordActivity.class);
                        finish();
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
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus turns the field's underline blue, and losing focus restores the login_line color.
        switch (v.getId()) {
            case R.id.edit_phone:
                if (hasFocus) {
                    line_phone.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    line_phone.setBackgroundColor(getResources().getColor(R.color.login_line));
                }
                break;
            case R.id.edit_verify:
                if (hasFocus) {
                    line_verify.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    line_verify.setBackgroundColor(getResources().getColor(R.color.login_line));
                }
                break;
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the enabled look that was replaced when the code was requested, so a new
            // code can be asked for.
            textGetVerify.setEnabled(true);
            textGetVerify.setBackgroundResource(R.drawable.bg_btn_get_verify_select);
            textGetVerify.setTextColor(getResources().getColor(R.color.blue));
            textGetVerify.setText(getResources().getString(R.string.get_verify_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates: with 59500 ms left, the label shows " 59" followed by
            // the text_miao string.
            textGetVerify.setText(" " + millisUntilFinished / 1000 + getString(R.string.text_miao));
        }
    }
}
