/*
 * Installs a process-wide default uncaught-exception handler whose behaviour follows a static
 * current config, which Builder replaces as a whole on apply. A lifecycle callback, registered
 * once on the application, counts started activities so a crash can tell foreground from
 * background. When tracking is on, it also keeps a bounded log of activity events. On a crash, the
 * handler logs the error and compares the time with the previous crash saved in SharedPreferences.
 * It then either hands the throwable to the handler it replaced, or optionally relaunches the app
 * and kills the process. apply relies on BaseApplication.getInstance() already returning the
 * application.
 */
package com.dalsaro.app.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.dalsaro.app.base.BaseApplication;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Crash handling set up by AppApplication through {@link Builder}. When enabled, an uncaught
 * exception on any thread restarts the app at the configured activity (new task, old task
 * cleared) and ends the crashed process.
 * <ul>
 * <li>A second crash within {@code minTimeBetweenCrashesMs} of the previous one is handed to the
 * previous (system) handler instead, so a crash at start-up cannot loop.</li>
 * <li>{@code backgroundMode} decides what happens when no activity of the app is visible:
 * {@link #BACKGROUND_MODE_SILENT} ends the process without restarting,
 * {@link #BACKGROUND_MODE_SHOW_CUSTOM} restarts anyway, {@link #BACKGROUND_MODE_CRASH} hands the
 * crash to the previous handler.</li>
 * <li>{@code showErrorDetails} writes the stack trace to the log; {@code trackActivities} adds the
 * last activity lifecycle events to it.</li>
 * <li>{@code showRestartButton} false ends the process without restarting.</li>
 * <li>{@code errorDrawable} is kept in the config; there is no error screen that shows it.</li>
 * </ul>
 */
public class CaocConfig implements Serializable {

    /**
     * Values for backgroundMode; any other value behaves like BACKGROUND_MODE_SHOW_CUSTOM, since
     * the handler tests only for SILENT and CRASH.
     */
    public static final int BACKGROUND_MODE_SILENT = 0;
    public static final int BACKGROUND_MODE_SHOW_CUSTOM = 1;
    public static final int BACKGROUND_MODE_CRASH = 2;

    private static final String TAG = "CaocConfig";
    private static final String PREFS_NAME = "caoc_crash";
    private static final String PREF_LAST_CRASH = "last_crash_timestamp";
    /**
     * The activity log keeps at most this many events; each event beyond the cap drops the oldest.
     */
    private static final int MAX_TRACKED_EVENTS = 50;

    private int backgroundMode = BACKGROUND_MODE_SHOW_CUSTOM;
    private boolean enabled = true;
    private boolean showErrorDetails = true;
    private boolean showRestartButton = true;
    private boolean trackActivities = false;
    private int minTimeBetweenCrashesMs = 3000;
    private Integer errorDrawable = null;
    private Class<? extends Activity> restartActivityClass = null;

    /**
     * Holds the defaults until the first apply, though no handler is installed before then; the
     * handler reads it at crash time.
     */
    private static CaocConfig currentConfig = new CaocConfig();
    /**
     * The default handler found when ours was installed; repeated crashes, background crashes and
     * failed handling are handed here.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;
    private static boolean lifecycleRegistered = false;
    /**
     * Activities between onStart and onStop; zero at crash time counts as running in the
     * background.
     */
    private static int startedActivities = 0;
    private static final Deque<String> activityLog = new ArrayDeque<>();

    public static class Builder {
        /**
         * Each builder fills a fresh instance, so unset options keep the field defaults, not the
         * values of the config applied before.
         */
        private final CaocConfig config = new CaocConfig();

        /**
         * A builder that starts from the defaults above.
         */
        @NonNull
        public static Builder create() {
            return new Builder();
        }

        @NonNull
        public Builder backgroundMode(int backgroundMode) {
            config.backgroundMode = backgroundMode;
            return this;
        }

        @NonNull
        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        @NonNull
        public Builder showErrorDetails(boolean showErrorDetails) {
            config.showErrorDetails = showErrorDetails;
            return this;
        }

        @NonNull
        public Builder showRestartButton(boolean showRestartButton) {
            config.showRestartButton = showRestartButton;
            return this;
        }

        @NonNull
        public Builder trackActivities(boolean trackActivities) {
            config.trackActivities = trackActivities;
            return this;
        }

        @NonNull
        public Builder minTimeBetweenCrashesMs(int minTimeBetweenCrashesMs) {
            config.minTimeBetweenCrashesMs = minTimeBetweenCrashesMs;
            return this;
        }

        @NonNull
        public Builder errorDrawable(@DrawableRes Integer errorDrawable) {
            config.errorDrawable = errorDrawable;
            return this;
        }

        @NonNull
        public Builder restartActivity(Class<? extends Activity> restartActivityClass) {
            config.restartActivityClass = restartActivityClass;
            return this;
        }

        /**
         * Makes the config current and installs (or, when disabled, removes) the handler.
         */
        public void apply() {
            currentConfig = config;
            install();
        }
    }

    private static synchronized void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Disabling restores the remembered handler only while ours is the current default;
        // otherwise the default is left alone.
        if (!currentConfig.enabled) {
            if (current instanceof CrashHandler) {
                Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            }
            return;
        }
        // Repeated apply calls keep the one installed handler and leave previousHandler as it was,
        // so previousHandler cannot end up pointing at a CrashHandler.
        if (!(current instanceof CrashHandler)) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
        registerLifecycle();
    }

    private static void registerLifecycle() {
        if (lifecycleRegistered) {
            return;
        }
        Application application = BaseApplication.getInstance();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                track(activity, "created");
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedActivities++;
                track(activity, "started");
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                track(activity, "resumed");
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                track(activity, "paused");
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Clamped at zero because activities started before registration can still report
                // a stop; one start and two stops would otherwise leave -1, and the app would then
                // count as in the foreground.
                startedActivities = Math.max(0, startedActivities - 1);
                track(activity, "stopped");
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                track(activity, "destroyed");
            }
        });
        lifecycleRegistered = true;
    }

    private static void track(Activity activity, String event) {
        // Checked on every event, so a later apply can switch tracking on or off without
        // registering again.
        if (!currentConfig.trackActivities) {
            return;
        }
        // Locked because logCrash may read the deque on the crashing thread while lifecycle events
        // arrive on the main thread.
        synchronized (activityLog) {
            activityLog.addLast(activity.getClass().getSimpleName() + " " + event);
            while (activityLog.size() > MAX_TRACKED_EVENTS) {
                activityLog.removeFirst();
            }
        }
    }

    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
            // Read once, so every decision below uses one config even if apply runs during
            // handling.
            CaocConfig config = currentConfig;
            try {
                Context context = BaseApplication.getInstance();
                logCrash(config, throwable);
                // Covers this handler still running after a disabled config became current, for
                // example when another handler was installed on top of it.
                if (!config.enabled) {
                    passOn(thread, throwable);
                    return;
                }
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                long now = System.currentTimeMillis();
                long lastCrash = prefs.getLong(PREF_LAST_CRASH, -1);
                // commit writes synchronously, so the timestamp is stored before the process is
                // killed. It is saved even for a repeated crash, so the next crash is measured
                // against this one.
                prefs.edit().putLong(PREF_LAST_CRASH, now).commit();
                // With the default 3000 ms, a crash at 12,500 ms after one at 10,000 ms is 2,500
                // ms apart and is passed on; the stored -1 means no earlier crash and never
                // blocks.
                if (lastCrash > 0 && now - lastCrash < config.minTimeBetweenCrashesMs) {
                    Log.e(TAG, "Crashed again within " + config.minTimeBetweenCrashesMs + " ms; not restarting.");
                    passOn(thread, throwable);
                    return;
                }
                boolean inBackground = startedActivities == 0;
                if (inBackground && config.backgroundMode == BACKGROUND_MODE_CRASH) {
                    passOn(thread, throwable);
                    return;
                }
                // Restarts unless the app is in the background under BACKGROUND_MODE_SILENT, and
                // only when showRestartButton is true; in either case the process is killed
                // afterwards.
                if (!(inBackground && config.backgroundMode == BACKGROUND_MODE_SILENT)
                        && config.showRestartButton) {
                    restart(context, config);
                }
            } catch (Throwable t) {
                Log.e(TAG, "Crash handler failed", t);
                passOn(thread, throwable);
                return;
            }
            killCurrentProcess();
        }
    }

    private static void restart(Context context, CaocConfig config) {
        Intent intent;
        // Without a configured activity, the package's launch intent is used. If there is none,
        // nothing starts, but the caller still kills the process.
        if (config.restartActivityClass != null) {
            intent = new Intent(context, config.restartActivityClass);
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            return;
        }
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK removes
        // the crashed task's activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    private static void logCrash(CaocConfig config, Throwable throwable) {
        // Without details, only the throwable's toString is logged, and the activity log is left
        // out even when tracking is on.
        if (!config.showErrorDetails) {
            Log.e(TAG, "App crashed: " + throwable);
            return;
        }
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        StringBuilder details = new StringBuilder("App crashed:\n").append(sw);
        if (config.trackActivities) {
            details.append("\nActivity log:");
            synchronized (activityLog) {
                for (String line : activityLog) {
                    details.append('\n').append(line);
                }
            }
        }
        Log.e(TAG, details.toString());
    }

    private static void passOn(Thread thread, Throwable throwable) {
        // With no handler to pass to, the process is simply killed.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            killCurrentProcess();
        }
    }

    private static void killCurrentProcess() {
        Process.killProcess(Process.myPid());
        // Exit status 10; runs only if killProcess has not already ended the process.
        System.exit(10);
    }
}
