/*
 * Manual login screen: validates the phone and password fields, posts them, and on success saves
 * the user, the typed credentials and the current role. It then fetches the Rong token and opens
 * MainActivity or phone verification. Other buttons lead to password recovery, to registration
 * after checking whether the phone is already registered, to company-code application, or back to
 * the guide in LoadingActivity. cur_role and isBindPhone are set in the login response and read
 * later by saveCurRoleId and loginSuccess. Extras are put on mIntent before each starActivity
 * call.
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
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.user.bean.LoginBean;
import com.xz.rrx.activity.user.bean.RoleBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.DataCallBackListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

    EditText editPhone;
    EditText editPassword;
    Button btnLogin;
    TextView textForgetPassword;
    TextView textRegister;
    /**
     * Underline views that onFocusChange recolours to mark the focused field.
     */
    View line_password;
    View line_phone;


    /**
     * mLoginBean holds the last login response. isBindPhone is set when that user has no phone.
     * cur_role is 1 or 2 and must be assigned before saveCurRoleId, which stores it.
     */
    private LoginBean mLoginBean;
    private boolean isBindPhone = false;
    private int cur_role;
    /**
     * Filled by changeRoleDialog from the user's two roles; its confirm handler reads them later.
     */
    RoleBean employeeRole = null;
    RoleBean managerRole = null;


    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.bg_AE);

        textTitle.setText(getString(R.string.login));

        textActionRight.setVisibility(View.VISIBLE);
        textActionRight.setText(getString(R.string.company_apply));
        textActionRight.setOnClickListener(this);

        editPhone = (EditText) findViewById(R.id.edit_phone);
        editPassword = (EditText) findViewById(R.id.edit_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        textForgetPassword = (TextView) findViewById(R.id.text_forget_password);
        textRegister = (TextView) findViewById(R.id.text_register);
        line_password = findViewById(R.id.line_password);
        line_phone = findViewById(R.id.line_phone);

        btnLogin.setOnClickListener(this);
        textRegister.setOnClickListener(this);
        textForgetPassword.setOnClickListener(this);
        editPhone.setOnFocusChangeListener(this);
        editPassword.setOnFocusChangeListener(this);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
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
        //edit_phone默认设置为用户名
        String username = mPreferenceUtils.getStringParam("username");
        if (!TextUtils.isEmpty(username)) {
            editPhone.setText(username);
        }
        // The other_device extra shows a notice dialog, and its confirm button only closes the
        // dialog.
        boolean isOtherDevice = getIntent().getBooleanExtra("other_device", false);
        if (isOtherDevice) {
            DialogUtils.showDialogContact(getActivity(), getString(R.string.other_device_msg));
            DialogUtils.setConfirmOnclick(new DialogUtils.ConfirmOnclick() {
                @Override
                public void confirmClick() {
                    DialogUtils.closeLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.line_left:
                    // Returns to LoadingActivity with other_version -1. There, getLayoutView keeps
                    // activity_loading and checkFirst shows the guide pages without writing -1 to
                    // app_version.
                    mIntent.putExtra("other_version", -1);
                    starActivity(LoadingActivity.class);
                    finish();
                    break;
                case R.id.btn_login:
                    Utils.hideInput(getActivity());
                    //登录
                    login();
                    break;
                case R.id.text_forget_password:
                    //忘记密码跳转至手机验证
                    if (!TextUtils.isEmpty(getEditText(editPhone))) {
                        mIntent.putExtra("phone", getEditText(editPhone));
                    }
                    // verify_type 1 marks this entry into VerifyPhoneActivity; loginSuccess uses
                    // 3.
                    mIntent.putExtra("verify_type", 1);
                    starActivity(VerifyPhoneActivity.class);
                    break;
                case R.id.text_register:
                    //如果手机号不为空，检验手机号是否注册
                    if (TextUtils.isEmpty(getEditText(editPhone))) {
                        starActivity(RegisterNewActivity.class);
                    } else {
                        checkRole();
                    }

                    break;
                case R.id.text_action_right:
                    // The typed phone, if any, is passed on as the phone extra.
                    if (!TextUtils.isEmpty(getEditText(editPhone))) {
                        mIntent.putExtra("phone", getEditText(editPhone));
                    }
                    //申请企业码
                    starActivity(ApplyCompanyCodeActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Queries the server about the typed phone, which is first put on mIntent for
     * RegisterNewActivity. A null data field or a status of 0 opens registration, while a nonzero
     * status only shows toast_register. A null body, unparsable data or a network failure shows
     * service_error.
     */
    private void checkRole() {
        mIntent.putExtra("phone", getEditText(editPhone));
        mUserApi.checkRole(getEditText(editPhone))
                .enqueue(new Callback<ResultBean>() {
                    @Override
                    public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                        if (response.body() == null) {
                            ToastUtils.showShort(getString(R.string.service_error));
                            return;
                        }
                        try {
                            if (response.body().getData() == null) {
                                starActivity(RegisterNewActivity.class);
                            } else {
                                // data is re-read through its toString, so it must print as a JSON
                                // object with an integer status; otherwise JSONException reaches
                                // the catch.
                                JSONObject jo = new JSONObject(response.body().getData().toString());
                                jo.getInt("status");
                                if (jo.getInt("status") != 0) {
                                    ToastUtils.showShort(getString(R.string.toast_register));
                                } else {
                                    starActivity(RegisterNewActivity.class);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getString(R.string.service_error));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        ToastUtils.showShort(getString(R.string.service_error));
                        LogUtils.e(t.getLocalizedMessage());
                    }
                });
    }

    /**
     * Checks the phone before the password, so an empty phone is reported first. When both are
     * present, a loading dialog covers the request, and both callbacks close it first.
     */
    private void login() {
        if (TextUtils.isEmpty(getEditText(editPhone))) {
            ToastUtils.showShort(getString(R.string.toast_phone));
        } else if (TextUtils.isEmpty(getEditText(editPassword))) {
            ToastUtils.showShort(getString(R.string.toast_password));
        } else {
            DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.login_ing));
            Map<String, String> params = new HashMap<>();
            params.put("username", getEditText(editPhone));
            params.put("password", getEditText(editPassword));

            Utils.setLocalInfo(getActivity(), params);
            mUserApi.login(params).enqueue(new Callback<LoginBean>() {
                @Override
                public void onResponse(Response<LoginBean> response, Retrofit retrofit) {
                    DialogUtils.closeLoadingDialog();
                    if (!ErrorUtil.checkResponse(response)) {
                        String php_sessid = response.raw().headers().get("Set-Cookie");
                        if (!TextUtils.isEmpty(php_sessid)) {
                            int end = php_sessid.indexOf(";");
                            // The session id is the text between the first '=' and the first ';'
                            // of Set-Cookie. Example: 'PHPSESSID=abc123; path=/' becomes 'abc123';
                            // without a ';', the rest of the header is used.
                            SESSION_ID = php_sessid.substring(php_sessid.indexOf("=") + 1, end < 0 ? php_sessid.length() : end);
                            LogUtils.e("session id received");
                            mLoginBean = response.body();
                            // Code 0 completes the login. Code 101 shows the server message
                            // through Utils.s, and any other code goes to ErrorUtil.handleError;
                            // in both cases the user stays on this screen.
                            if (mLoginBean.getCode() == 0) {
                                UserBean bean = mLoginBean.getData();
                                if (bean == null) {
                                    ToastUtils.showShort(getString(R.string.service_error));
                                    return;
                                }
                                // Saves the user and stores the typed credentials through
                                // saveUserInfo before the role is chosen.
                                bean.save();
                                saveUserInfo(bean.getAccount_id(), bean.getName());

                                if (TextUtils.isEmpty(bean.getPhone())) {
                                    isBindPhone = true;
                                } else {
                                    // A present phone is kept under bind_phone, while an empty one
                                    // flags isBindPhone for loginSuccess.
                                    mPreferenceUtils.saveParam("bind_phone", bean.getPhone());
                                }

                                // cur_role must be set here because saveCurRoleId reads the field
                                // rather than a parameter. Example: role "21" gives 2, and any
                                // other role string gives 1.
                                if (bean.getCurrent_role().getRole().equals("21")) {//雇主
                                    cur_role = 2;
                                } else {
                                    cur_role = 1;
                                }

                                saveCurRoleId(bean.getCurrent_role().getAccount_role_id());
                            } else if (mLoginBean.getCode() == 101) {
                                ToastUtils.showShort(Utils.s(mLoginBean.getMessage()));
                            } else {
                                ErrorUtil.handleError(getActivity(), mLoginBean.getCode(), mLoginBean.getMessage());
                            }
                        } else {
                            SESSION_ID = "";
                            ToastUtils.showShort("\u767b\u5f55\u5931\u8d25\uff01");
                            LogUtils.e("session id\uff1a\u7a7a");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    DialogUtils.closeLoadingDialog();
                    ErrorUtil.serviceError(getActivity(), t);
                }
            });
        }
    }

    /**
     * Stores the chosen role id and the cur_role field, then continues to loginSuccess. It is
     * called from both the login response and setRole.
     */
    private void saveCurRoleId(String role_id) {
        mPreferenceUtils.saveParam("cur_role_id", role_id);
        mPreferenceUtils.saveParam("cur_role", cur_role);
        loginSuccess();
    }

    /**
     * Stores both account role ids of a dual-role user under separate keys.
     */
    private void saveDualRoleId(String employee_role_id, String manager_role_id) {
        mPreferenceUtils.saveParam("role_employee_id", employee_role_id);
        mPreferenceUtils.saveParam("role_manager_id", manager_role_id);
    }

    /**
     * The username and password stored here are what LoadingActivity reads for auto-login. They
     * come from the edit fields, not from the response. This method also requests friend info for
     * the account.
     */
    private void saveUserInfo(String account_id, String nickname) {
        mPreferenceUtils.saveParam("username", getEditText(editPhone));
        mPreferenceUtils.saveParam("nickname", nickname);
        mPreferenceUtils.saveParam("cur_account_id", account_id);
        mPreferenceUtils.saveParam("password", getEditText(editPassword));
        MessageApi.getInstance().getFriendInfo(account_id);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Turns the focused field's underline blue and returns it to login_line when focus leaves.
        switch (v.getId()) {
            case R.id.edit_phone:
                if (hasFocus) {
                    line_phone.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    line_phone.setBackgroundColor(getResources().getColor(R.color.login_line));
                }
                break;
            case R.id.edit_password:
                if (hasFocus) {
                    line_password.setBackgroundColor(getResources().getColor(R.color.blue));
                } else {
                    line_password.setBackgroundColor(getResources().getColor(R.color.login_line));
                }
                break;
        }
    }

    //双角色需要切换
    private void changeRoleDialog(UserBean bean) {
        // Expects at least two roles. If the first one is role 22 it becomes employeeRole and the
        // second managerRole; otherwise the two are swapped. Example: roles "21","22" give
        // employee at index 1 and manager at index 0. A non-numeric first role makes
        // Integer.parseInt throw.
        String role_employee = bean.getRoles().get(0).getRole();

        if (Integer.parseInt(role_employee) == 22) {
            employeeRole = bean.getRoles().get(0);
            managerRole = bean.getRoles().get(1);
        } else {
            employeeRole = bean.getRoles().get(1);
            managerRole = bean.getRoles().get(0);
        }
        saveDualRoleId(employeeRole.getAccount_role_id(), managerRole.getAccount_role_id());
        DialogUtils.showDialogChangeRole(getActivity());
        // The dialog reports the selected role into mRole. On confirm, 1 sets the employee role
        // and 2 the manager role, and any other value does nothing.
        DialogUtils.setRoleChange(new DialogUtils.RoleChange() {
            @Override
            public void onRoleChange(int role) {
                mRole = role;
            }
        });
        DialogUtils.setConfirmOnclick(new DialogUtils.ConfirmOnclick() {
            @Override
            public void confirmClick() {
                if (mRole == 1) {
                    //职员
                    setRole(employeeRole.getAccount_role_id());
                    // cur_role is assigned after setRole starts the request, but saveCurRoleId
                    // only reads it from the later response callback.
                    cur_role = 1;
                } else if (mRole == 2) {
                    //雇主
                    setRole(managerRole.getAccount_role_id());
                    cur_role = 2;
                }
            }
        });
    }

    /**
     * Role picked in the change-role dialog: 1 selects employeeRole and 2 selects managerRole; it
     * starts at 1.
     */
    int mRole = 1;

    //设置角色
    private void setRole(String role_id) {
        // The loading dialog appears only if the request is still pending after 500 ms. Both
        // callbacks unsubscribe this timer first, so fast responses never show the dialog, and
        // then close any dialog already shown.
        final Subscription loadingSub = Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        DialogUtils.showMyLoadingDialog(getActivity(), getString(R.string.loading));
                    }
                });

        mUserApi.setRole(role_id).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                loadingSub.unsubscribe();
                DialogUtils.closeLoadingDialog();
                if (!ErrorUtil.checkResponse(response)) {
                    // Code 0 stores the new role and goes on to loginSuccess. Other codes show the
                    // server message with a suffix and leave the user here.
                    if (response.body().getCode() == 0) {
                        saveCurRoleId(role_id);
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage() + "\u8bbe\u7f6e\u89d2\u8272");
                    }

                    LogUtils.d(String.valueOf(response.body().getData()));

                }
            }

            @Override
            public void onFailure(Throwable t) {
                loadingSub.unsubscribe();
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });

    }

    private void loginSuccess() {
        //登录融云服务器
        MessageApi.getInstance().getRongToken(new DataCallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d("\u8fde\u63a5\u6210\u529f");
                mPreferenceUtils.saveParam("rong_token", data);
                MessageApi.getInstance().getFriendList();
                //设置其他监听
                RongCloudEvent.getInstance().setOtherListener();
                if (isBindPhone) {
                    mIntent.putExtra("is_first", true);
                    mIntent.putExtra("verify_type", 3);
                    starActivity(VerifyPhoneActivity.class);
                } else {
                    starActivity(MainActivity.class);
                    cancelActivity();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                LogUtils.e(errorEvent + " " + message);
                ToastUtils.showShort(getString(R.string.service_error));
            }
        });
    }

}
