/*
 * Drives the first registration step: choosing employee (role code 22) or manager (21), getting an
 * SMS code, and using the server's record for the phone to block, offer an activation, or continue
 * to PerfectInfoActivity. A register tap flows through checkData, then getRole, which stores the
 * server's status in role_type. checkRole then compares that status with user_type, and only when
 * it returns false does verifyPhone run, capture a session cookie and hand off through
 * getUserData. Extras for the next screen accumulate on the inherited mIntent across getRole and
 * getUserData. A TimeCount made in onCreate locks the get-code control for 60 seconds after each
 * code request and is cancelled in onDestroy.
 */
package com.xz.rrx.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.utils.CheckUtils;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @description 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener {

    RadioGroup radioGroupTop;
    RadioButton radio_employee;
    RadioButton radio_manager;
    EditText editPhone;
    EditText editVerify;
    Button btnRegister;

    TextView textGetVerify;
    View line_verify;
    View line_phone;
    TextView textRegisterCompanyCode;
    View line_company_code;
    View line_company_password;
    EditText editCompanyCode;
    EditText editCompanyPassword;
    /**
     * Created once in onCreate and reused. getVerify's response callback starts it and onDestroy
     * cancels it.
     */
    TimeCount timer;
    private int role_type = 0;//0手机号未注册,1注册为员工,2注册为管理员,3都注册过了
    /**
     * 22 means employee and 21 means manager. Only onCheckedChanged assigns it, so it tracks the
     * radio button last reported to that listener.
     */
    private int user_type = 22;
    /**
     * Comes from the launching intent and is used only to prefill editPhone. The server calls read
     * the edit field instead.
     */
    String phone;

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.white);
        textActionLeft.setText(getString(R.string.cancel));
        imgBack.setVisibility(View.GONE);
        textTitle.setText(R.string.register);
        radioGroupTop = (RadioGroup) findViewById(R.id.register_group);
        radio_employee = (RadioButton) findViewById(R.id.radio_employee);
        radio_manager = (RadioButton) findViewById(R.id.radio_manager);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editVerify = (EditText) findViewById(R.id.edit_verify);
        btnRegister = (Button) findViewById(R.id.btn_register);
        textGetVerify = (TextView) findViewById(R.id.text_get_verify);
        line_verify = findViewById(R.id.line_verify);
        line_phone = findViewById(R.id.line_phone);
        textRegisterCompanyCode = (TextView) findViewById(R.id.text_register_company_code);
        line_company_code = findViewById(R.id.line_company_code);
        line_company_password = findViewById(R.id.line_company_password);
        editCompanyCode = (EditText) findViewById(R.id.edit_company_code);
        editCompanyPassword = (EditText) findViewById(R.id.edit_company_password);
        // Registered here so that the setChecked calls in initRole, made later in onCreate, also
        // run onCheckedChanged and set user_type and the company field visibility.
        radioGroupTop.setOnCheckedChangeListener(this);
        btnRegister.setOnClickListener(this);
        textGetVerify.setOnClickListener(this);
        textRegisterCompanyCode.setOnClickListener(this);
        editPhone.setOnFocusChangeListener(this);
        editVerify.setOnFocusChangeListener(this);
        editCompanyPassword.setOnFocusChangeListener(this);
        editCompanyCode.setOnFocusChangeListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_register;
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
        phone = getIntent().getStringExtra("phone");
        // Falls back to 0, the unregistered status, when the caller passes no role_type.
        role_type = getIntent().getIntExtra("role_type", 0);
        if (!TextUtils.isEmpty(phone)) {
            editPhone.setText(phone);
        }
        // Checking a radio button fires onCheckedChanged, so user_type and the company fields
        // match the preselected role before any input.
        initRole();
        // 60000 ms total with 1000 ms ticks gives a 60-second countdown. The timer exists before
        // any click can reach getVerify.
        timer = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    /**
     * Preselects a role from the status. Status 1 (already an employee) selects manager, statuses
     * 0 and 2 select employee, and status 3 changes nothing.
     */
    private void initRole() {
        switch (role_type) {
            case 0:
                radio_employee.setChecked(true);
                break;
            case 1:
                radio_manager.setChecked(true);
                break;
            case 2:
                radio_employee.setChecked(true);
                break;
            case 3:
                break;
        }
    }

    /**
     * 激活员工
     */
    private void activationEmployeeDialog() {
        DialogUtils.showDialogContact(getActivity(), getResources().getString(R.string.register_manager_toast), getString(R.string.activation));
        DialogUtils.setConfirmOnclick(new DialogUtils.ConfirmOnclick() {
            @Override
            public void confirmClick() {
                // The request is sent only from the confirm handler, using the phone and code as
                // they read at confirm time.
                mUserApi.activeEmployee(getEditText(editPhone), getEditText(editVerify)).enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                        if (response.body() == null) {
                            ToastUtils.showShort(getString(R.string.error_message));
                        } else if (response.body().getCode() == 0) {
                            // On code 0 this screen closes, and the flow does not go on to
                            // PerfectInfoActivity.
                            cancelActivity();
                            ToastUtils.showShort(getString(R.string.activation_success));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showShort(getString(R.string.error_message));
                    }
                });
            }
        });

    }

    /**
     * 激活管理员
     */
    private void activationManagerDialog() {
        // The checks run in order: company code present, password present, then code at least 6
        // chars. For example, code "12345" gets the message_company_code toast and no dialog is
        // shown.
        if (TextUtils.isEmpty(getEditText(editCompanyCode))) {
            ToastUtils.showShort(getString(R.string.hint_company_code));
        } else if (TextUtils.isEmpty(getEditText(editCompanyPassword))) {
            ToastUtils.showShort(getString(R.string.hint_company_password));
        } else if (getEditText(editCompanyCode).length() < 6) {
            ToastUtils.showShort(getString(R.string.message_company_code));
        } else {
            DialogUtils.showDialogContact(getActivity(), getResources().getString(R.string.register_employee_toast), getString(R.string.activation));
            DialogUtils.setConfirmOnclick(new DialogUtils.ConfirmOnclick() {
                @Override
                public void confirmClick() {
                    Map<String, String> map = new HashMap<>();
                    // The phone goes under the key username here, while registration sends it as
                    // phone.
                    map.put("username", getEditText(editPhone));
                    map.put("validate_code", getEditText(editVerify));
                    map.put("org_code", getEditText(editCompanyCode));
                    map.put("org_password", getEditText(editCompanyPassword));
                    mUserApi.activeManager(map).enqueue(new Callback<ResultBean>() {
                        @Override
                        public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                            if (response.body() == null) {
                                ToastUtils.showShort(getString(R.string.error_message));
                            } else if (response.body().getCode() == 0) {
                                cancelActivity();
                                ToastUtils.showShort(getString(R.string.activation_success));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            ToastUtils.showShort(getString(R.string.error_message));
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.text_get_verify:
                getVerify();
                break;
            case R.id.btn_register:
                // checkData() returns true when the input is invalid. Only valid input goes on to
                // the server role check.
                if (!checkData()) {
                    getRole();
                }
                break;
            case R.id.text_register_company_code:
                // The phone is forwarded only when one has been typed.
                if (!TextUtils.isEmpty(getEditText(editPhone))) {
                    mIntent.putExtra("phone", getEditText(editPhone));
                }
                starActivity(ApplyCompanyCodeActivity.class);
                break;
        }

    }

    /**
     * Returns true when input is invalid, after a toast for the first failure: phone empty, code
     * empty, then phone format via CheckUtils.checkCellPhone.
     */
    private boolean checkData() {
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
            return true;
        } else if (TextUtils.isEmpty(getEditText(editVerify))) {
            ToastUtils.showShort(getString(R.string.toast_verify_code));
            return true;
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone_check));
            return true;
        }
        return false;
    }

    /**
     * 检测角色是否注册
     */
    private boolean checkRole() {
        //有 管理员激活员工,员工激活管理员的情况 0手机号未注册,1注册为员工,2注册为管理员,3都注册过了
        if (role_type == 1 && user_type == 22) {
            // Returns true whenever the flow must stop here, either after a toast or after opening
            // an activation dialog. Status 0, or any status value not listed, returns false and
            // lets getRole continue to verifyPhone. Example: status 1 with user_type 21 (employee
            // account, manager selected) opens activationManagerDialog, while status 1 with
            // user_type 22 only shows toast_register_employee.
            ToastUtils.showShort(getString(R.string.toast_register_employee));
            return true;
        } else if (role_type == 2 && user_type == 21) {
            ToastUtils.showShort(getString(R.string.toast_register_manager));
            return true;
        } else if (role_type == 3) {
            ToastUtils.showShort(getString(R.string.toast_register_all));
            return true;
        } else if (role_type == 1 && user_type == 21) {
            activationManagerDialog();
            return true;
        } else if (role_type == 2 && user_type == 22) {
            activationEmployeeDialog();
            return true;
        }
        return false;
    }

    /**
     * 获取验证码
     */
    private void getVerify() {
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (!CheckUtils.checkCellPhone(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone_check));
        } else {
            mUserApi.getVerifyCode(getEditText(editPhone)).enqueue(new Callback<ResultBean>() {
                @Override
                public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                    // These steps run for any response without reading its body, and they keep the
                    // control disabled until TimeCount.onFinish re-enables it. Only a transport
                    // failure reaches onFailure and leaves the control active.
                    textGetVerify.setEnabled(false);
                    textGetVerify.setBackgroundResource(R.drawable.bg_btn_get_verify_gray);
                    textGetVerify.setTextColor(getResources().getColor(R.color.text_color_D5));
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
     * 判断是否注册
     */
    private void getRole() {
        // Put on mIntent before the request; getUserData later adds its extras to the same intent.
        mIntent.putExtra("phone", getEditText(editPhone));
        mUserApi.checkRole(getEditText(editPhone)).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                try {
                    if (response.body() == null) {
                        ToastUtils.showShort(getString(R.string.error_message));
                        return;
                    }
                    // The data payload is turned into text and parsed as JSON, and its integer
                    // status becomes role_type. For example, {"status":2} with user_type 22 leads
                    // to activationEmployeeDialog. A JSONException is only printed, and then
                    // neither checkRole nor verifyPhone runs.
                    JSONObject jo = new JSONObject(response.body().getData().toString());
                    role_type = jo.getInt("status");
                    if (!checkRole()) {
                        verifyPhone();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort(t.getMessage());
            }
        });
    }

    /**
     * 检测手机号是否能注册
     */
    private void verifyPhone() {
        Call<ResultBean> call;
        // The manager path checks the company fields again here because, when checkRole returns
        // false, activationManagerDialog and its own checks are never reached.
        if (user_type == 21) {//如果主管注册
            if (TextUtils.isEmpty(getEditText(editCompanyCode))) {
                ToastUtils.showShort(getString(R.string.hint_company_code));
                return;
            }
            if (TextUtils.isEmpty(getEditText(editCompanyPassword))) {
                ToastUtils.showShort(getString(R.string.hint_company_password));
                return;
            }
            call = mUserApi.checkCompany(getEditText(editPhone), getEditText(editVerify), 0, getEditText(editCompanyCode),
                    getEditText(editCompanyPassword));
        } else {//员工注册
            call = mUserApi.checkPhone(getEditText(editPhone), getEditText(editVerify), 0);
        }
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                if (response.body() == null) {
                    ToastUtils.showShort(getString(R.string.error_message));
                } else if (response.body().getCode() == 0) {
                    // The session id is the text between the first "=" and the first ";". For
                    // example, "sid=abc; path=/" gives "abc". Without ";" it runs to the end, and
                    // without "=" indexOf's -1 plus 1 makes it start at the beginning.
                    String php_sessid = response.raw().headers().get("Set-Cookie");
                    if (!TextUtils.isEmpty(php_sessid)) {
                        int end = php_sessid.indexOf(";");
                        SESSION_ID = php_sessid.substring(php_sessid.indexOf("=") + 1, end < 0 ? php_sessid.length() : end);
                    }
                    // Runs only on code 0. If no cookie arrived, SESSION_ID keeps whatever value
                    // it held before.
                    getUserData();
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

    private void getUserData() {
        // These extra keys are the ones PerfectInfoActivity reads in its onCreate. Company
        // credentials are added only for role 21, matching that screen reading them only when
        // user_type is not 22.
        if (user_type == 21) {//用户为管理员的时候的
            mIntent.putExtra("company_code", getEditText(editCompanyCode));
            mIntent.putExtra("company_password", getEditText(editCompanyPassword));
        }
        mIntent.putExtra("user_type", user_type);
        mIntent.putExtra("phone", getEditText(editPhone));
        mIntent.putExtra("validate", getEditText(editVerify));
        starActivity(PerfectInfoActivity.class);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused input gets a blue underline and an unfocused one the login_line colour. The
        // four cases differ only in which line view they recolour.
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
            case R.id.edit_company_code:
                if (hasFocus) {
                    line_company_code.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    line_company_code.setBackgroundColor(getResources().getColor(R.color.login_line));
                }
                break;
            case R.id.edit_company_password:
                if (hasFocus) {
                    line_company_password.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    line_company_password.setBackgroundColor(getResources().getColor(R.color.login_line));
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Employee hides the company code and password inputs, their lines and the apply-for-code
        // link, and manager shows them. Text typed into hidden fields is kept, but only the
        // manager path reads it.
        switch (checkedId) {
            case R.id.radio_employee:
                user_type = 22;
                editCompanyCode.setVisibility(View.GONE);
                editCompanyPassword.setVisibility(View.GONE);
                line_company_password.setVisibility(View.GONE);
                line_company_code.setVisibility(View.GONE);
                textRegisterCompanyCode.setVisibility(View.GONE);
                break;
            case R.id.radio_manager:
                user_type = 21;
                editCompanyCode.setVisibility(View.VISIBLE);
                editCompanyPassword.setVisibility(View.VISIBLE);
                line_company_password.setVisibility(View.VISIBLE);
                line_company_code.setVisibility(View.VISIBLE);
                textRegisterCompanyCode.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
    定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Undoes what getVerify's response callback set: enables the control, restores its
            // background and colour, and puts back the get_verify_code text.
            textGetVerify.setEnabled(true);
            textGetVerify.setBackgroundResource(R.drawable.bg_btn_get_verify_select);
            textGetVerify.setTextColor(getResources().getColor(R.color.blue));
            textGetVerify.setText(getResources().getString(R.string.get_verify_code));

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // Integer division floors the remaining time. For example, 59999 ms shows " 59"
            // followed by the text_miao string.
            textGetVerify.setText(" " + millisUntilFinished / 1000 + getString(R.string.text_miao));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer update textGetVerify. Any exception from cancel is
        // ignored so super.onDestroy still runs.
        try {
            timer.cancel();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
