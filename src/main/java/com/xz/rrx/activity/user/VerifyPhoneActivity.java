/*
 * Handles three phone-code flows, chosen by the verify_type extra: 1 for a forgotten password, 2
 * for changing the password of the bound phone, and 3 for binding or replacing the phone number.
 * The next button requests a code and starts a 60-second TimeCount that keeps it disabled, while
 * the right action text submits the phone and code. Types 1 and 2 use the Retrofit checkPhone call
 * and, on success, open SetPasswordActivity. Type 3 uses the Rx-based bindNewPhone call and then
 * writes the new number to the local UserBean row and to preferences.
 */
package com.xz.rrx.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.activity.user.bean.UserBean_Table;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.rest.BaseRest;
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;

/**
 * @Description 验证手机号界面
 */

public class VerifyPhoneActivity extends BaseActivity {
    EditText editPhone;
    EditText editVerify;
    Button btnNext;
    TextView text_bind_phone;

    TimeCount timer;
    private int verify_type;//1 忘记密码  2:更改密码  3修改手机号
    private String phone;
    /**
     * Only read for type 3. When true, the bind title is shown and MainActivity opens after
     * binding. When false, the update title is shown and the number is returned to the caller.
     */
    private boolean is_first = false;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_update_password;
    }


    @Override
    protected void initView() {
        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.next));
        textActionRight.setOnClickListener(this);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editVerify = (EditText) findViewById(R.id.edit_verify);
        btnNext = (Button) findViewById(R.id.btn_next);
        // Shown only in type 2, where it displays the stored bound phone in place of the hidden
        // phone field.
        text_bind_phone = (TextView) get(R.id.text_bind_phone);
        btnNext.setOnClickListener(this);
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
        // Defaults to 0 when the extra is absent. With 0, no title is set, clicks take the
        // non-type-3 paths, and handleVerify only closes the screen.
        verify_type = getIntent().getIntExtra("verify_type", 0);
        is_first = getIntent().getBooleanExtra("is_first", false);
        switch (verify_type) {
            case 1:
                textTitle.setText(getString(R.string.forget_password));
                break;
            case 2:
                // Type 2 ignores the phone extra and uses the number saved under bind_phone, which
                // updateLocalPhone refreshes after a rebind.
                phone = mPreferenceUtils.getStringParam("bind_phone");
                editPhone.setVisibility(View.GONE);
                text_bind_phone.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(phone))
                    text_bind_phone.setText(phone);
                textTitle.setText(getString(R.string.update_password));
                break;
            case 3://首次进入为绑定手机号，否则为修改手机号
                if (is_first) {
                    textTitle.setText(getString(R.string.bind_phone));
                } else {
                    textTitle.setText(getString(R.string.update_phone));
                }
                break;
        }
        // The phone field is still filled in type 2 even though it is hidden. That way
        // getEditText(editPhone) later returns the stored number and the same request methods work
        // unchanged.
        if (!TextUtils.isEmpty(phone) && editPhone != null) {
            editPhone.setText(phone);
        }
        // 60000 ms in 1000 ms steps, so the next button stays disabled for a minute after a code
        // is sent.
        timer = new TimeCount(60 * 1000, 1000);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, so the timer no longer changes
        // btnNext once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.btn_next:
                // btnNext requests a code and the right action text submits. Type 3 uses the
                // Rx-based new-phone calls, and every other type, including 0, uses the Retrofit
                // ones.
                if (verify_type == 3) {
                    getNewPhoneVerify();
                } else {
                    getVerivy();
                }
                break;
            case R.id.text_action_right:
                if (verify_type == 3) {
                    bindNewPhone();
                } else {
                    verifyPhone();
                }
                break;

        }
    }

    /**
     * 获取验证码
     */
    private void getVerivy() {
        // Only the phone is checked before a code is requested. A bad format shows phone_error.
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.phone_error));
        } else {
            mUserApi.getVerifyCode(getEditText(editPhone)).enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    if (response.body() == null) {
                        ToastUtils.showShort(getString(R.string.error_message));
                        return;
                    }
                    // Any code other than 0 shows the server's message and leaves the button
                    // enabled, so the user can retry at once.
                    if (response.body().getCode() != 0) {
                        ToastUtils.showShort(response.body().getMessage());
                        return;
                    }
                    //页面设置成不可按状态 且 倒计时
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.bg_btn_gray_r_selector);
                    btnNext.setTextColor(getResources().getColor(R.color.text_color_67_88));
                    timer.start();
                }

                @Override
                public void onFailure(Throwable t) {
                    ToastUtils.showShort(getString(R.string.error_message));
                }
            });
        }
    }

    /**
     * 验证验证码 显示设置新密码页面
     */
    private void verifyPhone() {
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (TextUtils.isEmpty(getEditText(editVerify))) {
            ToastUtils.showShort(getString(R.string.toast_verify_code));
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.phone_error));
        } else {
            // Stored in mCall. The third argument is 1 here and 0 on the registration screen.
            mCall = mUserApi.checkPhone(getEditText(editPhone), getEditText(editVerify), 1);
            mCall.enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    if (response.body() == null) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    } else if (response.body().getCode() == 0) {
                        // Same cookie parsing as on the registration screen: the value between the
                        // first '=' and the first ';', or to the end. For example, 'sid=xy9;
                        // path=/' yields 'xy9'.
                        String php_sessid = response.raw().headers().get("Set-Cookie");
                        if (!TextUtils.isEmpty(php_sessid)) {
                            int end = php_sessid.indexOf(";");
                            SESSION_ID = php_sessid.substring(php_sessid.indexOf("=") + 1, end < 0 ? php_sessid.length() : end);
                        }
                        handleVerify();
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

    /**
     * Types 1 and 2 both open SetPasswordActivity. The screen closes after the switch for every
     * type, so a type with no case, such as 0, just closes it.
     */
    private void handleVerify() {
        switch (verify_type) {
            case 1:
                starActivity(SetPasswordActivity.class);
                break;
            case 2:
                starActivity(SetPasswordActivity.class);
                break;
            case 3:
                bindNewPhone();
                break;
        }
        cancelActivity();
    }

    /**
     * 获取新手机验证码（RxJava）
     */
    private void getNewPhoneVerify() {
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.phone_error));
        } else {
            LogUtils.e("获取绑定手机验证码");
            // Success is judged only by a non-empty string result. An empty result is logged and
            // the button stays enabled with no countdown.
            mUserApi.getVerifyByNewPhone(getEditText(editPhone)).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        btnNext.setEnabled(false);
                        btnNext.setBackgroundResource(R.drawable.bg_btn_gray_r_selector);
                        btnNext.setTextColor(getResources().getColor(R.color.text_color_67_88));
                        timer.start();
                    } else {
                        LogUtils.e("获取验证码失败");
                    }
                }
            }, BaseRest.LOG_ERROR); // the screen stays as it was
        }
    }

    /**
     * 绑定新手机
     */
    private void bindNewPhone() {
        // Same checks as verifyPhone, in the same order: empty phone, empty code, then phone
        // format.
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (TextUtils.isEmpty(getEditText(editVerify))) {
            ToastUtils.showShort(getString(R.string.toast_verify_code));
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.phone_error));
        } else {
            LogUtils.e("绑定新手机");
            mUserApi.bindNewPhone(getEditText(editPhone), getEditText(editVerify)).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        // The local record takes the new number. On a first bind the main screen
                        // opens. Otherwise the new number goes back to the caller under "phone" with
                        // result code 84. Either way the screen closes, but only when the result
                        // is non-empty.
                        updateLocalPhone();
                        if (is_first) {
                            starActivity(MainActivity.class);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("phone", getEditText(editPhone));
                            setResult(84, intent);
                            ToastUtils.showShort(getString(R.string.update_success));
                        }
                        cancelActivity();
                    }
                }
            }, BaseRest.LOG_ERROR); // the screen stays as it was
        }
    }

    /**
     * 更新用户信息表新更新的手机号
     */
    private void updateLocalPhone() {
        String cur_id = mPreferenceUtils.getStringParam("cur_account_id");
        // Expects a UserBean row whose account_id equals the saved cur_account_id preference. The
        // row returned by querySingle gets the new phone and is updated in place.
        UserBean userBean = SQLite.select().from(UserBean.class).where(UserBean_Table.account_id.eq(cur_id)).querySingle();
        userBean.setPhone(getEditText(editPhone));
        userBean.update();
        // Saving bind_phone keeps the type 2 flow, which reads this preference, in step with the
        // new number.
        mPreferenceUtils.saveParam("bind_phone", getEditText(editPhone));
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down on btnNext, the same button that requests the code, so its label shows the
         * seconds left until it can be tapped again.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the green enabled style and sets the label back to get_verify_code.
            btnNext.setEnabled(true);
            btnNext.setBackgroundResource(R.drawable.bg_btn_green_r_selector);
            btnNext.setTextColor(getResources().getColor(R.color.white));
            btnNext.setText(getResources().getString(R.string.get_verify_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 12700 ms left shows 12 after the leading
            // space.
            btnNext.setText(" " + millisUntilFinished / 1000 + getString(R.string.text_miao));
        }
    }

}
