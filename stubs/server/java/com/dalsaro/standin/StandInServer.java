// Stand-in for the app's server (its HTTP API and media store), which is not part of this project.
// A small server on the JDK's com.sun.net.httpserver that answers the API paths the app calls with
// real in-memory behaviour (see Api.java) and serves placeholder media under /res/.
package com.dalsaro.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path resRoot;
    private final Path uploadRoot;
    private final Api api;

    private StandInServer(HttpServer http, Path home) throws IOException {
        this.http = http;
        this.resRoot = home.resolve("res").toAbsolutePath().normalize();
        this.uploadRoot = Files.createTempDirectory("standin-upload").toAbsolutePath().normalize();
        String resBase = "http://127.0.0.1:" + port() + "/res";
        String text = new String(Files.readAllBytes(home.resolve("data.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text.replace("{res}", resBase)).getAsJsonObject();
        this.api = new Api(data, uploadRoot);
        this.pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1, on the port of the address where the app finds its server
     * (api_base in src/main/assets/server.properties); run from the project root.
     */
    public static StandInServer start() {
        try (Reader settings = Files.newBufferedReader(Paths.get("src/main/assets/server.properties"), StandardCharsets.UTF_8)) {
            Properties p = new Properties();
            p.load(settings);
            int port = URI.create(p.getProperty("api_base").trim()).getPort();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StandInServer server = new StandInServer(http, Paths.get("stubs", "server"));
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code last sent to a phone (what the console shows), for code that drives the app in-process. */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    /**
     * Adds items, written as in data.json, to one of its lists (audioDirs, audios, videoDirs or a
     * class list) while the server runs, for code that needs a longer list than the data file holds.
     */
    public void addContent(String key, String jsonArray) {
        String resBase = "http://127.0.0.1:" + port() + "/res";
        api.addContent(key, JsonParser.parseString(jsonArray.replace("{res}", resBase)).getAsJsonArray());
    }

    /** The feedback stored so far (uid, content, imgPath, createTime), as a JSON array. */
    public String feedback() {
        return api.feedback();
    }

    /** A one-time WeChat auth code for a WeChat account (openId, unionId): what the SDK's login reply carries. */
    public String wechatCode(String openId, String unionId) {
        return api.wechatCode(openId, unionId);
    }

    /** For tests only, as no request can do it: makes a user VIP until dueTime ("yyyy-MM-dd HH:mm:ss"). */
    public void makeVip(String phone, String dueTime) {
        api.makeVip(phone, dueTime);
    }

    /** For tests: whether a user is VIP now. */
    public boolean isVip(String phone) {
        return api.isVip(phone);
    }

    /** For tests: a user's orders (orderNo, vipId, flag, total, state "unpaid", ...). */
    public com.google.gson.JsonArray orders(String phone) {
        return api.orders(phone);
    }

    /** For tests: whether an account with this phone exists. */
    public boolean hasUser(String phone) {
        return api.hasUser(phone);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[stand-in] serving on http://127.0.0.1:" + server.port() + "/ (api under any prefix + /api/..., media under /res/)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- requests

    /** One parsed API request. */
    static final class Req {
        final String path;                 // the part after "/api/", e.g. "app/user/login"
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> files = new ArrayList<>();

        Req(String path) {
            this.path = path;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int def) {
            return (int) lnum(key, def);
        }

        /** The param as a number ("12", "12.0"), or def when absent or not a number. */
        long lnum(String key, long def) {
            try {
                return (long) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** An error envelope: code plus the key of a text pair in data.json. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String key;

        ApiError(int code, String key) {
            super(key);
            this.code = code;
            this.key = key;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            int api = raw.indexOf("/api/");
            int res = raw.indexOf("/res/");
            if (api >= 0 && (res < 0 || api < res)) {
                handleApi(ex, decode(raw.substring(api + 5)));
            } else if (res >= 0) {
                serveFile(ex, decode(raw.substring(res + 5)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String path) throws IOException {
        Req req = new Req(path);
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length > 0) {
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                parseMultipart(body, type, req);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            req.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    } catch (RuntimeException bad) {
                        // not JSON after all: leave the params as they are
                    }
                } else {
                    parseForm(text, req.params);
                }
            }
        }
        int code = 200;
        String msgKey = "ok";
        JsonElement data = JsonNull.INSTANCE;
        try {
            data = api.call(req);
        } catch (ApiError e) {
            code = e.code;
            msgKey = e.key;
        }
        String[] t = api.text(msgKey);
        JsonObject env = Api.obj("code", code, "msg", t[0], "msgMn", t[1], "data", data == null ? JsonNull.INSTANCE : data);
        int status = "noRoute".equals(msgKey) ? 404 : 200;
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path root = rel.startsWith("upload/") ? uploadRoot : resRoot;
        String sub = rel.startsWith("upload/") ? rel.substring(7) : rel;
        Path file = root.resolve(sub).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    /** The types of the files under res/ (uploads keep the name the app sent; other kinds go as bytes). */
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "wav", "audio/wav", "pdf", "application/pdf",
            "html", "text/html; charset=utf-8", "lrc", "text/plain; charset=utf-8");

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** key=value&... with empty segments ignored; later keys win. Values may arrive unencoded. */
    static void parseForm(String s, Map<String, String> out) {
        if (s == null) {
            return;
        }
        for (String part : s.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // a stray '%': keep the raw text
            }
            out.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String type, Req req) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
            byte[] part = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                req.files.add(new Upload(fileName, part));
            } else if (name != null) {
                req.params.put(name, new String(part, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
