/*
 * Each test signs in and overwrites the static BaseActivity.SESSION_ID with a value the server
 * rejects. It then triggers a request by opening MainActivity or syncing the friend list. A silent
 * login that works shows as another MainActivity and a new session id; a saved password that fails
 * shows as LoginActivity.
 */
package com.xz.rrx.utils;

import android.content.Context;
import android.content.Intent;

import com.xz.rrx.AppTestBase;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.user.LoginActivity;
import com.xz.rrx.data.MessageApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Code 100 (session expired): the app logs in again with the saved account, or goes back to login. */
public class SessionExpiryTest extends AppTestBase {

    @Test
    public void expiredSessionLogsInAgainWithTheSavedAccount() throws Exception {
        signIn(SALES);
        BaseActivity.SESSION_ID = "expired";
        MainActivity main = open(MainActivity.class, new Intent());
        // The retry after the silent login shows as a new MainActivity started from this one.
        next(main, MainActivity.class);
        assertNotEquals("expired", BaseActivity.SESSION_ID);
    }

    @Test
    public void expiredSessionWithAPasswordThatNoLongerWorksGoesToLogin() throws Exception {
        signIn(SALES2);
        // apply updates the in-memory preferences at once, so the login that follows already reads
        // the wrong saved password.
        RuntimeEnvironment.getApplication().getSharedPreferences("rrx_preference", Context.MODE_PRIVATE).edit().putString("password", "changed").apply();
        BaseActivity.SESSION_ID = "expired";
        MainActivity main = open(MainActivity.class, new Intent());
        next(main, LoginActivity.class);
    }

    @Test
    public void expiredSessionInTheFriendSyncLogsInAgain() throws Exception {
        MainActivity main = signIn(SALES);
        BaseActivity.SESSION_ID = "expired";
        MessageApi.getInstance().getFriendList();
        // Neither the stale value nor an empty string counts as the new session.
        waitUntil("new session", () -> !"expired".equals(BaseActivity.SESSION_ID) && !"".equals(BaseActivity.SESSION_ID));
        next(main, MainActivity.class);
    }
}
