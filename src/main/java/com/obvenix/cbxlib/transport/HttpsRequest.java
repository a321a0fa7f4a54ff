/*
 * HTTPS client that builds a TLS SSLContext around TrustManagerWrapper's shared instance and
 * creates the connection for the URL; nothing is sent until execute. Any exception before the
 * connection is assigned leaves it null.
 */
package com.obvenix.cbxlib.transport;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class HttpsRequest extends HttpClient {

	private HttpsURLConnection connection = null;
	private SSLContext sslContext = null;

	public HttpsRequest(String url) {
		TrustManagerWrapper manager = null;
		try {
			manager = TrustManagerWrapper.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sslContext = SSLContext.getInstance("TLS");
			// When the wrapper could not be built, the trust managers are null, which makes the
			// context use the platform's default trust.
			sslContext.init(null, manager == null ? null : new TrustManager[] { manager }, null);
			connection = (HttpsURLConnection) new URL(url).openConnection();
			// This sets the class-wide default socket factory used by HttpsURLConnection, not a
			// factory for this connection alone.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final HttpURLConnection openConnection2() {
		return connection;
	}
}
