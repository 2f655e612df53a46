/*
 * Checked exception that carries an HTTP status code and embeds it in its message, e.g. 404 gives
 * "Http status exception-404".
 */
package com.lanvenor.wwgrantor.http;

public class HttpStatusException extends Exception {
	private int statusCode;

	public HttpStatusException(int responseCode) {
		super("Http status exception-" + responseCode);
		this.statusCode = responseCode;
	}

	public int getStatusCode() {
		return this.statusCode;
	}
}
