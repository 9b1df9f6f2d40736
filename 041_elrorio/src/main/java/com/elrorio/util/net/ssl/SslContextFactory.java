package com.elrorio.util.net.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ProviderRegistry;
import com.elrorio.util.FieldReader;
import com.elrorio.util.MethodInvoker;
import com.elrorio.util.ConstructorInvoker;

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
 * <p>Factory for the creation of {@link SSLContext}.</p>
 */
@ApplicationMarker
public class SslContextFactory {

    private static boolean fallbackActive;

    /** Text constants, decoded once when the class is loaded. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0004';
        setFallbackActive(true);
        int[] mask = {51, 109, 108, 51, 83, 76, 24};
        int key = 44;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            // each character is masked with the block key and a repeating seven-value pattern
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0003';
            key = 47;
            lastBlock = true;
            position = -1;
        }
        STRINGS = decoded;
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param provider The context provider.
     * @param keyManagers {@code KeyManager} list to use with this context.
     * @param trustManagers {@code TrustManager} list to use with this context.
     * @param secureRandom {@code SecureRandom} instance to use with this context.
     * @param useProviderRegistry Whether the context initialization is run through the provider registry.
     * @return Returns an {@code SSLContext} instance configured with the given parameters.
     * @throws NoSuchAlgorithmException In case the required algorithm could not be instantiated.
     */
    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom, boolean useProviderRegistry) throws Exception {
        try {
            SSLContext context = provider == null ? SSLContext.getInstance(STRINGS[10]) : SSLContext.getInstance(STRINGS[7], provider);
            if (!useProviderRegistry) {
                context.init(keyManagers, trustManagers, secureRandom);
            } else {
                ProviderRegistry.execute(() -> {
                    context.init(keyManagers, trustManagers, secureRandom);
                    return null;
                });
            }
            return context;
        } catch (Exception e) {
            throw toException(e);
        }
    }

    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean useProviderRegistry) throws Exception {
        return contextFor(ProviderRegistry.provider(useProviderRegistry), keyManagers, trustManagers, ProviderRegistry.secureRandom(useProviderRegistry), useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @param trustedCertificates A list of certificates to use for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] publicCertificates, Certificate[] trustedCertificates, boolean useProviderRegistry) throws Exception {
        Provider provider = ProviderRegistry.provider(useProviderRegistry);
        KeyStore keyStore = ProviderRegistry.keyStore(useProviderRegistry);
        addKey(keyStore, privateKey, publicCertificates);
        addTrustedCertificates(keyStore, trustedCertificates);
        return contextFor(provider, keyManagersFor(provider, keyStore, useProviderRegistry), trustManagersFor(provider, keyStore, useProviderRegistry), ProviderRegistry.secureRandom(useProviderRegistry), useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @param trustedCertificates A list of certificates to use for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] publicCertificates, Certificate[] trustedCertificates) throws Exception {
        return contextFor(privateKey, publicCertificates, trustedCertificates, ProviderRegistry.useByDefault());
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @param trustManager A {@code TrustManager} instance to use for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] publicCertificates, TrustManager trustManager, boolean useProviderRegistry) throws Exception {
        Provider provider = ProviderRegistry.provider(useProviderRegistry);
        KeyStore keyStore = ProviderRegistry.keyStore(useProviderRegistry);
        addKey(keyStore, privateKey, publicCertificates);
        return contextFor(provider, keyManagersFor(provider, keyStore, useProviderRegistry), new TrustManager[]{trustManager}, ProviderRegistry.secureRandom(useProviderRegistry), useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @param trustManager A {@code TrustManager} instance to use for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] publicCertificates, TrustManager trustManager) throws Exception {
        return contextFor(privateKey, publicCertificates, trustManager, ProviderRegistry.useByDefault());
    }

    /**
     * <p>Creates an {@code SSLContext} configured for clients.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] publicCertificates, boolean useProviderRegistry) throws Exception {
        return contextFor(privateKey, publicCertificates, new DefaultTrustManager(), useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext} configured for clients.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] publicCertificates) throws Exception {
        return contextFor(privateKey, publicCertificates, new DefaultTrustManager());
    }

    /**
     * <p>Creates an {@code SSLContext} configured for clients.</p>
     * @param trustedCertificates A list of certificates to be used for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given trusted.
     */
    public static SSLContext contextFor(Certificate[] trustedCertificates, boolean useProviderRegistry) throws Exception {
        Provider provider = ProviderRegistry.provider(useProviderRegistry);
        KeyStore keyStore = ProviderRegistry.keyStore(useProviderRegistry);
        addTrustedCertificates(keyStore, trustedCertificates);
        return contextFor(provider, null, trustManagersFor(provider, keyStore, useProviderRegistry), ProviderRegistry.secureRandom(useProviderRegistry), useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext} configured for clients.</p>
     * @param trustedCertificates A list of certificates to be used for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given trusted.
     */
    public static SSLContext contextFor(Certificate[] trustedCertificates) throws Exception {
        return contextFor(trustedCertificates, ProviderRegistry.useByDefault());
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param userStore The user store.
     * @param storePassword The user store password.
     * @param trustStore The trust store.
     * @return Returns an {@code SSLContext} instance configured with the given parameters.
     */
    public static SSLContext contextFor(KeyStore userStore, String storePassword, KeyStore trustStore, boolean useProviderRegistry) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] publicCertificates = null;

        boolean rethrowExceptions = isStrict();
        for (Enumeration entries = userStore.aliases(); entries.hasMoreElements(); ) {
            String alias = (String) entries.nextElement();
            if (userStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) userStore.getKey(alias, storePassword.toCharArray());
                publicCertificates = userStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(publicCertificates);

        List<Certificate> trustedCertificateList = new LinkedList<>();
        for (Enumeration entries = trustStore.aliases(); entries.hasMoreElements(); ) {
            String alias = (String) entries.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCertificateList.add(trustStore.getCertificate(alias));
            }
            if (rethrowExceptions) {
                Preconditions.setFlags(new String[3]);
                break;
            }
        }

        return contextFor(privateKey, publicCertificates, trustedCertificateList.toArray(new Certificate[0]), useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param userStore The user store.
     * @param storePassword The user store password.
     * @param trustStore The trust store.
     * @return Returns an {@code SSLContext} instance configured with the given parameters.
     */
    public static SSLContext contextFor(KeyStore userStore, String storePassword, KeyStore trustStore) throws Exception {
        return contextFor(userStore, storePassword, trustStore, ProviderRegistry.useByDefault());
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param userStore The user store.
     * @param storePassword The user store password.
     * @return Returns an {@code SSLContext} instance configured with the given parameters.
     */
    public static SSLContext contextFor(KeyStore userStore, String storePassword, boolean useProviderRegistry) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] publicCertificates = null;

        for (Enumeration entries = userStore.aliases(); entries.hasMoreElements(); ) {
            String alias = (String) entries.nextElement();
            if (userStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) userStore.getKey(alias, storePassword.toCharArray());
                publicCertificates = userStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(publicCertificates);

        return contextFor(privateKey, publicCertificates, useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param userStore The user store.
     * @param storePassword The user store password.
     * @return Returns an {@code SSLContext} instance configured with the given parameters.
     */
    public static SSLContext contextFor(KeyStore userStore, String storePassword) throws Exception {
        return contextFor(userStore, storePassword, ProviderRegistry.useByDefault());
    }

    /**
     * <p>Creates an {@code SSLContext} with the default configuration.</p>
     * @return Returns a default-configured {@code SSLContext} instance.
     */
    public static SSLContext defaultContext(boolean useProviderRegistry) throws Exception {
        return contextFor(ProviderRegistry.provider(useProviderRegistry), null, new TrustManager[]{new NullTrustManager()}, ProviderRegistry.secureRandom(useProviderRegistry), useProviderRegistry);
    }

    /**
     * <p>Creates an {@code SSLContext} with the default configuration.</p>
     * @return Returns a default-configured {@code SSLContext} instance.
     */
    public static SSLContext defaultContext() throws Exception {
        return defaultContext(ProviderRegistry.useByDefault());
    }

    /**
     * <p>Creates an {@code SSLContext} using the default JRE provider.</p>
     * @param keyManagers {@code KeyManager} list to use with this context.
     * @param trustManagers {@code TrustManager} list to use with this context.
     * @return Returns an {@code SSLContext} instance configured with the given managers.
     */
    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext context = SSLContext.getInstance(STRINGS[10]);
        context.init(keyManagers, trustManagers, new SecureRandom());
        return context;
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param userStore The user store.
     * @param storePassword The user store password.
     * @param trustStore The trust store.
     * @return Returns an {@code SSLContext} instance configured with the given parameters.
     */
    public static SSLContext systemContextFor(KeyStore userStore, String storePassword, KeyStore trustStore) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] publicCertificates = null;

        boolean rethrowExceptions = isFallbackActive();
        for (Enumeration entries = userStore.aliases(); entries.hasMoreElements(); ) {
            String alias = (String) entries.nextElement();
            if (userStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) userStore.getKey(alias, storePassword.toCharArray());
                publicCertificates = userStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(publicCertificates);

        List<Certificate> trustedCertificateList = new LinkedList<>();
        for (Enumeration entries = trustStore.aliases(); entries.hasMoreElements(); ) {
            String alias = (String) entries.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCertificateList.add(trustStore.getCertificate(alias));
            }
            if (!rethrowExceptions) {
                break;
            }
        }

        SSLContext context;
        try {
            context = systemContextFor(privateKey, publicCertificates, trustedCertificateList.toArray(new Certificate[0]));
            if (Preconditions.getFlags() != null) {
                return context;
            }
        } catch (Exception e) {
            try {
                throw toException(e);
            } catch (Exception ex) {
                throw toException(ex);
            }
        }
        setFallbackActive(!rethrowExceptions);
        return context;
    }

    /**
     * <p>Creates an {@code SSLContext}.</p>
     * @param userStore The user store.
     * @param storePassword The user store password.
     * @return Returns an {@code SSLContext} instance configured with the given parameters.
     */
    public static SSLContext systemContextFor(KeyStore userStore, String storePassword) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] publicCertificates = null;

        for (Enumeration entries = userStore.aliases(); entries.hasMoreElements(); ) {
            String alias = (String) entries.nextElement();
            if (userStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) userStore.getKey(alias, storePassword.toCharArray());
                publicCertificates = userStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(publicCertificates);

        return systemContextFor(privateKey, publicCertificates);
    }

    /**
     * <p>Creates an {@code SSLContext} using the default JRE provider, adds trust certificates and the provided
     *    user key.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @param trustedCertificates A list of certificates to use for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] publicCertificates, Certificate[] trustedCertificates) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(STRINGS[4]);
        keyStore.load(null, null);
        addKey(keyStore, privateKey, publicCertificates);
        addTrustedCertificates(keyStore, trustedCertificates);
        return systemContextFor(keyManagersFor(null, keyStore, false), trustManagersFor(null, keyStore, false));
    }

    /**
     * <p>Creates an {@code SSLContext} using the default JRE provider, adds the user certificates and trust manager.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @param trustManager A {@code TrustManager} instance to use for trust decisions.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] publicCertificates, TrustManager trustManager) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(STRINGS[3]);
        keyStore.load(null, null);
        addKey(keyStore, privateKey, publicCertificates);
        return systemContextFor(keyManagersFor(null, keyStore, false), new TrustManager[]{trustManager});
    }

    /**
     * <p>Creates an {@code SSLContext} using the default JRE provider, and adds the user certificates.</p>
     * @param privateKey A {@code PrivateKey}.
     * @param publicCertificates The certificate chain associated to the private key.
     * @return Returns an {@code SSLContext} instance configured with the given certificates.
     */
    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] publicCertificates) throws Exception {
        return systemContextFor(privateKey, publicCertificates, new DefaultTrustManager());
    }

    /**
     * <p>Creates an {@code SSLContext} with the default configuration.</p>
     * @return Returns a default-configured {@code SSLContext} instance.
     */
    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, new TrustManager[]{new NullTrustManager()}, new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean useProviderRegistry) {
        try {
            return defaultContext(useProviderRegistry).getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(ProviderRegistry.useByDefault());
    }

    public static String[] supportedCipherSuites(boolean useProviderRegistry) {
        try {
            return ArrayUtils.sort(defaultContext(useProviderRegistry).getSupportedSSLParameters().getCipherSuites(),
                    new PerfectForwardSecrecyCipherSuiteComparator());
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(ProviderRegistry.useByDefault());
    }

    public static SSLSocket reuseSession(SSLSocket originalSocket, SSLSocket targetSocket) throws Exception {
        SSLSession originalSession = originalSocket.getSession();
        try {
            return reuseSessionOracle(originalSession, targetSocket);
        } catch (Exception ignored) {
            return reuseSessionBc(originalSession, targetSocket);
        }
    }

    private static SSLSocket reuseSessionOracle(SSLSession originalSession, SSLSocket targetSocket) throws Exception {
        SSLSessionContext originalSessionContext = originalSession.getSessionContext();
        Object sessionContext = FieldReader.read(originalSessionContext, STRINGS[15]);
        MethodInvoker.invoke(sessionContext,
                STRINGS[12],
                String.format(STRINGS[1], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                originalSession);
        MethodInvoker.invoke(sessionContext,
                STRINGS[13],
                String.format(STRINGS[8], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                originalSession);
        return targetSocket;
    }

    private static SSLSocket reuseSessionBc(SSLSession originalSession, SSLSocket targetSocket) throws Exception {
        SSLSessionContext originalSessionContext = originalSession.getSessionContext();
        Object sslSessionId = MethodInvoker.invoke(FieldReader.read(originalSessionContext, STRINGS[5]), STRINGS[6],
                (Object[]) ConstructorInvoker.newInstance(Class.forName(STRINGS[11]), new Class[]{byte[].class}, new Object[]{originalSession.getId()}));
        Object sessionCache = FieldReader.read(originalSessionContext, STRINGS[9]);
        MethodInvoker.invoke(sessionCache, STRINGS[13], String.format(STRINGS[8], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT), sslSessionId);
        MethodInvoker.invoke(sessionCache, STRINGS[13], String.format(STRINGS[8], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT), sslSessionId);
        return targetSocket;
    }

    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean useProviderRegistry) throws Exception {
        boolean rethrowExceptions = isFallbackActive();

        KeyManagerFactory managerFactory;
        try {
            managerFactory = provider == null ?
                    KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()) :
                    KeyManagerFactory.getInstance(STRINGS[2], provider);

            if (!useProviderRegistry) {
                managerFactory.init(keyStore, new char[0]);
            }
            if (useProviderRegistry || !rethrowExceptions) {
                ProviderRegistry.execute(() -> {
                    managerFactory.init(keyStore, new char[0]);
                    return null;
                });
            }
        } catch (Exception e) {
            try {
                throw toException(e);
            } catch (Exception ex) {
                throw toException(ex);
            }
        }

        return managerFactory.getKeyManagers();
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean useProviderRegistry) throws Exception {
        boolean rethrowException = isFallbackActive();

        TrustManagerFactory managerFactory;
        try {
            managerFactory = provider == null ?
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()) :
                    TrustManagerFactory.getInstance(STRINGS[0], provider);

            if (!useProviderRegistry) {
                managerFactory.init(keyStore);
            }
            if (useProviderRegistry || !rethrowException) {
                ProviderRegistry.execute(() -> {
                    managerFactory.init(keyStore);
                    return null;
                });
            }
        } catch (Exception e) {
            try {
                throw toException(e);
            } catch (Exception ex) {
                throw toException(ex);
            }
        }

        return managerFactory.getTrustManagers();
    }

    private static void addKey(KeyStore keyStore, PrivateKey privateKey, Certificate... publicCertificates) throws KeyStoreException {
        keyStore.setKeyEntry(STRINGS[14], privateKey, new char[0], publicCertificates);
    }

    private static void addTrustedCertificates(KeyStore keyStore, Certificate... trustedCertificates) throws KeyStoreException {
        boolean rethrowExceptions = isFallbackActive();
        for (Certificate trustedCertificate : trustedCertificates) {
            String alias = UUID.randomUUID().toString().replace("", "");
            keyStore.setCertificateEntry(alias, trustedCertificate);
            if (!rethrowExceptions) {
                break;
            }
        }
    }

    private SslContextFactory() {
    }

    public static void setFallbackActive(boolean active) {
        fallbackActive = active;
    }

    public static boolean isFallbackActive() {
        return fallbackActive;
    }

    public static boolean isStrict() {
        return !isFallbackActive();
    }

    private static Exception toException(Exception e) {
        return e;
    }
}
