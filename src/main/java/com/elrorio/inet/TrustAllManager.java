package com.elrorio.inet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <b>TrustAllManager</b> provides the most basic SSL Certificate
 * policy management. This object, specifically, delegates all
 * certificate decisions to the platform's default trust manager.
 */
final class TrustAllManager implements X509TrustManager {
	
	private final X509TrustManager defaultManager = loadDefaultManager();


	private static X509TrustManager loadDefaultManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException exception) {
			throw new IllegalStateException(exception);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}
	
	
	/**
	 * Used by SSLSockets and SSLEngines to determine what authorities are trusted
	 * during authentication.
	 * 
	 * @return the issuers accepted by the default trust manager
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return(defaultManager.getAcceptedIssuers());
	}


	/**
	 * Determines whether to accept a client SSL certificate.
	 * 
	 * @param certs the client certificates to check
	 * @return true, if this manager wants to accept the client certificates
	 */
	public boolean acceptClientCertificates(X509Certificate[] certs) {
		try {
			defaultManager.checkClientTrusted(certs, "UNKNOWN");
			return(true);
		} catch (CertificateException | RuntimeException exception) {
			return(false);
		}
	}


	/**
	 * Determines whether to accept a server SSL certificate.
	 * 
	 * @param certs the server certificates to check
	 * @return true, if this manager wants to accept the server certificates
	 */
	public boolean acceptServerCertificates(X509Certificate[] certs) {
		try {
			defaultManager.checkServerTrusted(certs, "UNKNOWN");
			return(true);
		} catch (CertificateException | RuntimeException exception) {
			return(false);
		}
	}
	

	/**
	 * Checks the trustworthiness of the client in question.
	 * 
	 * @param certs The peer certificate chain
	 * @param authType The authentication type based on the client certificate
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		defaultManager.checkClientTrusted(certs, authType);
	}

	
	/**
	 * Checks the trustworthiness of the server in question.
	 * 
	 * @param certs The peer certificate chain
	 * @param authType The key exchange algorithm used
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
		defaultManager.checkServerTrusted(certs, authType);
	}

}
