/*
 * Three request shapes share one result contract: the returned int is the raw HTTP status for
 * callers to compare, I/O failures surface as IOException, and every call takes a socket factory.
 */
package com.lanvenor.analytics.net;

import java.io.File;
import java.io.IOException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * How PostManager reaches the collector. Each request answers the HTTP status; a server that
 * says it is unavailable (503) throws ServiceUnavailableException with its Retry-After.
 */
public interface RemoteService {
    boolean isOnline();

    boolean isWifiOnline();

    /** Posts a JSON text (the fixed data). */
    int performRequest(String endpointUrl, String json, SSLSocketFactory socketFactory)
            throws ServiceUnavailableException, IOException;

    /** Posts a file (packed variable data). */
    int performRequest(String endpointUrl, File file, SSLSocketFactory socketFactory)
            throws ServiceUnavailableException, IOException;

    /** Downloads into folder/fileName (the policy); the file is written only on 200. */
    int performRequest(String endpointUrl, String folder, String fileName, SSLSocketFactory socketFactory)
            throws ServiceUnavailableException, IOException;

    /**
     * Carries the wait in seconds along with the message. It is a checked exception, so every
     * caller of performRequest has to handle it.
     */
    class ServiceUnavailableException extends Exception {
        private final int retryAfter;

        public ServiceUnavailableException(String message, int retryAfterSeconds) {
            super(message);
            retryAfter = retryAfterSeconds;
        }

        /** Seconds to wait before the next try. */
        public int getRetryAfter() {
            return retryAfter;
        }
    }
}
