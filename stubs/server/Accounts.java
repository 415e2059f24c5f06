// Part of the event server stand-in (outside server): its sign-in and profile answers, checking
// the credentials against the event's accounts (data/accounts/<event id>.json).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class Accounts {

    private final EventServer server;
    /** The account each given token signs in. */
    private final Map<String, JsonNode> signedIn = new HashMap<String, JsonNode>();

    final HttpHandler login = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            login(exchange);
        }
    };

    final HttpHandler profile = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            profile(exchange);
        }
    };

    Accounts(EventServer server) {
        this.server = server;
    }

    /**
     * POST /auth/login?event=ID with the form fields login and password: a token, or a refusal
     * (never 401: Java's HTTP client drops the body of a 401 answer to a streamed POST).
     */
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        String login = form.containsKey("login") ? form.get("login") : "";
        JsonNode account = find(EventServer.query(exchange, "event", ""), login);
        if (login.isEmpty())
            refuse(exchange, 400, "missing_login", "Enter your login");
        else if (account == null || !account.path("password").asText().equals(form.get("password")))
            refuse(exchange, 403, "bad_credentials", "Wrong login or password");
        else if (!account.path("confirmed").asBoolean())
            refuse(exchange, 403, "email_not_confirmed", "Confirm your e-mail address first");
        else {
            String token = UUID.randomUUID().toString();
            server.tokens.add(token);
            signedIn.put(token, account);
            EventServer.send(exchange, 200, server.json.writeValueAsBytes(server.json.createObjectNode().put("token", token)), "application/json");
        }
    }

    /**
     * GET /auth/profile with the token: the signed-in account's profile ("structure" and "user").
     */
    private void profile(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        if (!signedIn.containsKey(token) || !server.tokens.contains(token)) {
            server.sendError(exchange, 401, "expired_token");
            return;
        }
        EventServer.send(exchange, 200, server.json.writeValueAsBytes(signedIn.get(token).path("profile")), "application/json");
    }

    private JsonNode find(String eventId, String login) throws IOException {
        File file = new File(server.dataDir, "accounts/" + eventId + ".json");
        for (JsonNode account : file.isFile() ? server.json.readTree(file) : server.json.createArrayNode()) {
            if (account.path("login").asText().equals(login))
                return account;
        }
        return null;
    }

    private void refuse(HttpExchange exchange, int status, String error, String message) throws IOException {
        EventServer.send(exchange, status, server.json.writeValueAsBytes(
                server.json.createObjectNode().put("error", error).put("message", message)), "application/json");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(EventServer.readBody(exchange), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length == 2 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }
}
