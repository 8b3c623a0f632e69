// Stand-in for the app's backend: one small JDK HTTP server bound to 127.0.0.1. Every answer is
// computed from the request. Each area adds its endpoints in its own <Area>Routes.java with
// `static void register(StubServer s)` and one line in registerAll below.
// Run: java -cp <classes>:<gson.jar> server.StubServer <port>   (0 = a free port)
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** The registration list: one line per area. */
    static void registerAll(StubServer s) {
        CloudRoutes.register(s);
        ChatRoutes.register(s);
        ArtRoutes.register(s);
        VpnRoutes.register(s);
        RegionRoutes.register(s);
    }

    /** Answers one request: the data for the envelope, a Reply, or Request.HANDLED. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** Thrown by a handler to answer with an HTTP error (envelope code = status). */
    public static final class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** A raw answer (a PNG, a stream already built, ...). */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static final class Request {
        /** Returned by a handler that wrote the answer itself through exchange(). */
        public static final Object HANDLED = new Object();
        private final HttpExchange exchange;
        private final Map<String, String> query;
        private final String body;
        private final String rest;

        Request(HttpExchange exchange, String rest) throws IOException {
            this.exchange = exchange;
            this.rest = rest;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
        }

        /** The part of the path after a prefix route ("/a/b/*" and "/a/b/c" give "c"). */
        public String rest() {
            return rest;
        }

        public String param(String name) {
            return query.get(name);
        }

        public <T> T body(Class<T> cls) {
            T value = GSON.fromJson(body, cls);
            if (value == null) {
                throw new HttpError(400, "empty body");
            }
            return value;
        }

        public HttpExchange exchange() {
            return exchange;
        }
    }

    static final Gson GSON = new Gson();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(pool);
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with every area's routes. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        registerAll(s);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for HttpHost.setHostUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** A route: exact path, or a prefix ending with "/*". */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    /** Gson JSON of any value. */
    public static String json(Object value) {
        return GSON.toJson(value);
    }

    /** {"code":0,"msg":"ok","data":...} */
    public static String envelope(Object data) {
        return envelope(0, "ok", data);
    }

    public static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Handler h = routes.get(method + " " + path);
            String rest = "";
            if (h == null) {
                int best = -1;
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    String key = e.getKey();
                    int sp = key.indexOf(' ');
                    String m = key.substring(0, sp);
                    String p = key.substring(sp + 1);
                    if (p.endsWith("/*") && m.equals(method)) {
                        String prefix = p.substring(0, p.length() - 1);
                        if (path.startsWith(prefix) && prefix.length() > best) {
                            best = prefix.length();
                            h = e.getValue();
                            rest = path.substring(prefix.length());
                        }
                    }
                }
            }
            if (h == null) {
                send(ex, 404, "application/json", envelope(404, "no route " + method + " " + path, null));
                return;
            }
            Object result;
            try {
                result = h.handle(new Request(ex, rest));
            } catch (HttpError e) {
                send(ex, e.status, "application/json", envelope(e.status, e.getMessage(), null));
                return;
            } catch (Exception e) {
                send(ex, 500, "application/json", envelope(500, String.valueOf(e), null));
                return;
            }
            if (result == Request.HANDLED) {
                return;
            }
            if (result instanceof Reply) {
                Reply r = (Reply) result;
                send(ex, r.status, r.contentType, r.body);
            } else {
                send(ex, 200, "application/json", envelope(result));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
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

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl());
    }
}
