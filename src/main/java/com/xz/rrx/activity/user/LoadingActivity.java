/*
 * Decides at startup between showing a three-page guide and attempting an automatic login.
 * getLayoutView compares the version code stored under app_version with the current one, or with
 * an other_version extra, and picks the layout. checkFirst, called from onCreate, then either
 * wires the guide pager or posts a message delayed by 3 seconds. The handler reads the saved
 * username and password and calls login, which replays them, takes the session id from Set-Cookie,
 * records the role and reaches loginSuccess for the Rong token. Failed responses on that path send
 * the user back to LoginActivity.
 */
package com.xz.rrx.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.message.ry.RongCloudEvent;
import com.xz.rrx.activity.user.bean.LoginBean;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.MessageApi;
import com.xz.rrx.listener.DataCallBackListener;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;
import com.xz.rrx.widget.viewpage.FixedIndicatorView;
import com.xz.rrx.widget.viewpage.IndicatorViewPager;
import com.xz.rrx.widget.viewpage.ViewPage;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import rx.functions.Action1;

/**
 * 启动页
 */
public class LoadingActivity extends BaseActivity {

    ViewPage mViewPager;
    FixedIndicatorView mIndicator;
    Button btnLoading;
    private LayoutInflater inflate;
    private IndicatorViewPager indicatorViewPager;
    /**
     * appVersion is the version code stored under app_version, and the checks treat 0 as never
     * stored. currVersion is the other_version extra, or the installed version code when that
     * extra is absent.
     */
    private int appVersion;
    private int currVersion;
    //自动登录
    private String username;
    private String password;
    /**
     * Any message triggers auto-login. It reads back the username and password that LoginActivity
     * saves after a successful manual login; if either one is empty, the user goes to
     * LoginActivity instead.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //如果用户名密码都有
            username = mPreferenceUtils.getStringParam("username");
            password = mPreferenceUtils.getStringParam("password");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                login();
            } else {
                starActivity(LoginActivity.class);
                finish();
            }
        }
    };

    /**
     * isBindPhone is set when the login response has no phone, which routes loginSuccess to
     * VerifyPhoneActivity. isConversation comes from the is_conversation extra; when it is true,
     * loginSuccess closes this screen without opening MainActivity.
     */
    private boolean isBindPhone = false;
    private boolean isConversation = false;

    @Override
    protected void initView() {
        tintManager.setStatusBarTintResource(R.color.white);
        relaTop.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutView() {
        int resource = R.layout.activity_loading;

        // The extra's default of -2 marks a normal launch, and only then is the installed version
        // read; guide_default is used when it equals the stored one. Example: stored 5 and
        // installed 5 gives guide_default, while stored 0 or 4 keeps activity_loading. An explicit
        // other_version (LoginActivity passes -1) skips the lookup and keeps activity_loading.
        appVersion = mPreferenceUtils.getIntParam("app_version");
        currVersion = getIntent().getIntExtra("other_version", -2);
        if (currVersion == -2) {
            currVersion = Utils.getAPPVersionCode(getActivity());
            if (appVersion != 0 && appVersion == currVersion) {
                resource = R.layout.guide_default;
            }
        }
        return resource;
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

        isConversation = getIntent().getBooleanExtra("is_conversation", false);

        //如果无网络，结束
        if (!checkNet()) {
            checkFirst();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending delayed message so the handler cannot start login or open another
        // activity after this screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads the appVersion and currVersion values that getLayoutView assigns.
     */
    private void checkFirst() {

        // The guide path runs on a first run (stored 0) or when the versions differ. With
        // currVersion -1 from LoginActivity the guide shows, but -1 is not written to app_version,
        // so the real version check still happens on the next normal launch.
        if (appVersion == 0 || appVersion != currVersion) {
            if (currVersion != -1) {
                mPreferenceUtils.saveParam("app_version", currVersion);
            }
            mViewPager = (ViewPage) findViewById(R.id.guide_viewPager);
            mIndicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
            btnLoading = (Button) findViewById(R.id.btn_loading);
            btnLoading.setOnClickListener(this);

            indicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
            inflate = LayoutInflater.from(getApplicationContext());

            // Binds the three-page adapter; btn_loading, handled in onClick, leads on to
            // LoginActivity.
            indicatorViewPager.setAdapter(adapter);
        } else {
            // Returning user: after 3000 ms the handler attempts auto-login.
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_loading:
                    starActivity(LoginActivity.class);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the auto-login request from the saved username and password; the params also pass
     * through Utils.setLocalInfo before the call. A true result from ErrorUtil.checkResponse is
     * treated as a failed response, and each failing branch here returns to LoginActivity.
     */
    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        Utils.setLocalInfo(getActivity(), params);
        mUserApi.login(params).enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Response<LoginBean> response, Retrofit retrofit) {
                if (ErrorUtil.checkResponse(response)) {
                    starActivity(LoginActivity.class);
                    cancelActivity();
                    return;
                }
                String php_sessid = response.raw().headers().get("Set-Cookie");
                if (!TextUtils.isEmpty(php_sessid)) {
                    int end = php_sessid.indexOf(";");
                    // The session id is the text between the first '=' and the first ';' of
                    // Set-Cookie. Example: 'PHPSESSID=abc123; path=/' becomes 'abc123'; when there
                    // is no ';', the rest of the header is used.
                    SESSION_ID = php_sessid.substring(php_sessid.indexOf("=") + 1, end < 0 ? php_sessid.length() : end);
                    LogUtils.e("session id received");
                    // Code 0 with data saves the user and maps its current role: role string "21"
                    // becomes 2 and any other becomes 1. saveCurRoleId then continues to
                    // loginSuccess.
                    if (response.body().getCode() == 0 && response.body().getData() != null) {
                        response.body().getData().save();
                        int cur_role;//当前角色
                        if (response.body().getData().getCurrent_role().getRole().equals("21")) {//雇主
                            cur_role = 2;
                        } else {
                            cur_role = 1;
                        }

                        UserBean bean = response.body().getData();
                        // An empty phone flags isBindPhone so that loginSuccess routes to phone
                        // verification.
                        if (TextUtils.isEmpty(bean.getPhone())) {
                            isBindPhone = true;
                        }
                        saveCurRoleId(bean.getCurrent_role().getAccount_role_id(), cur_role,
                                bean.getAccount_id(), bean.getName());
                    } else {
                        ErrorUtil.handleError(getActivity(), response.code(), response.body().getMessage());
                        starActivity(LoginActivity.class);
                        cancelActivity();
                    }
                } else {
                    // With no Set-Cookie header, the session id is cleared and the login counts as
                    // failed.
                    SESSION_ID = "";
                    ToastUtils.showShort("\u767b\u5f55\u5931\u8d25\uff01");
                    LogUtils.e("session id\uff1a\u7a7a");

                    starActivity(LoginActivity.class);
                    cancelActivity();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorUtil.serviceError(getActivity(), t);
                starActivity(LoginActivity.class);
                cancelActivity();
            }
        });
    }

    /**
     * Writes the role id, role number, account id and nickname to preferences, then continues to
     * loginSuccess. The username and password are not written here.
     */
    private void saveCurRoleId(String role_id, int cur_role, String account_id, String nickname) {
        mPreferenceUtils.saveParam("cur_role_id", role_id);
        mPreferenceUtils.saveParam("cur_role", cur_role);
        mPreferenceUtils.saveParam("cur_account_id", account_id);
        mPreferenceUtils.saveParam("nickname", nickname);
        loginSuccess();
    }

    /**
     * Asks the server to switch to the given account role. A non-null user continues to
     * loginSuccess; a null user returns to LoginActivity.
     */
    private void switchRole(String account_role_id) {
        mUserApi.switchRole(account_role_id)
                .subscribe(new Action1<UserBean>() {
                    @Override
                    public void call(UserBean userBean) {
                        if (userBean != null) {
                            loginSuccess();
                        } else {
                            starActivity(LoginActivity.class);
                            cancelActivity();
                        }
                    }
                });
    }

    //设置角色
    private void setRole(String role_id) {
        mUserApi.setRole(role_id).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                // Only code 0 proceeds to loginSuccess. A nonzero code reports the server message
                // through ErrorUtil and returns to LoginActivity.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        loginSuccess();
                    } else {
                        ErrorUtil.handleError(getActivity(), response.body().getCode(), response.body().getMessage() + "\u8bbe\u7f6e\u89d2\u8272");
                        starActivity(LoginActivity.class);
                        cancelActivity();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorUtil.serviceError(getActivity(), t.getLocalizedMessage());
                starActivity(LoginActivity.class);
                cancelActivity();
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
                } else if (!isConversation) {
                    starActivity(MainActivity.class);
                }
                cancelActivity();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                LogUtils.e(errorEvent + " " + message);
                starActivity(LoginActivity.class);
                cancelActivity();
            }
        });
    }

    /**
     * Three guide pages, one for each layout in views; getCount fixes the indicator and pager at
     * that length, so position ranges over 0 to 2. Tabs reuse convertView, while each page is
     * inflated from views[position] on every call.
     */
    private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

        private int[] views = new int[]{R.layout.guide_1, R.layout.guide_2, R.layout.guide_3};

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_guide, container, false);
            }

            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = new View(getApplicationContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            }

            convertView = inflate.inflate(views[position], container, false);
            return convertView;
        }

        @Override
        public int getCount() {
            return views.length;
        }
    };

}
