package com.elvelio.checkupdatelibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Installed version of the app and comparison of version names.
 */
public class UpGradeTool {

    /**
     * versionName of the installed app, "" when unknown.
     */
    public String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null || info.versionName == null) {
            return "";
        }
        return info.versionName;
    }

    /**
     * versionCode of the installed app, 0 when unknown.
     */
    @SuppressWarnings("deprecation")
    public int getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Compares dotted version names part by part as numbers ("1.10.0" is newer than "1.9").
     * Returns a positive number when {@code version1} is newer, 0 when equal, negative when
     * older. Missing parts count as 0; a missing (null/empty) version is older than any other.
     */
    public static int compareVersion(String version1, String version2) {
        boolean empty1 = version1 == null || version1.trim().isEmpty();
        boolean empty2 = version2 == null || version2.trim().isEmpty();
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int count = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < count; i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            long n1 = leadingNumber(p1);
            long n2 = leadingNumber(p2);
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
            int textOrder = p1.compareTo(p2);
            if (textOrder != 0 && n1 < 0) {
                return textOrder > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Digits at the start of the part ("3-beta" gives 3); -1 when it starts with no digit.
     */
    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return -1;
        }
        return Long.parseLong(part.substring(0, end));
    }
}
