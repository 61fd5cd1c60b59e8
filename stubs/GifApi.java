/*
 * Stand-in for PictureFight's two servers, which can't be reached here. Run as `java GifApi.java`
 * from stubs/ (stubs/start does that). It serves, on this machine:
 * - the token server on 127.0.0.1:8000 over TLS (keystore.p12, made by stubs/start): GET / gives
 *   {"token": ...}, a new random token that it remembers;
 * - the GIF API on 127.0.0.1:443 over TLS, with the same key: POST
 *   /v1/gifs/trending and /v1/gifs/search with the request classes' form parameters, answering
 *   {"result": 10002} for a token it did not issue, else result 0 with items from items.tsv;
 * - the items' GIF and cover files under /files/, one small placeholder GIF made here.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * main loads every row of items.tsv into ITEMS and builds the placeholder GIF before either server
 * starts, so the handlers only read finished data. Cells made only of digits go into the JSON
 * unquoted and all others quoted, and each item gets four file URLs that are all answered with
 * that same GIF. The token handler and guarded share TOKENS, which only grows, so a client must
 * fetch a token before calling the API, and that token keeps working until the process stops.
 */
public class GifApi {

    static final String HOST = "https://api.piggif.com";
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** Each item as its JSON members, in the order of items.tsv's header (GifItem's JSON names). */
    static final List<Map<String, String>> ITEMS = new ArrayList<>();
    static byte[] gif;

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("items.tsv"), StandardCharsets.UTF_8);
        lines.removeIf(line -> line.startsWith("#"));
        String[] names = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            Map<String, String> item = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                item.put(names[i], values[i].matches("\\d+") ? values[i] : quote(values[i]));
            }
            String files = HOST + "/files/" + values[0];
            item.put("gif_cover_url", quote(files + "_cover.gif"));
            item.put("gif_under_1M", quote(files + "_1m.gif"));
            item.put("gif_under_2M", quote(files + "_2m.gif"));
            item.put("gif_original", quote(files + "_org.gif"));
            ITEMS.add(item);
        }
        gif = placeholderGif();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("keystore.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer token = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
        token.setHttpsConfigurator(new HttpsConfigurator(ssl));
        token.createContext("/", exchange -> {
            String value = UUID.randomUUID().toString();
            TOKENS.add(value);
            send(exchange, "{\"token\":" + quote(value) + "}");
        });
        token.start();

        HttpsServer api = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(ssl));
        api.createContext("/v1/gifs/trending", guarded(GifApi::trending));
        api.createContext("/v1/gifs/search", guarded(GifApi::search));
        api.createContext("/files/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/gif");
            exchange.sendResponseHeaders(200, gif.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(gif);
            }
        });
        api.start();
        System.out.println("stand-in serving tokens on :8000 and the API on :443");
    }

    interface Api {
        String answer(Map<String, String> params);
    }

    /** Reads the form parameters, checks the token and sends the JSON answer. */
    static HttpHandler guarded(Api api) {
        return exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = form((query == null ? "" : query) + "&" + body);
            boolean known = TOKENS.contains(params.getOrDefault("accessToken", ""));
            send(exchange, known ? api.answer(params) : "{\"result\":10002}");
        };
    }

    static String trending(Map<String, String> params) {
        int size = Math.min(number(params, "pageSize", 20), ITEMS.size());
        return "{\"result\":0,\"list\":" + json(ITEMS.subList(0, size)) + "}";
    }

    static String search(Map<String, String> params) {
        String query = params.getOrDefault("query", "").toLowerCase();
        List<Map<String, String>> matches = new ArrayList<>();
        for (Map<String, String> item : ITEMS) {
            if (item.get("tag_desc").toLowerCase().contains(query)) {
                matches.add(item);
            }
        }
        int size = Math.max(1, number(params, "pageSize", 20));
        int page = Math.max(1, number(params, "pageNo", 1));
        int from = Math.min((page - 1) * size, matches.size());
        int to = Math.min(from + size, matches.size());
        return "{\"result\":0,\"data\":{\"pageNumber\":" + page + ",\"firstPage\":" + (page == 1)
                + ",\"lastPage\":" + (to == matches.size()) + ",\"list\":" + json(matches.subList(from, to)) + "}}";
    }

    static int number(Map<String, String> params, String name, int otherwise) {
        String value = params.get(name);
        return value == null || !value.matches("\\d+") ? otherwise : Integer.parseInt(value);
    }

    static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String json(List<Map<String, String>> items) {
        List<String> objects = new ArrayList<>();
        for (Map<String, String> item : items) {
            List<String> members = new ArrayList<>();
            item.forEach((name, value) -> members.add(quote(name) + ":" + value));
            objects.add("{" + String.join(",", members) + "}");
        }
        return "[" + String.join(",", objects) + "]";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16 x 16 GIF: one solid square in the app's accent colour. */
    static byte[] placeholderGif() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF4081));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }
}
