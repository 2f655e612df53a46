/*
 * Sends a UTF-8 POST body over HttpURLConnection and reads the whole response into a UTF-8 string,
 * disconnecting in every case.
 */
package com.lanvenor.autoupdater.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils
{
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * POSTs the body with the given headers and returns the response text; a status other than 200
	 * is thrown as HttpClient.HttpStatusException.
	 */
	public static String commonPost(Context context, String url, String body, Map<String, String> headers)
			throws HttpClient.HttpStatusException, IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Needed before getOutputStream so that the connection sends a request body.
			conn.setDoOutput(true);
			if (headers != null)
			{
				for (Map.Entry<String, String> header : headers.entrySet())
				{
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			// Reading the status sends the request and waits for the response headers.
			int statusCode = conn.getResponseCode();
			if (statusCode != 200)
			{
				// Thrown before the body is read, so the body of an error response is never
				// returned.
				throw new HttpClient.HttpStatusException(statusCode);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				result.write(buffer, 0, n);
			}
			in.close();
			// Decodes all the collected bytes at once, so a multi-byte character split across two
			// reads stays intact.
			return result.toString("UTF-8");
		} finally
		{
			conn.disconnect();
		}
	}
}
