package com.dalsaro.app.utils;

import java.util.Locale;

/**
 * Durations as clock text: "mm:ss", or "HH:mm:ss" from one hour on. Negative values count as 0.
 */
public class TimeFenMUtil {

    private TimeFenMUtil() {
    }

    /**
     * Milliseconds to "mm:ss" / "HH:mm:ss" (the remainder below one second is dropped).
     */
    public static String formatTime(long millis) {
        return format(millis / 1000L);
    }

    /**
     * Seconds to "mm:ss" / "HH:mm:ss".
     */
    public static String formatSeconds(int seconds) {
        return format(seconds);
    }

    private static String format(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
