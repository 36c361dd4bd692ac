/*
 * Drives the signed-in main screen and the screens it hands off to, each test starting from signIn
 * with a seeded or freshly made account on the shared stub server. Small helpers work the UI as a
 * person would: the bottom tabs, the top-right popup menu, the task sort popup and JPush-shaped
 * intents. Server state is arranged before sign-in through AccountTest calls or by editing the
 * server's store. Results are read from started intents and their extras, toasts, badges and
 * EventBus posts.
 */
package com.xz.rrx.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.message.FriendsActivity;
import com.xz.rrx.activity.message.SearchMessageActivity;
import com.xz.rrx.activity.product.FindCompanyActivity;
import com.xz.rrx.activity.notice.MyNoticeActivity;
import com.xz.rrx.activity.notice.NoticeDetailActivity;
import com.xz.rrx.activity.plan.ShowPlanActivity;
import com.xz.rrx.activity.task.ApplyTaskActivity;
import com.xz.rrx.activity.task.TaskDetailActivity;
import com.xz.rrx.activity.task.TaskExamineActivity;
import com.xz.rrx.activity.user.AccountTest;
import com.xz.rrx.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.xz.rrx.bean.EvenStringBean;

import de.greenrobot.event.EventBus;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, update check, push hand-off, web page, debug screens. */
public class MainScreenTest extends AppTestBase {

    /**
     * Clicks the tab's view directly rather than through click, so the clock is not advanced and
     * the looper is not idled.
     */
    public static void tab(MainActivity main, int i) {
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(i).performClick();
    }

    /** Opens the top-right menu and taps its row. */
    static void menu(MainActivity main, int row) {
        click(main, R.id.img_right);
        // The menu is a popup window, so it is found as the application's latest popup rather than
        // among the activity's views.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_menu);
        // getView with a null convert view builds a fresh row for the position. The test taps that
        // row's text_menu listener, not the row on screen.
        View v = list.getAdapter().getView(row, null, list);
        v.findViewById(R.id.text_menu).performClick();
    }

    @Test
    public void employeeMainScreenTabsMenuAndSearch() throws Exception {
        MainActivity main = signIn(SALES);
        assertEquals(main.getString(R.string.tab_task), main.textTitle.getText().toString());
        // each tab's title stands centred under its icon
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tablayout_bottom);
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup column = (ViewGroup) ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
            View icon = column.getChildAt(0), title = column.getChildAt(1);
            assertTrue(title.getWidth() > 0 && title.getLeft() > 0);
            // Both sums are twice a horizontal centre, so a tolerance of 2 lets the centres differ
            // by one pixel. For example, an icon spanning 40..80 and a title spanning 30..90 both
            // sum to 120.
            assertEquals(icon.getLeft() + icon.getRight(), title.getLeft() + title.getRight(), 2);
        }
        // For a sales account the first menu row opens FindCompanyActivity. For the manager it
        // opens task dispatch, as the next test shows.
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
        // The dispatch mode travels in the is_distribution extra, which reads as false when
        // absent, so a plain task detail would fail here.
        assertTrue(t.getIntent().getBooleanExtra("is_distribution", false));
        assertEquals(t.getString(R.string.distribution_task), t.textTitle.getText().toString());
    }

    @Test
    public void noticeAndNewFriendBadges() throws Exception {
        // Two fresh accounts keep the badges apart from other tests. The manager's invite and the
        // other account's friend request both exist before sign-in, so the app must find them in
        // what it loads at start.
        String me = AccountTest.newAccount(), other = AccountTest.newAccount();
        String myId = AccountTest.account(me).get("account_id").getAsString();
        AccountTest.as(MANAGER, "team/invite", "account_role_id=" + myId);
        AccountTest.as(other, "friend/add", "account_id=" + myId);
        MainActivity main = signIn(me);
        waitUntil("notice badge", () -> main.imgRightMessage.isShowBadge());
        click(main, R.id.img_right_message);
        next(main, MyNoticeActivity.class);
        // Checked with no wait, right after the notice screen was opened.
        assertFalse(main.imgRightMessage.isShowBadge());
        tab(main, 1);
        waitUntil("new friend badge", () -> main.imgBack.isShowBadge());
        click(main, R.id.img_back);
        FriendsActivity f = next(main, FriendsActivity.class);
        // 0 is the default when the extra is missing, so 1 shows the friends screen was opened in
        // its new-friend state.
        assertEquals(1, f.getIntent().getIntExtra("is_new_friend_state", 0));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = signIn(SALES);
        // onKeyDown is called directly. The first press only shows the quit toast and leaves the
        // activity running. The second, at the same virtual time since no clock is advanced,
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.toast_quit), toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    static Intent push(String action, int type, String refId) {
        // Builds the intent as JPush delivers it, with the payload as a JSON string under
        // EXTRA_EXTRA. For example, push(action, 30, "5") gives
        // {"extras":{"ref_id":"5","push_type":30}}. setPackage keeps the broadcast to the app's
        // own receivers.
        return new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":{\"ref_id\":\"" + refId + "\",\"push_type\":" + type + "}}");
    }

    @Test
    public void tappedPushOfATaskOpensTheTask() throws Exception {
        signIn(SALES);
        RuntimeEnvironment.getApplication().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, 30, "5"));
        Intent[] started = new Intent[1];
        // Drains the application's started intents until one carries the push extras; any other
        // intent popped on the way is dropped. That intent must name MainActivity, which is opened
        // with it and forwards to the task whose id is the push's ref_id.
        waitUntil("main screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].hasExtra(JPushInterface.EXTRA_EXTRA));
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        MainActivity main = open(MainActivity.class, started[0]);
        TaskDetailActivity t = next(main, TaskDetailActivity.class);
        assertEquals("5", t.getIntent().getStringExtra("task_id"));
    }

    @Test
    public void receivedPushRefreshesTheNoticeBadge() throws Exception {
        String me = AccountTest.newAccount();
        MainActivity main = signIn(me);
        // A new account first shows no badge, so the badge awaited after the invite can only come
        // from the refresh the received push triggers.
        waitUntil("no notices yet", () -> !main.imgRightMessage.isShowBadge());
        AccountTest.as(MANAGER, "team/invite", "account_role_id=" + AccountTest.account(me).get("account_id").getAsString());
        RuntimeEnvironment.getApplication().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 10, "1"));
        waitUntil("notice badge", () -> main.imgRightMessage.isShowBadge());
    }

    @Test
    public void pushTypesNameTheirScreensOnce() throws Exception {
        signIn(MANAGER);
        // Each case holds a push type, the screen that type must open and an extra that screen
        // must receive.
        Object[][] cases = {{10, NoticeDetailActivity.class, "message_count_info"}, {20, TaskExamineActivity.class, "message_id"},
                {21, ApplyTaskActivity.class, "message_id"}, {31, ShowPlanActivity.class, "plan_id"}};
        for (Object[] c : cases) {
            // The intent has no action and is made explicit for MainActivity, so the push extras
            // arrive as the main screen's own start intent.
            Intent i = push(null, (Integer) c[0], "7").setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, i).setup();
            // Read right after setup, so the hand-off must happen while the activity is created,
            // started or resumed.
            Intent started = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            assertTrue(started.hasExtra((String) c[2]));
            // A full pause, stop, restart and resume keeps the same intent on the activity; a
            // second hand-off would show up as another started activity.
            main.pause().stop().restart().start().resume();
            assertNull(shadowOf(main.get()).getNextStartedActivity());
        }
    }

    @Test
    public void jpushIdIsSentAtStart() throws Exception {
        String me = AccountTest.newAccount();
        signIn(me);
        // The id JPush reports on this device must match what the app sent to the server for this
        // account.
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        waitUntil("jpush id", () -> AccountTest.account(me).has("jpush_id"));
        assertEquals(id, AccountTest.account(me).get("jpush_id").getAsString());
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // Edits the server's stored row in place. The finally block restores the version and
        // install URL, since every test in the JVM shares the one server and would otherwise see
        // the same update.
        JsonObject v = server.store.row("app_versions", "android");
        String version = v.get("version").getAsString(), url = v.get("installUrl").getAsString();
        try {
            v.addProperty("version", "86");
            v.addProperty("installUrl", server.url() + "fir/latest");
            // The download service is built and created by hand and its binder registered for its
            // component, so the app's bindService connects to this instance.
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(new Intent()));
            MainActivity main = signIn(SALES);
            waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Succeeds once some started activity carries the APK MIME type, meaning the
            // downloaded file was handed over for install. Other started intents are consumed and
            // ignored.
            waitUntil("installer", () -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return i != null && "application/vnd.android.package-archive".equals(i.getType());
            });
        } finally {
            v.addProperty("version", version);
            v.addProperty("installUrl", url);
        }
    }

    @Test
    public void companyBannerOpensItsWebPage() throws Exception {
        MainActivity main = signIn(SALES);
        menu(main, 0);
        FindCompanyActivity find = next(main, FindCompanyActivity.class);
        View banner = find.findViewById(R.id.img_banner);
        // The banner's tag is read as an int index. The expected ad is the store's banner at that
        // index, with the where predicate accepting every row.
        int page = (Integer) banner.getTag();
        JsonObject ad = server.store.where("banners", b -> true).get(page);
        // Clicks repeatedly, 200 ms of virtual time apart, until a click starts something. peek
        // leaves that intent in place for next to take.
        waitUntil("banner ads", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            click(find, R.id.img_banner);
            return shadowOf(find).peekNextStartedActivity() != null;
        });
        WebActivity web = next(find, WebActivity.class);
        assertEquals(ad.get("extra_content").getAsString(), web.textTitle.getText().toString());
        assertEquals(ad.get("link").getAsString(), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webPageThatNeverLoadsTimesOutAndAnErrorIsShown() throws Exception {
        Intent i = new Intent().putExtra("title", "广告").putExtra("url", "http://127.0.0.1:1/none.html");
        WebActivity web = open(WebActivity.class, i);
        WebView view = web.findViewById(R.id.webView);
        // The error is delivered by calling the page's WebView client directly with a code,
        // description and URL. The toast shows the description after a fixed prefix.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_CONNECTION_REFUSED", "http://127.0.0.1:1/none.html");
        assertEquals("Oh no! net::ERR_CONNECTION_REFUSED", toast());
        // true means the client takes over the new URL instead of letting the WebView load it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:1/other.html"));
        // 20 s of virtual time brings the timeout toast; after 3 s more the screen has finished
        // itself.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals("访问超时！请检查网络设置！", toast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(web.isFinishing());
    }

    @Test
    public void debugScreenOpensTheMapSavesSwitchesLanguageAndLogsOut() throws Exception {
        String me = AccountTest.newAccount();
        signIn(me);
        // TestActivity is opened directly with an empty intent. Each button is clicked on it, and
        // the map, main and login screens are found as activities it started.
        TestActivity test = open(TestActivity.class, new Intent());
        click(test, R.id.btn_map);
        MapActivity map = next(test, MapActivity.class);
        assertEquals("地图测试", map.textTitle.getText().toString());
        click(test, R.id.btn_login);
        // The save button stores the account's name as update on the server.
        waitUntil("saved", () -> "update".equals(AccountTest.account(me).get("name").getAsString()));
        click(test, R.id.btn_en);
        next(test, MainActivity.class);
        // The English button sets the locale on the debug screen's own resources as well as
        // restarting the main screen.
        assertEquals(java.util.Locale.ENGLISH, test.getResources().getConfiguration().locale);
        click(test, R.id.btn_exit);
        next(test, com.xz.rrx.activity.user.LoginActivity.class);
    }

    /** Hears the sort order the main screen posts to the task list. */
    public static class Orders {
        /**
         * Kept in post order so the test can compare the whole sequence.
         */
        public final List<String> posted = new ArrayList<>();

        /**
         * EventBus finds this public onEvent method by its EvenStringBean parameter, so only posts
         * of that type are recorded.
         */
        public void onEvent(EvenStringBean order) {
            posted.add(order.getValue());
        }
    }

    static void sortBy(MainActivity main, int item) {
        // The first child of the filter bar opens the sort popup. The list is dug out of the
        // popup's content by fixed child positions, so it depends on that layout.
        ViewGroup bar = main.findViewById(R.id.filterbar_task);
        bar.getChildAt(0).performClick();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView()).getChildAt(0)).getChildAt(0);
        // As in menu, a fresh row is built for the item and its lin_filter is clicked.
        list.getAdapter().getView(item, null, list).findViewById(R.id.lin_filter).performClick();
    }

    @Test
    public void overallSortClearsTheTaskOrder() throws Exception {
        MainActivity main = signIn(SALES);
        Orders orders = new Orders();
        EventBus.getDefault().register(orders);
        try {
            // Traced: item 1 once gives time_asc, item 1 again gives time_desc, item 2 gives
            // task_no_asc and item 0 gives the empty order.
            sortBy(main, 1);
            sortBy(main, 1);
            sortBy(main, 2); // another field starts ascending again
            sortBy(main, 0);
            assertEquals(Arrays.asList("time_asc", "time_desc", "task_no_asc", ""), orders.posted);
        } finally {
            // Unregistered in finally, since the default bus outlives the test and a leftover
            // subscriber would keep recording later posts.
            EventBus.getDefault().unregister(orders);
        }
    }
}
