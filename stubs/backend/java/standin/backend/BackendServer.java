// Stand-in for the app's backend, for tests and local runs: the HTTPS front, parameters and placeholder images.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Usage: BackendServer KEYSTORE.p12 PASSWORD content.json [PORT=443] [ADDRESS=127.0.0.1]. Binds the address and answers
 * every host the same way: /api/... as JSON, /img/NAME.png as a solid placeholder picture.
 * Parameters are read from the query string and from a JSON or form body alike; the token from
 * access_token, token, or "Authorization: Bearer ...".
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: BackendServer KEYSTORE.p12 PASSWORD content.json [PORT]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        char[] password = args[1].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        Backend backend = new Backend(Backend.load(Path.of(args[2])));
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        String address = args.length > 4 ? args[4] : "127.0.0.1";
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", ex -> handle(backend, ex));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("standin backend listening on https://" + address + ":" + port);
    }

    private static void handle(Backend backend, HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] png = image(path.substring(5));
                send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            Map<String, String> p = params(ex);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim()
                    : p.getOrDefault("access_token", p.get("token"));
            Map<String, Object> reply = backend.call(path, p, token == null || token.isEmpty() ? null : token);
            Object code = reply.get("code");   // a refusal is an HTTP error with its JSON body; a stale token stays 200
            int status = code.equals(Backend.NOT_FOUND) ? 404 : code.equals(Backend.FAIL) ? 400 : 200;
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Backend.m("code", 500, "data", null, "message", String.valueOf(e))).getBytes(UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Query parameters, then the body's (a JSON object or a form), later ones winning. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) continue;
                p.put(e.getKey(), !v.isJsonPrimitive() ? v.toString()
                        : v.getAsJsonPrimitive().isNumber() ? v.getAsBigDecimal().stripTrailingZeros().toPlainString() : v.getAsString());
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty() || eq == 0) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** A 200x200 PNG of one colour picked from the id (the name up to "-" or "."), or null for a name that is not NAME.png. */
    static byte[] image(String file) {
        if (!file.matches("[A-Za-z0-9_-]{1,64}\\.png")) return null;
        return IMAGES.computeIfAbsent(file, f -> {
            BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            int spread = f.split("[-.]")[0].hashCode() * 0x9E3779B9;   // neighbouring ids get distant hues
            int rgb = Color.HSBtoRGB((spread >>> 16) / 65536f, 0.45f, 0.85f);
            for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }
}
