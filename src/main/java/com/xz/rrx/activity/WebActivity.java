/*
 * Shows one web page passed in through the intent extras "url" and "title", with a loading panel
 * that is hidden once the page reports full progress. A TimeCount countdown starts in onCreate; if
 * it finishes while mProgress is still below 100, a toast is shown and mHandler closes the screen
 * after a delay. The WebChromeClient updates mProgress and stops the timer at 100, the
 * WebViewClient keeps link navigation inside the same view, and onDestroy cancels the timer and
 * tears down the WebView.
 */
package com.xz.rrx.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.rrx.R;
import com.xz.rrx.utils.ToastUtils;

public class WebActivity extends BaseActivity {

    private WebView mWebView;
    private String url;
    private int mProgress = 0;
    private int count = 0;
    private TimeCount timeCount;
    private LinearLayout lin_loading, lin_webView;
    private TextView text_message;
    /**
     * Any message, whatever its contents, closes the activity; the only sender is
     * TimeCount.onFinish.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cancelActivity();
        }
    };

    @Override
    protected void initView() {

        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // A null or empty title falls back to the error_message string; url is stored without any
        // check.
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        } else {
            textTitle.setText(getString(R.string.error_message));
        }
        mWebView = (WebView) get(R.id.webView);
        lin_loading = (LinearLayout) get(R.id.lin_loading);
        text_message = (TextView) get(R.id.text_message);
        lin_webView = (LinearLayout) get(R.id.lin_webView);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_web;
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
        // initWeb dereferences mWebView and reads url, so it needs initView to have filled them
        // before this call.
        initWeb();
        // Total 10 * 2000 = 20000 ms, tick interval 1 * 1000 = 1000 ms.
        timeCount = new TimeCount(10 * 2000, 1 * 1000);
        timeCount.start();
    }

    @Override
    protected void onDestroy() {
        try {
            if (timeCount != null) {
                // Cancelling here stops a pending onFinish from showing the timeout toast and
                // posting the close message after the screen is gone.
                timeCount.cancel();
            }
            if (mWebView != null) {
                // The WebView is detached from lin_webView before destroy(); any exception here is
                // only toasted, so super.onDestroy() still runs.
                lin_webView.removeView(mWebView);
                mWebView.destroy();
            }
        } catch (Exception e) {
            ToastUtils.showShort(e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initWeb() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgress = progress;
                // A load that reaches 100 cancels the countdown and hides the loading panel; lower
                // values only update mProgress, which onFinish checks.
                if (progress == 100) {
                    timeCount.cancel();
                    lin_loading.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new HelloWebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToastUtils.showLong("Oh no! " + description);
            }
        });
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }

    /**
     * 监控屏幕是否按键返回，按键后可以在退回页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history while there is any; once canGoBack() is false,
        // the key gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Timeout requires only an unfinished page when the full countdown ends. The screen closes
            // 3000 ms after the toast.
            if (mProgress < 100) {
                ToastUtils.showShort("访问超时！请检查网络设置！");
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程中计数
            count++;
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps taps on links inside this
            // WebView instead of handing them to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
