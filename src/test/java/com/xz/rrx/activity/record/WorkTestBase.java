package com.xz.rrx.activity.record;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xz.rrx.AppTestBase;
import com.xz.rrx.R;
import com.xz.rrx.activity.MainActivity;

import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the section D tests (plans, records, schedule, media): setup data and list rows. */
public abstract class WorkTestBase extends AppTestBase {

    /**
     * A task in progress (status 1) of SALES, made as the app makes one: the manager dispatches it
     * (POST /task/dispatch as MANAGER, through the server replacement's HTTP API). Returns its id.
     */
    public static String salesTask(String name) throws Exception {
        api(MANAGER, "task/dispatch", "executor_role_id=12&name=" + URLEncoder.encode(name, "UTF-8"));
        synchronized (server.store) {
            for (JsonObject t : server.store.where("tasks", t -> name.equals(t.get("name").getAsString()))) return t.get("task_id").getAsString();
        }
        throw new AssertionError("no task " + name);
    }

    /** POSTs a form (values URL-encoded by the caller) as the account, signed in through the HTTP API. */
    public static JsonObject api(String phone, String path, String form) throws Exception {
        String[] reply = new String[1];
        post(path, post("user/login", null, "username=" + phone + "&password=" + PASSWORD, reply), form, reply);
        return new com.google.gson.JsonParser().parse(reply[0]).getAsJsonObject();
    }

    /** Makes a record (type 1 text, 2 audio, 3 video) of the task as SALES; returns its id. */
    public static String record(String taskId, String type, String date, String description, String fileKey) throws Exception {
        api(SALES, "task_action_record/create", "task_id=" + taskId + "&type=" + type + "&date=" + date
                + "&description=" + URLEncoder.encode(description, "UTF-8") + "&content=c&" + fileKey);
        return rows("task_action_records", r -> description.equals(r.get("description").getAsString())).get(0).get("task_action_record_id").getAsString();
    }

    /** POSTs a form to the server replacement; returns the session cookie of the reply (or the one given). */
    private static String post(String path, String cookie, String form, String[] reply) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(readAll(c), StandardCharsets.UTF_8);
        if (!body.contains("\"code\":0")) throw new AssertionError(path + ": " + body);
        reply[0] = body;
        String set = c.getHeaderField("Set-Cookie");
        return set == null ? cookie : set.split(";")[0];
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        try (java.io.InputStream in = c.getInputStream()) {
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** GETs a path of the server replacement (e.g. an uploaded file from its CDN). */
    public static byte[] download(String url) throws Exception {
        return readAll((HttpURLConnection) new URL(url).openConnection());
    }

    /** Takes the table's rows of the day ("yyyy-MM-dd") off the server, so that the calendar shows the day empty. */
    public static void clearDay(String table, String day) {
        synchronized (server.store) {
            server.store.table(table).values().removeIf(r -> r.has("date") && r.get("date").getAsString().startsWith(day));
        }
    }

    /** A row of the server's table, read under the server's lock. */
    public static JsonObject row(String table, String id) {
        synchronized (server.store) {
            return server.store.row(table, id);
        }
    }

    public static List<JsonObject> rows(String table, java.util.function.Predicate<JsonObject> p) {
        synchronized (server.store) {
            return server.store.where(table, p);
        }
    }

    /** Opens an entry of the top-right menu of the Tasks tab, as a tap on its row does. */
    public static void menu(MainActivity main, int index) throws Exception {
        click(main, R.id.img_right);
        ListView list = (ListView) field(main, "list_menu");
        View row = list.getAdapter().getView(index, null, list);
        row.findViewById(R.id.text_menu).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The laid-out rows of a list (lays the list out at the screen's width first). */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) l.add(list.getChildAt(i));
        return l;
    }

    /** The texts of a view of each row of the list. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> l = new ArrayList<>();
        for (View v : rows(list)) {
            TextView t = (TextView) v.findViewById(id);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    /** The row of the list whose view id shows the text. */
    public static View row(RecyclerView list, int id, String text) {
        for (View v : rows(list)) {
            TextView t = (TextView) v.findViewById(id);
            if (t != null && text.equals(t.getText().toString())) return v;
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /**
     * Like next, but opens the screen with a parcelled copy of the intent, as Android delivers it:
     * for screens that change lists their caller also holds (the viewer's image_urls).
     */
    public static <T extends Activity> T nextDelivered(Activity from, Class<T> type) throws Exception {
        android.content.Intent[] started = new android.content.Intent[1];
        waitUntil("start of " + type.getSimpleName(), () -> {
            for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) started[0] = i;
            return started[0] != null;
        });
        android.os.Parcel p = android.os.Parcel.obtain();
        started[0].writeToParcel(p, 0);
        p.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return open(type, copy);
    }

    /** Taps a view as a person would: past the app's fast-click guard. */
    public static void tap(View v) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Ticks the task of that name in the task picker (CommonTaskListActivity) and confirms. */
    public static void pickTask(Activity picker, String name) throws Exception {
        waitUntil("task " + name, () -> taskRow(picker, name) != null);
        tap(taskRow(picker, name).findViewById(R.id.lin_task));
        click(picker, R.id.text_action_right);
    }

    private static View taskRow(Activity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.list_custom_task);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = v == null ? null : (TextView) v.findViewById(R.id.text_title);
            if (t != null && name.equals(t.getText().toString())) return v;
        }
        return null;
    }

    /** Taps a day of the calendar, going back a month first when the day lies in the month before. */
    public static void tapDay(com.prolificinteractive.materialcalendarview.MaterialCalendarView calendar,
                              com.prolificinteractive.materialcalendarview.CalendarDay day) throws Exception {
        if (calendar.getCurrentDate().getMonth() != day.getMonth()) {
            calendar.goToPrevious();
            for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20))
                ShadowLooper.idleMainLooper(); // the month's marks arrive

        }
        java.lang.reflect.Method clicked = calendar.getClass().getDeclaredMethod("onDateClicked",
                com.prolificinteractive.materialcalendarview.CalendarDay.class, boolean.class);
        clicked.setAccessible(true);
        clicked.invoke(calendar, day, true);
        ShadowLooper.idleMainLooper();
    }

    public static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
