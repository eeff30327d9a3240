// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls in MusicService and the player views: static colour, device-id and app-name helpers.
package com.uzmap.pkg.uzcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;

import java.util.UUID;

/**
 * The helpers are static, so they use the application context recorded when a UZWebView is
 * made (or, before that, the running application found through the platform).
 */
public class UZCoreUtil {
    private static final String PREFS = "uzmap_core";
    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile Context appContext;
    private static volatile String memoryDeviceId;

    private UZCoreUtil() {
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context;
        }
    }

    /** The recorded application context, else the running application, else null. */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                    appContext = context;
                }
            } catch (Exception | LinkageError e) {
                // No running application to be found.
            }
        }
        return context;
    }

    /**
     * Parses "#rgb" (each digit doubled), "#rrggbb", "#aarrggbb" and the colour names that
     * android.graphics.Color knows. Surrounding spaces are ignored. Null, empty or unparseable
     * values give 0 (transparent).
     */
    public static int parseColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (value.isEmpty()) {
            return Color.TRANSPARENT;
        }
        if (value.startsWith("#") && value.length() == 4) {
            StringBuilder sb = new StringBuilder("#");
            for (int i = 1; i < 4; i++) {
                sb.append(value.charAt(i)).append(value.charAt(i));
            }
            value = sb.toString();
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * The device's ANDROID_ID; when it is missing, a random UUID made once and kept in the app's
     * preferences (or, with no context at all, kept for this process).
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        Context context = getAppContext();
        if (context == null) {
            synchronized (UZCoreUtil.class) {
                if (memoryDeviceId == null) {
                    memoryDeviceId = UUID.randomUUID().toString();
                }
                return memoryDeviceId;
            }
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            // Fall back to the stored id below.
        }
        if (id != null && !id.isEmpty()) {
            return id;
        }
        synchronized (UZCoreUtil.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null || id.isEmpty()) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            return id;
        }
    }

    /** The app's label from the package manager; the package name if it has none; "" with no context. */
    public static String getAppName() {
        Context context = getAppContext();
        if (context == null) {
            return "";
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = null;
        if (pm != null && info != null) {
            label = pm.getApplicationLabel(info);
        }
        if (label == null || label.length() == 0) {
            return context.getPackageName();
        }
        return label.toString();
    }
}
