package com.xz.rrx.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.message.FriendsActivity;
import com.xz.rrx.activity.message.SearchMessageActivity;
import com.xz.rrx.activity.product.FindCompanyActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.user.AccountTest;
import com.xz.rrx.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A10 main screen, A11 update check, A12 push hand-off, A17 web page, A18 debug screens. */
public class MainScreenTest extends AppTestBase {

    public static void tab(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(i).performClick();
    }

    /** Opens the top-right menu and taps its row. */
    static void menu(MainActivity main, int row) {
        click(main, R.id.img_right);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
        View v = list.getAdapter().getView(row, null, list);
        v.findViewById(R.id.text_menu).performClick();
    }

    @Test
    public void employeeMainScreenTabsMenuAndSearch() throws Exception {
        MainActivity main = signIn(SALES);
        assertEquals(main.getString(R.string.tab_task), main.textTitle.getText().toString());
        menu(main, 0);
        next(main, FindCompanyActivity.class);
        tab(main, 1);
        assertEquals(main.getString(R.string.tab_message), main.textTitle.getText().toString());
        click(main, R.id.lin_search);
        next(main, SearchMessageActivity.class);
        tab(main, 2);
        assertEquals(main.getString(R.string.tab_my), main.textTitle.getText().toString());
        assertEquals(View.GONE, main.imgRight.getVisibility());
    }

    @Test
    public void managerMenuDispatchesATask() throws Exception {
        MainActivity main = signIn(MANAGER);
        menu(main, 0);
        TaskDetailActivity t = next(main, TaskDetailActivity.class);
        assertTrue(t.getIntent().getBooleanExtra("is_distribution", false));
        assertEquals(t.getString(R.string.distribution_task), t.textTitle.getText().toString());
    }

    @Test
    public void noticeAndNewFriendBadges() throws Exception {
        String me = AccountTest.newAccount(), other = AccountTest.newAccount();
        String myId = AccountTest.account(me).get("account_id").getAsString();
        AccountTest.as(MANAGER, "team/invite", "account_role_id=" + myId);
        AccountTest.as(other, "friend/add", "account_id=" + myId);
        MainActivity main = signIn(me);
        waitUntil("notice badge", () -> main.imgRightMessage.isShowBadge());
        tab(main, 1);
        waitUntil("new friend badge", () -> main.imgBack.isShowBadge());
        click(main, R.id.img_back);
        FriendsActivity f = next(main, FriendsActivity.class);
        assertEquals(1, f.getIntent().getIntExtra("is_new_friend_state", 0));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = signIn(SALES);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.toast_quit), toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushOfATaskOpensTheTask() throws Exception {
        signIn(SALES);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"ref_id\":\"5\",\"push_type\":30}}");
        MainActivity main = open(MainActivity.class, push);
        TaskDetailActivity t = next(main, TaskDetailActivity.class);
        assertEquals("5", t.getIntent().getStringExtra("task_id"));
    }

    @Test
    public void jpushIdIsSentAtStart() throws Exception {
        String me = AccountTest.newAccount();
        signIn(me);
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        waitUntil("jpush id", () -> AccountTest.account(me).has("jpush_id"));
        assertEquals(id, AccountTest.account(me).get("jpush_id").getAsString());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        JsonObject v = server.store.row("app_versions", "android");
        String version = v.get("version").getAsString(), url = v.get("installUrl").getAsString();
        try {
            v.addProperty("version", "86");
            v.addProperty("installUrl", server.url() + "fir/latest");
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(new Intent()));
            MainActivity main = signIn(SALES);
            waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil("installer", () -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return i != null && "application/vnd.android.package-archive".equals(i.getType());
            });
        } finally {
            v.addProperty("version", version);
            v.addProperty("installUrl", url);
        }
    }
}
