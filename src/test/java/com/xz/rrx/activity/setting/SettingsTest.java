/*
 * Covers the My tab, logout, role switching and language choice by going through the real screens
 * and checking shared preferences, the session and the stub server's account rows. Choice screens
 * are started by the app for a result: answer polls for that request, opens the chooser with the
 * same intent, lets a ChooseStep act on it, and feeds the chooser's result back to the caller. The
 * switch tests build an account that holds both a salesperson and a manager role, so the role list
 * has a second row to pick. tabTitles reads the bottom bar's titles so a test can see which locale
 * the main screen was built with.
 */
package com.xz.rrx.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xz.rrx.App;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.BaseActivity;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.MainScreenTest;
import com.xz.rrx.activity.member.UserInfoActivity;
import com.xz.rrx.activity.message.FriendsActivity;
import com.xz.rrx.activity.team.TeamListActivity;
import com.xz.rrx.activity.custom.CustomListActivity;
import com.xz.rrx.activity.user.AccountTest;
import com.xz.rrx.activity.user.LoadingActivity;
import com.xz.rrx.activity.user.LoginActivity;
import com.xz.rrx.activity.record.WorkTestBase;
import com.xz.rrx.server.StubServer;
import com.xz.rrx.server.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My tab, logout, switch role, language. */
public class SettingsTest extends AppTestBase {

    static SettingActivity settings(MainActivity main) throws Exception {
        // Tab index 2 is the My tab, the third title in the bar.
        MainScreenTest.tab(main, 2);
        click(main, R.id.lin_setting);
        return next(main, SettingActivity.class);
    }

    static String pref(String key) {
        // Appending "" turns a missing key into the text "null" rather than throwing, so a missing
        // value and an empty one stay apart in assertions.
        return RuntimeEnvironment.getApplication().getSharedPreferences("rrx_preference", Context.MODE_PRIVATE).getAll().get(key) + "";
    }

    /** Taps a row of a choice list. */
    static void row(Activity a, int i) {
        RecyclerView r = a.findViewById(R.id.recycler_choose);
        // The list is measured and laid out at a fixed 480 by 800 so its rows exist as children;
        // without a layout, getChildAt would return null.
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 800);
        r.getChildAt(i).findViewById(R.id.lin_check).performClick();
    }

    /** Starts the screen for a result as the caller did, answers with its result and returns the caller. */
    static <T extends Activity> T answer(Activity caller, Class<T> type, ChooseStep step) throws Exception {
        ShadowActivity.IntentForResult started = null;
        // Polls for up to five seconds of real time, idling the main looper each round so the
        // caller's pending code gets to start the chooser.
        long end = System.currentTimeMillis() + 5000;
        while (started == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            started = shadowOf(caller).getNextStartedActivityForResult();
        }
        // The chooser is opened with the very intent the caller started, so it sees the same
        // extras and preselection.
        T chooser = open(type, started.intent);
        step.run(chooser);
        // receiveResult matches the caller's request by this intent, which is why the started one
        // is passed back and not a new one.
        shadowOf(caller).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        return chooser;
    }

    interface ChooseStep {
        void run(Activity a) throws Exception;
    }

    @Test
    public void myTabShowsTheUserAndLinks() throws Exception {
        MainActivity main = signIn(SALES);
        MainScreenTest.tab(main, 2);
        // The view is taken from the fragment, since a search on the whole activity could hit a
        // task row first.
        View my = null;  // the task list's rows hold the same ids
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof com.xz.rrx.fragment.MyFragment) my = f.getView();
        assertEquals("李销售", ((TextView) my.findViewById(R.id.text_nick_name)).getText().toString());
        assertEquals(SALES, ((TextView) my.findViewById(R.id.text_phone)).getText().toString());
        // A salesperson has no CRM entry; the manager sign-in below shows it and opens the
        // customer list.
        assertEquals(View.GONE, main.findViewById(R.id.lin_crm).getVisibility());
        click(main, R.id.lin_user);
        assertEquals("2", next(main, UserInfoActivity.class).getIntent().getStringExtra("account_id"));
        click(main, R.id.lin_my_group);
        next(main, TeamListActivity.class);
        click(main, R.id.lin_my_friend);
        next(main, FriendsActivity.class);
        MainActivity manager = signIn(MANAGER);
        MainScreenTest.tab(manager, 2);
        click(manager, R.id.lin_crm);
        next(manager, CustomListActivity.class);
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksForLogin() throws Exception {
        SettingActivity setting = settings(signIn(SALES));
        String session = BaseActivity.SESSION_ID;
        click(setting, R.id.lin_exit);
        next(setting, LoginActivity.class);
        assertEquals("", pref("password"));
        assertEquals("", BaseActivity.SESSION_ID);
        // The old session is sent to the server after logout; the test expects code 100 in the
        // reply once the session has ended.
        assertTrue(AccountTest.call(session, "msg/status", "").contains("\"code\":100"));
        LoadingActivity start = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Three seconds of looper time let the start screen's delayed step run before it is
        // expected to open login.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        next(start, LoginActivity.class);
    }

    /** The settings of a new salesperson who is also a manager, with the roles loaded. */
    private SettingActivity settingsOfAnEmployeeAndManager() throws Exception {
        String phone = AccountTest.newAccount();
        // Gets a validation code and then activates the manager role with organisation
        // credentials, so the new account holds both roles; lastCode reads back the code the stub
        // issued.
        AccountTest.post("user/validate_code", "username=" + phone);
        AccountTest.post("user/active_sale_manager_role", "username=" + phone + "&validate_code=" + UserRoutes.lastCode(phone)
                + "&org_code=100001&org_password=123456");
        SettingActivity setting = settings(signIn(phone));
        // The sign-in starts in role 1, which the hub shows as the employee label once the roles
        // have loaded.
        assertEquals("1", pref("cur_role"));
        waitUntil("roles", () -> setting.getString(R.string.employee).equals(((TextView) setting.findViewById(R.id.text_role)).getText().toString()));
        return setting;
    }

    private static void switchToManager(SettingActivity setting) throws Exception {
        click(setting, R.id.lin_switch_role);
        answer(setting, ChooseRoleActivity.class, a -> {
            // Row 1 is the second role in the chooser, which the switch tests take to be the
            // manager role.
            row(a, 1);
            click(a, R.id.text_action_right);
        });
    }

    @Test
    public void switchRoleToTheOtherRole() throws Exception {
        SettingActivity setting = settingsOfAnEmployeeAndManager();
        String phone = pref("username");
        switchToManager(setting);
        // the switch waits 500 ms before it reconnects: let the clock run
        waitUntil("switched", () -> {
            // Each poll moves the clock 100 ms, so the wait ends only after enough rounds to pass
            // that delay.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return "2".equals(pref("cur_role"));
        });
        next(setting, MainActivity.class);
        // After the switch, the server's account row holds role 21 and the hub shows the
        // organisation name in place of the employee label.
        assertEquals("21", AccountTest.account(phone).get("role").getAsString());
        assertEquals("星辰科技有限公司", ((TextView) setting.findViewById(R.id.text_role)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSwitchTheServerRefusesIsTriedAgainTenSecondsLater() throws Exception {
        SettingActivity setting = settingsOfAnEmployeeAndManager();
        // The routes map is read by reflection so the normal switch handler can be kept and put
        // back.
        Map<String, StubServer.Route> routes = (Map<String, StubServer.Route>) WorkTestBase.field(server, "routes");
        StubServer.Route switching = routes.get("/user/switch_related_account");
        AtomicBoolean refused = new AtomicBoolean();
        // The refusing handler replaces the normal one through route(); the finally block puts the
        // kept one back even if the test fails before the refused call.
        server.route("user/switch_related_account", req -> {
            server.route("user/switch_related_account", switching); // only the first switch is refused
            refused.set(true);
            throw new StubServer.ApiException(1, "busy");
        });
        try {
            switchToManager(setting);
            waitUntil("refused", refused::get);
            // Nine seconds pass with cur_role still 1, showing that the app does not retry before
            // ten seconds; the polls below then move the clock past that point.
            ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
            assertEquals("1", pref("cur_role"));
            waitUntil("switched on the second try", () -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return "2".equals(pref("cur_role"));
            });
        } finally {
            // Restored even on failure, so later tests that share the server get the normal switch
            // route.
            server.route("user/switch_related_account", switching);
        }
        next(setting, MainActivity.class);
    }

    @Test
    public void chooseEnglish() throws Exception {
        SettingActivity setting = settings(signIn(SALES));
        click(setting, R.id.lin_language);
        answer(setting, ChooseLanuageActivity.class, a -> {
            row(a, 1);
            click(a, R.id.text_action_right);
        });
        MainActivity main = next(setting, MainActivity.class);
        assertEquals("en", pref("cur_language"));
        // Each title is followed by a bar; the English titles show that the chosen language
        // reached the rebuilt main screen.
        assertEquals("Tasks|Messages|Me|", tabTitles(main));
    }

    /** The app as it starts again after English was chosen: the language is saved before it is created. */
    public static class StartedWithEnglishSaved extends App {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the language is stored before super.onCreate runs.
            getSharedPreferences("rrx_preference", MODE_PRIVATE).edit().putString("cur_language", "en").commit();
            super.onCreate();
        }
    }

    @Test
    @Config(application = StartedWithEnglishSaved.class)
    public void theSavedLanguageIsAppliedAtStart() throws Exception {
        assertEquals("Tasks|Messages|Me|", tabTitles(signIn(SALES)));
    }

    static String tabTitles(MainActivity main) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tablayout_bottom);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++)
            titles.append(((TextView) ((ViewGroup) ((ViewGroup) bar.getChildAt(i)).getChildAt(0)).getChildAt(1)).getText()).append('|');
        return titles.toString();
    }

    @Test
    public void confirmingTheLanguageWithoutATapKeepsTheCheckedOne() throws Exception {
        SettingActivity setting = settings(signIn(SALES));
        click(setting, R.id.lin_language);
        // Confirming with no tap keeps the row that was already checked, so the stored language
        // stays ch and the locale stays simplified Chinese.
        answer(setting, ChooseLanuageActivity.class, a -> click(a, R.id.text_action_right));
        assertEquals("ch", pref("cur_language"));
        assertEquals(Locale.SIMPLIFIED_CHINESE, setting.getResources().getConfiguration().locale);
    }
}
