/*
 * Lazily created singleton that keeps every registered Activity on a stack, along with one
 * application Context. Activities add and remove themselves, and AppExit finishes whatever is
 * still registered.
 */
package com.zalterix.sdk.xuanke.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理应用的 Activity 栈和全局 Context
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();
    private Context appContext;

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有 Activity，不结束进程
     */
    public void AppExit(Context context, boolean isBackground) {
        // Iterates over a copy because finish can lead an activity to call removeActivity, which
        // would otherwise change the stack during the loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }
}
