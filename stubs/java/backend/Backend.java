package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wb.util.DESUtil;

/**
 * Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that the app talks to over
 * loopback (in tests and on its own, see main). Requests carry one field "params" (query string,
 * url-encoded form or multipart form) holding DESUtil-protected JSON; paths under /api/ go to ApiA
 * (shell A), /files/NAME serves pictures, every other path goes to ApiB (shell B). A handler returns a
 * JSONObject (sent DESUtil-protected) or a String (sent as it is). Each request and each SMS code is
 * logged to System.out.
 */
public class Backend {

    /** One request as the API classes see it. */
    public static final class Request {
        /** The whole path, e.g. "/api/user/login" or "/user/login". */
        public final String path;
        /** The decoded "params" JSON ({} when there is none). */
        public final JSONObject params;
        /** Every other field of the query string and the body, as text. */
        public final Map<String, String> form;
        /** Files of a multipart body, by field name. */
        public final Map<String, Upload> files;

        Request(String path, JSONObject params, Map<String, String> form, Map<String, Upload> files) {
            this.path = path;
            this.params = params;
            this.form = form;
            this.files = files;
        }
    }

    /** A file sent in a multipart body. */
    public static final class Upload {
        public final String contentType;
        public final byte[] data;

        Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final Store store;
    /** Paths that answer 500, as a failing server does (tests fill it to reach the app's error paths). */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Shell A paths that answer status 0, as a server that turns the request down does (for tests). */
    public final Set<String> refusing = ConcurrentHashMap.newKeySet();
    /** Paths whose next reply (once each) is plain text that DESUtil cannot decode, as from a broken server (for tests). */
    public final Set<String> garbled = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    private Backend(HttpServer server) {
        this.server = server;
        this.store = new Store(baseUrl());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        b.server.start();
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(b.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (failing.contains(path)) {
                send(ex, 500, "text/plain; charset=UTF-8", "failing".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (garbled.remove(path)) {
                send(ex, 200, "text/plain; charset=UTF-8", "garbled".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, String> raw = new LinkedHashMap<>();
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, Upload> files = new LinkedHashMap<>();
            readForm(ex.getRequestURI().getRawQuery(), raw, form);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.startsWith("multipart/form-data"))
                readMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), raw, form, files);
            else
                readForm(new String(body, StandardCharsets.UTF_8), raw, form);
            JSONObject params = raw.containsKey("params") ? decodeParams(raw.get("params")) : new JSONObject();
            if (params == null) {
                System.out.println("  cannot decode params: " + raw.get("params"));
                params = new JSONObject();
            }
            form.remove("params");
            System.out.println(ex.getRequestMethod() + " " + path + " " + params.toJSONString()
                    + (form.isEmpty() ? "" : " " + form) + (files.isEmpty() ? "" : " files=" + files.keySet()));
            Request req = new Request(path, params, form, files);
            Object reply = refusing.contains(path) ? Store.item("status", 0, "error", "refused", "message", "refused")
                    : path.startsWith("/api/") ? ApiA.handle(store, req) : ApiB.handle(store, req);
            if (reply == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String) {
                send(ex, 200, "text/plain; charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                String json = JSON.toJSONString(reply);
                System.out.println("  -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
                send(ex, 200, "text/plain; charset=UTF-8", DESUtil.encodeBase642(json).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.Upload up;
        synchronized (store) {
            up = store.files.get(name);
        }
        if (up != null) {
            send(ex, 200, up.contentType, up.data);
            return;
        }
        InputStream in = name.matches("[\\w.-]+") && !name.contains("..") ? Backend.class.getResourceAsStream("/backend/files/" + name) : null;
        if (in == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream i = in) {
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
            send(ex, 200, type, i.readAllBytes());
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Splits "a=1&b=2": raw keeps the values as sent, form has them url-decoded. */
    private static void readForm(String text, Map<String, String> raw, Map<String, String> form) {
        if (text == null || text.isEmpty())
            return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = urlDecode(eq < 0 ? pair : pair.substring(0, eq)), value = eq < 0 ? "" : pair.substring(eq + 1);
            raw.put(key, value);
            form.put(key, urlDecode(value));
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * The params JSON from a value that may have been url-encoded once, twice or not at all: tried as
     * it is and after each further url-decoding; null when none works.
     */
    private static JSONObject decodeParams(String value) {
        String s = value.trim();
        for (int i = 0; i < 4; i++) {
            JSONObject j = tryDecode(s);
            if (j != null)
                return j;
            if (s.indexOf('%') < 0)
                break;
            s = urlDecode(s.replace("+", "%2B"));
        }
        return null;
    }

    private static JSONObject tryDecode(String s) {
        try {
            String text = DESUtil.decodeBase642(s).trim();
            return text.startsWith("{") ? JSON.parseObject(text) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A multipart/form-data body: text parts go to raw and form, file parts to files. */
    private static void readMultipart(byte[] body, String contentType, Map<String, String> raw, Map<String, String> form,
            Map<String, Upload> files) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary="))
                boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null)
            return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0)
                break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the boundary
            byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name"), filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    String type = "application/octet-stream";
                    for (String line : head.split("\r\n"))
                        if (line.toLowerCase().startsWith("content-type:"))
                            type = line.substring(13).trim();
                    files.put(name, new Upload(type, data));
                } else {
                    String text = new String(data, StandardCharsets.UTF_8);
                    raw.put(name, text);
                    form.put(name, text);
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++)
                if (hay[i + j] != needle[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
