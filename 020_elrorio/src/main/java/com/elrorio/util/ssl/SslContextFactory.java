package com.elrorio.util.ssl;

import com.elrorio.util.ArrayUtil;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.PublicApi;
import com.elrorio.util.reflect.ConstructorInvoker;
import com.elrorio.util.reflect.FieldReader;
import com.elrorio.util.reflect.MethodInvoker;
import com.elrorio.util.reflect.ReflectionException;
import com.elrorio.util.security.ProviderHelper;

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

/**
 * Factory for constructing {@linkplain SSLContext} objects.
 */
@PublicApi
public class SslContextFactory {

    /**
     * Creates a context for the specified provider, key managers, trust managers, and secure random generator.
     *
     * @param provider       specified {@linkplain Provider} object, or null for the default one.
     * @param keyManagers    specified array of {@linkplain KeyManager} objects.
     * @param trustManagers  specified array of {@linkplain TrustManager} objects.
     * @param secureRandom   specified {@linkplain SecureRandom} object.
     * @param omitInit       if true then the context's init() method is run through
     *                       {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception an error occurs
     */
    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom, boolean omitInit) throws Exception {
        String[] strings = SslConnection.getStrings();
        SSLContext sslContext = provider != null ? SSLContext.getInstance(decryptedStrings[1], provider) : SSLContext.getInstance(decryptedStrings[9]);
        if (strings != null && !omitInit) {
            sslContext.init(keyManagers, trustManagers, secureRandom);
            return sslContext;
        }
        ProviderHelper.callInDaemon(() -> {
            sslContext.init(keyManagers, trustManagers, secureRandom);
            return null;
        });
        return sslContext;
    }

    /**
     * Creates a context for the specified key managers and trust managers.
     *
     * @param keyManagers   specified array of {@linkplain KeyManager} objects.
     * @param trustManagers specified array of {@linkplain TrustManager} objects.
     * @param omitInit      provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                      init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception an error occurs
     */
    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean omitInit) throws Exception {
        return contextFor(ProviderHelper.createProvider(omitInit), keyManagers, trustManagers, ProviderHelper.createSecureRandom(omitInit), omitInit);
    }

    /**
     * Creates a context for the specified key and certificates.
     *
     * @param key          specified {@linkplain PrivateKey} object.
     * @param keysCerts    specified array of {@linkplain Certificate} objects for the key.
     * @param trustsCerts  specified array of trusted {@linkplain Certificate} objects.
     * @param omitInit     provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                     init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] keysCerts, Certificate[] trustsCerts, boolean omitInit) throws Exception {
        Provider provider = ProviderHelper.createProvider(omitInit);
        KeyStore keyStore = ProviderHelper.createKeyStore(omitInit);
        addKey(keyStore, key, keysCerts);
        addTrustedCertificates(keyStore, trustsCerts);
        return contextFor(provider, keyManagersFor(provider, keyStore, omitInit), trustManagersFor(provider, keyStore, omitInit), ProviderHelper.createSecureRandom(omitInit), omitInit);
    }

    /**
     * Creates a context for the specified key and certificates.
     *
     * @param key          specified {@linkplain PrivateKey} object.
     * @param keysCerts    specified array of {@linkplain Certificate} objects for the key.
     * @param trustsCerts  specified array of trusted {@linkplain Certificate} objects.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] keysCerts, Certificate[] trustsCerts) throws Exception {
        return contextFor(key, keysCerts, trustsCerts, ProviderHelper.isProviderInstalled());
    }

    /**
     * Creates a context for the specified key, certificates and trust manager.
     *
     * @param key          specified {@linkplain PrivateKey} object.
     * @param keysCerts    specified array of {@linkplain Certificate} objects for the key.
     * @param trustManager specified {@linkplain TrustManager} object.
     * @param omitInit     provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                     init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] keysCerts, TrustManager trustManager, boolean omitInit) throws Exception {
        Provider provider = ProviderHelper.createProvider(omitInit);
        KeyStore keyStore = ProviderHelper.createKeyStore(omitInit);
        addKey(keyStore, key, keysCerts);
        return contextFor(provider, keyManagersFor(provider, keyStore, omitInit), new TrustManager[]{trustManager}, ProviderHelper.createSecureRandom(omitInit), omitInit);
    }

    /**
     * Creates a context for the specified key, certificates and trust manager.
     *
     * @param key          specified {@linkplain PrivateKey} object.
     * @param keysCerts    specified array of {@linkplain Certificate} objects for the key.
     * @param trustManager specified {@linkplain TrustManager} object.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] keysCerts, TrustManager trustManager) throws Exception {
        return contextFor(key, keysCerts, trustManager, ProviderHelper.isProviderInstalled());
    }

    /**
     * Creates a context for the specified key and certificates. A {@linkplain DefaultTrustManager} is used.
     *
     * @param key      specified {@linkplain PrivateKey} object.
     * @param keysCerts specified array of {@linkplain Certificate} objects for the key.
     * @param omitInit provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                 init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] keysCerts, boolean omitInit) throws Exception {
        return contextFor(key, keysCerts, new DefaultTrustManager(), omitInit);
    }

    /**
     * Creates a context for the specified key and certificates. A {@linkplain DefaultTrustManager} is used.
     *
     * @param key      specified {@linkplain PrivateKey} object.
     * @param keysCerts specified array of {@linkplain Certificate} objects for the key.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] keysCerts) throws Exception {
        return contextFor(key, keysCerts, new DefaultTrustManager());
    }

    /**
     * Creates a context for the specified trust certificate chain.
     *
     * @param trustCertChain specified certificate chain.
     * @param omitInit       provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                       init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(Certificate[] trustCertChain, boolean omitInit) throws Exception {
        Provider provider = ProviderHelper.createProvider(omitInit);
        KeyStore keyStore = ProviderHelper.createKeyStore(omitInit);
        addTrustedCertificates(keyStore, trustCertChain);
        return contextFor(provider, null, trustManagersFor(provider, keyStore, omitInit), ProviderHelper.createSecureRandom(omitInit), omitInit);
    }

    /**
     * Creates a context for the specified trust certificate chain.
     *
     * @param trustCertChain specified certificate chain.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(Certificate[] trustCertChain) throws Exception {
        return contextFor(trustCertChain, ProviderHelper.isProviderInstalled());
    }

    /**
     * Creates a context for the specified keyStore, password, and trustStore.
     *
     * @param keyStore  specified {@linkplain KeyStore} object.
     * @param password  specified password for keyStore.
     * @param trustStore specified {@linkplain KeyStore} object.
     * @param omitInit  provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                  init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(KeyStore keyStore, String password, KeyStore trustStore, boolean omitInit) throws Exception {
        PrivateKey privateKey = null;
        String[] strings = SslConnection.getStrings();
        Certificate[] keyCertChain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (strings == null || keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                keyCertChain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        FtpEventListener.ensureNotNull(privateKey);
        FtpEventListener.ensureNotNull(keyCertChain);

        List<Certificate> trustCertChain = new LinkedList<>();
        Enumeration<String> aliases2 = trustStore.aliases();
        while (aliases2.hasMoreElements()) {
            String alias2 = aliases2.nextElement();
            if (strings == null || trustStore.isCertificateEntry(alias2)) {
                trustCertChain.add(trustStore.getCertificate(alias2));
            }
            if (strings == null) {
                break;
            }
        }

        SSLContext sslContext = contextFor(privateKey, keyCertChain, trustCertChain.toArray(new Certificate[0]), omitInit);
        if (FtpEventListener.getListener() != null) {
            SslConnection.setStrings(new String[4]);
        }

        return sslContext;
    }

    /**
     * Creates a context for the specified keyStore, password, and trustStore.
     *
     * @param keyStore   specified {@linkplain KeyStore} object.
     * @param password   specified password for keyStore.
     * @param trustStore specified {@linkplain KeyStore} object.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(KeyStore keyStore, String password, KeyStore trustStore) throws Exception {
        return contextFor(keyStore, password, trustStore, ProviderHelper.isProviderInstalled());
    }

    /**
     * Creates a context for the specified keyStore and password. A {@linkplain DefaultTrustManager} is used.
     *
     * @param keyStore      specified {@linkplain KeyStore} object.
     * @param password      specified password for keyStore.
     * @param omitInit      provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                      init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(KeyStore keyStore, String password, boolean omitInit) throws Exception {
        PrivateKey privateKey = null;
        String[] strings = SslConnection.getStrings();
        Certificate[] keyCertChain = null;
        Enumeration<String> aliases = keyStore.aliases();

        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (strings == null || keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                keyCertChain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        FtpEventListener.ensureNotNull(privateKey);
        FtpEventListener.ensureNotNull(keyCertChain);

        return contextFor(privateKey, keyCertChain, omitInit);
    }

    /**
     * Creates a context for the specified keyStore and password. A {@linkplain DefaultTrustManager} is used.
     *
     * @param keyStore specified {@linkplain KeyStore} object.
     * @param password specified password for keyStore.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext contextFor(KeyStore keyStore, String password) throws Exception {
        return contextFor(keyStore, password, ProviderHelper.isProviderInstalled());
    }

    /**
     * Creates default context for the provider given by {@linkplain ProviderHelper}.
     *
     * @param omitInit provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                 init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext defaultContext(boolean omitInit) throws Exception {
        return contextFor(ProviderHelper.createProvider(omitInit), null, new TrustManager[]{new DefaultTrustManager()}, ProviderHelper.createSecureRandom(omitInit), omitInit);
    }

    /**
     * Creates default context for the provider given by {@linkplain ProviderHelper}.
     *
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext defaultContext() throws Exception {
        return defaultContext(ProviderHelper.isProviderInstalled());
    }

    /**
     * Creates a context for the specified key managers and trust managers.
     *
     * @param keyManagers   specified array of {@linkplain KeyManager} objects.
     * @param trustManagers specified array of {@linkplain TrustManager} objects.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext sslContext = SSLContext.getInstance(decryptedStrings[9]);
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    /**
     * Creates a context for the specified keyStore, password, and trustStore.
     *
     * @param keyStore   specified {@linkplain KeyStore} object.
     * @param password   specified password for keyStore.
     * @param trustStore specified {@linkplain KeyStore} object.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext systemContextFor(KeyStore keyStore, String password, KeyStore trustStore) throws Exception {
        PrivateKey privateKey = null;
        String[] strings = SslConnection.getStrings();
        Certificate[] keyCertChain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (strings == null || keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                keyCertChain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        FtpEventListener.ensureNotNull(privateKey);
        FtpEventListener.ensureNotNull(keyCertChain);

        List<Certificate> trustCertChain = new LinkedList<>();
        Enumeration<String> aliases2 = trustStore.aliases();
        while (aliases2.hasMoreElements()) {
            String alias2 = aliases2.nextElement();
            if (strings == null || trustStore.isCertificateEntry(alias2)) {
                trustCertChain.add(trustStore.getCertificate(alias2));
            }
            if (strings == null) {
                break;
            }
        }

        return systemContextFor(privateKey, keyCertChain, trustCertChain.toArray(new Certificate[0]));
    }

    /**
     * Creates a context for the specified keyStore and password. A {@linkplain DefaultTrustManager} is used.
     *
     * @param keyStore specified {@linkplain KeyStore} object.
     * @param password specified password for keyStore.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext systemContextFor(KeyStore keyStore, String password) throws Exception {
        PrivateKey privateKey = null;
        String[] strings = SslConnection.getStrings();
        Certificate[] keyCertChain = null;
        Enumeration<String> aliases = keyStore.aliases();

        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (strings == null || keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                keyCertChain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        FtpEventListener.ensureNotNull(privateKey);
        FtpEventListener.ensureNotNull(keyCertChain);

        return systemContextFor(privateKey, keyCertChain);
    }

    /**
     * Creates a context for the specified key and certificates.
     *
     * @param key          specified {@linkplain PrivateKey} object.
     * @param keysCerts    specified array of {@linkplain Certificate} objects for the key.
     * @param trustsCerts  specified array of trusted {@linkplain Certificate} objects.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext systemContextFor(PrivateKey key, Certificate[] keysCerts, Certificate[] trustsCerts) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(decryptedStrings[2]);
        keyStore.load(null, null);
        addKey(keyStore, key, keysCerts);
        addTrustedCertificates(keyStore, trustsCerts);
        return systemContextFor(keyManagersFor(null, keyStore, false), trustManagersFor(null, keyStore, false));
    }

    /**
     * Creates a context for the specified key, certificates and trust manager.
     *
     * @param key          specified {@linkplain PrivateKey} object.
     * @param keysCerts    specified array of {@linkplain Certificate} objects for the key.
     * @param trustManager specified {@linkplain TrustManager} object.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext systemContextFor(PrivateKey key, Certificate[] keysCerts, TrustManager trustManager) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(decryptedStrings[13]);
        keyStore.load(null, null);
        addKey(keyStore, key, keysCerts);
        return systemContextFor(keyManagersFor(null, keyStore, false), new TrustManager[]{trustManager});
    }

    /**
     * Creates a context for the specified key and certificates. A {@linkplain DefaultTrustManager} is used.
     *
     * @param key      specified {@linkplain PrivateKey} object.
     * @param keysCerts specified array of {@linkplain Certificate} objects for the key.
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext systemContextFor(PrivateKey key, Certificate[] keysCerts) throws Exception {
        return systemContextFor(key, keysCerts, new DefaultTrustManager());
    }

    /**
     * Creates default context for the default provider.
     *
     * @return created SSLContext instance
     * @throws Exception if an error occurs
     */
    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, new TrustManager[]{new DefaultTrustManager()}, new SecureRandom(), false);
    }

    /**
     * Returns the protocols supported by the default context, or an empty array on error.
     *
     * @param omitInit provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                 init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return supported protocols
     */
    public static String[] supportedProtocols(boolean omitInit) {
        try {
            return defaultContext(omitInit).getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Returns the protocols supported by the default context, or an empty array on error.
     *
     * @return supported protocols
     */
    public static String[] supportedProtocols() {
        return supportedProtocols(ProviderHelper.isProviderInstalled());
    }

    /**
     * Returns the sorted cipher suites supported by the default context, or an empty array on error.
     *
     * @param omitInit provider mode passed to {@linkplain ProviderHelper}; if true then the context's
     *                 init() method is run through {@linkplain ProviderHelper#callInDaemon}.
     * @return supported cipher suites
     */
    public static String[] supportedCipherSuites(boolean omitInit) {
        try {
            return ArrayUtil.sortedCopy(defaultContext(omitInit).getSupportedSSLParameters().getCipherSuites(), new CipherSuiteComparator());
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Returns the sorted cipher suites supported by the default context, or an empty array on error.
     *
     * @return supported cipher suites
     */
    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(ProviderHelper.isProviderInstalled());
    }

    /**
     * Attempts to cause a connection socket being created to reuse a previously established session.
     *
     * @param oldSocket existing (session-establishing) socket.
     * @param newSocket new socket to be given old socket's session.
     * @return new socket.
     * @throws Exception if an error occurs.
     */
    public static SSLSocket reuseSession(SSLSocket oldSocket, SSLSocket newSocket) throws Exception {
        SSLSession session = oldSocket.getSession();

        try {
            return reuseSessionOracle(session, newSocket);
        } catch (Exception e) {
            return reuseSessionBc(session, newSocket);
        }
    }

    private static SSLSocket reuseSessionOracle(SSLSession session, SSLSocket socket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();

        try {
            Object sessionCache = FieldReader.readField(sessionContext, decryptedStrings[17]);
            MethodInvoker.invoke(sessionCache, decryptedStrings[4], String.format(decryptedStrings[3], socket.getInetAddress().getHostName(), socket.getPort()).toLowerCase(Locale.ROOT), session);
            MethodInvoker.invoke(sessionCache, decryptedStrings[5], String.format(decryptedStrings[14], socket.getInetAddress().getHostAddress(), socket.getPort()).toLowerCase(Locale.ROOT), session);
        } catch (ReflectionException e) {
            Object sessionCache = FieldReader.readField(sessionContext, decryptedStrings[16]);
            Object sessionId = MethodInvoker.invoke(sessionCache, decryptedStrings[12], String.format(decryptedStrings[14], session.getPeerHost(), session.getPeerPort()).toLowerCase(Locale.ROOT));
            MethodInvoker.invoke(sessionCache, decryptedStrings[5], String.format(decryptedStrings[14], socket.getInetAddress().getHostName(), socket.getPort()).toLowerCase(Locale.ROOT), sessionId);
            MethodInvoker.invoke(sessionCache, decryptedStrings[5], String.format(decryptedStrings[14], socket.getInetAddress().getHostAddress(), socket.getPort()).toLowerCase(Locale.ROOT), sessionId);
        }

        return socket;
    }

    private static SSLSocket reuseSessionBc(SSLSession session, SSLSocket socket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();
        String[] strings = decryptedStrings;
        Object sessionCache = FieldReader.readField(sessionContext, strings[15]);
        Object sessionId = MethodInvoker.invoke(sessionCache, strings[7], (Object[]) ConstructorInvoker.newInstance(Class.forName(strings[6]), new Class[]{byte[].class}, new Object[]{session.getId()}));
        Object sslSessionCache = FieldReader.readField(sessionContext, strings[8]);
        MethodInvoker.invoke(sslSessionCache, strings[5], String.format(strings[14], socket.getInetAddress().getHostName(), socket.getPort()).toLowerCase(Locale.ROOT), sessionId);
        MethodInvoker.invoke(sslSessionCache, strings[5], String.format(strings[14], socket.getInetAddress().getHostAddress(), socket.getPort()).toLowerCase(Locale.ROOT), sessionId);
        return socket;
    }

    /**
     * Returns key managers for specified KeyStore.
     *
     * @param provider    specified provider, or null for the default algorithm.
     * @param store       specified KeyStore.
     * @param installMode if true then the factory is initialized through {@linkplain ProviderHelper#callInDaemon}.
     * @return key managers
     * @throws Exception if an error occurs
     */
    private static KeyManager[] keyManagersFor(Provider provider, KeyStore store, boolean installMode) throws Exception {
        String[] strings = SslConnection.getStrings();
        KeyManagerFactory keyManagerFactory = provider != null ? KeyManagerFactory.getInstance(decryptedStrings[0], provider) : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        if (strings != null && !installMode) {
            keyManagerFactory.init(store, new char[0]);
        } else {
            ProviderHelper.callInDaemon(() -> {
                keyManagerFactory.init(store, new char[0]);
                return null;
            });
        }
        return keyManagerFactory.getKeyManagers();
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore store, boolean omitInit) throws Exception {
        String[] strings = SslConnection.getStrings();
        TrustManagerFactory trustManagerFactory = provider != null ? TrustManagerFactory.getInstance(decryptedStrings[10], provider) : TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        if (strings != null && !omitInit) {
            trustManagerFactory.init(store);
        } else {
            ProviderHelper.callInDaemon(() -> {
                trustManagerFactory.init(store);
                return null;
            });
        }
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Adds a key, with specified certificate chain, to a KeyStore.
     *
     * @param keyStore   specified KeyStore to which key is added.
     * @param key        specified PrivateKey instance to add.
     * @param certChain  specified certificate chain for the key.
     * @throws KeyStoreException if an error occurs.
     */
    private static void addKey(KeyStore keyStore, PrivateKey key, Certificate... certChain) throws KeyStoreException {
        keyStore.setKeyEntry(decryptedStrings[11], key, new char[0], certChain);
    }

    /**
     * Adds certificates to a KeyStore.
     *
     * @param keyStore         specified KeyStore to which certificates are added.
     * @param trustedCerts     specified certificates to add.
     * @throws KeyStoreException if an error occurs.
     */
    private static void addTrustedCertificates(KeyStore keyStore, Certificate... trustedCerts) throws KeyStoreException {
        String[] strings = SslConnection.getStrings();
        for (Certificate trustedCert : trustedCerts) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), trustedCert);
            if (strings == null) {
                break;
            }
        }
    }

    private SslContextFactory() {
        // not instantiable
    }

    private static final String[] decryptedStrings;

    static {
        String[] strings = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int seed = 74;
        boolean secondPart = false;

        // decodes two packed sequences of length-prefixed strings
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
            }
            strings[count++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            seed = 78;
            secondPart = true;
        }

        decryptedStrings = strings;
    }
}
