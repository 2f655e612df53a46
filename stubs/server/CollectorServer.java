// Replacement of the analytics collector that PostManager (unnamed) talks to at analytics.server
// (http://127.0.0.1:18084): POST /fixed takes the user info JSON (fixed data), POST /variable a
// packed event log (.gz, its name in X-File-Name), and both are kept in memory in the order they
// came; GET /policy serves the policy file (PolicyParser's format), which setPolicy replaces.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Each call to start tries a fresh bind, and a BindException leaves the server already running in
 * this JVM in place, so callers may start it before every use. Nothing here clears the stored
 * uploads, so they only grow. The getters return copies, which lets a caller compare counts taken
 * before and after an action. Handlers run on daemon threads, so they never keep the JVM alive.
 */
public final class CollectorServer {
    public static final int PORT = 18084;

    private static final List<String> fixedData = new CopyOnWriteArrayList<>();
    private static final List<Upload> variableData = new CopyOnWriteArrayList<>();
    private static volatile String policy = "<policy>\n"
            + "  <aliveReportInterval>43200000</aliveReportInterval>\n"
            + "</policy>\n";

    /** One variable-data upload: the file's name and its bytes. */
    public static final class Upload {
        public final String name;
        public final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    private CollectorServer() {
    }

    /** Binds 127.0.0.1:18084 unless this JVM already serves it. */
    public static synchronized void start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/fixed", exchange -> {
                if (isPost(exchange)) {
                    fixedData.add(new String(body(exchange), StandardCharsets.UTF_8));
                    reply(exchange, 200, new byte[0]);
                }
            });
            server.createContext("/variable", exchange -> {
                if (isPost(exchange)) {
                    variableData.add(new Upload(exchange.getRequestHeaders().getFirst("X-File-Name"), body(exchange)));
                    reply(exchange, 200, new byte[0]);
                }
            });
            server.createContext("/policy", exchange -> reply(exchange, 200, policy.getBytes(StandardCharsets.UTF_8)));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "CollectorServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        } catch (BindException e) {
            // already running in this JVM
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The fixed data received so far, oldest first. */
    public static List<String> fixedData() {
        return new ArrayList<>(fixedData);
    }

    /** The variable data received so far, oldest first. */
    public static List<Upload> variableData() {
        return new ArrayList<>(variableData);
    }

    /** The policy file served from now on. */
    public static void setPolicy(String policyXml) {
        policy = policyXml;
    }

    private static boolean isPost(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            return true;
        }
        reply(exchange, 405, new byte[0]);
        return false;
    }

    /** The request body; kept before the answer, so a sender that got 200 finds it kept. */
    private static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
