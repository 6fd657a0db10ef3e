/*
 * Stand-in for the app's own server (TempApi: remote switches, address, notification-clean
 * config; DBApi: rule-database update check). A small HTTP server on 127.0.0.1 that answers each
 * request with a file from its own folder: a request /index.php?c=X&d=Y is answered with X/Y.json,
 * any other path with the file under that path. It fills in only what a server alone knows: the
 * caller's address ("ip" of the answer), whether the caller's rule-DB "version" is older than
 * the one the answer names ("flag" 1, else 0), and for a "url" that names a file of its folder
 * ("/apiClean/filepath.db") its full address and the file's "md5". The tests and the start run it
 * on a free port and point the system property zenretec.http.baseUrl (HttpConfig) at it.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    public static final String BASE_URL_PROPERTY = "zenretec.http.baseUrl";

    /** Where a POST under /feedback/ is kept, one JSON line each: feedback.txt in the build folder. */
    public static final File FEEDBACK_FILE = new File(System.getProperty("build.dir", "target"), "feedback.txt");

    private final HttpServer server;
    private final File root;

    private ApiServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Starts the server over the given folder (stubs/server) and points the app at it. */
    public static ApiServer start(File root) throws IOException {
        ApiServer apiServer = new ApiServer(root);
        System.setProperty(BASE_URL_PROPERTY, apiServer.getBaseUrl());
        return apiServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String name = params.containsKey("c") && params.containsKey("d")
                    ? params.get("c") + "/" + params.get("d") + ".json"
                    : exchange.getRequestURI().getPath();
            File file = fileOf(name);
            if (file == null) {
                send(exchange, 404, "{\"code\":404,\"msg\":\"not found\",\"data\":null}");
                return;
            }
            if (name.startsWith("/feedback/") && "POST".equals(exchange.getRequestMethod())) {
                keep(params);
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (name.endsWith(".json")) {
                body = fill(new String(body, StandardCharsets.UTF_8), params,
                        exchange.getRemoteAddress().getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, body);
        } finally {
            exchange.close();
        }
    }

    private String fill(String body, Map<String, String> params, String callerIp) throws IOException {
        JsonElement json = JsonParser.parseString(body);
        if (!json.isJsonObject()) {
            return body;
        }
        JsonObject answer = json.getAsJsonObject();
        if (answer.has("ip")) {
            answer.addProperty("ip", callerIp);
        }
        JsonElement data = answer.get("data");
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("version")
                && params.containsKey("version")) {
            int held = data.getAsJsonObject().get("version").getAsInt();
            int asked = Integer.parseInt(params.get("version"));
            data.getAsJsonObject().addProperty("flag", asked < held ? 1 : 0);
        }
        JsonElement url = data != null && data.isJsonObject() ? data.getAsJsonObject().get("url") : null;
        File served = url != null && url.getAsString().startsWith("/") ? fileOf(url.getAsString()) : null;
        if (served != null) {
            data.getAsJsonObject().addProperty("url", getBaseUrl() + url.getAsString());
            data.getAsJsonObject().addProperty("md5", md5(served));
        }
        return answer.toString();
    }

    /** The file of its own folder that a path names, or null. */
    private File fileOf(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        return file.isFile() && file.getPath().startsWith(root.getPath() + File.separator) ? file : null;
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static synchronized void keep(Map<String, String> params) throws IOException {
        JsonObject line = new JsonObject();
        params.forEach(line::addProperty);
        FEEDBACK_FILE.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(FEEDBACK_FILE.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Files other than .json (a rule database to download) go out byte for byte. */
    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
