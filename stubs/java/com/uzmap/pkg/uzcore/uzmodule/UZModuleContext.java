// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls in MusicPlayerModule and MyTimerPlusModule: one script call's parameters and its callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the parameters of one call to a jsmethod_* method and receives its results. With no
 * script engine here, each result is passed to an optional listener, which is how a host or a
 * test sees it. A result with delete=true closes the callback; results after that are ignored.
 */
public class UZModuleContext {

    public interface ResultListener {
        /**
         * One result: success is false for error(); err is null for success(); delete is true
         * when the callback is closed by this result.
         */
        void onResult(UZModuleContext context, boolean success, JSONObject ret, JSONObject err, boolean delete);
    }

    private final JSONObject params;
    private volatile ResultListener listener;
    private boolean closed;

    public UZModuleContext(JSONObject params) {
        this(params, null);
    }

    public UZModuleContext(JSONObject params, ResultListener listener) {
        this.params = params != null ? params : new JSONObject();
        this.listener = listener;
    }

    private boolean absent(String name) {
        return !params.has(name) || params.isNull(name);
    }

    public int optInt(String name, int defaultValue) {
        return absent(name) ? defaultValue : params.optInt(name, defaultValue);
    }

    public boolean optBoolean(String name, boolean defaultValue) {
        return absent(name) ? defaultValue : params.optBoolean(name, defaultValue);
    }

    public double optDouble(String name, double defaultValue) {
        return absent(name) ? defaultValue : params.optDouble(name, defaultValue);
    }

    /** The value as a string, or "" when absent or null. */
    public String optString(String name) {
        return optString(name, "");
    }

    public String optString(String name, String defaultValue) {
        return absent(name) ? defaultValue : params.optString(name, defaultValue);
    }

    /** The array, or null when absent or not an array. */
    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    /** The object, or null when absent or not an object. */
    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public void success(JSONObject ret, boolean delete) {
        deliver(true, ret, null, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        deliver(false, ret, err, delete);
    }

    private void deliver(boolean success, JSONObject ret, JSONObject err, boolean delete) {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = delete;
        }
        ResultListener l = listener;
        if (l != null) {
            l.onResult(this, success, ret, err, delete);
        }
    }
}
