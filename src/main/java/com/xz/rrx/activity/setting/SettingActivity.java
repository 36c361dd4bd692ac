/*
 * Settings screen that sends taps to the privacy, password, role, language, about, invite and
 * logout flows, and applies the results of the role and language pickers. A language result
 * changes the locale of the app Resources and returns to MainActivity. A role result calls the
 * switch-role API, waits 500 ms, fetches a new RongCloud token, then saves the new identity and
 * returns to MainActivity. role_id, isRole, role_userBean and count are shared between that chain
 * and TimeCount, whose onFinish retries whichever step has not yet completed. onStart reloads the
 * role list each time, so the label and the data passed to the role picker follow the server.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.setting.bean.RoleBean;
import com.xz.rrx.activity.user.LoginActivity;
import com.xz.rrx.activity.user.VerifyPhoneActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.DataCallBackListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.LoadingDialog;

import io.rong.imkit.RongIM;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Response;
import retrofit.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingActivity extends BaseActivity {
    private TextView text_role, text_language;
    /**
     * Set to 1 for role "22" and 2 for any other role in switchRole(UserBean), then written to
     * preferences as "cur_role" by saveCurRoleId.
     */
    private int cur_role;
    private String cur_language;
    /**
     * Null until the first getAllRole response arrives; the role picker gets whatever this holds
     * at the tap, so a tap before that response passes null as "role_s".
     */
    private RoleBean mRoleBean;
    private LoadingDialog loadingDialog;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.setting));
        text_role = get(R.id.text_role);
        text_language = get(R.id.text_language);

        setOnClickListener(this, R.id.lin_privacy, R.id.lin_switch_role, R.id.lin_language
                , R.id.lin_about, R.id.lin_invite_friend, R.id.lin_exit, R.id.lin_update_password);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_setting;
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
        cur_language = mPreferenceUtils.getStringParam("cur_language");
        loadingDialog = new LoadingDialog(getActivity());
        // Only "ch" and "en" change the label; any other stored value leaves the layout's own text
        // in place.
        if (cur_language.equals("ch")) {
            text_language.setText(getString(R.string.chinese));
        } else if (cur_language.equals("en")) {
            text_language.setText(getString(R.string.english));
        }
        // Arguments are (millisInFuture = 10000 ms, countDownInterval = 1000 ms): ten ticks per
        // run. The timer is started only when a role result arrives in onActivityResult.
        timeCount = new TimeCount(10000, 1000);// 构造CountDownTimer对象
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from either picker, so the current-role label
        // and mRoleBean are refreshed each time.
        getRoleAll();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that Utils.isFastClick rejects are dropped, so a double tap cannot open a screen or
        // start logout twice.
        if (!Utils.isFastClick()) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.lin_privacy://隐私协议
                    starActivity(PrivacyActivity.class);
                    break;
                case R.id.lin_update_password://修改登录密码
                    // Unlike the picker branches, this extra goes on the inherited mIntent field,
                    // not the local intent, with verify_type set to 2.
                    mIntent.putExtra("verify_type", 2);
                    starActivity(VerifyPhoneActivity.class);
                    break;
                case R.id.lin_switch_role://切换身份(角色)
                    intent.setClass(getActivity(), ChooseRoleActivity.class);
                    // The code goes both into the extras and to startActivityForResult, but
                    // onActivityResult branches on resultCode, so the picker has to finish with
                    // result code 73 (72 for the language picker).
                    intent.putExtra("request_code", 73);
                    intent.putExtra("role_s", mRoleBean);
                    startActivityForResult(intent, 73);
                    break;
                case R.id.lin_language://切换语言
                    intent.setClass(getActivity(), ChooseLanuageActivity.class);
                    intent.putExtra("request_code", 72);
                    startActivityForResult(intent, 72);
                    break;
                case R.id.lin_about://关于
                    starActivity(AboutActivity.class);
                    break;
                case R.id.lin_invite_friend://邀请好友
                    starActivity(InviteActivity.class);
                    break;
                case R.id.lin_exit:
                    exit();
                    break;
            }
        }
    }

    /**
     * 用户退出
     */
    private void exit() {
        // The loading dialog is closed on both the response path and the failure path.
        DialogUtils.showMyLoadingDialog(getActivity(), "注销中...");
        mUserApi.exit().enqueue(new retrofit.Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                // When ErrorUtil.checkResponse returns true nothing more happens here; only a
                // false result reaches the body code check, where 0 means success.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        // Logout order: leave RongIM, blank the saved password and the static
                        // SESSION_ID, show the toast, then open LoginActivity and close every
                        // other activity.
                        RongIM.getInstance().logout();
                        mPreferenceUtils.saveParam("password", "");
                        BaseActivity.SESSION_ID = "";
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
                // A network failure still sends the user to the login screen and clears the
                // activity stack before reporting the error.
                starActivity(LoginActivity.class);
                cancelAllActivity();
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
            }
        });
    }

    /**
     * 切换语言
     *
     * @param value 语言简写
     */
    private void setLanguage(String value) {
        // A value equal to the current language, or anything other than "ch" or "en", saves
        // nothing and does not return to MainActivity.
        if (!cur_language.equals(value)) {
            if (value.equals("ch")) {
                mPreferenceUtils.saveParam("cur_language", "ch");
                setLanguage(Locale.SIMPLIFIED_CHINESE);
            } else if (value.equals("en")) {
                mPreferenceUtils.saveParam("cur_language", "en");
                setLanguage(Locale.ENGLISH);
            }

        }
    }


    /**
     * 设置语言
     *
     * @param locale
     */
    private void setLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Putting the locale on the shared Resources configuration and calling updateConfiguration
        // makes later getString calls use the new language; screens already built keep their old
        // text, which is why reset follows.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        reset();
    }

    /**
     * 回到主页面
     */
    private void reset() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities stacked above an existing MainActivity,
        // this one included, so the settings screen does not stay on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 注意本行的FLAG设置
        startActivity(intent);
    }

    /**
     * 切换角色
     *
     * @param role
     */
    private void switchRole(UserBean role) {
        String cur_role_id = mPreferenceUtils.getStringParam("cur_role_id");
        // Choosing the role already stored as "cur_role_id" skips both the label update and the
        // API call.
        if (!role.getAccount_role_id().equals(cur_role_id)) {
            // Role "22" gets the employee label and cur_role 1; any other role shows its
            // organisation name and gets cur_role 2.
            if (role.getRole().equals("22")) {
                cur_role = 1;//员工
                text_role.setText(getString(R.string.employee));
            } else {
                cur_role = 2;//商家
                text_role.setText(role.getOrg_name());
            }
            switchRole();
        }
    }

    /**
     * Called only from the success path of reConnectRong, so the new identity is written to
     * preferences only after RongCloud has reconnected, and before reset returns to MainActivity.
     */
    private void saveCurRoleId(String role_id, String account_id, String nickname) {
        mPreferenceUtils.saveParam("cur_role_id", role_id);
        mPreferenceUtils.saveParam("cur_role", cur_role);
        mPreferenceUtils.saveParam("cur_account_id", account_id);
        mPreferenceUtils.saveParam("nickname", nickname);
        reset();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The branch is chosen by resultCode, not requestCode, and results that carry no
            // Intent are ignored.
            switch (resultCode) {
                case 72://切换语言
                    String chooseValue = data.getStringExtra("choose_value");
                    setLanguage(chooseValue);
                    break;
                case 73://切换角色
                    UserBean role = (UserBean) data.getSerializableExtra("choose_value");
                    if (role != null) {
                        // role_id and isRole are set before the timer starts and the switch
                        // begins, because TimeCount.onFinish and switchRole() read them to decide
                        // what to retry.
                        role_id = role.getAccount_role_id();
                        isRole = false;
                        timeCount.start();
                        switchRole(role);
                    }
                    break;
            }
        }
    }

    private TimeCount timeCount;

    /**
     * Every entry with current == 1 is marked checked, so the RoleBean later passed to the role
     * picker already carries the selection; the label follows the same "22" rule as
     * switchRole(UserBean).
     */
    private void getRoleAll() {
        mUserApi.getAllRole()
                .subscribe(new Action1<RoleBean>() {
                    @Override
                    public void call(RoleBean roleBean) {
                        if (roleBean != null) {
                            mRoleBean = roleBean;
                            if (mRoleBean.getData() != null && mRoleBean.getData().size() > 0) {
                                for (UserBean us : mRoleBean.getData()) {
                                    if (us.getCurrent() == 1) {
                                        us.setChecked(true);
                                        if (us.getRole().equals("22")) {
                                            text_role.setText(getString(R.string.employee));
                                        } else {
                                            text_role.setText(us.getOrg_name());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private UserBean role_userBean;

    private void switchRole() {
        // The dialog is shown only if it is not already up, because TimeCount can call this method
        // again while an earlier attempt's dialog is still showing.
        if (!loadingDialog.isShow()) {
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.dialogShow();
        }
        LogUtils.e("开始设置角色");
        mUserApi.switchRole(role_id)
                .subscribe(new Action1<UserBean>() {
                    @Override
                    public void call(final UserBean userBean) {
                        // A null result leaves isRole false, so a later timer finish repeats the
                        // whole switch.
                        if (userBean != null) {
                            userBean.save();
                            // Kept with isRole so that a retry can redo only the RongCloud step
                            // without calling the switch API again.
                            role_userBean = userBean;
                            isRole = true;
                            LogUtils.e("设置角色成功");
                            // The reconnect runs 500 ms later on the main thread, where its
                            // callbacks dismiss the dialog and start activities.
                            Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            reConnectRong(role_id, userBean);
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Both outcomes dismiss the loading dialog: success loads the friend list, sets the RongCloud
     * listeners and commits the role through saveCurRoleId, while failure opens LoginActivity and
     * clears the stack.
     */
    private void reConnectRong(final String account_role_id, final UserBean userBean) {
        MessageApi.getInstance().getRongToken(new DataCallBackListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(data + "连接成功");
                loadingDialog.dismiss();
                MessageApi.getInstance().getFriendList();
                RongCloudEvent.getInstance().setOtherListener();
                saveCurRoleId(account_role_id, userBean.getAccount_id(), userBean.getName());
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                LogUtils.e(errorEvent + " " + message);
                loadingDialog.dismiss();
                starActivity(LoginActivity.class);
                cancelAllActivity();
            }

        });
    }

    private String role_id = "";
    private boolean isRole = false;
    /**
     * Tick counter for TimeCount; it is reset only when it equals exactly 10.
     */
    private int count = 0;

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and cancelling the timer keeps them from outliving the activity; a
        // pending onFinish could otherwise start network calls from a destroyed screen. Any
        // exception from cancel is shown as a toast.
        loadingDialog.dismiss();
        try {
            if (timeCount != null) {
                timeCount.cancel();
            }
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Retry timer for a role switch: each tick adds one to count, and onFinish acts only when
     * count equals 10, picking the step to repeat from isRole.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // If count ends at any other value, nothing is retried and count is not reset, so it
            // carries over into the next run of the timer.
            if (count == 10) {
                count = 0;
                ToastUtils.showShort("连接失败，重连中...");
                // isRole true means the switch API already succeeded, so only the token step runs
                // again with the stored role_userBean; otherwise switchRole() repeats the whole
                // switch.
                if (isRole) {
                    reConnectRong(role_id, role_userBean);
                } else {
                    switchRole();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            count++;
        }
    }
}
