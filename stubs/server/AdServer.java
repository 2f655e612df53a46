// Replacement of the splash ad server (server.AdServer, 127.0.0.1:18082; the app's setting
// splash.server points SplashPresenterImp here). It decodes the {"pm": ...} request (URL-encoded
// Base64 of the device/media/network JSON) and answers its own placements: image ads that open a
// page and one APK-type ad; posted to /sdk instead of /, the answer switches the app to the
// third-party splash. It also serves the ads' images (plain PNG placeholders), pages and the APK.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AdServer {
    public static final int PORT = 18082;
    /** The app's package of the APK-type ad. */
    public static final String APK_PACKAGE = "com.example.readerplus";
    /** The APK-type ad's file. */
    public static final byte[] APK = "placeholder apk of the APK-type ad".getBytes(StandardCharsets.UTF_8);

    /** Binds the port unless it is already bound (then the server already runs in this JVM). */
    public static synchronized void start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        } catch (BindException e) {
            // already running
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if ((path.equals("/") || path.equals("/sdk")) && "POST".equals(exchange.getRequestMethod())) {
                if (decodeRequest(readAll(exchange.getRequestBody())) == null) {
                    send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
                } else {
                    byte[] answer = answer(base, path.equals("/sdk")).getBytes(StandardCharsets.UTF_8);
                    send(exchange, 200, "application/json", answer);
                }
            } else if (path.matches("/img/\\d+\\.png")) {
                int n = Integer.parseInt(path.replaceAll("\\D", ""));
                int[] colors = {0x3F51B5, 0x009688, 0xFF9800, 0x9C27B0};
                send(exchange, 200, "image/png", png(64, 96, colors[n % colors.length]));
            } else if (path.matches("/page/\\d+\\.html")) {
                String html = "<html><body><h1>Ad page " + path.replaceAll("\\D", "") + "</h1></body></html>";
                send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/apk/readerplus.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", APK);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** {"pm": urlencode(base64(json))} -> the JSON, or null unless it holds the three parts. */
    private static String decodeRequest(byte[] body) {
        try {
            JsonObject pm = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            String base64 = URLDecoder.decode(pm.get("pm").getAsString(), "UTF-8");
            String json = new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
            JsonObject request = new Gson().fromJson(json, JsonObject.class);
            if (request.has("mediaInfo") && request.has("deviceInfo") && request.has("networkInfo")) {
                return json;
            }
        } catch (Exception e) {
            // not a splash request
        }
        return null;
    }

    private static String answer(String base, boolean thirdSdk) {
        List<Object> mtArray = new ArrayList<Object>();
        mtArray.add(ad("ad_1", "Featured books", 1, base + "/img/1.png", base + "/page/1.html", null, 0));
        mtArray.add(ad("ad_2", "Free this week", 1, base + "/img/2.png", base + "/page/2.html", null, 0));
        mtArray.add(ad("ad_3", "Reader Plus", 2, base + "/img/3.png", base + "/apk/readerplus.apk", APK_PACKAGE, 3));
        List<Object> mtpArray = new ArrayList<Object>();
        mtpArray.add(placement("mtp_00000001", ad("ad_9", "Other app", 1, base + "/img/9.png", base + "/page/9.html", null, 0)));
        mtpArray.add(placement("mtp_00000003", mtArray.toArray()));
        Map<String, Object> third = new LinkedHashMap<String, Object>();
        third.put("use", thirdSdk);
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("mtpEnable", true);
        response.put("thirdSdk", third);
        response.put("mtpArray", mtpArray);
        return new Gson().toJson(response);
    }

    private static Map<String, Object> placement(String mtpId, Object... ads) {
        Map<String, Object> placement = new LinkedHashMap<String, Object>();
        placement.put("mtpId", mtpId);
        placement.put("mtArray", ads);
        return placement;
    }

    private static Map<String, Object> ad(String id, String name, int type, String image, String url,
                                          String pkg, int versionCode) {
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("mtImage", image);
        detail.put("mtUrl", url);
        detail.put("mtPackageName", pkg);
        detail.put("mtVersionCode", versionCode);
        Map<String, Object> ad = new LinkedHashMap<String, Object>();
        ad.put("mtId", id);
        ad.put("mtName", name);
        ad.put("mtType", type);
        ad.put("mtDetail", detail);
        return ad;
    }

    /** A solid-colour RGB PNG. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < height; y++) {
            z.write(0);
            for (int x = 0; x < width; x++) {
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
