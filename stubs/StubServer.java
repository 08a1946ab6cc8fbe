/*
 * STAND-IN, not the real servers. A small local replacement, plain JDK, for two outside servers that
 * fibrafisio calls:
 *   - the WhatsApp bot's webhook (POST /webhook/agenda and /webhook/evento): prints each JSON body
 *     it receives and answers 200;
 *   - the IDS authentication server of the SUS integration (POST /ids/token, form fields client_id
 *     and client_secret): the right pair gets a new random access_token in JSON, a wrong one 401.
 *
 * Start:  java stubs/StubServer.java [port]        (port 8089 by default)
 * The expected client id and secret are the defaults of application.properties; the environment
 * variables IDS_CLIENT_ID and IDS_CLIENT_SECRET change them, as they do for the program.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String clientId = System.getenv().getOrDefault("IDS_CLIENT_ID", "fibrafisio");
        String clientSecret = System.getenv().getOrDefault("IDS_CLIENT_SECRET", "segredo-local");

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/webhook/", exchange -> {
            System.out.println(exchange.getRequestURI().getPath() + " " + corpo(exchange));
            responder(exchange, 200, "{\"ok\": true}");
        });
        server.createContext("/ids/token", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String par : corpo(exchange).split("&")) {
                String[] kv = par.split("=", 2);
                if (kv.length == 2) {
                    form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            if (clientId.equals(form.get("client_id")) && clientSecret.equals(form.get("client_secret"))) {
                responder(exchange, 200, "{\"access_token\": \"" + UUID.randomUUID() + "\", \"token_type\": \"Bearer\", \"expires_in\": 3600}");
            } else {
                responder(exchange, 401, "{\"error\": \"invalid_client\"}");
            }
        });
        server.start();
        System.out.println("Stand-in of the WhatsApp webhook and the IDS token server on http://localhost:" + port);
    }

    private static String corpo(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void responder(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
