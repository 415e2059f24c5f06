// Stand-in for the event server (outside server): a small HTTP server on this machine (JDK
// com.sun.net.httpserver) answering from the data it holds, loaded from a data folder
// (stubs/server/data): each event's modules, one JSON file each, and the 3D-map archives.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class EventServer {

    private static final Pattern EVENT_PATH = Pattern.compile("/events/(\\d+)/(init|update)");

    final ObjectMapper json = new ObjectMapper();
    final File dataDir;
    final Map<Long, Event> events = new LinkedHashMap<Long, Event>();
    /** Tokens the server has given out and still accepts. */
    final Set<String> tokens = new HashSet<String>();
    /** What the app has posted: profile pictures and uploads. */
    public final Inbox inbox = new Inbox();
    private final HttpServer http;

    static class Event {
        boolean isPrivate;
        /** Each module and when it last changed. */
        final Map<String, JsonNode> modules = new LinkedHashMap<String, JsonNode>();
        final Map<String, Long> changedAt = new LinkedHashMap<String, Long>();
        /** Set when the event's data can't be read: the server fails on it. */
        IOException broken;
    }

    private EventServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        File[] eventDirs = new File(dataDir, "events").listFiles();
        for (File eventDir : eventDirs == null ? new File[0] : eventDirs)
            load(eventDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/events/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleEvent(exchange);
            }
        });
        http.createContext("/maps/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleMap(exchange);
            }
        });
        Accounts accounts = new Accounts(this);
        http.createContext("/auth/login", accounts.login);
        http.createContext("/auth/profile", accounts.profile);
        http.createContext("/v3/", new BadgeLogins(this));
        http.createContext("/profile/", inbox);
        http.createContext("/uploads/", inbox);
    }

    /**
     * Starts a server on this machine's loopback address; port 0 takes a free one.
     */
    public static EventServer start(File dataDir, int port) throws IOException {
        EventServer server = new EventServer(dataDir, port);
        server.http.start();
        return server;
    }

    public String getUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Changes (or adds) a module of an event, as the event's organiser would.
     */
    public synchronized void putModule(long eventId, String moduleJson) throws IOException {
        JsonNode module = json.readTree(moduleJson);
        Event event = events.get(eventId);
        event.modules.put(module.path("id").asText(), module);
        event.changedAt.put(module.path("id").asText(), System.currentTimeMillis());
    }

    private void load(File eventDir) throws IOException {
        Event event = new Event();
        File settings = new File(eventDir, "event.json");
        event.isPrivate = settings.isFile() && json.readTree(settings).path("private").asBoolean();
        File[] files = new File(eventDir, "modules").listFiles();
        Arrays.sort(files);
        for (File file : files) {
            try {
                JsonNode module = json.readTree(file);
                event.modules.put(module.path("id").asText(), module);
                event.changedAt.put(module.path("id").asText(), 0L);
            } catch (IOException e) {
                event.broken = e;
            }
        }
        events.put(Long.parseLong(eventDir.getName()), event);
    }

    private synchronized void handleEvent(HttpExchange exchange) throws IOException {
        Matcher m = EVENT_PATH.matcher(exchange.getRequestURI().getPath());
        Event event = m.matches() ? events.get(Long.parseLong(m.group(1))) : null;
        if (event == null) {
            sendError(exchange, 404, "unknown_event");
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        if (token != null && !tokens.contains(token)) {
            sendError(exchange, 401, "expired_token");
            return;
        }
        if (token == null && event.isPrivate) {
            sendError(exchange, 401, "missing_token");
            return;
        }
        if (event.broken != null) {
            sendError(exchange, 500, "server_error");
            return;
        }
        long since = m.group(2).equals("update") ? Long.parseLong(query(exchange, "since", "0")) : Long.MIN_VALUE;
        ObjectNode answer = json.createObjectNode();
        ArrayNode modules = answer.putArray("modules");
        for (Map.Entry<String, JsonNode> module : event.modules.entrySet()) {
            if (event.changedAt.get(module.getKey()) >= since)
                modules.add(module.getValue());
        }
        send(exchange, 200, json.writeValueAsBytes(answer), "application/json");
    }

    /**
     * A map archive: the files of data/maps/NAME zipped.
     */
    private void handleMap(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/maps/".length()).replaceAll("\\.zip$", "");
        File folder = new File(dataDir, "maps/" + name);
        if (!folder.isDirectory()) {
            sendError(exchange, 404, "unknown_map");
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        addToZip(zip, folder, "");
        zip.close();
        send(exchange, 200, bytes.toByteArray(), "application/zip");
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, zip);
            } finally {
                in.close();
            }
            zip.closeEntry();
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(exchange.getRequestBody(), body);
        return body.toByteArray();
    }

    static String query(HttpExchange exchange, String name, String fallback) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2)
                return kv[1];
        }
        return fallback;
    }

    void sendError(HttpExchange exchange, int status, String error) throws IOException {
        send(exchange, status, json.writeValueAsBytes(json.createObjectNode().put("error", error)), "application/json");
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
