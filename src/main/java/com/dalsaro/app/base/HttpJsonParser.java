package com.dalsaro.app.base;

import android.os.Handler;
import android.os.Looper;

import com.dalsaro.app.Constants;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Calls the server API and hands the "data" part of its reply to a {@link Callback}.
 * <p>
 * Every reply is an envelope {"code":200,"msg":"..","msgMn":"..","data":..}. With code 200 the
 * data is read with Gson into the requested type (null data gives null) and passed to
 * {@link Callback#onSuccess}; any other reply calls {@link Callback#onError} with an exception
 * whose message is the whole reply text, and a network failure calls it with the I/O exception.
 * Requests run on okhttp's threads; callbacks run on the main thread.
 * <p>
 * T is the payload type the caller declares. The methods take their own type variable so that a
 * parser created in place ({@code new HttpJsonParser<>().parseJson(..)}) still takes a typed
 * callback.
 *
 * @param <T> payload type
 */
public class HttpJsonParser<T> {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    public interface Callback<T> {
        void onSuccess(T data);

        void onError(Exception e);
    }

    /**
     * The reply envelope as BaseActivity and CBaseActivity read it: only data, left untyped (a JSON
     * number becomes a Double).
     */
    public static class ApiResponse {
        private Object data;

        public Object getData() {
            return data;
        }
    }

    /**
     * GET path with the user's uid and token only.
     */
    public <R> void sendGetRequest(String path, Type type, Callback<R> callback) {
        sendGetRequest(path, null, type, callback);
    }

    /**
     * GET path with a ready-made query such as "page=1&limit=20" or "&id=5" (leading '&' optional,
     * values not encoded), plus the user's uid and token, which no caller's query carries.
     */
    public <R> void sendGetRequest(String path, String query, Type type, Callback<R> callback) {
        Request request;
        try {
            HttpUrl.Builder builder = HttpUrl.get(HttpApiClient.getInstance().getApiUrl(path)).newBuilder()
                    .addQueryParameter("uid", SharedPreferencesUtil.getData("uid", -1).toString())
                    .addQueryParameter("token", SharedPreferencesUtil.getData("token", "").toString());
            addQuery(builder, query);
            request = new Request.Builder().url(builder.build()).get().build();
        } catch (RuntimeException e) {
            postError(callback, e);
            return;
        }
        execute(request, type, callback);
    }

    /**
     * POST params to path as a JSON object. Callers put uid and token into params themselves.
     */
    public <R> void parseJson(String path, Map<?, ?> params, Type type, Callback<R> callback) {
        Map<?, ?> body = params != null ? params : Collections.emptyMap();
        post(path, GSON.toJson(body), type, callback);
    }

    /**
     * Asks the server to send a verification code to phone. The reply data is 1 when it was sent.
     */
    public <R> void sendRegisterRequest(String phone, Class<R> cls, Callback<R> callback) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("phone", phone);
        post(Constants.SERVER_SMS_SEND, GSON.toJson(body), cls, callback);
    }

    private <R> void post(String path, String json, Type type, Callback<R> callback) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(HttpApiClient.getInstance().getApiUrl(path))
                    .post(RequestBody.create(JSON, json))
                    .build();
        } catch (RuntimeException e) {
            postError(callback, e);
            return;
        }
        execute(request, type, callback);
    }

    private <R> void execute(Request request, final Type type, final Callback<R> callback) {
        HttpApiClient.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody body = response.body()) {
                    text = body != null ? body.string() : "";
                } catch (IOException e) {
                    postError(callback, e);
                    return;
                }
                final R data;
                try {
                    data = readData(text, type, response.code());
                } catch (Exception e) {
                    postError(callback, e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the typed data of a code-200 envelope, or throws an exception whose message is the
     * reply text.
     */
    private static <R> R readData(String text, Type type, int httpCode) throws Exception {
        JsonObject envelope;
        try {
            JsonElement root = JsonParser.parseString(text);
            if (!root.isJsonObject()) {
                throw new Exception(text.isEmpty() ? "HTTP " + httpCode : text);
            }
            envelope = root.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Exception(text.isEmpty() ? "HTTP " + httpCode : text, e);
        }
        JsonElement code = envelope.get("code");
        if (code == null || code.isJsonNull() || !code.isJsonPrimitive() || !isOk(code)) {
            throw new Exception(text);
        }
        JsonElement data = envelope.get("data");
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return GSON.fromJson(data, type);
    }

    private static boolean isOk(JsonElement code) {
        String value = code.getAsString().trim();
        if ("200".equals(value)) {
            return true;
        }
        try {
            return Double.parseDouble(value) == 200d;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Adds the pairs of "a=1&b=2" (optionally starting with '&') to builder, in order; empty
     * segments are skipped, a segment without '=' gets an empty value and a value may itself
     * contain '='.
     */
    private static void addQuery(HttpUrl.Builder builder, String query) {
        if (query == null) {
            return;
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                builder.addQueryParameter(part.substring(0, eq), part.substring(eq + 1));
            } else if (eq < 0 && !part.isEmpty()) {
                builder.addQueryParameter(part, "");
            }
        }
    }

    private static <R> void postError(final Callback<R> callback, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }
}
