package com.elrorio.util.net.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.Parameters;
import com.elrorio.util.HexUtil;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.reflection.FieldGetter;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectCreator;
import com.elrorio.util.reflection.ReflectionException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@ClassMarker
public class SslContextFactory {

	private static String pendingAlias;

	public static SSLContext contextFor(Provider provider,
										KeyManager[] keyManagers,
										TrustManager[] trustManagers,
										SecureRandom secureRandom,
										boolean fipsEnabled) throws Exception {
		try {
			final SSLContext sslContext = provider != null ? SSLContext.getInstance(stringTable[11], provider) : SSLContext.getInstance(stringTable[16]);
			if (fipsEnabled) {
				CryptoProviders.execute(() -> {
					sslContext.init(keyManagers, trustManagers, secureRandom);
					return null;
				});
			} else {
				sslContext.init(keyManagers, trustManagers, secureRandom);
			}
			return sslContext;
		} catch (Exception exception) {
			throw wrapException(exception);
		}
	}

	public static SSLContext contextFor(KeyManager[] keyManagers,
										TrustManager[] trustManagers,
										boolean fipsEnabled) throws Exception {
		return contextFor(CryptoProviders.providerFor(fipsEnabled), keyManagers, trustManagers, CryptoProviders.secureRandomFor(fipsEnabled), fipsEnabled);
	}

	public static SSLContext contextFor(PrivateKey privateKey,
										Certificate[] certs,
										Certificate[] trustedCerts,
										boolean fipsEnabled) throws Exception {
		final Provider provider = CryptoProviders.providerFor(fipsEnabled);
		final KeyStore keyStore = CryptoProviders.keyStoreFor(fipsEnabled);
		addKey(keyStore, privateKey, certs);
		addTrustedCertificates(keyStore, trustedCerts);
		return contextFor(provider,
				keyManagersFor(provider, keyStore, fipsEnabled),
				trustManagersFor(provider, keyStore, fipsEnabled),
				CryptoProviders.secureRandomFor(fipsEnabled),
				fipsEnabled);
	}

	public static SSLContext contextFor(PrivateKey privateKey,
										Certificate[] certs,
										Certificate[] trustedCerts) throws Exception {
		return contextFor(privateKey, certs, trustedCerts, CryptoProviders.isFipsEnabled());
	}

	public static SSLContext contextFor(PrivateKey privateKey,
										Certificate[] certs,
										TrustManager trustManager,
										boolean fipsEnabled) throws Exception {
		final Provider provider = CryptoProviders.providerFor(fipsEnabled);
		KeyStore keyStore = CryptoProviders.keyStoreFor(fipsEnabled);
		addKey(keyStore, privateKey, certs);
		return contextFor(provider,
				keyManagersFor(provider, keyStore, fipsEnabled),
				new TrustManager[] { trustManager }, CryptoProviders.secureRandomFor(fipsEnabled),
				fipsEnabled);
	}

	public static SSLContext contextFor(PrivateKey privateKey,
										Certificate[] certs,
										TrustManager trustManager) throws Exception {
		return contextFor(privateKey, certs, trustManager, CryptoProviders.isFipsEnabled());
	}

	public static SSLContext contextFor(PrivateKey privateKey,
										Certificate[] certs,
										boolean fipsEnabled) throws Exception {
		return contextFor(privateKey, certs, new DefaultTrustManager(), fipsEnabled);
	}

	public static SSLContext contextFor(PrivateKey privateKey,
										Certificate[] certs) throws Exception {
		return contextFor(privateKey, certs, new DefaultTrustManager());
	}

	public static SSLContext contextFor(Certificate[] trustedCerts,
										boolean fipsEnabled) throws Exception {
		final Provider provider = CryptoProviders.providerFor(fipsEnabled);
		KeyStore keyStore = CryptoProviders.keyStoreFor(fipsEnabled);
		addTrustedCertificates(keyStore, trustedCerts);
		return contextFor(provider,
				null,
				trustManagersFor(provider, keyStore, fipsEnabled),
				CryptoProviders.secureRandomFor(fipsEnabled),
				fipsEnabled);
	}

	public static SSLContext contextFor(Certificate[] trustedCerts) throws Exception {
		return contextFor(trustedCerts, CryptoProviders.isFipsEnabled());
	}

	public static SSLContext contextFor(KeyStore pkcs12,
										String keyPassword,
										KeyStore trustCaKeyStore,
										boolean fipsEnabled) throws Exception {
		PrivateKey privateKey = null;
		String alias = getPendingAlias();
		Certificate[] certs = null;
		Enumeration<String> privateKeyAliases = pkcs12.aliases();
		while (privateKeyAliases.hasMoreElements()) {
			String next = privateKeyAliases.nextElement();
			if (pkcs12.isKeyEntry(next)) {
				privateKey = (PrivateKey) pkcs12.getKey(next, keyPassword.toCharArray());
				certs = pkcs12.getCertificateChain(next);
				break;
			}
		}
		Parameters.assertNotNull(privateKey);
		Parameters.assertNotNull(certs);

		List<Certificate> trustedCerts = new LinkedList<>();
		Enumeration<String> trustedCertAliases = trustCaKeyStore.aliases();
		while (trustedCertAliases.hasMoreElements()) {
			String next = trustedCertAliases.nextElement();
			if (trustCaKeyStore.isCertificateEntry(next)) {
				trustedCerts.add(trustCaKeyStore.getCertificate(next));
			}
			if (alias != null) {
				break;
			}
		}
		try {
			SSLContext sslContext = contextFor(privateKey, certs, (Certificate[]) trustedCerts.toArray(new Certificate[0]), fipsEnabled);
			if (!Parameters.isEnabled()) {
				setPendingAlias("");
			}
			return sslContext;
		} catch (Exception e) {
			throw wrapException(e);
		}
	}

	public static SSLContext contextFor(KeyStore pkcs12,
										String keyPassword,
										KeyStore trustCaKeyStore) throws Exception {
		return contextFor(pkcs12, keyPassword, trustCaKeyStore, CryptoProviders.isFipsEnabled());
	}

	public static SSLContext contextFor(KeyStore keyStore,
										String keyPassword,
										boolean fipsEnabled) throws Exception {
		PrivateKey privateKey = null;
		Certificate[] certs = null;
		Enumeration<String> aliases = keyStore.aliases();
		while (aliases.hasMoreElements()) {
			String next = aliases.nextElement();
			if (keyStore.isKeyEntry(next)) {
				privateKey = (PrivateKey) keyStore.getKey(next, keyPassword.toCharArray());
				certs = keyStore.getCertificateChain(next);
				break;
			}
		}
		Parameters.assertNotNull(privateKey);
		Parameters.assertNotNull(certs);
		return contextFor(privateKey, certs, fipsEnabled);
	}

	public static SSLContext contextFor(KeyStore pkcs12,
										String keyPassword) throws Exception {
		return contextFor(pkcs12, keyPassword, CryptoProviders.isFipsEnabled());
	}

	public static SSLContext defaultContext(boolean fipsEnabled) throws Exception {
		return contextFor(CryptoProviders.providerFor(fipsEnabled),
				null,
				new TrustManager[] { new NullTrustManager() },
				CryptoProviders.secureRandomFor(fipsEnabled),
				fipsEnabled);
	}

	public static SSLContext defaultContext() throws Exception {
		return defaultContext(CryptoProviders.isFipsEnabled());
	}

	public static SSLContext systemContextFor(KeyManager[] keyManagers,
											  TrustManager[] trustManagers) throws Exception {
		SSLContext context = SSLContext.getInstance(stringTable[16]);
		context.init(keyManagers, trustManagers, new SecureRandom());
		return context;
	}

	public static SSLContext systemContextFor(KeyStore pkcs12,
											  String keyPassword,
											  KeyStore trustCaKeyStore) throws Exception {
		PrivateKey privateKey = null;
		String alias = getPendingAlias();
		Certificate[] certs = null;
		List<Certificate> trustedCerts;
		Enumeration<String> privateKeyAliases;
		Enumeration<String> trustedCertAliases;
		String next;

		privateKeyAliases = pkcs12.aliases();
		while (privateKeyAliases.hasMoreElements()) {
			next = (String) privateKeyAliases.nextElement();
			if (pkcs12.isKeyEntry(next)) {
				privateKey = (PrivateKey) pkcs12.getKey(next, keyPassword.toCharArray());
				certs = pkcs12.getCertificateChain(next);
				break;
			}
		}
		Parameters.assertNotNull(privateKey);
		Parameters.assertNotNull(certs);

		trustedCerts = new LinkedList();
		trustedCertAliases = trustCaKeyStore.aliases();
		while (trustedCertAliases.hasMoreElements()) {
			next = (String) trustedCertAliases.nextElement();
			if (trustCaKeyStore.isCertificateEntry(next)) {
				trustedCerts.add(trustCaKeyStore.getCertificate(next));
			}
			if (alias != null) {
				break;
			}
		}

		return systemContextFor(privateKey, certs, (Certificate[]) trustedCerts.toArray(new Certificate[0]));
	}

	public static SSLContext systemContextFor(KeyStore pkcs12,
											  String keyPassword) throws Exception {
		PrivateKey privateKey = null;
		Certificate[] certs = null;
		Enumeration<String> aliases = pkcs12.aliases();
		while (aliases.hasMoreElements()) {
			String next = aliases.nextElement();
			if (pkcs12.isKeyEntry(next)) {
				privateKey = (PrivateKey) pkcs12.getKey(next, keyPassword.toCharArray());
				certs = pkcs12.getCertificateChain(next);
				break;
			}
		}
		Parameters.assertNotNull(privateKey);
		Parameters.assertNotNull(certs);
		return systemContextFor(privateKey, certs);
	}

	public static SSLContext systemContextFor(PrivateKey privateKey,
											  Certificate[] certs,
											  Certificate[] trustedCerts) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(stringTable[1]);
		keyStore.load(null, null);
		addKey(keyStore, privateKey, certs);
		addTrustedCertificates(keyStore, trustedCerts);
		return systemContextFor(keyManagersFor(null, keyStore, false),
				trustManagersFor(null, keyStore, false));
	}

	public static SSLContext systemContextFor(PrivateKey privateKey,
											  Certificate[] certs,
											  TrustManager trustManager) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(stringTable[12]);
		keyStore.load(null, null);
		addKey(keyStore, privateKey, certs);
		return systemContextFor(keyManagersFor(null, keyStore, false),
				new TrustManager[] { trustManager });
	}

	public static SSLContext systemContextFor(PrivateKey privateKey,
											  Certificate[] certs) throws Exception {
		return systemContextFor(privateKey, certs, new DefaultTrustManager());
	}

	public static SSLContext systemContext() throws Exception {
		return contextFor(null,
				null,
				new TrustManager[] { new NullTrustManager() },
				new SecureRandom(),
				false);
	}

	public static String[] supportedProtocols(boolean fipsEnabled) {
		try {
			return defaultContext(fipsEnabled).getSupportedSSLParameters().getProtocols();
		} catch (Exception e) {
			return new String[0];
		}
	}

	public static String[] supportedProtocols() {
		return supportedProtocols(CryptoProviders.isFipsEnabled());
	}

	public static String[] supportedCipherSuites(boolean fipsEnabled) {
		try {
			String[] cipherSuites = defaultContext(fipsEnabled).getSupportedSSLParameters().getCipherSuites();
			return HexUtil.sort(cipherSuites, new PerfectForwardSecrecyCipherSuiteComparator());
		} catch (Exception e) {
			return new String[0];
		}
	}

	public static String[] supportedCipherSuites() {
		return supportedCipherSuites(CryptoProviders.isFipsEnabled());
	}

	public static SSLSocket reuseSession(SSLSocket originalSocket,
										 SSLSocket reusedSocket) throws Exception {
		SSLSession session = originalSocket.getSession();
		try {
			return reuseSessionOracle(session, reusedSocket);
		} catch (Exception e) {
			return reuseSessionBc(session, reusedSocket);
		}
	}

	private static SSLSocket reuseSessionOracle(SSLSession session,
												SSLSocket reusedSocket) throws Exception {
		SSLSessionContext sessionContext = session.getSessionContext();
		try {
			Object sessionCache = FieldGetter.get(sessionContext, stringTable[10]);
			MethodInvoker.invoke(sessionCache, stringTable[0],
					String.format(stringTable[13],
							reusedSocket.getInetAddress().getHostName(),
							reusedSocket.getPort()).toLowerCase(Locale.ROOT),
					session);
			MethodInvoker.invoke(sessionCache, stringTable[0],
					String.format(stringTable[13],
							reusedSocket.getInetAddress().getHostAddress(),
							reusedSocket.getPort()).toLowerCase(Locale.ROOT),
					session);
		} catch (ReflectionException e) {
			// Fallback: look up the cached session by its original peer and store it under the new socket's keys
			Object sessionCache = FieldGetter.get(sessionContext, stringTable[15]);
			Object sessionObj = MethodInvoker.invoke(sessionCache, stringTable[6],
					String.format(stringTable[13],
							session.getPeerHost(),
							session.getPeerPort()).toLowerCase(Locale.ROOT));
			MethodInvoker.invoke(sessionCache, stringTable[0],
					String.format(stringTable[13],
							reusedSocket.getInetAddress().getHostName(),
							reusedSocket.getPort()).toLowerCase(Locale.ROOT),
					sessionObj);
			MethodInvoker.invoke(sessionCache, stringTable[0],
					String.format(stringTable[13],
							reusedSocket.getInetAddress().getHostAddress(),
							reusedSocket.getPort()).toLowerCase(Locale.ROOT),
					sessionObj);
		}
		return reusedSocket;
	}

	private static SSLSocket reuseSessionBc(SSLSession session,
											SSLSocket reusedSocket) throws Exception {
		SSLSessionContext sessionContext = session.getSessionContext();
		Object sslSessionImpl = MethodInvoker.invoke(FieldGetter.get(sessionContext, stringTable[3]),
				stringTable[8],
				ObjectCreator.create(Class.forName(stringTable[9]), new Class[] { byte[].class }, new Object[] { session.getId() }));
		Object sessionCache = FieldGetter.get(sessionContext, stringTable[17]);
		MethodInvoker.invoke(sessionCache, stringTable[4],
				String.format(stringTable[14],
						reusedSocket.getInetAddress().getHostName(),
						reusedSocket.getPort()).toLowerCase(Locale.ROOT),
				sslSessionImpl);
		MethodInvoker.invoke(sessionCache, stringTable[0],
				String.format(stringTable[13],
						reusedSocket.getInetAddress().getHostAddress(),
						reusedSocket.getPort()).toLowerCase(Locale.ROOT),
				sslSessionImpl);
		return reusedSocket;
	}

	private static KeyManager[] keyManagersFor(Provider provider,
											   KeyStore keyStore,
											   boolean fipsEnabled) throws Exception {
		KeyManagerFactory keyManagerFactory;
		boolean hasPendingAlias = getPendingAlias() != null;
		final KeyManagerFactory factory;
		try {
			keyManagerFactory = provider != null ?
					KeyManagerFactory.getInstance(stringTable[5], provider) :
					KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			factory = keyManagerFactory;
			if (!fipsEnabled) {
				keyManagerFactory.init(keyStore, new char[0]);
			}
			if (fipsEnabled || hasPendingAlias) {
				CryptoProviders.execute(() -> {
					factory.init(keyStore, new char[0]);
					return null;
				});
			}
		} catch (Exception exception) {
			throw wrapException(exception);
		}
		return keyManagerFactory.getKeyManagers();
	}

	private static TrustManager[] trustManagersFor(Provider provider,
												   KeyStore trustedCertsKeyStore,
												   boolean fipsEnabled) throws Exception {
		TrustManagerFactory trustManagerFactory;
		boolean hasPendingAlias = getPendingAlias() != null;
		final TrustManagerFactory factory;
		try  {
			trustManagerFactory = provider != null ?
					TrustManagerFactory.getInstance(stringTable[2], provider) :
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		} catch (Exception e) {
			throw wrapException(e);
		}
		try {
			factory = trustManagerFactory;
			if (!fipsEnabled) {
				trustManagerFactory.init(trustedCertsKeyStore);
			}
			if (fipsEnabled || hasPendingAlias) {
				CryptoProviders.execute(() -> {
					factory.init(trustedCertsKeyStore);
					return null;
				});
			}
		} catch (Exception exception) {
			throw wrapException(exception);
		}
		return trustManagerFactory.getTrustManagers();
	}

	private static void addKey(KeyStore keyStore,
							   PrivateKey privateKey,
							   Certificate... certs) throws KeyStoreException {
		keyStore.setKeyEntry(stringTable[7], privateKey, new char[0], certs);
	}

	private static void addTrustedCertificates(KeyStore keyStore,
											   Certificate... certs) throws KeyStoreException {
		Certificate[] certificates = certs;
		String alias = getPendingAlias();
		for (Certificate cert : certificates) {
			keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), cert);
			if (alias != null) {
				return;
			}
		}
	}

	private SslContextFactory() {
	}

	public static void setPendingAlias(String alias) {
		SslContextFactory.pendingAlias = alias;
	}

	public static String getPendingAlias() {
		return pendingAlias;
	}

	private static Exception wrapException(Exception exception) {
		return exception;
	}

	private static final String[] stringTable;

	// Decodes the table of algorithm, class and member names used by this class
	static {
		String[] strings = new String[18];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\u0003';
		setPendingAlias(null);
		int offset = -1;
		int chunkKey = 103;
		boolean secondPart = false;

		while (true) {
			offset++;
			char[] chunkData = encoded.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 104;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 45;
						break;
					case 3:
						mask = 93;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 124;
						break;
					default:
						mask = 43;
				}
				chunkData[index] = (char) (chunkData[index] ^ (chunkKey ^ mask));
				index++;
			} while (index < chunkData.length);

			strings[count++] = new String(chunkData).intern();
			offset += chunkLength;
			if (offset < length) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0007';
			offset = -1;
			chunkKey = 31;
			secondPart = true;
		}
		stringTable = strings;
	}
}
