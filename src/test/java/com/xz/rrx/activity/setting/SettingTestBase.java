package com.xz.rrx.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the settings tests (section J): fresh accounts and friends on the server, rows of lists, results. */
public abstract class SettingTestBase extends AppTestBase {
    private static final Random RANDOM = new Random();

    /** A new salesperson account on the server (as user/register makes it); returns its row. */
    static JsonObject newAccount(String name) {
        synchronized (server.store) {
            String phone;
            do phone = "139" + String.format("%08d", RANDOM.nextInt(100000000)); while (has("phone", phone));
            JsonObject a = new JsonObject();
            for (String[] kv : new String[][]{{"username", phone}, {"password", PASSWORD}, {"name", name}, {"phone", phone},
                    {"email", phone + "@example.com"}, {"weixin", ""}, {"gender", "1"}, {"review_value", "0"}, {"state", "1"},
                    {"role", "22"}, {"org_id", ""}, {"org_name", ""}})
                a.addProperty(kv[0], kv[1]);
            a.addProperty("city_id", 0);
            a.addProperty("domicile_city_id", 0);
            a.addProperty("username_changed", 0);
            server.store.insert("accounts", "account_id", a);
            JsonObject r = new JsonObject();
            for (String[] kv : new String[][]{{"account_id", id(a)}, {"role", "22"}, {"nickname", name}, {"org_id", ""},
                    {"org_name", ""}, {"is_default", "1"}, {"is_deleted", "0"}, {"is_disabled", "0"}})
                r.addProperty(kv[0], kv[1]);
            server.store.insert("account_roles", "account_role_id", r);
            a.addProperty("account_role_id", id(r));
            return a;
        }
    }

    private static boolean has(String key, String value) {
        for (JsonObject a : server.store.table("accounts").values()) if (value.equals(str(a, key))) return true;
        return false;
    }

    static String id(JsonObject row) {
        return str(row, "id");
    }

    static String str(JsonObject o, String key) {
        return o.get(key) == null || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    /** Friends both ways (friend rows as friend/add and friend/response leave them); blocked: the owner's row is in the blacklist. */
    static void befriend(JsonObject owner, JsonObject other, boolean blocked) {
        synchronized (server.store) {
            for (JsonObject[] p : new JsonObject[][]{{owner, other}, {other, owner}}) {
                JsonObject f = new JsonObject();
                f.addProperty("account_id", id(p[0]));
                f.addProperty("account_role_id", str(p[0], "account_role_id"));
                f.addProperty("friend_account_id", id(p[1]));
                f.addProperty("friend_role_id", str(p[1], "account_role_id"));
                f.addProperty("status", "1");
                f.addProperty("in_blacklist", blocked && p[0] == owner ? 1 : 0);
                server.store.insert("friends", "friend_id", f);
            }
        }
    }

    /** The owner's row about the other account. */
    static JsonObject friendRow(JsonObject owner, JsonObject other) {
        synchronized (server.store) {
            for (JsonObject f : server.store.table("friends").values())
                if (id(owner).equals(str(f, "account_id")) && id(other).equals(str(f, "friend_account_id"))) return f;
        }
        return null;
    }

    /** A label (visible group) of the owner with these members, as account/create_visible_group makes it. */
    static JsonObject label(JsonObject owner, String name, JsonObject... members) {
        List<String> ids = new ArrayList<>();
        for (JsonObject m : members) ids.add(id(m));
        synchronized (server.store) {
            JsonObject g = new JsonObject();
            g.addProperty("name", name);
            g.addProperty("account_id", id(owner));
            g.addProperty("target_account_ids", String.join(",", ids));
            return server.store.insert("visible_groups", "visible_option_group_id", g);
        }
    }

    /** The account's privacy setting of a kind ("phone" / "info"), as the server holds it. */
    static JsonObject privacy(JsonObject account, String kind) {
        synchronized (server.store) {
            JsonObject p = server.store.row("privacy", id(account));
            return p == null ? null : p.getAsJsonObject(kind);
        }
    }

    /** Signs in and opens Settings as a user does: the My tab, then its settings row. */
    static SettingActivity settings(String phone) throws Exception {
        MainActivity main = signIn(phone);
        ((ViewGroup) main.findViewById(R.id.tablayout_bottom)).getChildAt(2).performClick();
        click(main, R.id.lin_setting);
        return next(main, SettingActivity.class);
    }

    /** Like next(), but keeps the controller, for screens a test takes through stop and restart. */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) throws Exception {
        Intent i = next(from, type).getIntent();
        return Robolectric.buildActivity(type, i).setup();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void result(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The shown row (the ancestor with id rowId) of the shown text. */
    static View row(View root, String text, int rowId) {
        for (View v : all(root))
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                ViewParent p = v.getParent();
                while (p instanceof View && ((View) p).getId() != rowId) p = p.getParent();
                if (p instanceof View) return (View) p;
            }
        return null;
    }

    static View row(Activity a, String text, int rowId) {
        return row(a.getWindow().getDecorView(), text, rowId);
    }

    /** Taps a view of a row as a person would (past the fast-click guard). */
    static void tap(View row, int id) {
        assertNotNull("row", row);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View v = id == 0 ? row : row.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown views with this id (e.g. the names in a list), in screen order. */
    static List<String> texts(View root, int id) {
        List<String> l = new ArrayList<>();
        for (View v : all(root)) if (v.getId() == id && v.isShown()) l.add(((TextView) v).getText().toString());
        return l;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<View> all(View v) {
        List<View> l = new ArrayList<>();
        l.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(all(((ViewGroup) v).getChildAt(i)));
        return l;
    }
}
