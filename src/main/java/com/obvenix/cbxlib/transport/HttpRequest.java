/*
 * Plain HTTP client whose constructor only creates the connection object for the URL, so nothing
 * is sent until execute. If the URL cannot be opened, the connection stays null and execute
 * returns "".
 */
package com.obvenix.cbxlib.transport;

import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequest extends HttpClient {

	private HttpURLConnection connection = null;
	
	public HttpRequest(String url) {
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final HttpURLConnection openConnection2() {
		return connection;
	}
}
