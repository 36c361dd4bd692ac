/*
 * Exercises sign-up, company codes, password resets and phone binding through the real screens
 * against the test server, then checks the stored account JSON. Setup that skips the screens goes
 * over HTTP: post sends a form, newAccount registers a salesperson with it, and as and call send a
 * form within a logged-in PHP session. SMS codes are never read from a message; code and
 * newAccount take the one the server last made for the phone from UserRoutes.lastCode. newPassword
 * and login chain screens that several tests share.
 */
package com.xz.rrx.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.common.NumberActivity;
import com.xz.rrx.activity.setting.SettingActivity;
import com.xz.rrx.server.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, register by role, company code, forgotten password, change password, bind phone. */
public class AccountTest extends AppTestBase {

    /**
     * Gives eleven digits: "139" plus the random number zero-padded to eight, so 4521 gives
     * "13900004521". The number is not checked against existing accounts.
     */
    static String newPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /**
     * Finds the account whose username equals the phone, which registration sets as the username.
     * Accounts without a username are skipped, and null means none matched.
     */
    public static JsonObject account(String phone) {
        for (JsonObject a : server.store.table("accounts").values())
            if (a.has("username") && phone.equals(a.get("username").getAsString())) return a;
        return null;
    }

    /**
     * The form must already be URL-encoded, as newAccount does for the name, and the body goes out
     * as UTF-8. Only the status code comes back and the reply body is never read, so a failed
     * route does not throw here.
     */
    public static int post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /** Calls a server route as the account (logged in over HTTP); returns the reply. */
    public static String as(String phone, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "user/login?username=" + phone + "&password=" + PASSWORD).openConnection();
        String cookie = c.getHeaderField("Set-Cookie");
        return call(cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';')), path, form);
    }

    /** Calls a server route in the session; returns the reply. */
    public static String call(String session, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "PHPSESSID=" + session);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** A new salesperson account on the server (registered as the app does), password PASSWORD. */
    public static String newAccount() throws Exception {
        String phone = newPhone();
        post("user/validate_code", "username=" + phone);
        post("user/register", "phone=" + phone + "&validate_code=" + UserRoutes.lastCode(phone)
                + "&password=" + PASSWORD + "&password_confirm=" + PASSWORD + "&name=" + URLEncoder.encode("新人", "UTF-8"));
        assertNotNull(account(phone));
        return phone;
    }

    /** Asks for the SMS code with the screen's button and waits until the server has made it. */
    static String code(Activity a, int button, String phone) throws Exception {
        String before = UserRoutes.lastCode(phone);
        click(a, button);
        waitUntil("sms code", () -> UserRoutes.lastCode(phone) != null && !UserRoutes.lastCode(phone).equals(before));
        return UserRoutes.lastCode(phone);
    }

    /** Enters the SMS code, then the new password twice on the next screen, and waits until it is set. */
    private static void newPassword(VerifyPhoneActivity verify, String phone, String password) throws Exception {
        type(verify, R.id.edit_verify, code(verify, R.id.btn_next, phone));
        click(verify, R.id.text_action_right);
        SetPasswordActivity set = next(verify, SetPasswordActivity.class);
        type(set, R.id.edit_password, password);
        type(set, R.id.edit_password_c, password);
        click(set, R.id.btn_confirm);
        waitUntil("password set", set::isFinishing);
    }

    /**
     * Logs in through the form with PASSWORD, so it suits only accounts made by newAccount or
     * seeded with that password. It returns the MainActivity the login opens.
     */
    static MainActivity login(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.btn_login);
        return next(login, MainActivity.class);
    }

    /**
     * Presses the positive button of the newest AlertDialog Robolectric has recorded. Callers wait
     * for the dialog first, because with none shown this throws a NullPointerException.
     */
    static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void registerFromLoginThenLogIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, phone);
        // The phone typed on the login screen carries into RegisterNewActivity, whose phone field
        // this test never types.
        click(login, R.id.text_register);
        RegisterNewActivity reg = next(login, RegisterNewActivity.class);
        type(reg, R.id.edit_verify, code(reg, R.id.text_get_verify, phone));
        type(reg, R.id.edit_password, "abc123");
        type(reg, R.id.edit_password_c, "abc123");
        click(reg, R.id.btn_register);
        LoginActivity back = next(reg, LoginActivity.class);
        assertEquals("abc123", account(phone).get("password").getAsString());
        type(back, R.id.edit_phone, phone);
        type(back, R.id.edit_password, "abc123");
        click(back, R.id.btn_login);
        next(back, MainActivity.class);
    }

    @Test
    public void registerFormRefusesBadInput() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // SALES already has an account, so asking to register it gives toast_register. That toast
        // is waited for rather than read at once.
        type(login, R.id.edit_phone, SALES);
        click(login, R.id.text_register);
        assertEquals(login.getString(R.string.toast_register), waitToast(login.getString(R.string.toast_register)));
        // The form is then opened directly, and each press fixes the previous fault, so each toast
        // names the next check in turn: empty phone, malformed phone "12345", a three-letter
        // password, then mismatched copies.
        RegisterNewActivity reg = open(RegisterNewActivity.class, new Intent());
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.toast_phone), toast());
        type(reg, R.id.edit_phone, "12345");
        type(reg, R.id.edit_verify, "111111");
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.toast_phone_check), toast());
        type(reg, R.id.edit_phone, newPhone());
        type(reg, R.id.edit_password, "abc");
        type(reg, R.id.edit_password_c, "abc");
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.toast_password_length), toast());
        type(reg, R.id.edit_password, "abc123");
        type(reg, R.id.edit_password_c, "abc124");
        click(reg, R.id.btn_register);
        assertEquals(reg.getString(R.string.toast_password_check), toast());
        type(reg, R.id.edit_password_c, "abc123");
        click(reg, R.id.btn_register);
        // All local checks pass now, but "111111" was never sent for this phone, so the refusal
        // comes from the server as literal text, not a string resource.
        waitUntil("wrong code refused", () -> "验证码错误".equals(toast()));
    }

    String waitToast(String text) throws Exception {
        waitUntil("toast " + text, () -> text.equals(toast()));
        return text;
    }

    @Test
    public void registerAsManagerWithCompanyCode() throws Exception {
        String phone = newPhone();
        Intent i = new Intent().putExtra("phone", phone);
        RegisterActivity reg = open(RegisterActivity.class, i);
        click(reg, R.id.radio_manager);
        type(reg, R.id.edit_verify, code(reg, R.id.text_get_verify, phone));
        // The server accepts company code "100001" with password "123456". PerfectInfoActivity
        // then collects the rest, and the stored account ends with role "21" and org_id "1".
        type(reg, R.id.edit_company_code, "100001");
        type(reg, R.id.edit_company_password, "123456");
        click(reg, R.id.btn_register);
        PerfectInfoActivity info = next(reg, PerfectInfoActivity.class);
        type(info, R.id.edit_company_mail, "boss@example.com");
        type(info, R.id.edit_name, "赵经理");
        type(info, R.id.edit_password, "abc123");
        type(info, R.id.edit_password_c, "abc123");
        click(info, R.id.btn_confirm);
        next(info, LoginActivity.class);
        JsonObject a = account(phone);
        assertEquals("21", a.get("role").getAsString());
        assertEquals("1", a.get("org_id").getAsString());
        assertEquals("赵经理", a.get("name").getAsString());
    }

    @Test
    public void employeeActivatesTheManagerRole() throws Exception {
        // An existing salesperson who gives a valid company code gets a confirmation dialog
        // instead of PerfectInfoActivity. Confirming finishes the screen and leaves two
        // account_roles rows for the account.
        String phone = newAccount();
        RegisterActivity reg = open(RegisterActivity.class, new Intent().putExtra("phone", phone));
        click(reg, R.id.radio_manager);
        type(reg, R.id.edit_verify, code(reg, R.id.text_get_verify, phone));
        type(reg, R.id.edit_company_code, "100001");
        type(reg, R.id.edit_company_password, "123456");
        click(reg, R.id.btn_register);
        waitUntil("activation dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        confirmDialog();
        waitUntil("activated", () -> reg.isFinishing());
        String id = account(phone).get("account_id").getAsString();
        assertEquals(2, server.store.where("account_roles", r -> id.equals(r.get("account_id").getAsString())).size());
    }

    @Test
    public void applyForACompanyCodeFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, "13912345678");
        // text_action_right on the login screen opens the application form, and the phone typed
        // there is the one stored on the request.
        click(login, R.id.text_action_right);
        ApplyCompanyCodeActivity apply = next(login, ApplyCompanyCodeActivity.class);
        type(apply, R.id.edit_company_name, "测试申请公司");
        type(apply, R.id.edit_company_mail, "hr@example.com");
        type(apply, R.id.edit_name, "钱先生");
        click(apply, R.id.btn_apply);
        waitUntil("applied", apply::isFinishing);
        assertEquals(apply.getString(R.string.toast_apply_code), toast());
        assertTrue(server.store.where("org_code_requests", r -> "测试申请公司".equals(r.get("name").getAsString())
                && "13912345678".equals(r.get("phone").getAsString())).size() == 1);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        String phone = newAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, phone);
        click(login, R.id.text_forget_password);
        VerifyPhoneActivity verify = next(login, VerifyPhoneActivity.class);
        newPassword(verify, phone, "new456");
        assertEquals("new456", account(phone).get("password").getAsString());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        String phone = newAccount();
        MainActivity main = login(phone);
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(2).performClick();
        // The bottom tab bar's third child, clicked just before, shows the page where lin_setting
        // lives.
        click(main, R.id.lin_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.lin_update_password);
        VerifyPhoneActivity verify = next(setting, VerifyPhoneActivity.class);
        newPassword(verify, phone, "chg789");
        assertEquals("chg789", account(phone).get("password").getAsString());
    }

    @Test
    public void accountWithoutPhoneBindsOneAtLogin() throws Exception {
        String user = newAccount();
        // With the phone removed from the stored account, the next login asks for one and lands on
        // VerifyPhoneActivity titled bind_phone. The account still logs in with its username,
        // which is the old number.
        account(user).remove("phone");
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, user);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.btn_login);
        VerifyPhoneActivity verify = next(login, VerifyPhoneActivity.class);
        assertEquals(verify.getString(R.string.bind_phone), verify.textTitle.getText().toString());
        type(verify, R.id.edit_phone, phone);
        type(verify, R.id.edit_verify, code(verify, R.id.btn_next, phone));
        click(verify, R.id.text_action_right);
        next(verify, MainActivity.class);
        assertEquals(phone, account(user).get("phone").getAsString());
    }

    @Test
    public void changePhoneFromTheProfileNumberScreen() throws Exception {
        String user = newAccount();
        JsonObject me = account(user);
        MainActivity main = login(user);
        // Of these extras, request_code 84 is the value that VerifyPhoneActivity is later expected
        // to finish with as its result code.
        Intent i = new Intent().putExtra("title", "手机").putExtra("request_code", 84).putExtra("content", user).putExtra("max_length", 111);
        NumberActivity number = open(NumberActivity.class, i);
        click(number, R.id.btn_update_phone);
        VerifyPhoneActivity verify = next(number, VerifyPhoneActivity.class);
        String phone = newPhone();
        type(verify, R.id.edit_phone, phone);
        type(verify, R.id.edit_verify, code(verify, R.id.btn_next, phone));
        click(verify, R.id.text_action_right);
        waitUntil("bound", verify::isFinishing);
        assertEquals(phone, me.get("phone").getAsString());
        assertEquals(84, shadowOf(verify).getResultCode());
        // the password change that follows sends its code to the new number
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(2).performClick();
        click(main, R.id.lin_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.lin_update_password);
        VerifyPhoneActivity change = next(setting, VerifyPhoneActivity.class);
        assertEquals(phone, ((TextView) change.findViewById(R.id.text_bind_phone)).getText().toString());
    }
}
