/*
 * Stand-in for the lab's API server, which cannot be had here. A small HTTPS server on this
 * machine (the app casts its connections to HttpsURLConnection): one handler per path the app
 * calls, state held in memory and loaded from seed.json. Each area registers its paths in an
 * *Api class; see the list in the constructor.
 */
package labserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class LabServer {

    /** Answers one request: a JSONObject, JSONArray or String is sent as text, a byte[] as a file. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: its path, the text after the registered path, and its parameters. */
    public static final class Request {
        public String method;
        public String path;
        /** The part of the path after the registered prefix, e.g. "987/" for SEARCH_URL + "987/". */
        public String rest;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        /** The text answered, once the request has been handled. */
        public volatile String response;

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        /** The "data" parameter, or the body, read as a JSON object. */
        public JSONObject json() throws Exception {
            String data = params.get("data");
            return new JSONObject(data != null ? data : new String(body, StandardCharsets.UTF_8));
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> log = new ArrayList<>();
    private HttpsServer server;

    public LabServer() {
        LoginApi.register(this);
        HomeCollectionApi.register(this);
        ReportsApi.register(this);
        RegistrationApi.register(this);
        FinanceApi.register(this);
        SettingsApi.register(this);
        SignupApi.register(this);
        DashboardApi.register(this);
        NotifyApi.register(this);
        MultiCentreApi.register(this);
        PrintingApi.register(this);
        CentreApi.register(this);
        AppointmentsApi.register(this);
        AccessionApi.register(this);
        CovidApi.register(this);
        VitalsApi.register(this);
    }

    public void register(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path : "/" + path, handler);
    }

    /** Starts on this machine at the given port (0 picks a free one). */
    public LabServer start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Requests served so far, newest last. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(log);
    }

    /** Requests served so far to one path (given as registered, e.g. "androidDoctorLogin/"). */
    public synchronized List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : log) if (r.path.startsWith("/" + path)) out.add(r);
        return out;
    }

    public synchronized void clearRequests() {
        log.clear();
    }

    /** The TLS context of the server's own certificate; clients trust the same store. */
    public static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = LabServer.class.getResourceAsStream("localhost.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    private void serve(HttpExchange ex) {
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(req.body, type, req.params, req.files);
            }
            String prefix = null;
            for (String p : routes.keySet()) {
                if (req.path.startsWith(p) && (prefix == null || p.length() > prefix.length())) prefix = p;
            }
            synchronized (this) {
                log.add(req);
            }
            if (prefix == null) {
                send(ex, 404, "text/plain", ("no handler for " + req.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            req.rest = req.path.substring(prefix.length());
            Object out;
            synchronized (store) {
                out = routes.get(prefix).handle(req);
            }
            if (out instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) out);
            } else {
                req.response = String.valueOf(out);
                send(ex, 200, "application/json", req.response.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** Standard replies: {"code": 200, ...}. */
    public static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 200);
    }

    public static JSONObject fail(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    public static JSONArray array(List<JSONObject> items) {
        JSONArray a = new JSONArray();
        for (JSONObject o : items) a.put(o);
        return a;
    }

    /** Runs the server on its own: LabServer [port]. */
    public static void main(String[] args) throws Exception {
        LabServer s = new LabServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("lab server at " + s.url());
    }
}
