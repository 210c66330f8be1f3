// Stand-in for the game's SDK backend (not available here): a small JDK HttpServer on
// 127.0.0.1:18090 answering the API calls of com.quicksdk.net.ApiRequest, the server list and the
// customer-service queries, the plugin updates and the plugin downloader's pings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quicksdk.constant.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18090;
    public static final String BASE = "http://" + HOST + ":" + PORT;

    private static HttpServer server;
    private static final AtomicLong nextOrder = new AtomicLong(1);
    /** order id -> cp order id, in the order issued. */
    private static final Map<String, String> orders = new LinkedHashMap<>();
    /** uid -> the last role JSON it reported. */
    private static final Map<String, String> lastRoles = new ConcurrentHashMap<>();
    /** uids that opened the customer-service chat page. */
    private static final Set<String> openChats = ConcurrentHashMap.newKeySet();
    /** plugin name -> what was published, the newest last. */
    private static final Map<String, Plugin> plugins = new LinkedHashMap<>();
    /** each ping that reached ping_url: "code force_update". */
    private static final List<String> pings = new CopyOnWriteArrayList<>();

    private record Plugin(String sdkVersion, String forceUpdate, byte[] bytes) {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + BASE, e);
        }
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static Map<String, String> orders() {
        synchronized (orders) {
            return new LinkedHashMap<>(orders);
        }
    }

    public static String lastRole(String uid) {
        return lastRoles.get(uid);
    }

    public static boolean isChatOpen(String uid) {
        return openChats.contains(uid);
    }

    /** Holds a plugin: update checks answer with the newest one, and its bytes are served. */
    public static void publishPlugin(String name, String sdkVersion, byte[] bytes, String forceUpdate) {
        synchronized (plugins) {
            plugins.remove(name);
            plugins.put(name, new Plugin(sdkVersion, forceUpdate, bytes.clone()));
        }
    }

    public static List<String> pings() {
        return new ArrayList<>(pings);
    }

    private static String pluginUpdate(String mobileSdkVersion) {
        Map.Entry<String, Plugin> newest = null;
        synchronized (plugins) {
            for (Map.Entry<String, Plugin> e : plugins.entrySet()) {
                newest = e;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", newest == null ? 0 : 1);
        if (newest != null) {
            Plugin p = newest.getValue();
            JsonObject data = new JsonObject();
            data.addProperty("download_url", BASE + "/plugin/files/" + newest.getKey() + ".apk");
            data.addProperty("md5", md5(p.bytes()));
            data.addProperty("mobile_sdk_version", mobileSdkVersion);
            data.addProperty("sdk_version", p.sdkVersion());
            if (p.forceUpdate() != null) {
                data.addProperty("force_update", p.forceUpdate());
            }
            o.add("data", data);
        }
        return o.toString();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/serverlist/") && path.endsWith(".html")) {
                JsonArray list = new JsonArray();
                list.add(BASE);
                send(ex, 200, "application/json", list.toString());
            } else if (path.equals("/cs/isUsing")) {
                JsonObject data = new JsonObject();
                data.addProperty("using", openChats.contains(String.valueOf(query.get("uid"))));
                send(ex, 200, "application/json", answer(true, "", data));
            } else if (path.equals("/cs/chat")) {
                String uid = query.get("uid");
                if (uid != null && !uid.isEmpty()) {
                    openChats.add(uid);
                }
                String name = escape(String.valueOf(query.get("username")));
                send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Chat</title></head><body><h1>Customer service</h1><p>Hello, "
                        + name + ". How can we help?</p></body></html>");
            } else if (path.equals("/plugin/update")) {
                send(ex, 200, "application/json", pluginUpdate(query.get("sdk_version")));
            } else if (path.startsWith("/plugin/files/") && path.endsWith(".apk")) {
                Plugin plugin;
                synchronized (plugins) {
                    plugin = plugins.get(path.substring(14, path.length() - 4));
                }
                if (plugin == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", plugin.bytes());
                }
            } else if (path.equals("/ping")) {
                pings.add(query.get("code") + " " + query.get("force_update"));
                send(ex, 200, "text/plain", "ok");
            } else if (path.startsWith("/v1/") || path.startsWith("/v2/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", api(path, form(body)));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String api(String path, Map<String, String> form) {
        String jsonData = form.getOrDefault("json_data", "");
        String productCode = form.getOrDefault("product_code", "");
        String expected = md5("json_data=" + jsonData + "&product_code=" + productCode + Constant.APP_KEY);
        if (!expected.equals(form.get("sign"))) {
            return answer(false, "bad sign", new JsonObject());
        }
        JsonObject params;
        try {
            params = JsonParser.parseString(decode(jsonData)).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer(false, "bad json_data", new JsonObject());
        }
        JsonObject data = new JsonObject();
        switch (path) {
            case "/v1/api/init":
                return answer(true, "ok", data);
            case "/v2/users/checkLogin":
                if (str(params, "token").isEmpty()) {
                    return answer(false, "empty token", data);
                }
                data.addProperty("uid", str(params, "uid"));
                data.addProperty("user_name", str(params, "user_name"));
                return answer(true, "ok", data);
            case "/v1/order/orderpay":
                String orderId = "QO" + System.currentTimeMillis() + "-" + nextOrder.getAndIncrement();
                synchronized (orders) {
                    orders.put(orderId, str(params, "cp_order_id"));
                }
                data.addProperty("order_id", orderId);
                return answer(true, "ok", data);
            case "/v1/order/checkCoins":
                data.addProperty("balance", 0);
                return answer(true, "ok", data);
            case "/v1/order/pay":
                return answer(false, "unpaid", data);
            case "/v1/users/updateGameRoleInfo":
                lastRoles.put(str(params, "uid"), params.toString());
                return answer(true, "ok", data);
            default:
                return answer(false, "unknown api " + path, data);
        }
    }

    /** Undoes ParamSigner.encryptParams: Base64, then XOR with the app key's bytes. */
    private static String decode(String jsonData) {
        byte[] bytes = Base64.getDecoder().decode(jsonData);
        byte[] key = Constant.APP_KEY.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= key[i % key.length];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String answer(boolean status, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data);
        return o.toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend listening on " + BASE);
        Thread.currentThread().join();
    }
}
