// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls in MusicPlayerModule, MusicService and the player views: image loading, CSS colours, dp conversion and path resolution.
package com.uzmap.pkg.uzkit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWidgetInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UZUtility {
    private static final String ASSET_URL = "file:///android_asset/";

    private UZUtility() {
    }

    /**
     * Decodes an image from a local path. "file://" is stripped; paths under
     * file:///android_asset/ are read from the app's assets, others with BitmapFactory.decodeFile.
     * Returns null for an empty path, a missing file or undecodable data.
     */
    public static Bitmap getLocalImage(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (path.startsWith(ASSET_URL)) {
            Context context = UZCoreUtil.getAppContext();
            if (context == null) {
                return null;
            }
            try (InputStream in = context.getAssets().open(path.substring(ASSET_URL.length()))) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Parses a CSS-style colour: "#rgb", "#rrggbb", "#aarrggbb" (alpha first, as on Android),
     * "rgb(r, g, b)", "rgba(r, g, b, a)" with a from 0 to 1, and named colours. Unparseable
     * values give 0 (transparent).
     */
    public static int parseCssColor(String color) {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        String value = color.trim().toLowerCase(java.util.Locale.ROOT);
        if (value.startsWith("rgb")) {
            int open = value.indexOf('(');
            int close = value.lastIndexOf(')');
            if (open < 0 || close < open) {
                return Color.TRANSPARENT;
            }
            String[] parts = value.substring(open + 1, close).split(",");
            try {
                if (parts.length == 3 && !value.startsWith("rgba")) {
                    return Color.rgb(channel(parts[0]), channel(parts[1]), channel(parts[2]));
                }
                if (parts.length == 4 && value.startsWith("rgba")) {
                    float alpha = Float.parseFloat(parts[3].trim());
                    int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
                    return Color.argb(a, channel(parts[0]), channel(parts[1]), channel(parts[2]));
                }
            } catch (NumberFormatException e) {
                return Color.TRANSPARENT;
            }
            return Color.TRANSPARENT;
        }
        return UZCoreUtil.parseColor(value);
    }

    private static int channel(String part) {
        return Math.max(0, Math.min(255, Math.round(Float.parseFloat(part.trim()))));
    }

    /** dp to pixels with the display density, rounded to nearest. */
    public static int dipToPix(int dip) {
        Context context = UZCoreUtil.getAppContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        float density = res.getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Turns a widget path into one the app can open:
     * widget://x gives the widget root + x (file:///android_asset/widget/x by default);
     * fs://x gives a file under the app's external files folder (or its files folder);
     * cache://x gives a file under the app's cache folder;
     * http(s)://, file://, content:// and absolute paths are returned as they are;
     * any other relative path resolves against the widget root.
     * Null or empty paths, and fs:// or cache:// with no context, come back unchanged.
     */
    public static String makeRealPath(String path, UZWidgetInfo widgetInfo) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        String widgetRoot = widgetInfo != null ? widgetInfo.getWidgetPath() : UZWidgetInfo.DEFAULT_WIDGET_PATH;
        if (path.startsWith("widget://")) {
            return widgetRoot + path.substring("widget://".length());
        }
        if (path.startsWith("fs://") || path.startsWith("cache://")) {
            Context context = UZCoreUtil.getAppContext();
            if (context == null) {
                return path;
            }
            File root;
            String rest;
            if (path.startsWith("fs://")) {
                root = context.getExternalFilesDir(null);
                if (root == null) {
                    root = context.getFilesDir();
                }
                rest = path.substring("fs://".length());
            } else {
                root = context.getCacheDir();
                rest = path.substring("cache://".length());
            }
            return new File(root, rest).getAbsolutePath();
        }
        if (path.startsWith("/") || path.startsWith("file://") || path.startsWith("content://")
                || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String relative = path;
        while (relative.startsWith("./")) {
            relative = relative.substring(2);
        }
        return widgetRoot + relative;
    }
}
