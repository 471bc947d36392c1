/*
 * Stand-in for the box server and the other outside hosts the app fetches from (box API, data
 * API, OpenInstall, the game host, the box web pages): a loopback HTTP server on a free port that
 * answers from its own data file, boxserver.json beside this file, and keeps every request it gets
 * where a test can read it. An order stays unpaid until a test calls markPaid.
 */
package boxserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class BoxServer {
    /** The app's fixed hosts that are fetched, and the path on this server each one lands on. */
    private static final String[][] HOSTS = {{"sandbox.api.game-box.example", ""},
            {"data.api.game-box.example", ""}, {"openinstall.example", ""},
            {"games.example", "/pages/login.html"}, {"gamebox.example", "/pages/menu.html"}};
    private static final String DATA_FILE = "stubs/boxserver/boxserver.json";
    private static final String JSON = "application/json; charset=utf-8";

    /** One request as it came: form and query parameters, and headers (names in any case). */
    public static final class Received {
        public final Map<String, String> params = new TreeMap<>();
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final Map<String, List<Received>> received = new ConcurrentHashMap<>();
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final AtomicInteger orderCount = new AtomicInteger();

    private BoxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port. */
    public static BoxServer start() {
        try {
            return new BoxServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets the settings (box.host.*) that send the app's fixed hosts here. */
    public void pointAppHere() {
        for (String[] host : HOSTS) {
            System.setProperty("box.host." + host[0], base + host[1]);
        }
    }

    public String url(String path) {
        return base + path;
    }

    /** The requests an endpoint ("version", "gamehall/getGameById", "install", a file path) got. */
    public List<Received> received(String endpoint) {
        return received.getOrDefault(endpoint, Collections.emptyList());
    }

    /** Answers the endpoint with body from now on; null fails its requests with HTTP 500. */
    public void answer(String endpoint, String body) {
        answers.put(endpoint, body);
    }

    public void markPaid(String orderNumber) {
        orders.put(orderNumber, true);
    }

    public void stop() {
        server.stop(0);
        for (String[] host : HOSTS) {
            System.clearProperty("box.host." + host[0]);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String endpoint = path.startsWith("api/") ? path.substring(4) : path;
        Received request = new Received();
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name, values.get(0)));
        readForm(exchange.getRequestURI().getRawQuery(), request.params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), request.params);
        received.computeIfAbsent(endpoint, key -> new CopyOnWriteArrayList<>()).add(request);

        if (answers.containsKey(endpoint)) {
            String answer = answers.get(endpoint);
            send(exchange, answer != null ? 200 : 500, JSON, answer != null ? answer : "{}");
        } else if (path.startsWith("api/")) {
            String answer = api(endpoint, request.params);
            send(exchange, answer != null ? 200 : 404, JSON, answer != null ? answer : "{}");
        } else if (path.equals("install")) {
            send(exchange, 200, JSON, data.get("install").toString());
        } else if (path.equals("pay")) {
            String order = request.params.getOrDefault("orderNumber", "");
            send(exchange, 200, "text/html", "<html><body>Order " + order + ": "
                    + (orders.getOrDefault(order, false) ? "paid" : "unpaid") + "</body></html>");
        } else {
            sendFile(exchange, path, request.headers.get("Range"));
        }
    }

    /** Sends the file, from the start of a "Range: bytes=N-" when one is asked for. */
    private void sendFile(HttpExchange exchange, String path, String range) throws IOException {
        byte[] file = file(path);
        if (file == null) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        // Only the start of the range is read: "bytes=0-99" still sends the whole file with 200,
        // and "bytes=100-199" sends everything from byte 100, where an HTTP server honouring
        // ranges sends just the bytes asked for with 206.
        int from = range != null && range.startsWith("bytes=") ? Math.min(file.length,
                Integer.parseInt(range.substring(6, range.indexOf('-')))) : 0;
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        send(exchange, from > 0 ? 206 : 200, type != null ? type : "application/octet-stream",
                Arrays.copyOfRange(file, from, file.length));
    }

    /** The answer of one of the 16 box endpoints, or null for an unknown one. */
    private String api(String endpoint, Map<String, String> params) {
        switch (endpoint) {
            case "gameUser/getAgreement":
                return envelope(1, "成功", data.get("agreement"));
            case "version":
                return envelope(1, "成功", data.get("appVersion"));
            case "gamehall/getJsFile":
                return envelope(1, "成功", data.get("jsVersion"));
            case "gamehall/getGameById": {
                JsonObject game = game(params.getOrDefault("gameId", ""));
                return game != null ? envelope(1, "成功", game) : envelope(0, "游戏不存在", null);
            }
            case "gamehall/advise": {
                JsonArray games = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("advise")) {
                    games.add(game(id.getAsString()));
                }
                return envelope(1, "成功", games);
            }
            case "gameTask/getTaskList":
                return envelope(1, "成功", new JsonArray());
            case "bmsj/refresh/token": {
                JsonObject account = new JsonObject();
                account.addProperty("id", "sa" + params.get("gameId"));
                account.addProperty("gameId", params.get("gameId"));
                return envelope(1, "成功", account);
            }
            case "gameOrder":
                return order("BOX" + orderCount.incrementAndGet(), params.get("payWayId"));
            case "send/order":
                return order(params.getOrDefault("extInfo", ""), params.get("payWayId"));
            case "query/order":
                return orders.getOrDefault(params.getOrDefault("orderNumber", ""), false)
                        ? envelope(1, "已支付", null) : envelope(0, "未支付", null);
            case "gameStart":
            case "role/upload":
            case "gameRole":
            case "gameTime":
            case "gameUser/online":
            case "gameAccount":
                return envelope(1, "成功", null);
            default:
                return null;
        }
    }

    /** The game with that id; an empty id asks for the box's own (first) game. */
    private JsonObject game(String gameId) {
        for (JsonElement game : data.getAsJsonArray("games")) {
            if (gameId.isEmpty() || gameId.equals(game.getAsJsonObject().get("id").getAsString())) {
                return game.getAsJsonObject();
            }
        }
        return null;
    }

    /** Registers an unpaid order (if new) and answers its pay info. */
    private String order(String orderNumber, String payType) {
        orders.putIfAbsent(orderNumber, false);
        JsonObject pay = new JsonObject();
        pay.addProperty("orderNumber", orderNumber);
        pay.addProperty("payType", payType);
        pay.addProperty("url", base + "/pay?orderNumber=" + orderNumber);
        return envelope(1, "成功", pay);
    }

    private static String envelope(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer.toString();
    }

    /** A text file, a zip built from its text entries, or a one-colour PNG; null if none. */
    private byte[] file(String path) throws IOException {
        JsonObject files = data.getAsJsonObject("files");
        JsonObject zips = data.getAsJsonObject("zips");
        JsonObject images = data.getAsJsonObject("images");
        if (files.has(path)) {
            return files.get(path).getAsString().getBytes(StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (zips.has(path)) {
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, JsonElement> entry : zips.getAsJsonObject(path).entrySet()) {
                    ZipEntry zipEntry = new ZipEntry(entry.getKey());
                    zipEntry.setTime(0); // the same bytes on every request, so a download can resume
                    zip.putNextEntry(zipEntry);
                    zip.write(entry.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return out.toByteArray();
        }
        if (images.has(path)) {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(images.get(path).getAsString().substring(1), 16);
            for (int x = 0; x < 48; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        return null;
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
