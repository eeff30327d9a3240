package com.elvelio.checkupdatelibrary.utils;

import android.util.Log;

/**
 * Log output of the update check.
 */
public class L {
    private static final String TAG = "CheckUpdate";

    private L() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
