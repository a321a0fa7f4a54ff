/*
 * X509 trust manager that forwards every check to one delegate chosen at construction. It is
 * shared as a lazily built singleton, which HttpsRequest passes to its SSLContext.
 */
package com.obvenix.cbxlib.transport;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerWrapper implements X509TrustManager {
	private static volatile TrustManagerWrapper instance;
	X509TrustManager delegate;

	public static TrustManagerWrapper getInstance() {
		if (instance == null) {
			synchronized (TrustManagerWrapper.class) {
				if (instance == null) {
					try {
						// If construction throws, instance stays null and the next call tries
						// again, so callers must handle a null return.
						instance = new TrustManagerWrapper();
					} catch (Exception e) {
						e.printStackTrace();
						instance = null;
					}
				}
			}
		}
		return instance;
	}

	private TrustManagerWrapper() throws Exception {
		
		KeyStore ks = null;
		try {
			// If this keystore type is unavailable, ks stays null and the platform's default trust
			// store is used instead.
			ks = KeyStore.getInstance("JKS");
		} catch (Exception e) {
			e.printStackTrace();
		}

		TrustManager[] tms = null;
		if (ks != null) {
			FileInputStream fis = null;
			try {
				// Certificates are loaded from a relative file path with a fixed password. A
				// missing or unreadable file throws out of the constructor, so getInstance returns
				// null.
				fis = new FileInputStream("trustedCerts");
				ks.load(fis, "passphrase".toCharArray());

				TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
				tmf.init(ks);
				tms = tmf.getTrustManagers();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		} else {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore asks the factory for the system's default trust anchors.
			tmf.init((KeyStore) null);
			tms = tmf.getTrustManagers();
		}

		// The first X509TrustManager found becomes the delegate; if there is none, the constructor
		// throws.
		for (int i = 0; i < tms.length; i++) {
			if (tms[i] instanceof X509TrustManager) {
				delegate = (X509TrustManager) tms[i];
				return;
			}
		}

		throw new Exception("Couldn't initialize");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		delegate.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		delegate.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return delegate.getAcceptedIssuers();
	}
}
