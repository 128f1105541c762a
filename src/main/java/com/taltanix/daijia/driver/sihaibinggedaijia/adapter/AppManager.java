/*
 * Singleton registry of open activities, kept in the order they were added, with all access
 * synchronized. Callers add and remove activities; it can finish every activity of one class or
 * all of them.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 最后打开的界面，没有时返回 null
     */
    public synchronized Activity currentActivity() {
        // lastElement is the activity added most recently.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public synchronized void finishActivity(Class<?> cls) {
        // Iterating over a copy allows removal from the stack inside the loop. Only the exact
        // class matches, not subclasses.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        // The whole stack is emptied after the loop, whether or not the finished activities later
        // remove themselves.
        activityStack.clear();
    }
}
