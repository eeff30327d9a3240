package com.dalsaro.app.base;

import android.content.Context;
import android.util.Log;

import com.dalsaro.app.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the server addresses and the shared okhttp client.
 * <p>
 * The addresses come from the asset file {@value #SETTINGS_ASSET}: {@code api_base} is the prefix
 * of every API path (paths start with "/api/..."), {@code resource_base} is joined directly before
 * the relative media paths the API returns, {@code reader_base} is the folder of the online e-book
 * reader pages. The file is read once, when the instance is created; the first getInstance call
 * comes after BaseApplication.onCreate has set the application context.
 */
public class HttpApiClient {
    private static final String TAG = "HttpApiClient";
    static final String SETTINGS_ASSET = "server.properties";
    private static final String KEY_API_BASE = "api_base";
    private static final String KEY_RESOURCE_BASE = "resource_base";
    private static final String KEY_READER_BASE = "reader_base";

    private static volatile HttpApiClient instance;

    private final OkHttpClient client;
    private final String baseUrl;
    private final String resourceUrl;
    private final String readerUrl;

    private HttpApiClient(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(Constants.TIME_CONN_CONN, TimeUnit.SECONDS)
                .readTimeout(Constants.TIME_CONN_READ, TimeUnit.SECONDS)
                .writeTimeout(Constants.TIME_CONN_READ, TimeUnit.SECONDS)
                .build();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS_ASSET);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            Log.e(TAG, "cannot read assets/" + SETTINGS_ASSET, e);
        }
        baseUrl = properties.getProperty(KEY_API_BASE, "").trim();
        resourceUrl = properties.getProperty(KEY_RESOURCE_BASE, "").trim();
        readerUrl = properties.getProperty(KEY_READER_BASE, "").trim();
        if (baseUrl.isEmpty()) {
            Log.e(TAG, KEY_API_BASE + " is not set in assets/" + SETTINGS_ASSET);
        }
        if (resourceUrl.isEmpty()) {
            Log.e(TAG, KEY_RESOURCE_BASE + " is not set in assets/" + SETTINGS_ASSET);
        }
    }

    public static HttpApiClient getInstance() {
        if (instance == null) {
            synchronized (HttpApiClient.class) {
                if (instance == null) {
                    instance = new HttpApiClient(BaseApplication.applicationContext);
                }
            }
        }
        return instance;
    }

    /**
     * Prefix for relative media paths, e.g. getResourceUrl() + "/image/a.jpg".
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Folder of the online e-book reader pages, e.g. getReaderUrl() + "Cn.html#/".
     */
    public String getReaderUrl() {
        return readerUrl;
    }

    /**
     * Prefix for API paths, e.g. getBaseUrl() + "/api/app/user/detail".
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Joins the API base and a path that starts with "/" without doubling the separator.
     */
    public String getApiUrl(String path) {
        String base = baseUrl;
        if (path == null) {
            path = "";
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/") && !path.isEmpty()) {
            return base + "/" + path;
        }
        return base + path;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
