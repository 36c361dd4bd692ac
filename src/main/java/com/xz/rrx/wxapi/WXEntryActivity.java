/*
 * Receives WeChat's reply to a request this app made. onCreate hands the launching intent to the
 * WeChat API, which calls back onResp with the result. onResp maps the error code to a short
 * result key, shows it as a toast and ends the screen. The other overrides fill the BaseActivity
 * hooks with an empty title, the result layout and this activity as its own host.
 */
package com.xz.rrx.wxapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.utils.ToastUtils;

/*
* 微信请求结果的回调
* */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void initView() {
        textTitle.setText("");
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_wx_result;
    }

    @Override
    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WeChat's answer comes in the intent; the API hands it to onResp.
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).handleIntent(getIntent(), this);
    }

    /**
     * Requests started by WeChat are ignored; only responses to this app's own requests are
     * handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        // Only success, user cancel and auth denied get their own key; any other code, for example
        // a send failure, falls to errcode_unknown.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "errcode_success";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "errcode_cancel";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "errcode_deny";
                break;
            default:
                result = "errcode_unknown";
                break;
        }
        ToastUtils.showShort(result);
        // cancelActivity runs on every response, whatever the code, so this screen does not stay
        // open after a result is shown.
        WXEntryActivity.this.cancelActivity();
    }

}
