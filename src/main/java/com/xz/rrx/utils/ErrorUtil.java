/*
 * Handles failed server calls: error codes in replies, failed requests and replies with no body.
 * Code 100 runs reLogin. reLogin logs in again with the stored username and password and keeps the
 * new session id in BaseActivity.SESSION_ID, or else sends the user to LoginActivity. Code 103
 * opens LoginActivity with an "other_device" extra and closes open screens through
 * cancelAllActivity. Other messages are shown as a toast or posted as an EvenErrorBean on the
 * default EventBus. The shared state is BaseActivity.curActivity and BaseActivity.SESSION_ID.
 */
package com.xz.rrx.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xz.rrx.App;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.user.LoginActivity;
import com.xz.rrx.activity.user.bean.LoginBean;
import com.xz.rrx.bean.EvenErrorBean;
import com.xz.rrx.data.UserApi;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 错误处理工具类
 */
public class ErrorUtil {
    /**
     * 处理服务器返回的错误码
     */
    public static void handleError(Context context, int errorcode, String message) {
        // Callers without a screen at hand (MessageApi) pass the application: the current screen acts.
        if (!(context instanceof BaseActivity) && BaseActivity.curActivity != null) context = BaseActivity.curActivity;
        // SESSION_ID is emptied first. reLogin then either stores a new id from the login reply or
        // leaves it empty and opens the login screen.
        if (errorcode == 100) {
            LogUtils.e(message);
            BaseActivity.SESSION_ID = "";
            reLogin(context);
        } else if (errorcode == 103) {
            LogUtils.e(message + " " + errorcode);
            Intent intent = new Intent(BaseActivity.curActivity, LoginActivity.class);
            intent.putExtra("other_device", true);
            context.startActivity(intent);
            // This cast needs context to be a BaseActivity. If curActivity was null and the caller
            // passed a non-BaseActivity context, it throws ClassCastException.
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.cancelAllActivity();
        } else {
            // An empty or null message becomes the literal text "null", so the toast always has
            // some text to show.
            if (TextUtils.isEmpty(message)) message = "null";
            // An exception thrown while showing the toast is printed and dropped, so the message
            // is still logged below.
            try {
                ToastUtils.showShort(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.e(message);
        }
    }

    /**
     * 请求失败时的统一错误处理方法
     *
     * @param showError true 显示 错误提示
     */
    public static void serviceError(Context context, Throwable t, boolean showError, String error_msg) {
        String errorText = "";
        if (t != null) {
            LogUtils.e(t.getLocalizedMessage() + "error");
        }
        // The message branch runs when a message is given, or when the throwable is null or has no
        // text. Inside it, "Cancel" returns silently, and only the final case posts to EventBus.
        // For example, serviceError(ctx, null, true, "Bad Gateway") posts the service_error
        // string.
        if (!TextUtils.isEmpty(error_msg) || t == null || t.getLocalizedMessage() == null) {
            LogUtils.e("" + error_msg);
            if (TextUtils.isEmpty(error_msg)) {
                errorText = context.getString(R.string.error_message);
            } else if (error_msg.equals("Cancel")) {
                return;
            } else if (error_msg.equals("timeout")) {
                errorText = context.getString(R.string.service_timeout);
            } else if (error_msg.equals("Internal Server Error")) {
                errorText = context.getString(R.string.service_error);
            } else {
                // With showError false, errorText stays empty and nothing is posted.
                if (showError) errorText = context.getString(R.string.service_error);
                if (!TextUtils.isEmpty(errorText)) {
                    EventBus.getDefault().post(new EvenErrorBean(errorText));
                }

            }

        } else {
            if (t.getLocalizedMessage().startsWith("Failed to connect to")) { // 网络异常
                errorText = context.getString(R.string.service_timeout);
                return;
            }
        }

    }

    /**
     * In these overloads, a throwable alone leaves the message null and showError true, and a
     * message alone passes a null throwable.
     */
    public static void serviceError(final Context context, Throwable t) {
        serviceError(context, t, true, null);
    }

    public static void serviceError(final Context context, Throwable t, boolean showError) {
        serviceError(context, t, showError, null);
    }

    public static void serviceError(final Context context, String error_msg) {
        serviceError(context, null, true, error_msg);
    }

    public static void serviceError(final Context context, String error_msg, boolean showError) {
        serviceError(context, null, showError, error_msg);
    }

    /**
     * Returns true when the caller should stop. That happens with no network (toast), a null
     * response (format-error toast) or a null body (its message goes to serviceError). The network
     * check comes first, so even a complete response counts as failed while offline.
     */
    public static boolean checkResponse(Response response) {
        boolean flag = true;
        if (!NetUtils.isNetworkAvailable(App.getContext()))
            ToastUtils.showShort(App.getContext().getString(R.string.toast_net_error));
        else if (response == null)
            ToastUtils.showShort("数据格式错误");
        else if (response.body() == null)
            serviceError(App.getContext(), response.message());
        else
            flag = false;
        return flag;

    }

    /**
     * 错误信息处理
     */
    public static void errorMessage(String errMsg, int errFlag) {
        // Works like handleError, but it always acts on BaseActivity.curActivity and posts an
        // EvenErrorBean instead of showing a toast.
        String showMsg = "";
        if (errFlag == 100) {
            LogUtils.e(errMsg + "..");
            reLogin(BaseActivity.curActivity);
        } else if (errFlag == 103) {
            LogUtils.e(errMsg + " " + errFlag);
            Intent intent = new Intent(BaseActivity.curActivity, LoginActivity.class);
            intent.putExtra("other_device", true);
            BaseActivity.curActivity.startActivity(intent);
            BaseActivity.curActivity.cancelAllActivity();
        } else {
            // An empty message shows a fixed unknown-error text. "Cancel", "timeout" and "Internal
            // Server Error" return without posting, and any other text is posted as given, so
            // errorMessage("Bad", 5) posts "Bad".
            if (TextUtils.isEmpty(errMsg)) {
                showMsg = "未知错误";
            } else if (errMsg.equals("Cancel")) {
                LogUtils.e("取消访问");
                return;
            } else if (errMsg.equals("timeout")) {
                return;
            } else if (errMsg.equals("Internal Server Error")) {
                return;
            } else {
                showMsg = errMsg;
            }
            LogUtils.e(errMsg);
            if (!TextUtils.isEmpty(showMsg)) {
                EventBus.getDefault().post(new EvenErrorBean(showMsg));
            }

        }
    }

    /**
     * 重新登录
     */
    public static void reLogin(final Context context) {
        // The stored credentials are read from PreferenceUtils under "username" and "password". If
        // either is empty, the login request is skipped and the login screen opens at once.
        String login_name = PreferenceUtils.getInstance(context).getStringParam("username");
        String login_pwd = PreferenceUtils.getInstance(context).getStringParam("password");
        if (!TextUtils.isEmpty(login_name) && !TextUtils.isEmpty(login_pwd)) {
            // The login runs asynchronously, and the callbacks run later on the same context. Each
            // failure path casts that context to BaseActivity.
            UserApi.getInstance().login(login_name, login_pwd).enqueue(new Callback<LoginBean>() {
                @Override
                public void onResponse(Response<LoginBean> response, Retrofit retrofit) {

                    String php_sessid = response.raw().headers().get("Set-Cookie");
                    // A session counts as renewed only when the reply has a Set-Cookie header and
                    // a non-null body whose code is 0.
                    if (!TextUtils.isEmpty(php_sessid) && response.body() != null && response.body().getCode() == 0) {
                        // The session id is the text between the first '=' and the first ';' of
                        // Set-Cookie. For example, "PHPSESSID=abc123; path=/" gives "abc123". The
                        // header may lack the ';', and then the id runs to its end.
                        int end = php_sessid.indexOf(";");
                        BaseActivity.SESSION_ID = php_sessid.substring(php_sessid.indexOf("=") + 1, end < 0 ? php_sessid.length() : end);

                    } else {
                        // Any other reply clears the session and returns the user to LoginActivity
                        // with the other screens closed.
                        BaseActivity.SESSION_ID = "";
                        context.startActivity(new Intent(context, LoginActivity.class));
                        BaseActivity baseActivity = (BaseActivity) context;
                        baseActivity.cancelAllActivity();
                    }

                    // A null body starts nothing here. Code 0 starts a fresh instance of whatever
                    // class MainActivity.curActivity currently has.
                    if (response.body() != null && response.body().getCode() == 0) {
                        context.startActivity(new Intent(context, MainActivity.curActivity.getClass()));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // On a network failure, the error is reported with showError true, and then
                    // the user is sent to the login screen.
                    serviceError(context, t);
                    context.startActivity(new Intent(context, LoginActivity.class));
                    BaseActivity baseActivity = (BaseActivity) context;
                    baseActivity.cancelAllActivity();
                }
            });
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.cancelAllActivity();
        }
    }
}
