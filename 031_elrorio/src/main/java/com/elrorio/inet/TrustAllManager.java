package com.elrorio.inet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	// Certificate chains are verified by the platform's default trust manager
	private final X509TrustManager platformTrustManager = createPlatformTrustManager();

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}

	public boolean acceptClientChain(X509Certificate[] chain) {
		try {
			platformTrustManager.checkClientTrusted(chain, "UNKNOWN");
			return true;
		} catch (CertificateException | RuntimeException e) {
			return false;
		}
	}

	public boolean acceptServerChain(X509Certificate[] chain) {
		try {
			platformTrustManager.checkServerTrusted(chain, "UNKNOWN");
			return true;
		} catch (CertificateException | RuntimeException e) {
			return false;
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] cert, String authType) {
		try {
			platformTrustManager.checkClientTrusted(cert, authType);
		} catch (CertificateException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] cert, String authType) {
		try {
			platformTrustManager.checkServerTrusted(cert, authType);
		} catch (CertificateException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static X509TrustManager createPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}
}
