package com.dorrobex.musicplayer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File and network helpers for the player: turning a resolved widget path into a real file, and
 * downloading a cover image.
 */
public class UtilsZhaoFei {
    private static final String ASSET_MARK = "android_asset/";
    private static final String COPY_DIR = "musicplayer_files";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    private UtilsZhaoFei() {
    }

    /**
     * A real file for a path that UZUtility.makeRealPath produced. A file inside the APK's assets
     * (file:///android_asset/...) has no path of its own, so it is copied into the app's cache
     * folder and the copy is returned. A "file://" URL or an absolute path gives that file if it
     * exists. Anything else (empty, http, content://, a missing file or asset, no context) gives
     * null.
     */
    public static File getRealPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int asset = path.indexOf(ASSET_MARK);
        if (asset >= 0) {
            return copyAsset(path.substring(asset + ASSET_MARK.length()));
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (!path.startsWith("/")) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file : null;
    }

    private static File copyAsset(String assetPath) {
        while (assetPath.startsWith("/")) {
            assetPath = assetPath.substring(1);
        }
        Context context = UZCoreUtil.getAppContext();
        if (context == null || assetPath.isEmpty() || assetPath.contains("..")) {
            return null;
        }
        File target = new File(new File(context.getCacheDir(), COPY_DIR), assetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return null;
        }
        // Copied again on every call (the files are small), through a temporary file so a reader
        // never sees a half-written copy.
        File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(temp)) {
            copy(in, out);
        } catch (IOException e) {
            temp.delete();
            return target.isFile() ? target : null;
        }
        if (!temp.renameTo(target)) {
            target.delete();
            if (!temp.renameTo(target)) {
                temp.delete();
                return null;
            }
        }
        return target;
    }

    /**
     * Downloads an image (or any resource) over HTTP(S) and returns its bytes. Redirects are
     * followed; a status other than 200 or a network failure throws IOException.
     */
    public static byte[] getImage(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            String location = conn.getHeaderField("Location");
            if (code / 100 == 3 && location != null) {
                // Redirects that change protocol (http to https) are not followed automatically.
                URL next = new URL(conn.getURL(), location);
                conn.disconnect();
                conn = (HttpURLConnection) next.openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setInstanceFollowRedirects(true);
                code = conn.getResponseCode();
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return out.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
