// Stand-in for the wallpaper web service that the app calls, whose servers can't be reached here.
// It answers the three JSON services (categories, the wallpapers of one category page by page,
// the trending apps) and serves the images they name, all computed from the catalogue beside this
// file and the request. Surefire runs it as a JUnit listener: it starts before the tests (and the
// Launcher) on 127.0.0.1:80 (http) and :443 (https, with the key of -Djavax.net.ssl.keyStore), and
// stops after them. The hosts file beside it points the app's host names here.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

public class WebService extends RunListener {
    /** Wallpapers in one page of the wallpaper list. */
    static final int PAGE_SIZE = 10;
    private static final Path CATALOGUE = Paths.get("stubs/service/catalogue");

    private final List<HttpServer> servers = new ArrayList<>();

    @Override
    public void testRunStarted(Description description) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        for (HttpServer server : List.of(HttpServer.create(new InetSocketAddress(loopback, 80), 0), https)) {
            server.createContext("/service/WallpaperCategory/format/json", exchange -> answer(exchange, categories(exchange)));
            server.createContext("/service/wallpaperList/format/json", exchange -> answer(exchange, wallpapers(exchange)));
            server.createContext("/service/appList/format/json", exchange -> answer(exchange, apps(exchange)));
            server.createContext("/images/", this::image);
            server.start();
            servers.add(server);
        }
    }

    @Override
    public void testRunFinished(Result result) {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private String categories(HttpExchange exchange) throws IOException {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] category : table("categories.tsv")) {
            list.add(object("wallcat_id", category[0], "wallpaper_category", category[1], "wallpaper_category_icon", category[2]));
        }
        return "{\"status\":\"1\",\"WALLPAPER_CATEGORY_IMG_URL\":" + quote(imageUrl(exchange))
                + ",\"wallpaperCategory\":" + list + "}";
    }

    /** One page (offset) of the wallpapers of wallcat_id; status "0" past the last page. */
    private String wallpapers(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        List<String[]> inCategory = table("wallpapers.tsv").stream()
                .filter(wallpaper -> wallpaper[1].equals(form.get("wallcat_id")))
                .collect(Collectors.toList());
        int from = Integer.parseInt(form.get("offset")) * PAGE_SIZE;
        if (from >= inCategory.size()) {
            return "{\"status\":\"0\"}";
        }
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] wallpaper : inCategory.subList(from, Math.min(from + PAGE_SIZE, inCategory.size()))) {
            list.add(object("w_id", wallpaper[0], "wallpaper", wallpaper[2]));
        }
        return "{\"status\":\"1\",\"WALLPAPER_URL\":" + quote(imageUrl(exchange)) + ",\"data\":" + list + "}";
    }

    private String apps(HttpExchange exchange) throws IOException {
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] app : table("apps.tsv")) {
            list.add(object("application_name", app[0], "application_link", app[1], "icon", app[2]));
        }
        return "{\"status\":true,\"APP_ICON_URL\":" + quote(imageUrl(exchange)) + ",\"result\":" + list + "}";
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = CATALOGUE.resolve("images").resolve(name);
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, Files.readAllBytes(file));
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The base URL of the images, on the scheme and host that the request came to. */
    private static String imageUrl(HttpExchange exchange) {
        String scheme = exchange instanceof HttpsExchange ? "https" : "http";
        return scheme + "://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
    }

    /** The rows of a catalogue file, without its header line. */
    private static List<String[]> table(String file) throws IOException {
        return Files.readAllLines(CATALOGUE.resolve(file)).stream()
                .skip(1)
                .map(line -> line.split("\t"))
                .collect(Collectors.toList());
    }

    /** The form parameters of a request body, as Volley posts them. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String object(String... keysAndValues) {
        StringJoiner object = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add(quote(keysAndValues[i]) + ":" + quote(keysAndValues[i + 1]));
        }
        return object.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
