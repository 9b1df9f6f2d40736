package com.elrorio.util.net;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Useful when you want to set the javax.net.ssl.TrustManager on the SSLSocketFactory
 * <pre>
 * KeyManager[] km = null;
 * TrustManager[] tm = new TrustManager[1];
 * tm[0] = new SSLContextTools$NullTrustManager();
 * SSLContext sc = SSLContext.getInstance("SSL");
 * sc.init(km, tm, new java.security.SecureRandom());
 * SSLSocketFactory sslfac = sc.getSocketFactory();
 * ....
 * </pre>
 *
 *
 */
public final class SSLContextTools$NullTrustManager implements X509TrustManager {

	public SSLContextTools$NullTrustManager() {}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[]{};
	}

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	public void checkClientTrusted(X509Certificate[] certs, String string) { }

	/* (non-Javadoc)
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
	 */
	public void checkServerTrusted(X509Certificate[] certs, String string) { }

}
