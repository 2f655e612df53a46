/*
 * Nests a subclass of wwgrantor's HttpStatusException that only passes the status code up, so
 * autoupdater code throws and catches it as HttpClient.HttpStatusException.
 */
package com.lanvenor.autoupdater.utils;

/** Holds the auto-updater's name for the HTTP status exception, which is wwgrantor's. */
public class HttpClient
{
	/** A response status other than 200, with its code. */
	public static class HttpStatusException extends com.lanvenor.wwgrantor.http.HttpStatusException
	{
		public HttpStatusException(int statusCode)
		{
			super(statusCode);
		}
	}
}
