/*
 * Tests editing one's own profile on SetMyInfoActivity. A new name, city and cropped avatar are
 * saved to the server and then stored in the local database. A save is refused while email or
 * phone is empty, and a save the server refuses for a taken username leaves the screen usable.
 * myInfo walks from the My tab to the screen and waits for its fields, edit changes one field
 * through the one-line editor its row opens, and loading reports whether the latest dialog is
 * still up.
 */
package com.xz.rrx.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.common.CropImageActivity;
import com.xz.rrx.activity.common.NumberActivity;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.activity.user.bean.UserBean_Table;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing one's own profile: fields, city, avatar. */
public class MyInfoTest extends SettingTestBase {

    /** My tab, own profile, basic info (as the user goes). */
    private static SetMyInfoActivity myInfo(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(2).performClick();
        // The bottom tab at index 2, clicked just above, is the one that holds the user row.
        click(main, R.id.lin_user);
        UserInfoActivity user = next(main, UserInfoActivity.class);
        waitUntil("profile", () -> user.findViewById(R.id.lin_person).isShown());
        click(user, R.id.lin_person);
        SetMyInfoActivity me = next(user, SetMyInfoActivity.class);
        // The user name text filling in is the sign that the profile has loaded.
        waitUntil("fields", () -> text(me, R.id.text_user_name).length() > 0);
        return me;
    }

    /** A field edited in the one-line editor its row opens. */
    private static void edit(SetMyInfoActivity me, int rowId, String value) throws Exception {
        click(me, rowId);
        NumberActivity editor = next(me, NumberActivity.class);
        type(editor, R.id.edit_content, value);
        click(editor, R.id.text_action_right);
        result(me, editor);
    }

    private static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Used after a save ends: the latest dialog must no longer be showing.
        return d != null && d.isShowing();
    }

    @Test
    public void nameCityAndAvatarAreSaved() throws Exception {
        JsonObject account = newAccount("旧名字");
        SetMyInfoActivity me = myInfo(signIn(str(account, "phone")));
        edit(me, R.id.lin_nick_name, "新名字");

        click(me, R.id.lin_local_city);
        ChooseCityActivity provinces = next(me, ChooseCityActivity.class);
        // The provinces arrive asynchronously, so the row is waited for before it is tapped.
        waitUntil("provinces", () -> row(provinces, "上海市", R.id.lin_industry) != null);
        tap(row(provinces, "上海市", R.id.lin_industry), 0);
        ChooseCityActivity cities = next(provinces, ChooseCityActivity.class);
        tap(row(cities, "黄浦区", R.id.lin_industry), 0);
        // Results go back one level at a time: the district goes to the province list, then that
        // list goes to the profile screen.
        result(provinces, cities);
        result(me, provinces);
        assertEquals("黄浦区", text(me, R.id.text_current_local));

        // avatar: album, then crop
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 64 by 64 JPEG is written to the cache directory for the album to return.
        File picture = new File(me.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(me, R.id.lin_img_nick);
        click(me, R.id.btn_apply);
        Intent album;
        // Started-for-result intents are skipped until the album's GET_CONTENT one, which is the
        // one to answer.
        do album = shadowOf(me).getNextStartedActivityForResult().intent; while (!Intent.ACTION_GET_CONTENT.equals(album.getAction()));
        // The picture's file Uri is returned as the album's result, which brings up the crop
        // screen.
        shadowOf(me).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropImageActivity crop = next(me, CropImageActivity.class);
        click(crop, R.id.btn_save);
        result(me, crop);

        click(me, R.id.text_action_right);
        // The save is asynchronous, and the new name on the server is the sign that the profile
        // was saved.
        waitUntil("saved", () -> "新名字".equals(str(server.store.row("accounts", id(account)), "name")));
        JsonObject saved = server.store.row("accounts", id(account));
        assertEquals(310101, saved.get("city_id").getAsInt());
        assertEquals("上海市", str(saved, "province_name"));
        // The avatar URL must answer 200, so the cropped picture was uploaded and is served.
        HttpURLConnection avatar = (HttpURLConnection) new URL(str(saved, "avatar")).openConnection();
        assertEquals(200, avatar.getResponseCode());
        // One second of main-looper time lets delayed work after the reply run before the screen
        // is expected to close.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil("screen closed", me::isFinishing);
        assertEquals(me.getString(R.string.update_success), toast());
        assertFalse(loading());
        waitUntil("stored locally", () -> {  // the app stores the saved profile when its reply arrives
            UserBean local = SQLite.select().from(UserBean.class).where(UserBean_Table.account_id.eq(id(account))).querySingle();
            return local != null && "新名字".equals(local.getName()) && str(saved, "avatar").equals(local.getAvatar());
        });
    }

    @Test
    public void emailAndPhoneAreRequired() throws Exception {
        JsonObject account = newAccount("缺资料");
        // The email is emptied before sign-in and the phone only after it, under the store's lock,
        // so that signing in by phone still works.
        account.addProperty("email", "");
        MainActivity main = signIn(str(account, "phone"));
        synchronized (server.store) {
            account.addProperty("phone", "");
        }
        SetMyInfoActivity me = myInfo(main);
        edit(me, R.id.lin_nick_name, "不该保存");
        click(me, R.id.text_action_right);
        // Email is checked before phone: with both empty the email message comes first, and once
        // an email is entered the phone message follows.
        assertEquals(me.getString(R.string.mail_null), toast());
        edit(me, R.id.lin_mail, "que@example.com");
        click(me, R.id.text_action_right);
        assertEquals(me.getString(R.string.phone_null), toast());
        assertFalse(loading());
        // Neither refused save reached the server, so the name and email are unchanged.
        assertEquals("缺资料", str(account, "name"));
        assertEquals("", str(account, "email"));
    }

    @Test
    public void aSaveTheServerRefusesLeavesTheScreenUsable() throws Exception {
        JsonObject other = newAccount("占名者"), account = newAccount("改名者");
        // The other account holds the username that the test then tries to take.
        other.addProperty("username", "taken_name");
        SetMyInfoActivity me = myInfo(signIn(str(account, "phone")));
        edit(me, R.id.lin_user_name, "taken_name");
        click(me, R.id.text_action_right);
        // The refusal arrives as a toast carrying the server's message.
        waitUntil("refusal", () -> "用户名已被使用".equals(toast()));
        assertFalse(loading());
        assertFalse(me.isFinishing());

        // A second save with a free name goes through, which shows the screen is still usable
        // after the refusal.
        edit(me, R.id.lin_user_name, "own_name");
        click(me, R.id.text_action_right);
        waitUntil("saved", () -> "own_name".equals(str(account, "username")));
    }
}
