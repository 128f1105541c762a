/*
 * Stand-in for the dispatch server the driver app talks to (DESIGN.md section 5). It is not the
 * real server: a small HTTP server on the JDK's com.sun.net.httpserver with Gson, whose state is
 * loaded from stubs/dispatch-data.json at start and kept in memory (see DispatchState).
 * POST /api/v1/<name> and /api/v3/queryNotice take form-encoded parameters and answer
 * {"code", "data", "message"}; GET /upload/... serves the files under stubs/upload.
 */
package dispatch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the app's API on the loopback interface. api accepts only POST, takes queryNotice only
 * under /api/v3/ and every other name only under /api/v1/, and decodes the form body in its sent
 * order. For every call but getDeviceInfo, token must equal the lowercase hex MD5 of the pairs
 * sent before it, rejoined as k1=v1&k2=v2 from their decoded values. The parameters and a base URL
 * built from the Host header then go to DispatchState.call, and its result, or a Refusal's code
 * and message, is wrapped in the JSON envelope and sent with HTTP status 200. Upload requests are
 * answered only for a GET of a regular file whose canonical path lies inside stubs/upload, and
 * anything else gets 404.
 */
public class DispatchServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final DispatchState state;
    private final File uploadDir;

    /** Starts the stand-in alone: the port is the first argument (8080 when none). */
    public static void main(String[] args) throws IOException {
        DispatchServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("dispatch stand-in listening on http://127.0.0.1:" + server.port());
    }

    /**
     * Starts a stand-in with fresh state from stubs/ (relative to the working directory, the
     * project root) on the loopback interface; port 0 picks a free port.
     */
    public static DispatchServer start(int port) throws IOException {
        return new DispatchServer(port, new File("stubs"));
    }

    private DispatchServer(int port, File dir) throws IOException {
        state = new DispatchState(new File(dir, "dispatch-data.json"));
        uploadDir = new File(dir, "upload").getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", exchange -> api(exchange, "/api/v1/"));
        server.createContext("/api/v3/queryNotice", exchange -> api(exchange, "/api/v3/"));
        server.createContext("/upload/", this::upload);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void api(HttpExchange exchange, String prefix) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(prefix.length());
            JsonObject answer = new JsonObject();
            try {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    throw new DispatchState.Refusal(1, "请使用POST");
                }
                if (prefix.equals("/api/v3/") != name.equals("queryNotice")) {
                    throw new DispatchState.Refusal(1, "未知接口：" + name);
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = new LinkedHashMap<>();
                StringBuilder signed = new StringBuilder();
                boolean tokenSeen = false;
                for (String pair : body.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    if ("token".equals(key)) {
                        tokenSeen = true;
                    } else if (!tokenSeen) {
                        // TokenUtils' rule: k1=v1&k2=v2&... over the parameters sent before token
                        signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(value);
                    }
                    params.put(key, value);
                }
                if (!"getDeviceInfo".equals(name) && !md5(signed.toString()).equals(params.get("token"))) {
                    throw new DispatchState.Refusal(1, "签名错误");
                }
                String host = exchange.getRequestHeaders().getFirst("Host");
                String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
                JsonElement data = state.call(name, params, base);
                answer.addProperty("code", 0);
                answer.add("data", data == null ? JsonNull.INSTANCE : data);
                answer.addProperty("message", "成功");
            } catch (DispatchState.Refusal refusal) {
                answer.addProperty("code", refusal.code);
                answer.add("data", JsonNull.INSTANCE);
                answer.addProperty("message", refusal.getMessage());
            }
            send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        try {
            File file = new File(uploadDir, exchange.getRequestURI().getPath().substring("/upload/".length()))
                    .getCanonicalFile();
            if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                    || !file.getPath().startsWith(uploadDir.getPath() + File.separator)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String type = file.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
