/*
 * Screen that sends an invitation carrying a download link built from the current account id, by
 * WeChat, SMS or mail. onCreate registers the WeChat API and reads the nickname and account id
 * from preferences; onClick then dispatches by button id, dropping taps that come too fast. SMS
 * and mail hand an ACTION_SENDTO intent to a system chooser, while WeChat receives a webpage
 * message with the launcher icon as thumbnail.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.utils.ToastUtils;
import com.xz.rrx.utils.Utils;

/**
 * <p>描述：邀请好友</p>
 * Sends the download link, tied to the current account, by WeChat, SMS or mail, with the same
 * texts as the invitations in LocalContactActivity.
 */
public class InviteActivity extends BaseActivity {

    private IWXAPI api;
    private String nickName;
    private String cur_id;

    @Override
    protected void initView() {
        textTitle.setText(getString(R.string.invite_title));
        setOnClickListener(this, R.id.btn_invite_chat, R.id.btn_invite_sms, R.id.btn_invite_mail);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_invite;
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
        // The same app id goes to createWXAPI and registerApp; registration happens once here,
        // before any sendReq in inviteWX.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        // nickName and cur_id are read once at creation, so a change made while this screen is
        // open is not seen until it is created again.
        nickName = mPreferenceUtils.getStringParam("nickname");
        cur_id = mPreferenceUtils.getStringParam("cur_account_id");
    }

    private String getLink() {
        // The account id is appended as the ref query value, so every invitation link names the
        // inviting account.
        return "http://www.sample-host.example/download?ref=" + cur_id;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When Utils.isFastClick returns true the tap is dropped before any intent or request is
        // built.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_invite_chat:
                inviteWX();
                break;
            case R.id.btn_invite_sms:
                // A bare smsto: URI with ACTION_SENDTO lets only messaging apps answer; the text
                // goes in the sms_body extra and no recipient is set.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", nickName + getString(R.string.invite_message) + " " + getLink());
                startActivity(Intent.createChooser(sms, getString(R.string.invite_title)));
                break;
            case R.id.btn_invite_mail:
                // A bare mailto: URI limits the chooser to mail apps; subject and body travel as
                // extras and no address is filled in.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_title));
                mail.putExtra(Intent.EXTRA_TEXT, nickName + getString(R.string.invite_message) + " " + getLink());
                startActivity(Intent.createChooser(mail, getString(R.string.invite_title)));
                break;
        }
    }

    private void inviteWX() {
        // Without the WeChat app the request cannot be delivered, so a short toast is shown and
        // nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort(getString(R.string.wx_no_install));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.invite_title);
        msg.description = nickName + getString(R.string.invite_message_wx);
        // The launcher icon is decoded and turned into bytes to serve as the shared page's
        // thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string identifies this request when WeChat reports its result.
        req.transaction = Utils.buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a chat the user picks in WeChat rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
