package com.xz.rrx.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.common.EditActivity;
import com.xz.rrx.widget.filterbar.MDNavBarView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Section B: makes the tasks and applications a test needs through the server's own routes. */
public abstract class TaskTestBase extends AppTestBase {
    private static final Map<String, String> sessions = new HashMap<>();

    /**
     * Robolectric keeps the app's statics between tests and never destroys the screens a test leaves open:
     * the product choices the task screens share start empty, as after their onDestroy.
     */
    @Before
    public void freshProductChoices() {
        ApplyTaskActivity.checkedProduct = new ArrayList<>();
        TaskExamineActivity.checkedProduct = new ArrayList<>();
        TaskDetailActivity.checkedProduct = new ArrayList<>();
    }

    /** Calls a route as the account (signed in once over HTTP) and returns the reply; fails on a non-zero code. */
    static JsonObject call(String phone, String path, String... kv) throws Exception {
        JsonObject r = post(phone, path, kv);
        assertEquals(path + ": " + r, 0, r.get("code").getAsInt());
        return r;
    }

    static JsonObject post(String phone, String path, String... kv) throws Exception {
        if (!sessions.containsKey(phone)) {
            HttpURLConnection c = open("user/login", null, "username", phone, "password", PASSWORD);
            String cookie = c.getHeaderField("Set-Cookie");
            c.getInputStream().close();
            sessions.put(phone, cookie.substring(0, cookie.indexOf(';')));
        }
        HttpURLConnection c = open(path, sessions.get(phone), kv);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
        }
    }

    private static HttpURLConnection open(String path, String cookie, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    /** The server's row of a table whose key holds the value (the last one made). */
    static JsonObject row(String table, String key, String value) {
        synchronized (server.store) {
            List<JsonObject> l = server.store.where(table, r -> r.has(key) && value.equals(r.get(key).getAsString()));
            return l.isEmpty() ? null : l.get(l.size() - 1);
        }
    }

    static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** A task the manager gives the salesperson, with the jobs given (task_job ids); returns its server row. */
    static JsonObject dispatch(String executorRoleId, String name, String jobIds) throws Exception {
        call(MANAGER, "task/dispatch", "executor_role_id", executorRoleId, "name", name, "type", "1", "task_job_ids", jobIds);
        return row("tasks", "name", name);
    }

    /** An application of the salesperson to the manager; returns its server row. */
    static JsonObject apply(String phone, String name) throws Exception {
        call(phone, "task_request/create", "manager_role_id", "11", "name", name, "customer", "客户" + name,
                "request_msg", "内容" + name, "product_ids", "1001");
        return row("task_requests", "name", name);
    }

    /** The number of rows of a ListView, its footers (the load-more view) left out. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row view a ListView's adapter makes for the position (as the list would show it). */
    static View rowOf(ListView list, int position) {
        ListAdapter a = list.getAdapter();
        return a.getView(position, null, list);
    }

    /** Picks an item of the filter bar's popup (0 sort, 1 status), as a tap on the bar and on the item does. */
    static void pick(Activity screen, int popup, int item) {
        MDNavBarView bar = (MDNavBarView) screen.findViewById(R.id.filterbar_task);
        bar.getChildAt(popup).performClick();
        ViewGroup shown = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView options = (ListView) ((ViewGroup) shown.getChildAt(0)).getChildAt(0);
        tap(rowOf(options, item).findViewById(R.id.lin_filter));
    }

    /** The row view the RecyclerView's adapter binds for the position. */
    @SuppressWarnings("unchecked")
    static View rowOf(RecyclerView list, int position) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    /** The position of the row whose text view shows the text, or -1. */
    static int indexOf(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View t = rowOf(list, i).findViewById(textId);
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) return i;
        }
        return -1;
    }

    /** Waits for the row that shows the text and taps the view of that row. */
    static void tapRow(RecyclerView list, int textId, String text, int viewId) throws Exception {
        waitUntil("row " + text, () -> indexOf(list, textId, text) >= 0);
        tap(rowOf(list, indexOf(list, textId, text)).findViewById(viewId));
    }

    /** Waits for the screen the activity starts and opens it, keeping its controller (to bring it back later). */
    static <T extends Activity> ActivityController<T> nextScreen(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    started[0] = i;
                    return true;
                }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The screen comes to the front again after the one it started closed. */
    static void back(ActivityController<?> c) {
        c.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity picker) {
        ShadowActivity s = shadowOf(picker);
        assertTrue(picker.getClass().getSimpleName() + " finished", picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** Taps the row that opens EditActivity, types the text, confirms, and returns it to the caller. */
    static void edit(Activity caller, int row, String text) throws Exception {
        click(caller, row);
        EditActivity e = next(caller, EditActivity.class);
        type(e, R.id.edit_content, text);
        click(e, R.id.text_action_right);
        returnTo(caller, e);
    }

    /** Puts the account into the manager's team (1) or takes it out (0). */
    static void team(String roleId, boolean in) throws Exception {
        JsonObject r = post(MANAGER, "team/invite", "account_role_id", roleId);
        if (in && r.get("code").getAsInt() == 0) {
            JsonObject inv = row("team_invites", "receiver_role_id", roleId);
            call(phoneOf(roleId), "team/response", "team_invite_id", str(inv, "team_invite_id"), "status", "2");
        } else if (!in) {
            if (r.get("code").getAsInt() != 0) call(MANAGER, "team/delete", "account_role_id", roleId);
            JsonObject inv = row("team_invites", "receiver_role_id", roleId);
            if (inv != null && "1".equals(str(inv, "status"))) call(phoneOf(roleId), "team/response", "team_invite_id", str(inv, "team_invite_id"), "status", "3");
        }
    }

    private static String phoneOf(String roleId) {
        return roleId.equals("12") ? SALES : roleId.equals("13") ? SALES2 : MANAGER;
    }

    /** Taps a view past the app's fast-click guard (rows of lists, which click(activity, id) can't reach). */
    static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the time pass that the screens wait (delayed actions after a dialog closes). */
    static void later() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000;
    }
}
