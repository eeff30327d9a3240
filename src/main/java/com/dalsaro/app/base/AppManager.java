package com.dalsaro.app.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the stack of live activities: BaseApplication adds each one when it is created and removes
 * it when it is destroyed.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
