/*
 * Stand-in for the app's back-end servers, which can't be had here. One plain HTTP server on
 * 127.0.0.1 answers every REST and SOAP call the app makes under the prefixes its server_url_*
 * strings name (/vtod/, /web/, /webalt/, /domaindata/, /soap/*, /places/, /checkin/), computing each
 * answer from the request and from state kept in memory; stubs/server/seed.json seeds the catalogues.
 * This class: start-up, routing, security keys, error bodies and the small JSON helpers the
 * handlers share.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Each request is split into a lower-cased first path segment, which picks the handler, and a Req
 * holding the decoded remaining segments, query and body. route runs while holding the Store's
 * monitor, so the eight pool threads reach shared state one call at a time. ApiError,
 * NumberFormatException and any other RuntimeException all become JSON error bodies carrying every
 * casing the app reads. Any other result is serialized as JSON with status 200.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    final VtodApi vtod;
    final WebApi web;
    final SoapApi soap;

    StubServer(Store store) {
        this.store = store;
        this.vtod = new VtodApi(store);
        this.web = new WebApi(store);
        this.soap = new SoapApi(store);
    }

    /** Arguments: [port] [seed file]; the seed defaults to stubs/server/seed.json under the working directory. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            System.out.println("[stub server] port " + port + " is already taken; a server is already running there");
            return;
        }
        StubServer server = new StubServer(new Store(JsonParser.parseString(Files.readString(Paths.get(seed))).getAsJsonObject(), port));
        http.createContext("/", server::serve);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        System.out.println("[stub server] listening on http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------- routing

    /** A request as the handlers see it: path segments after the prefix, query, body. */
    static final class Req {
        final String method, path, body;
        final List<String> seg = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange ex;
        JsonObject json;

        Req(HttpExchange ex, String path, String body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
            this.body = body;
            for (String s : path.split("/", -1)) seg.add(decode(s));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }

        String seg(int i) { return i < seg.size() ? seg.get(i) : ""; }

        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(body.isEmpty() ? "{}" : body);
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, 1, "The request body is not valid JSON.");
                }
            }
            return json;
        }
    }

    /** A non-JSON answer (SOAP envelope, page, image). */
    record Raw(int status, String type, byte[] body) {
        static Raw text(int status, String type, String body) { return new Raw(status, type, body.getBytes(StandardCharsets.UTF_8)); }
    }

    /** An error answer; code is the vtod code, rest the REST-shape code (the same unless the key expired). */
    static final class ApiError extends RuntimeException {
        final int status, code, rest;
        ApiError(int status, int code, String message) { this(status, code, code, message); }
        ApiError(int status, int code, int rest, String message) { super(message); this.status = status; this.code = code; this.rest = rest; }
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath().substring(1);
            int slash = raw.indexOf('/');
            String prefix = (slash < 0 ? raw : raw.substring(0, slash)).toLowerCase();
            String rest = slash < 0 ? "" : raw.substring(slash + 1);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req r = new Req(ex, rest, body);
            Object out;
            try {
                synchronized (store) {
                    out = route(prefix, r);
                }
            } catch (ApiError e) {
                if (e.status >= 500 || e.code != 101) System.out.println("[stub server] " + r.method + " /" + raw + " -> " + e.status + " " + e.code + " " + e.getMessage());
                out = new Raw(e.status, "application/json; charset=utf-8", GSON.toJson(errorBody(e)).getBytes(StandardCharsets.UTF_8));
            } catch (NumberFormatException e) {
                out = new Raw(400, "application/json; charset=utf-8", GSON.toJson(errorBody(new ApiError(400, 1, "A number in the request is not valid: " + e.getMessage()))).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = new Raw(500, "application/json; charset=utf-8", GSON.toJson(errorBody(new ApiError(500, 9999, "Internal error: " + e))).getBytes(StandardCharsets.UTF_8));
            }
            Raw resp = out instanceof Raw ? (Raw) out : Raw.text(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out));
            ex.getResponseHeaders().set("Content-Type", resp.type());
            ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body());
            }
        } finally {
            ex.close();
        }
    }

    Object route(String prefix, Req r) {
        switch (prefix) {
            case "vtod":
                String call = r.path.toLowerCase();
                if (!call.equals("security/gettoken") && !call.equals("utility/translatetext")) checkKey(r);
                return vtod.handle(r, call);
            case "web":
            case "webalt":
            case "domaindata":
                if (r.seg(0).equalsIgnoreCase("images")) return web.image(r);
                Raw page = prefix.equals("web") && r.method.equals("GET") ? web.page(r.seg(0)) : null;
                if (page != null) return page;
                checkKey(r);
                return web.handle(prefix, r);
            case "soap":
                return soap.handle(r);
            case "places":
                return web.places(r);
            case "checkin":
                return web.checkIn(r);
            case "clock": // the tests' hook, /clock/{confirmation}/{status}: runs a trip on to a status rather than waiting
                return new JsonPrimitive(store.rides.runTo(r.seg(0), r.seg(1)));
            default:
                throw new ApiError(404, 404, "No such service: /" + prefix + "/");
        }
    }

    /** An unknown or expired key earns 101 (vtod shape) and 10005 (REST shape), on which the app fetches a new key and retries. */
    void checkKey(Req r) {
        String key = r.ex.getRequestHeaders().getFirst("SecurityKey");
        Long issued = key == null ? null : store.tokens.get(key);
        if (issued == null || System.currentTimeMillis() - issued > store.seed.get("tokenMinutes").getAsLong() * 60_000L) {
            throw new ApiError(401, 101, 10005, "The security key is missing, unknown or expired.");
        }
    }

    /** The error in every shape and casing the app's error classes read. */
    static JsonObject errorBody(ApiError e) {
        String m = e.getMessage();
        return obj("Errors", obj("Errors", arr(obj("Code", e.code, "Value", m))),
                "errors", obj("errors", arr(obj("code", e.code, "value", m))),
                "ErrorCode", e.rest, "errorCode", e.rest, "Message", m, "message", m,
                "CustomerMessage", m, "customerMessage", m);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** Follows a dotted path of keys, matching each key without regard to case; null when absent. */
    static JsonElement get(JsonElement e, String path) {
        for (String k : path.split("\\.")) {
            if (e == null || !e.isJsonObject()) return null;
            JsonElement next = null;
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getKey().equalsIgnoreCase(k)) { next = en.getValue(); break; }
            }
            e = next;
        }
        return e == null || e.isJsonNull() ? null : e;
    }

    static JsonObject o(JsonElement e, String path) {
        JsonElement v = get(e, path);
        return v != null && v.isJsonObject() ? v.getAsJsonObject() : null;
    }

    static JsonArray a(JsonElement e, String path) {
        JsonElement v = get(e, path);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    static String s(JsonElement e, String path) {
        JsonElement v = get(e, path);
        if (v == null || !v.isJsonPrimitive()) return null;
        String t = v.getAsString().trim();
        return t.isEmpty() ? null : t;
    }

    static double d(JsonElement e, String path, double def) {
        String v = s(e, path);
        try { return v == null ? def : Double.parseDouble(v.replace("%", "")); } catch (NumberFormatException x) { return def; }
    }

    static long l(JsonElement e, String path, long def) {
        return (long) d(e, path, def);
    }

    static boolean b(JsonElement e, String path) {
        String v = s(e, path);
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    /** The first primitive found anywhere under e whose key is one of names (case-insensitive), depth first. */
    static String find(JsonElement e, String... names) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) { String f = find(x, names); if (f != null) return f; }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                for (String n : names) {
                    if (en.getKey().equalsIgnoreCase(n) && en.getValue().isJsonPrimitive() && !en.getValue().getAsString().isBlank()) return en.getValue().getAsString();
                }
            }
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) { String f = find(en.getValue(), names); if (f != null) return f; }
        }
        return null;
    }

    /** The first object found anywhere under e under the key name (case-insensitive), depth first. */
    static JsonObject findObj(JsonElement e, String name) {
        if (e == null || e.isJsonPrimitive() || e.isJsonNull()) return null;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) { JsonObject f = findObj(x, name); if (f != null) return f; }
            return null;
        }
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (en.getKey().equalsIgnoreCase(name) && en.getValue().isJsonObject()) return en.getValue().getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) { JsonObject f = findObj(en.getValue(), name); if (f != null) return f; }
        return null;
    }

    /** An object from alternating keys and values; null values are left out, as the app's Gson does. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            JsonElement v = json(kv[i + 1]);
            if (!v.isJsonNull()) o.add((String) kv[i], v);
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(json(x));
        return a;
    }

    static JsonArray arrOf(Collection<?> items) {
        return arr(items.toArray());
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(v.toString());
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
