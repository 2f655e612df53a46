/*
 * Performs blocking HTTP GET requests through the Apache client and returns the response body as a
 * string. get sets up protocol and timeout parameters and registers the http and https schemes. It
 * then applies the caller's headers, forces Connection: close, executes the request and copies the
 * response headers back into the caller's map. Non-200 statuses and I/O errors reach the caller
 * through sneakyThrow without being declared.
 */
package com.lanvenor.wwgrantor.http;

import com.lanvenor.wwgrantor.util.Logger;

import java.security.KeyStore;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Each get builds a new client and connection manager, so nothing is reused between calls.
 */
public class HttpService {
	/**
	 * Private, so instances come only from create().
	 */
	private HttpService() {
	}

	public static HttpService create() {
		return new HttpService();
	}

	/**
	 * headers and resultHeaders may each be null. resultHeaders is written into rather than
	 * replaced, so entries already in it survive unless a response header has the same name.
	 */
	public String get(String url, HashMap<String, String> headers, HashMap<String, String> resultHeaders) {
		HttpParams httpParams = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		// Both values are in milliseconds: 30 s to connect, then 30 s of read inactivity.
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// createSslSocketFactory returns null on failure, which makes the Scheme constructor
		// throw. The error is only logged, and https URLs then have no registered scheme.
		try {
			// Ports 80 and 443 are the defaults used when the URL names no port.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = createSslSocketFactory();
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		} catch (Exception e) {
			Logger.errorWithCause("HttpService", "Register scheme error: ", e);
		}
		ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		HttpClient httpClient = new DefaultHttpClient(clientConnectionManager, httpParams);

		HttpGet httpGet = new HttpGet(url);
		if (headers != null) {
			// setHeader replaces rather than appends, so each map key yields exactly one request
			// header.
			for (String key : headers.keySet()) {
				httpGet.setHeader(key, headers.get(key));
			}
		}

		// Set after the caller's headers, so it overrides any Connection header they passed.
		httpGet.setHeader("Connection", "close");
		Logger.debug("HttpService", "Get url " + url);

		String result;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200, other 2xx codes included, ends in HttpStatusException.
			if (statusCode != 200) {
				throw new HttpStatusException(statusCode);
			}
			// Filled only for a 200 response. A repeated header name keeps its last value.
			if (resultHeaders != null) {
				for (Header header : response.getAllHeaders()) {
					resultHeaders.put(header.getName(), header.getValue());
				}
			}
			// Uses the charset declared by the response's content type, and falls back to UTF-8
			// only when none is declared.
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
			Logger.debug("HttpService", "Got result [" + statusCode + "] with data [" + result + "].");
		} catch (Exception e) {
			// Checked exceptions such as HttpStatusException propagate without being declared on
			// get.
			throw sneakyThrow(e);
		}
		return result;
	}

	/**
	 * Returns null after logging if the keystore cannot be created or the factory constructor
	 * throws.
	 */
	public SSLSocketFactory createSslSocketFactory() {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null, null) initialises an empty keystore, which must happen before the
			// keystore is passed to the factory.
			keyStore.load(null, null);
			return new TlsSocketFactory(keyStore);
		} catch (Exception e) {
			Logger.errorWithCause("HttpService", "Load trustStore error: ", e);
			return null;
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// T is erased at runtime, so t is thrown unchanged. The RuntimeException return type only
		// lets callers write throw sneakyThrow(e), so the compiler treats that branch as ending.
		throw (T) t;
	}
}
