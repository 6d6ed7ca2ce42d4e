// Stub server standing in for the event library's (and the app's) server: a small HTTP server
// that keeps its data in memory, seeded from the JSON files beside this file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/**
 * Main class. {@code java stubserver.StubServer [port]} (default 8090) serves until killed;
 * {@link #start(int)} runs it in-process (port 0 picks a free port) and returns the running server,
 * which {@link #stop()} ends. Paths are "/" + the name an {@link Endpoint} is registered under,
 * e.g. "/ehui/SAP_LOGIN". Parameters come from the query string and from a form-urlencoded body.
 */
public class StubServer {

    /** A group of endpoints; it adds them with {@link StubServer#handle(String, Endpoint)}. */
    public interface Routes {
        void register(StubServer server);
    }

    /**
     * One endpoint. The reply is a JSONObject or JSONArray (sent as JSON), a String (sent as
     * HTML), a byte[] (a picture) or null (404). An endpoint under a path ending in "/" finds the
     * request's path in params under PATH_PARAM.
     */
    public interface Endpoint {
        Object handle(Map<String, String> params) throws Exception;
    }

    /**
     * Every group of endpoints the server runs, as constructors: each server makes its own
     * instances, so a group may keep per-server state in fields. Add another group's class here.
     */
    static final List<Supplier<Routes>> ROUTES = Arrays.<Supplier<Routes>>asList(EhuiRoutes::new, AppRoutes::new, FeedRoutes::new, EventRoutes::new,
            PeopleRoutes::new, ImRelay::new, MeetingRoutes::new);

    public static final int DEFAULT_PORT = 8090;

    /** Items per page of a paged list (pageIndex from 0). */
    static final int PAGE_SIZE = 10;

    /** The parameter that holds the request's path (without the leading "/"). */
    public static final String PATH_PARAM = "_path";

    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Data data;
    private HttpServer http;
    private ExecutorService executor;
    private boolean log;

    private StubServer(Data data) {
        this.data = data;
        for (Supplier<Routes> routes : ROUTES) {
            routes.get().register(this);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = new StubServer(Data.load());
        server.log = true;
        server.listen(port);
        System.out.println("Stub server on " + server.getBaseUrl() + " (" + server.data.users.size()
                + " users, " + server.data.events.size() + " events)");
    }

    /** Starts a server with freshly seeded data on the port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(Data.load());
        server.listen(port);
        return server;
    }

    /** Parses a seed file of stubs/stubserver/ (read from the repository root, the working directory). */
    static JSONObject readSeed(String fileName) {
        try {
            byte[] bytes = Files.readAllBytes(new File("stubs/stubserver/" + fileName).toPath());
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the seed file " + fileName, e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed file " + fileName + ": " + e.getMessage(), e);
        }
    }

    /** The parameter's value trimmed; "" when it is missing or "null". */
    static String param(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null || value.equals("null")) {
            return "";
        }
        return value.trim();
    }

    /** The items of page pageIndex (from 0; a missing or negative one is 0), PAGE_SIZE a page. */
    static <T> List<T> page(List<T> items, Map<String, String> p) {
        int pageIndex;
        try {
            pageIndex = Math.max(Integer.parseInt(param(p, "pageIndex")), 0);
        } catch (NumberFormatException e) {
            pageIndex = 0;
        }
        int from = Math.min(pageIndex * PAGE_SIZE, items.size());
        return items.subList(from, Math.min(from + PAGE_SIZE, items.size()));
    }

    /** The reply to a refused request: {result:0, msg}. */
    static JSONObject refusal(String msg) throws JSONException {
        return new JSONObject().put("result", 0).put("msg", msg);
    }

    /** The text with &amp;, &lt;, &gt; and &quot; escaped for HTML. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Adds an endpoint at "/" + path. A path ending in "/" also answers every path below it. */
    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public Data data() {
        return data;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/", the value for the ehui.base.url and app.base.url settings. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        byte[] picture = null;
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new LinkedHashMap<String, String>();
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Endpoint endpoint = find(path);
            if (endpoint == null) {
                status = 404;
                body = new JSONObject().put("result", -1).put("msg", "no such path: /" + path).toString();
            } else {
                Object reply;
                synchronized (data) {
                    params.put(PATH_PARAM, path);
                    reply = endpoint.handle(params);
                    params.remove(PATH_PARAM);
                }
                if (reply == null) {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    body = "no such item: /" + path;
                } else if (reply instanceof byte[]) {
                    picture = (byte[]) reply;
                    type = picture.length > 1 && picture[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
                    body = picture.length + " bytes";
                } else if (reply instanceof JSONObject || reply instanceof JSONArray) {
                    body = reply.toString();
                } else {
                    type = "text/html; charset=utf-8";
                    body = String.valueOf(reply);
                }
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = e.toString();
        }
        if (log) {
            System.out.println(exchange.getRequestMethod() + " /" + path + " " + params + " -> " + status + " " + body);
        }
        byte[] bytes = picture != null ? picture : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Endpoint find(String path) {
        Endpoint endpoint = endpoints.get(path);
        String best = null;
        if (endpoint == null) {
            for (String key : endpoints.keySet()) {
                if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            if (best != null) {
                endpoint = endpoints.get(best);
            }
        }
        return endpoint;
    }

    /** Adds the pairs of an "a=1&b=2" string (query or form body, UTF-8) to params. */
    static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
