package com.renrirel.replacementlibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/** Keeps the open activities so that all of them can be closed at once. */
public class ScreenManager {

    private static ScreenManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ScreenManager() {
    }

    public static synchronized ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /** Removes the activity from the stack (does not finish it). */
    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** Finishes every activity in the stack and empties it. */
    public void popAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Closes the app's screens; the process is left to the system. */
    public void exit() {
        popAllActivity();
    }
}
