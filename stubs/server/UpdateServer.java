// Replacement of the update server that the auto-updater (com.lanvenor.autoupdater) checks: the
// app POSTs its package, channel and version code to update.server (http://127.0.0.1:18083/config).
// Releases live in memory, one per channel, put there by publish(). A check gets the release's
// profile when its version code is higher (200), 204 when the app is up to date, 404 for a channel
// with no release, 500 when the release cannot be described (it has no package). The APK bytes are
// served under /apk/, from an offset when asked with Range (206).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Published releases stay until they are replaced or unpublished. An APK is looked up by the name
 * channel-versionCode.apk across all channels. The download URL reuses the request's Host header,
 * so it points back at whatever address the app used. Only a Range of the form bytes=N- is
 * honoured, and any other form gets the whole file with 200. The cut set by cutNextDownloadAfter
 * applies to the next APK response only and is then reset to -1.
 */
public final class UpdateServer {
    public static final int PORT = 18083;

    private static final Map<String, Release> releases = new ConcurrentHashMap<>();
    private static volatile String lastRange;
    private static volatile int cutNextDownload = -1;

    private static final class Release {
        String channel;
        int versionCode;
        String versionName;
        String releaseNotes;
        boolean notification;
        byte[] apk;
        String[] markets;

        String fileName() {
            return channel + "-" + versionCode + ".apk";
        }
    }

    private UpdateServer() {
    }

    /** Binds 127.0.0.1:18083 unless this JVM already serves it. */
    public static synchronized void start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/config", UpdateServer::check);
            server.createContext("/apk/", UpdateServer::apk);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "UpdateServer");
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

    /**
     * Makes this the latest release of the channel; apk null is a release without a package. With
     * store packages given, the app is to open the first installed one instead of downloading.
     */
    public static void publish(String channel, int versionCode, String versionName, String releaseNotes,
            boolean notification, byte[] apk, String... markets) {
        Release release = new Release();
        release.channel = channel;
        release.versionCode = versionCode;
        release.versionName = versionName;
        release.releaseNotes = releaseNotes;
        release.notification = notification;
        release.apk = apk;
        release.markets = markets;
        releases.put(channel, release);
    }

    public static void unpublish(String channel) {
        releases.remove(channel);
    }

    /** The Range header of the last APK request, null when it had none. */
    public static String lastRange() {
        return lastRange;
    }

    /** The next APK response breaks off after this many bytes, as a dropped connection does. */
    public static void cutNextDownloadAfter(int bytes) {
        cutNextDownload = bytes;
    }

    private static void check(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Release release = releases.get(request.optString("channelName"));
            if (release == null) {
                send(exchange, 404, null);
                return;
            }
            if (release.versionCode <= request.getInt("versionCode")) {
                send(exchange, 204, null);
                return;
            }
            if (release.apk == null) {
                throw new IllegalStateException("release " + release.versionCode + " has no package");
            }
            JSONObject profile = new JSONObject()
                    .put("versionCode", release.versionCode)
                    .put("versionName", release.versionName)
                    .put("releaseNotes", release.releaseNotes)
                    .put("packageSize", release.apk.length)
                    .put("downloadUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/" + release.fileName())
                    .put("notification", release.notification)
                    .put("breakpointSupport", true)
                    .put("marketRelay", release.markets.length > 0)
                    .put("marketArray", new JSONArray(release.markets));
            send(exchange, 200, profile.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, null);
        }
    }

    private static void apk(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apk/".length());
        byte[] apk = null;
        for (Release release : releases.values()) {
            if (release.fileName().equals(name)) {
                apk = release.apk;
            }
        }
        if (apk == null) {
            send(exchange, 404, null);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from >= apk.length) {
            send(exchange, 416, null);
            return;
        }
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
        int cut = cutNextDownload;
        cutNextDownload = -1;
        OutputStream out = exchange.getResponseBody();
        out.write(apk, from, cut >= 0 ? Math.min(cut, apk.length - from) : apk.length - from);
        // after a cut, close() throws (bytes missing) and the server drops the connection
        out.close();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            result.write(buffer, 0, n);
        }
        return result.toByteArray();
    }
}
