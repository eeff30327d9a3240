package com.dalsaro.app.utils;

/**
 * Switch for the app's own debug logging. AppApplication turns it on at start-up; the flag is
 * kept for the whole process.
 */
public class KLog {

    private static boolean isShowLog = false;

    private KLog() {
    }

    public static void init(boolean showLog) {
        isShowLog = showLog;
    }
}
