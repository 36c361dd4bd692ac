package com.xz.rrx.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the open screens, so that all of them can be closed at once.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Screens already closed are dropped so the stack does not keep them alive.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) it.remove();
        }
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Leaves the app by closing every screen.
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
