package com.xz.rrx.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.message.bean.GroupBean;
import com.xz.rrx.activity.message.ry.RongCloudEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the chat tests: the other account's side (its own session and IM token) and the views the kit builds in code. */
public abstract class ChatTestBase extends AppTestBase {
    /** Account ids of the seed's accounts. */
    static final String MANAGER_ID = "1", SALES_ID = "2", SALES2_ID = "3";
    private static final Map<String, String> cookies = new HashMap<>();

    /**
     * RongCloudEvent is a process-wide singleton holding the first Application it was given; under
     * tests each test has a new Application (with its own preferences), so it is made anew for it.
     */
    @org.junit.Before
    public void freshRongCloudEvent() throws Exception {
        java.lang.reflect.Field f = RongCloudEvent.class.getDeclaredField("mRongCloudInstance");
        f.setAccessible(true);
        f.set(null, null);
        RongCloudEvent.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Signs in (AppTestBase.signIn), then waits until the sync the sign-in starts in the background has stored the
     * account's groups as the server has them: the group picker reads the stored rows once, when it opens.
     */
    public static MainActivity signIn(String phone) throws Exception {
        MainActivity main = AppTestBase.signIn(phone);
        java.util.Set<String> groups = new java.util.HashSet<>();
        api(phone, "group/list", "page_size", "-1").getAsJsonArray("list").forEach(g -> groups.add(g.getAsJsonObject().get("group_id").getAsString()));
        waitUntil("groups stored", () -> {
            java.util.Set<String> g = new java.util.HashSet<>();
            SQLite.select().from(GroupBean.class).queryList().forEach(b -> g.add(b.getGroup_id()));
            return g.containsAll(groups);
        });
        return main;
    }

    /** Calls the app server as the account with this phone (its own session); returns the reply's data, failing on an error code. */
    static JsonObject api(String phone, String path, String... form) throws Exception {
        if (!cookies.containsKey(phone)) {
            HttpURLConnection c = post("user/login", null, "username", phone, "password", PASSWORD);
            String set = c.getHeaderField("Set-Cookie");
            cookies.put(phone, set.substring(0, set.indexOf(';')));
        }
        JsonObject reply = new JsonParser().parse(read(post(path, cookies.get(phone), form))).getAsJsonObject();
        assertEquals(path + ": " + reply, 0, reply.get("code").getAsInt());
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /** Sends an IM message as the user with this account id, through the IM server replacement. */
    static void imSend(String fromId, String type, String targetId, String objectName, String content) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("targetId", targetId);
        body.addProperty("objectName", objectName);
        body.addProperty("content", content);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "im/send?token=" + server.im.tokenFor(fromId)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(read(c), 200, c.getResponseCode());
    }

    /** The IM messages waiting for the user with this account id (taken from the IM server). */
    static List<JsonObject> imPoll(String userId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "im/poll?token=" + server.im.tokenFor(userId)).openConnection();
        List<JsonObject> l = new ArrayList<>();
        new JsonParser().parse(read(c)).getAsJsonObject().getAsJsonArray("messages").forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    /** Both accounts have each other as friends on the server, neither blocked (an earlier test may have blocked one). */
    static void befriend(String phoneA, String idA, String phoneB, String idB) throws Exception {
        api(phoneA, "friend/black_remove", "account_id", idB);
        api(phoneB, "friend/black_remove", "account_id", idA);
        api(phoneA, "friend/add", "account_id", idB);
        api(phoneB, "friend/add", "account_id", idA);
    }

    private static HttpURLConnection post(String path, String cookie, String... form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            sb.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Taps the Messages tab of the main screen. */
    static void messagesTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(1).performClick();
        waitIdle();
    }

    /** Opens the group's chat from the main screen as a user does: Messages, start chat, choose group, the group's row. */
    static ConversationActivity groupChat(MainActivity main, String groupName) throws Exception {
        messagesTab(main);
        click(main, R.id.img_right);
        StarGroupChatActivity pick = next(main, StarGroupChatActivity.class);
        click(pick, R.id.lin_choose_group);
        GroupListActivity groups = next(pick, GroupListActivity.class);
        tap(groups.getWindow().getDecorView(), groupName);
        return open(ConversationActivity.class, nextView(groups, "rong"));
    }

    static void waitIdle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to start a screen by an intent with data (rong://, rrx://) and returns that intent. */
    static Intent nextView(final Activity from, final String scheme) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(scheme + " intent", () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getData() != null && scheme.equals(i.getData().getScheme())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    /** Taps the row showing this text: the nearest clickable view holding it. */
    static void tap(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        View v = found.get(0);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        }
        waitIdle();
    }

    /** The row (child of a list) showing this text. */
    static View rowOf(View root, String text) {
        List<TextView> found = texts(root, text);
        if (found.isEmpty()) throw new AssertionError("no view shows " + text);
        View v = found.get(0);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The row (child of a ListView) showing this text. */
    static View rowOfList(View root, String text) {
        View v = texts(root, text).get(0);
        while (!(v.getParent() instanceof android.widget.ListView)) v = (View) v.getParent();
        return v;
    }

    /** The views under root whose text contains the given text. */
    static List<TextView> texts(View root, String text) {
        List<TextView> l = new ArrayList<>();
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) l.add((TextView) root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) l.addAll(texts(g.getChildAt(i), text));
        }
        return l;
    }
}
