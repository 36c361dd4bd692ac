/*
 * Starts the app from its loading screen under Robolectric and follows the screens it opens, one
 * after another. It then reports where it ended: the final activity's class, the texts of its
 * visible text views, and a 480x800 rendering saved as a PNG. The stub server and the open helper
 * come from AppTestBase.
 */
package com.xz.rrx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xz.rrx.activity.user.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host (README: mvn -B test -Dtest=AppStart): the launcher runs against
 * the server replacement; the screen it reaches is printed with its visible texts and drawn to
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Follows up to five hand-offs. Each pass idles the main looper by 3 s of virtual time and
        // sleeps 500 ms of real time so replies from server threads can land. It idles again to
        // run them, then takes the intent the current screen started.
        for (int hop = 0; hop < 5; hop++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Ends when nothing was started or the intent names no component, leaving screen as
            // the last activity opened.
            if (next == null || next.getComponent() == null) break;
            // The class is loaded by name and built with the started intent itself, so the extras
            // passed between screens reach the next one.
            screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // The decor view is measured and laid out at exactly 480x800 before drawing, so its size
        // matches the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to " + png.getAbsolutePath());
    }

    private static void print(View v) {
        // A view that is not visible skips its whole subtree. The walk is depth-first in child
        // order and prints only non-empty TextView texts.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
