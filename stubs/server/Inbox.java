// Stand-in for the event server's receiving end (part of server.EventServer): takes the profile
// pictures and the uploads the app posts and keeps each, in order, as it came.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inbox implements HttpHandler {

    private static final Charset BYTES = Charset.forName("ISO-8859-1");

    public final List<Received> received = new CopyOnWriteArrayList<Received>();

    public static class Received {
        public final String path;
        public final String contentType;
        public final byte[] body;

        Received(String path, String contentType, byte[] body) {
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }

        /**
         * A part of a multipart body, null when it has no part of that name.
         */
        public byte[] part(String name) {
            String boundary = "--" + contentType.replaceAll(".*boundary=", "");
            for (String part : new String(body, BYTES).split(boundary)) {
                int start = part.indexOf("\r\n\r\n");
                if (start > 0 && part.substring(0, start).contains("name=\"" + name + "\""))
                    return part.substring(start + 4, part.length() - 2).getBytes(BYTES);
            }
            return null;
        }

        public String text() {
            return new String(body, Charset.forName("UTF-8"));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        received.add(new Received(exchange.getRequestURI().getPath(),
                exchange.getRequestHeaders().getFirst("Content-Type"), EventServer.readBody(exchange)));
        EventServer.send(exchange, 200, "{}".getBytes(BYTES), "application/json");
    }
}
