/*
 * Covers the first screens. These are the guide on first start and a login through the form that
 * saves the user locally and opens MainActivity. They also include signing in again from saved
 * credentials and the form's refusals. The local copy is read back with a DBFlow query on the
 * UserBean table, matched by phone.
 */
package com.xz.rrx.activity.user;

import android.content.Context;

import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.user.bean.UserBean;
import com.xz.rrx.activity.user.bean.UserBean_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Splash and guide, auto-login, login. */
public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstRunShowsTheGuideWhoseButtonOpensLogin() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertNotNull(loading.findViewById(R.id.guide_viewPager));
        click(loading, R.id.btn_loading);
        next(loading, LoginActivity.class);
    }

    @Test
    public void loginGoesThroughImAndSyncToMainAndSavesTheUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, SALES);
        type(login, R.id.edit_password, PASSWORD);
        click(login, R.id.btn_login);
        MainActivity main = next(login, MainActivity.class);
        assertNotNull(main.findViewById(R.id.tablayout_bottom));
        // Finds the row saved for SALES. Its account_id must be "2", the id the server gives that
        // account.
        UserBean me = SQLite.select().from(UserBean.class).where(UserBean_Table.phone.eq(SALES)).querySingle();
        assertEquals("2", me.getAccount_id());
    }

    @Test
    public void savedCredentialsLogInAtStart() throws Exception {
        signIn(MANAGER);
        // After signing in as MANAGER, the saved cur_role must be 2. getInt falls back to 0, so a
        // role that was never saved fails the check.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("rrx_preference", Context.MODE_PRIVATE).getInt("cur_role", 0));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.toast_phone), toast());
        type(login, R.id.edit_phone, SALES);
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.toast_password), toast());
        type(login, R.id.edit_password, "wrong");
        click(login, R.id.btn_login);
        // The wrong-password refusal is recognised as any toast other than the empty-password one,
        // because its text is not a string resource here.
        waitUntil("refusal", () -> toast() != null && !toast().equals(login.getString(R.string.toast_password)));
    }
}
