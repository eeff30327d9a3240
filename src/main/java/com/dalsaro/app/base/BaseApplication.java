package com.dalsaro.app.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the latest created or resumed activity and the latest paused one through lifecycle
 * callbacks; getInstance throws until setApplication has run.
 */
public class BaseApplication extends Application {
    /**
     * 全局 {@link Activity} 集合
     */
    public static final Set<Activity> ALL_ACTIVITY = new HashSet<>();

    /**
     * 网络是否已连接
     */
    public static boolean NETWORK_SUCCESS = true;
    /**
     * Null until onCreate runs.
     */
    public static Context applicationContext;
    /**
     * 获取当前启动的 {@link Activity}
     *
     * @return 返回当前 {@link Activity}
     */
    public static Activity getActiveActivity() {
        return activeActivity;
    }

    /**
     * 获取暂停的 {@link Activity}
     *
     * @return 返回暂停的 {@link Activity}
     */
    public static Activity getPausedActivity() {
        return puasedActivity;
    }

    /**
     * 最新一次 {@link Activity#onCreate(Bundle)} 或 {@link Activity#onResume()} 时的 {@link Activity}
     */
    private static Activity activeActivity;
    /**
     * 最新一次 {@link Activity#onPause()}时的 {@link Activity}
     */
    private static Activity puasedActivity;

    /**
     * 应用程序的全局 {@link Application}
     */
    private static Application sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        setApplication(this);
        applicationContext = this;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * 通过 {@link #sInstance} 设置全局 {@link Application}
     *
     * @param application 全局 {@link Application} 实例
     */
    public static synchronized void setApplication(@NonNull Application application) {
        // Every call registers another set of callbacks, and each set updates the fields below.
        sInstance = application;
        // 设置 Activity 生命周期回调
        sInstance.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                activeActivity = activity;
                // Activities are added here on creation and removed when destroyed.
                ALL_ACTIVITY.add(activity);
                AppManager.getAppManager().addActivity(activity);

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Not cleared on pause or destroy, so this may still point to a paused or finished
                // activity.
                activeActivity = activity;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                puasedActivity = activity;
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ALL_ACTIVITY.remove(activity);
                AppManager.getAppManager().removeActivity(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {
            }
        });

    }

    /**
     * 获取全局 {@link Application}
     *
     * @return 全局 {@link Application}
     */
    public static Application getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("please inherit BaseApplication or call setApplication.");
        }
        return sInstance;
    }
}
