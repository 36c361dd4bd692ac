package com.xz.rrx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.xz.rrx.activity.MainActivity;
import com.xz.rrx.activity.user.LoadingActivity;
import com.xz.rrx.data.rest.BaseRest;
import com.xz.rrx.server.StubServer;
import com.xz.rrx.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server replacement (one per JVM: the app reads its
 * host once, from the rrx.host setting).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded accounts (stub-seed.json). */
    public static final String MANAGER = "13800000001", SALES = "13800000002", SALES2 = "13800000003", PASSWORD = "123456";
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("rrx.host", server.url());
            System.setProperty("rrx.products", server.url() + "products/");
        }
    }

    /** The app's fast-click guard keeps the time of the last click in a static, which outlives a test. */
    @Before
    public void resetClickGuard() throws Exception {
        Field last = Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * Lets the app's pending calls end and their replies run within the test that made them: a late reply
     * (e.g. a re-login after code 100) would otherwise act on the next test through statics such as the session id.
     */
    @After
    public void settle() throws Exception {
        if (BaseRest.retrofit == null) return;
        com.squareup.okhttp.Dispatcher calls = BaseRest.retrofit.client().getDispatcher();
        Callable<Boolean> ended = () -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0;
        waitUntil("the app's calls to end", () -> {
            if (!ended.call()) return false;
            ShadowLooper.idleMainLooper();
            return ended.call();
        });
    }

    /**
     * Signs in as the app does at start with saved credentials: LoadingActivity logs in,
     * connects the IM and syncs friends and groups, then opens MainActivity, which is returned.
     */
    public static MainActivity signIn(String phone) throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("rrx_preference", Context.MODE_PRIVATE);
        sp.edit().putString("username", phone).putString("password", PASSWORD).putInt("app_version", BuildConfig.VERSION_CODE).apply();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(loading, MainActivity.class);
    }

    /** Idles the main looper until the condition holds (replies from the local server arrive on other threads). */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (Exception e) {  // state that is still on its way (e.g. a file not yet stored)
                last = e;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** Waits for the activity to start the next screen, then creates and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil("start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                        started[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return open(type, started[0]);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Clicks a view as a person would: past the app's fast-click guard. */
    public static void click(Activity a, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View v = a.findViewById(id);
        assertNotNull("view " + id, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
