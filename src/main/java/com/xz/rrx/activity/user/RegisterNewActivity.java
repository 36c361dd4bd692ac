/*
 * Runs the registration screen, where the user asks for a verification code for a phone number and
 * then submits the phone, the code and a password entered twice. Tapping the code link checks the
 * phone and requests a code. On success the link is greyed out, and the TimeCount timer counts
 * down for 60 seconds before enabling it again. Tapping register runs checkData, then checkPhone
 * with type 0. Only when the server answers with code 0 does it keep the session id from the
 * response cookie and call register. A successful registration closes all activities and opens
 * LoginActivity.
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
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @Description 注册页面
 */

public class RegisterNewActivity extends BaseActivity implements View.OnFocusChangeListener {
    EditText editPhone;
    EditText editVerify;
    EditText editPassword;
    EditText editPasswordConfirm;
    Button btnRegister;
    TextView textGetVerify;

    /**
     * Each line_ view is paired with one input field in onFocusChange and handed to onLineChange
     * together with that field's focus state.
     */
    View line_verify;
    View line_phone;
    View line_password;
    View line_password_c;
    /**
     * Created in onCreate, started only after a code request succeeds, and cancelled in onDestroy.
     */
    TimeCount timer;
    /**
     * Optional phone number from the starting intent, under the key phone. When it is non-empty it
     * pre-fills the phone field.
     */
    String phone;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_register_new;
    }

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.bg_AE);
        textActionLeft.setText(getString(R.string.cancel));
        imgBack.setVisibility(View.GONE);
        textTitle.setText(R.string.register);
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.explanation));
        textActionRight.setTextColor(getResources().getColor(R.color.blue));
        // The right action text sends its clicks to onClick, but onClick has no case for its id,
        // so only super.onClick acts on them.
        textActionRight.setOnClickListener(this);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editVerify = (EditText) findViewById(R.id.edit_verify);
        editPassword = (EditText) findViewById(R.id.edit_password);
        editPasswordConfirm = (EditText) findViewById(R.id.edit_password_c);
        btnRegister = (Button) findViewById(R.id.btn_register);
        textGetVerify = (TextView) findViewById(R.id.text_get_verify);
        line_verify = findViewById(R.id.line_verify);
        line_phone = findViewById(R.id.line_phone);
        line_password = findViewById(R.id.line_password);
        line_password_c = findViewById(R.id.line_password_c);
        btnRegister.setOnClickListener(this);
        textGetVerify.setOnClickListener(this);
        editPhone.setOnFocusChangeListener(this);
        editVerify.setOnFocusChangeListener(this);
        editPassword.setOnFocusChangeListener(this);
        editPasswordConfirm.setOnFocusChangeListener(this);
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
        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            editPhone.setText(phone);
        }
        // The total is 60 * 1000 ms with a 1000 ms step, so onTick fires about once a second and
        // the link stays disabled for one minute.
        timer = new TimeCount(60 * 1000, 1000);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.text_get_verify:
                getVerify();
                break;
            case R.id.btn_register:
                // checkData returns true when a check fails and it has already shown the toast, so
                // the phone check and registration start only when it returns false.
                if (!checkData())
                    verifyPhone();
                break;
        }
    }

    /**
     * 校验数据
     */
    private boolean checkData() {
        // The checks run in a fixed order, and the first failure shows its toast and stops: empty
        // phone, empty code, bad phone format, empty password, empty confirmation, length, then
        // mismatch. An empty form therefore reports only the missing phone.
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
            return true;
        } else if (TextUtils.isEmpty(getEditText(editVerify))) {
            ToastUtils.showShort(getString(R.string.toast_verify_code));
            return true;
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone_check));
            return true;
        } else if (TextUtils.isEmpty(getEditText(editPassword))) {
            ToastUtils.showShort(getString(R.string.toast_password));
            return true;
        } else if (TextUtils.isEmpty(getEditText(editPasswordConfirm))) {
            ToastUtils.showShort(getString(R.string.toast_password_confirm));
            return true;
        } else if (getEditText(editPassword).length() < 6 || getEditText(editPassword).length() > 16) {
            ToastUtils.showShort(getString(R.string.toast_password_length));
            return true;
        } else if (!getEditText(editPassword).equals(getEditText(editPasswordConfirm))) {
            ToastUtils.showShort(getString(R.string.toast_password_check));
            return true;
        }
        return false;
    }

    // 获取验证码
    private void getVerify() {
        // Only the phone is checked here, so the code and password fields may still be empty when
        // a code is requested.
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone_check));
        } else {
            mUserApi.getVerifyCode(getEditText(editPhone)).enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    // A missing body is treated like a network failure and shows the generic error
                    // message.
                    if (response.body() == null) { ToastUtils.showShort(getString(R.string.error_message)); return; }
                    // Code 0 means the code was sent, and only then is the link disabled and the
                    // countdown started. A rejected request shows the server's message and leaves
                    // the link clickable.
                    if (response.body().getCode() == 0) {
                        textGetVerify.setEnabled(false);
                        textGetVerify.setBackgroundResource(R.drawable.bg_btn_get_verify_gray);
                        textGetVerify.setTextColor(getResources().getColor(R.color.text_color_D5));
                        timer.start();
                    } else {
                        ToastUtils.showShort(response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            });
        }
    }

    // 验证手机号
    private void verifyPhone() {
        // This screen passes 0 as the third argument, where VerifyPhoneActivity passes 1.
        Call<ResultBean> call = mUserApi.checkPhone(getEditText(editPhone), getEditText(editVerify), 0);
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                if (response.body() == null) { ToastUtils.showShort(getString(R.string.error_message)); return; }
                if (response.body().getCode() == 0) {
                    // Takes the value of a Set-Cookie header, from just after the first '=' up to
                    // the first ';', or to the end if there is no ';'. For example,
                    // 'PHPSESSID=ab12; path=/' gives 'ab12', and 'id=ab12' also gives 'ab12'.
                    String php_sessid = response.raw().headers().get("Set-Cookie");
                    if (!TextUtils.isEmpty(php_sessid)) {
                        int end = php_sessid.indexOf(";");
                        SESSION_ID = php_sessid.substring(php_sessid.indexOf("=") + 1, end < 0 ? php_sessid.length() : end);
                    }
                    // register runs only after the phone and code pass this check, and after
                    // SESSION_ID has been updated.
                    register();
                }else {
                    ToastUtils.showShort(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(t.getMessage());
            }
        });
    }

    private void getUserData() {

    }


    // 注册
    private void register() {
        // Both password fields are sent. checkData has already made sure they are equal.
        Map<String, String> params = new HashMap<>();
        params.put("phone", getEditText(editPhone));
        params.put("validate_code", getEditText(editVerify));
        params.put("password", getEditText(editPassword));
        params.put("password_confirm", getEditText(editPasswordConfirm));
        mUserApi.registerCall(params).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                if (response.body() == null) { ToastUtils.showShort(getString(R.string.error_message)); return; }
                // On code 0 the success toast is shown, all activities are cancelled through
                // cancelAllActivity, and LoginActivity is started. Any other code shows the
                // server's message and leaves the form as it is.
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

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * Drives the countdown on textGetVerify. Its callbacks change the activity's views
         * directly, which is why onDestroy cancels it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the enabled style and the original label so that a new code can be
            // requested.
            textGetVerify.setEnabled(true);
            textGetVerify.setBackgroundResource(R.drawable.bg_btn_get_verify_select);
            textGetVerify.setTextColor(getResources().getColor(R.color.blue));
            textGetVerify.setText(getResources().getString(R.string.get_verify_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 59400 ms left shows 59. The text is a
            // leading space, then the seconds, then the text_miao string.
            textGetVerify.setText(" " + millisUntilFinished / 1000 + getString(R.string.text_miao));
        }
    }


    @Override
    protected void onDestroy() {
        // Any exception from cancel is swallowed, so super.onDestroy still runs.
        try {
            timer.cancel();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Ids not listed here are ignored. Each listed field passes its own line_ view.
        switch (v.getId()) {
            case R.id.edit_phone:
                onLineChange(line_phone, hasFocus);
                break;
            case R.id.edit_verify:
                onLineChange(line_verify, hasFocus);
                break;
            case R.id.edit_password:
                onLineChange(line_password, hasFocus);
                break;
            case R.id.edit_password_c:
                onLineChange(line_password_c, hasFocus);
                break;
        }
    }
}
