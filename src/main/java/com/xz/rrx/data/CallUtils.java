/*
 * Runs a Retrofit call for a ResultBean in the background and turns the outcome into UI actions.
 * The loading dialog is closed on every reply. A response code of 0 calls the listener's
 * onSuccess, while other codes and transport failures go to ErrorUtil.
 */
package com.xz.rrx.data;

import android.content.Context;

import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.listener.MCallListener;
import com.xz.rrx.utils.DialogUtils;
import com.xz.rrx.utils.ErrorUtil;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CallUtils {

    /**
     * Same as the four-argument form with handleFail set to false, so non-zero codes are always
     * shown through ErrorUtil.
     */
    public static void handleCall(Call<ResultBean> call, final Context context, final MCallListener listener) {
        handleCall(call, context, listener, false);
    }

    /**
     * enqueue returns at once, and one of the two callbacks below runs once the call completes.
     * With handleFail set to true, a non-zero code produces no listener callback and no error
     * handling, so the caller learns nothing of the failure.
     */
    public static void handleCall(Call<ResultBean> call, final Context context, final MCallListener listener, final boolean handleFail) {
        call.enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Response<ResultBean> response, Retrofit retrofit) {
                DialogUtils.closeLoadingDialog();
                // The body is read only when ErrorUtil.checkResponse returns false. When it
                // returns true, nothing further happens here after the dialog is closed.
                if (!ErrorUtil.checkResponse(response)) {
                    if (response.body().getCode() == 0) {
                        listener.onSuccess();
                    } else {
                        DialogUtils.closeLoadingDialog();
                        if (!handleFail) {
                            ErrorUtil.handleError(context, response.body().getCode(), response.body().getMessage());
                        }
                    }
                }
            }


            @Override
            public void onFailure(Throwable t) {
                DialogUtils.closeLoadingDialog();
                ErrorUtil.serviceError(context, t);
            }
        });
    }
}
