/*
 * Builds the one Retrofit client that every REST wrapper shares, and gives each subclass the
 * ApiInterface service it calls through. The constructor runs initRetrofit and then initInterface.
 * The first instance stores the client in the static retrofit field, together with an OkHttp
 * interceptor that adds the session cookie, and later instances reuse it. handleResult turns a
 * ResultBean stream into the server message and reports nonzero codes through ErrorUtil.
 */
package com.xz.rrx.data.rest;

import android.text.TextUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.bean.ResultBean;
import com.xz.rrx.data.ApiInterface;
import com.xz.rrx.data.DefaultTransform;
import com.xz.rrx.utils.ErrorUtil;
import com.xz.rrx.utils.LogUtils;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Rest请求的基类
 */
public abstract class BaseRest implements RestInterface {
    /**
     * Read once when the class loads, from the rrx.host system property, falling back to the
     * built-in base URL when the property is unset.
     */
    public final static String HOST = System.getProperty("rrx.host", "https://api.salesapp.example/");
    /**
     * Static and shared by all subclasses, so once it is set, later instances skip building a
     * client.
     */
    public static Retrofit retrofit;
    /**
     * Each instance creates its own client, but only the instance that first builds retrofit adds
     * the interceptor to its client and has that client used.
     */
    private OkHttpClient defaultClient = new OkHttpClient();
    public ApiInterface mApiServiceInterface;
    /** Logs the error of a call whose result nothing waits for. */
    public static final Action1<Throwable> LOG_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            LogUtils.e(String.valueOf(throwable));
        }
    };
    /**
     * Page sizes for list requests. PAGE_ALL is the -1 size that the list getters send in place of
     * a count.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_SMALL = 3;
    public static final int PAGE_ALL = -1;
    public static final int PAGE_SIZE_LARGE = 30;

    /**
     * Order matters: initInterface dereferences retrofit, so initRetrofit must run first.
     */
    public BaseRest() {
        initRetrofit();
        initInterface();
    }

    @Override
    public void initRetrofit() {
        if (null == retrofit) {
            defaultClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // 在这里追加session到cookie中
                    Request.Builder newRequest = original.newBuilder();
                    // SESSION_ID is read on every request, so a value set after the client was
                    // built still applies. With no session, the request goes out without the
                    // cookie.
                    if (!TextUtils.isEmpty(BaseActivity.SESSION_ID))
                        newRequest.addHeader("Cookie", "PHPSESSID=" + BaseActivity.SESSION_ID);

                    return chain.proceed(newRequest.build());
                }
            });
            retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(defaultClient)
                    .build();
        }
    }

    protected void initInterface() {
        mApiServiceInterface = retrofit.create(ApiInterface.class);
    }

    /**
     * For example, code 0 with message "ok" emits "ok"; code 1 reports its message through
     * ErrorUtil and emits null.
     */
    public Observable<String> handleResult(Observable<ResultBean> observable){
        return observable.map(new Func1<ResultBean, String>() {
            @Override
            public String call(ResultBean resultBean) {
                if(resultBean.getCode()!=0){
                    ErrorUtil.errorMessage(resultBean.getMessage(),resultBean.getCode());
                    return null;
                }
                return resultBean.getMessage();
            }
        }).compose(new DefaultTransform<String>());
    }
}
