// Stand-in for the event server's badge login (part of server.EventServer): checks a badge against
// the event's badge holders (data/events/<id>/badges.json, badge -> profile) and answers the
// holder's profile, or "ko" for a badge it does not know.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BadgeLogins implements HttpHandler {

    private static final Pattern LOGIN_PATH = Pattern.compile("/v3/events/(\\d+)/login");

    private final EventServer server;

    BadgeLogins(EventServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher m = LOGIN_PATH.matcher(exchange.getRequestURI().getPath());
        File badges = new File(server.dataDir, "events/" + (m.matches() ? m.group(1) : "-") + "/badges.json");
        if (!badges.isFile()) {
            server.sendError(exchange, 404, "unknown_event");
            return;
        }
        JsonNode profile = server.json.readTree(badges).get(EventServer.query(exchange, "badge", ""));
        if (profile == null)
            EventServer.send(exchange, 200, "ko".getBytes("UTF-8"), "text/plain");
        else
            EventServer.send(exchange, 200, server.json.writeValueAsBytes(profile), "application/json");
    }
}
