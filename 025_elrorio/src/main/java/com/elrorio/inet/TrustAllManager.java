package com.elrorio.inet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that checks certificate chains against the platform's default trust store.
 */
final class TrustAllManager implements X509TrustManager {

	private final X509TrustManager platformManager = defaultTrustManager();

	private static X509TrustManager defaultTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager)
					return (X509TrustManager) manager;
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	private static String authTypeOf(X509Certificate[] chain) {
		if (chain == null || chain.length == 0 || chain[0] == null)
			return "UNKNOWN";
		return chain[0].getPublicKey().getAlgorithm();
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformManager.getAcceptedIssuers();
	}

	public boolean isClientTrusted(X509Certificate[] chain) {
		try {
			platformManager.checkClientTrusted(chain, authTypeOf(chain));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isServerTrusted(X509Certificate[] chain) {
		try {
			platformManager.checkServerTrusted(chain, authTypeOf(chain));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) {
		try {
			platformManager.checkClientTrusted(certs, authType);
		} catch (CertificateException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) {
		try {
			platformManager.checkServerTrusted(certs, authType);
		} catch (CertificateException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
	
}
