// Stand-in for the UwUFrp bridge: always signed in, it keeps tunnels by name and forwards nothing.
package uwufrp;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public final class BridgeStub {
    public static HttpServer start(int port, String nodes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Map<Object, String> tunnels = new HashMap<>();
        int[] nextPort = {20000};
        server.createContext("/", exchange -> {
            Object name = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody()), Map.class).get("name");
            String answer = switch (exchange.getRequestURI().getPath()) {
                case "/start" -> "{\"reused\":" + tunnels.containsKey(name) + ",\"address\":\""
                        + tunnels.computeIfAbsent(name, n -> "uwufrp.test:" + nextPort[0]++) + "\"}";
                case "/stop" -> tunnels.remove(name) == null ? "no_tunnel" : "{}";
                default -> nodes;
            };
            exchange.sendResponseHeaders(answer.equals("no_tunnel") ? 404 : 200, 0);
            try (var out = exchange.getResponseBody()) {
                out.write(answer.getBytes());
            }
        });
        server.start();
        return server;
    }
}
