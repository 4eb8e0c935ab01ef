// Stand-in for the game server: answers the init request InitHttp sends, keeps the events
// BiReport posts, and serves the plain pages the WebViews open. Plain Java on 127.0.0.1.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

    /** The init requests and the reported events, as received. */
    public final List<JsonObject> inits = new CopyOnWriteArrayList<>();
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** Test hook: when set, the next init request is answered with this body, once. */
    public volatile String nextInitBody;
    private final HttpServer server;

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/init", this::init);
        server.createContext("/report", exchange -> {
            reports.add(body(exchange));
            answer(exchange, 200, "application/json", "{\"code\":0}");
        });
        server.createContext("/page/", exchange -> answer(exchange, 200, "text/html",
                "<html><body><h1>" + exchange.getRequestURI().getPath().substring(6) + "</h1></body></html>"));
        server.start();
    }

    /** Starts the server on port (0: any free port). */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // The game URL carries the session and locale the request gave; a request without a device
    // id or session is refused.
    private void init(HttpExchange exchange) throws IOException {
        JsonObject request = body(exchange);
        inits.add(request);
        String given = nextInitBody;
        if (given != null) {
            nextInitBody = null;
            answer(exchange, 200, "application/json", given);
            return;
        }
        if (!request.has("deviceId") || !request.has("sessionRandom")) {
            answer(exchange, 400, "text/plain", "deviceId and sessionRandom are required");
            return;
        }
        String base = url();
        JsonObject configUrl = new JsonObject();
        configUrl.addProperty("mode", "url");
        JsonObject nativeConfig = new JsonObject();
        nativeConfig.addProperty("fpsLogTime", 30);
        nativeConfig.addProperty("loadingTimeout", 30000);
        JsonObject data = new JsonObject();
        data.addProperty("agreementUrl", base + "/page/agreement");
        data.addProperty("disposeAccountAgreementUrl", base + "/page/dispose-agreement");
        data.add("configUrl", configUrl);
        data.add("nativeConfig", nativeConfig);
        JsonObject init = new JsonObject();
        init.addProperty("url", base + "/page/game?session=" + request.get("sessionRandom").getAsString()
                + "&locale=" + request.get("locale").getAsInt());
        init.add("data", data);
        answer(exchange, 200, "application/json", init.toString());
    }

    private static JsonObject body(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
