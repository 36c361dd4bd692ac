/*
 * Walks the settings hub and its about, QR-code, feedback and invite screens, checking screen
 * text, toasts, started intents and the feedback rows the server stores. feedbackOf reads the stub
 * server's feedback table under its lock and filters it by account id, so a test sees only the
 * rows of the account it created. Every test except the first signs in as a new account, so
 * feedback counts stay independent of other tests.
 */
package com.xz.rrx.activity.setting;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub; about, QR code, feedback and inviting a friend. */
public class SettingHubTest extends SettingTestBase {

    private static List<JsonObject> feedbackOf(JsonObject account) {
        synchronized (server.store) {
            // The store is shared with the server thread that answers the app, so reads take the
            // same lock as the writers.
            return server.store.where("feedback", f -> id(account).equals(str(f, "account_id")));
        }
    }

    @Test
    public void theHubShowsTheRoleInUseAndOpensItsScreens() throws Exception {
        SettingActivity s = settings(MANAGER);
        // The role text comes from a later load, so the test waits for it before it clicks.
        waitUntil("role shown", () -> text(s, R.id.text_role).equals("星辰科技有限公司"));
        click(s, R.id.lin_privacy);
        next(s, PrivacyActivity.class);
        click(s, R.id.lin_about);
        next(s, AboutActivity.class);
        click(s, R.id.lin_invite_friend);
        next(s, InviteActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndQrCodeAndSendsFeedback() throws Exception {
        JsonObject me = newAccount("反馈者");
        SettingActivity s = settings(str(me, "phone"));
        click(s, R.id.lin_about);
        AboutActivity about = next(s, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.text_version));
        // With checkActivities on, Robolectric throws when an activity is started that nothing
        // resolves, so the score click below runs under that check.
        shadowOf(about.getApplication()).checkActivities(true);
        click(about, R.id.lin_score);
        click(about, R.id.lin_qr_code);
        QRcodeActivity qr = next(about, QRcodeActivity.class);
        assertEquals(qr.getString(R.string.qr_code_download), text(qr, R.id.text_title));

        click(about, R.id.lin_feedback);
        FeedBackActivity fb = next(about, FeedBackActivity.class);
        type(fb, R.id.edit_content, "希望增加日程提醒");
        // The counter shows typed characters over the 500 limit; the eight characters typed give
        // 8/500.
        assertEquals("8/500", text(fb, R.id.text_count));
        click(fb, R.id.btn_submit);
        waitUntil("feedback sent", fb::isFinishing);
        assertEquals(fb.getString(R.string.feedback_success), toast());
        assertEquals("希望增加日程提醒", str(feedbackOf(me).get(0), "content"));
    }

    @Test
    public void feedbackIsNeededAndHeldTo500Characters() throws Exception {
        JsonObject me = newAccount("长反馈");
        SettingActivity s = settings(str(me, "phone"));
        click(s, R.id.lin_about);
        AboutActivity about = next(s, AboutActivity.class);
        click(about, R.id.lin_feedback);
        FeedBackActivity fb = next(about, FeedBackActivity.class);
        click(fb, R.id.btn_submit);
        // Submitting an empty field only shows the editing toast and stores nothing, which the
        // single-row check at the end relies on.
        assertEquals(fb.getString(R.string.editing), toast());

        StringBuilder long600 = new StringBuilder();
        // Sixty repeats of a ten-character run make 600 characters, 100 over the limit, so the
        // field is expected to keep the first 500 and turn the counter red.
        for (int i = 0; i < 60; i++) long600.append("一二三四五六七八九十");
        type(fb, R.id.edit_content, long600.toString());
        TextView count = fb.findViewById(R.id.text_count);
        assertEquals("500/500", count.getText().toString());
        assertEquals(fb.getResources().getColor(R.color.text_color_red), count.getCurrentTextColor());
        click(fb, R.id.btn_submit);
        waitUntil("feedback sent", fb::isFinishing);
        assertEquals(long600.substring(0, 500), str(feedbackOf(me).get(0), "content"));
        // Exactly one row shows that the earlier empty submit sent nothing.
        assertEquals(1, feedbackOf(me).size());
    }

    @Test
    public void anInvitationCarriesTheDownloadLinkOfTheAccount() throws Exception {
        JsonObject me = newAccount("邀请人");
        SettingActivity s = settings(str(me, "phone"));
        click(s, R.id.lin_invite_friend);
        InviteActivity invite = next(s, InviteActivity.class);
        click(invite, R.id.btn_invite_chat);
        // The chat invite is expected only to show the not-installed toast here, because the chat
        // app it needs is absent.
        assertEquals(invite.getString(R.string.wx_no_install), toast());
        click(invite, R.id.btn_invite_sms);
        // The started intent carries the SMS intent in EXTRA_INTENT, so the test unwraps it before
        // checking the action and body.
        Intent sms = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("邀请人" + invite.getString(R.string.invite_message)));
        // The body starts with the inviter's name and the invite message, and ends with a download
        // link whose ref is the inviter's account id.
        assertTrue(body, body.endsWith("download?ref=" + id(me)));
    }
}
