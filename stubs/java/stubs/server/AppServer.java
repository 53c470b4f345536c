// Stand-in for the app's servers (the ad "waterfall" config, S2S conversions and checkUC), which
// can't be had here. One small HTTP server on 127.0.0.1; a run points the JVM's HTTP proxy
// setting (http.proxyHost, http.proxyPort) at it, so the app's URLs stay as written.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
    private static final String APPS = "/apps/taltetra/";

    private final HttpServer server;
    /** S2S conversions by unique_id, each the list of its types in order of arrival. */
    private final Map<String, List<String>> conversions = new HashMap<>();

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** Starts serving and points this JVM's HTTP proxy setting at the server. */
    public AppServer start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized List<String> conversionsOf(String uniqueId) {
        List<String> types = conversions.get(uniqueId);
        return types == null ? new ArrayList<String>() : new ArrayList<>(types);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int code = 200;
        String body;
        if (path.startsWith(APPS) && path.endsWith(".js")) {
            body = read("/server/apps/" + path.substring(APPS.length(), path.length() - 3) + ".json");
            if (body == null) {
                code = 404;
                body = "{}";
            }
        } else if (path.startsWith("/conversion/uniqueIdIsAlreadyExists")) {
            body = "{\"success\":\"" + !conversionsOf(query.get("unique_id")).isEmpty() + "\"}";
        } else if (path.equals("/conversion") && "s2s".equals(query.get("method")) && query.get("unique_id") != null) {
            synchronized (this) {
                List<String> types = conversions.get(query.get("unique_id"));
                if (types == null) {
                    types = new ArrayList<>();
                    conversions.put(query.get("unique_id"), types);
                }
                types.add(query.get("type"));
            }
            body = "";
        } else {
            code = 404;
            body = "";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw == null) {
            return result;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static String read(String resource) throws IOException {
        InputStream in = AppServer.class.getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
