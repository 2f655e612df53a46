/*
 * Each call opens a fresh HttpURLConnection with 15-second connect and read timeouts. The two
 * uploads POST a body with a set content type, and the download uses the default method. All three
 * share answer, which turns a 503 into ServiceUnavailableException, saves a 200 body when asked,
 * and always disconnects. The socketFactory arguments are never used.
 */
package com.lanvenor.analytics.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * RemoteService over HTTP(S) with HttpURLConnection.
 */
public class HttpService implements RemoteService {
    /**
     * Seconds used when a 503 comes without a Retry-After header.
     */
    private static final int DEFAULT_RETRY_AFTER = 60;
    private static final int TIMEOUT = 15000;
    private final Context context;

    public HttpService(Context context) {
        this.context = context;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @Override
    public boolean isOnline() {
        NetworkInfo network = activeNetwork();
        // Connected on any network type counts; without a ConnectivityManager or an active network
        // the result is false.
        return network != null && network.isConnected();
    }

    @Override
    public boolean isWifiOnline() {
        NetworkInfo network = activeNetwork();
        // Only Wi-Fi counts; mobile or Ethernet give false even when connected.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public int performRequest(String endpointUrl, String json, SSLSocketFactory socketFactory)
            throws ServiceUnavailableException, IOException {
        HttpURLConnection connection = open(endpointUrl, "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            // The JSON is always sent as UTF-8, whatever characterEncode holds; closing the stream
            // ends the body before answer reads the status.
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return answer(connection, null);
    }

    @Override
    public int performRequest(String endpointUrl, File file, SSLSocketFactory socketFactory)
            throws ServiceUnavailableException, IOException {
        HttpURLConnection connection = open(endpointUrl, "application/gzip");
        // The body holds only the raw file bytes, so the file name travels in this header.
        connection.setRequestProperty("X-File-Name", file.getName());
        try (OutputStream out = connection.getOutputStream()) {
            Files.copy(file.toPath(), out);
        }
        return answer(connection, null);
    }

    @Override
    public int performRequest(String endpointUrl, String folder, String fileName, SSLSocketFactory socketFactory)
            throws ServiceUnavailableException, IOException {
        // Output is never enabled, so the request stays a GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(endpointUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return answer(connection, new File(folder, fileName));
    }

    /**
     * The socket factory PostManager hands in is Apache's legacy one, which HttpURLConnection
     * can't use: HTTPS goes through the platform's default.
     */
    private HttpURLConnection open(String endpointUrl, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpointUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);
        return connection;
    }

    private int answer(HttpURLConnection connection, File saveTo) throws ServiceUnavailableException, IOException {
        try {
            // getResponseCode sends the request if it has not gone yet and waits for the status
            // line.
            int status = connection.getResponseCode();
            if (status == 503) {
                // Retry-After is read as whole seconds, e.g. "120" gives 120; a missing header
                // gives 60.
                String retryAfter = connection.getHeaderField("Retry-After");
                throw new ServiceUnavailableException(connection.getURL() + " is unavailable",
                        retryAfter == null ? DEFAULT_RETRY_AFTER : Integer.parseInt(retryAfter.trim()));
            }
            // Other statuses are returned without reading the body, so a download that does not
            // get 200 leaves any existing file untouched.
            if (status == 200 && saveTo != null) {
                try (InputStream in = connection.getInputStream()) {
                    // REPLACE_EXISTING overwrites an earlier file at the same path.
                    Files.copy(in, saveTo.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            return status;
        } finally {
            // Disconnects in finally, so the connection is released when an exception is thrown
            // too.
            connection.disconnect();
        }
    }
}
