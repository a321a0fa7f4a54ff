/*
 * X509TrustManager that hands every check to the platform's default trust manager. Each call
 * builds a fresh TrustManagerFactory with the default algorithm and the system key store, takes
 * its first X509TrustManager and forwards the chain to it. Certificate rejections pass through
 * unchanged, and setup errors are wrapped in CertificateException. AdUtils puts it into the
 * SSLContext it builds.
 */
package com.obvenix.cbxlib.ad;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>Description:交给系统默认证书校验的X509TrustManager实现</p>
 */
final class PlatformX509TrustManager implements X509TrustManager {

	private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system's installed CA certificates.
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain,
			String authType) throws CertificateException {
		try {
			platformTrustManager().checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			// This catch must come first: CertificateException is itself a
			// GeneralSecurityException, so this order keeps a real rejection from being wrapped by
			// the next catch.
			throw e;
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain,
			String authType) throws CertificateException {
		try {
			platformTrustManager().checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (GeneralSecurityException e) {
			// If the platform manager cannot be built, no issuers are reported and nothing is
			// thrown.
			return new X509Certificate[0];
		}
	}

}
