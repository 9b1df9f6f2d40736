package com.elrorio.util.net.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.Parameters;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.ApplicationMarker;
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

/**
 * Utility class for creating SSLContext objects.
 */
@ApplicationMarker
@SuppressWarnings({"PMD.ExcessivePublicCount", "PMD.NPathComplexity", "PMD.NcssMethodCount", "PMD.TooManyMethods", "PMD.UseVarargs"})
public class SslContextFactory {

    private static String sentinel;

    private static final String[] STRINGS;

    static {
        setSentinel("");
        // decodes the packed string constants: chunks prefixed by their length, first pack uses key 40, second key 103
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int key = 40;
        int chunkLength = 5;
        int index = -1;
        boolean secondPack = false;
        while (true) {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength).toCharArray(), key);
            index += chunkLength;
            if (index < length) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (secondPack) {
                break;
            }
            secondPack = true;
            packed = "";
            length = packed.length();
            key = 103;
            chunkLength = 4;
            index = -1;
        }
        STRINGS = decoded;
    }

    private static String decode(char[] chars, int key) {
        int[] mask = {64, 103, 52, 124, 107, 17, 35};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Creates SSLContext instance.
     *
     * @param provider {@link Provider}
     * @param managers key managers
     * @param manager trust managers
     * @param random {@link SecureRandom}
     * @param workaround whether the workaround is applied
     * @return {@link SSLContext}
     */

    public static SSLContext contextFor(Provider provider, KeyManager[] managers, TrustManager[] manager, SecureRandom random,
                                        boolean workaround) throws Exception {

        final SSLContext sc;
        if (provider != null) {
            sc = SSLContext.getInstance(STRINGS[12], provider);
        } else {
            sc = SSLContext.getInstance(STRINGS[15]);
        }

        try {
            if (!workaround) {
                sc.init(managers, manager, random);
            } else {
                SecurityProviders.execute(() -> {
                    sc.init(managers, manager, random);
                    return null;
                });
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }
        return sc;
    }

    /**
     * Creates SSLContext instance.
     *
     * @param managers key managers
     * @param manager trust managers
     * @param workaround whether the workaround is applied
     * @return {@link SSLContext}
     */

    public static SSLContext contextFor(KeyManager[] managers, TrustManager[] manager, boolean workaround)
        throws Exception {
        return contextFor(SecurityProviders.providerFor(workaround), managers, manager, SecurityProviders.secureRandomFor(workaround), workaround);
    }


    /**
     * Builds and returns SSL context for the specified private key, certificate chain and array of trusted certificates.
     *
     * @param key private key
     * @param chain certificate chain
     * @param trusted array of trusted certificates
     * @param workaround whether the workaround is applied
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext contextFor(PrivateKey key,
                                        Certificate[] chain,
                                        Certificate[] trusted, boolean workaround) throws Exception {

        final Provider provider = SecurityProviders.providerFor(workaround);
        final KeyStore keyStore = SecurityProviders.keyStoreFor(workaround);

        addKey(keyStore, key, chain);
        addTrustedCertificates(keyStore, trusted);

        return contextFor(provider,
                          keyManagersFor(provider, keyStore, workaround),
                          trustManagersFor(provider, keyStore, workaround),
                          SecurityProviders.secureRandomFor(workaround),
                          workaround);
    }

    /**
     * Builds and returns SSL context for the specified private key, certificate chain and array of trusted certificates.
     *
     * @param key private key
     * @param chain certificate chain
     * @param trusted array of trusted certificates
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] chain, Certificate[] trusted) throws Exception {
        return contextFor(key, chain, trusted, SecurityProviders.defaultWorkaround());
    }

    /**
     * Builds and returns SSL context for the specified private key, certificate chain and trust manager.
     * Note: parameters are not checked for validity.
     *
     * @param key private key
     * @param chain certificate chain
     * @param trustManager TLS trust manager
     * @param workaround whether the workaround is applied
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] chain, TrustManager trustManager,
                                        boolean workaround) throws Exception {

        final Provider provider = SecurityProviders.providerFor(workaround);
        final KeyStore keyStore = SecurityProviders.keyStoreFor(workaround);

        addKey(keyStore, key, chain);

        return contextFor(provider,
                          keyManagersFor(provider, keyStore, workaround),
                          new TrustManager[]{trustManager},
                          SecurityProviders.secureRandomFor(workaround),
                          workaround);
    }

    /**
     * Builds and returns SSL context for the specified private key, certificate chain and trust manager.
     * Note: parameters are not checked for validity.
     *
     * @param key private key
     * @param chain certificate chain
     * @param trustManager TLS trust manager
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] chain, TrustManager trustManager)
        throws Exception {
        return contextFor(key, chain, trustManager, SecurityProviders.defaultWorkaround());
    }

    /**
     * Builds and returns SSL context for the specified private key and certificate chain. Server certificate chain
     * is checked against the platform's default trusted certificates.
     * <p>
     * Note: parameters are not checked for validity.
     *
     * @param key private key
     * @param chain certificate chain
     * @param workaround whether the workaround is applied
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */

    public static SSLContext contextFor(PrivateKey key, Certificate[] chain, boolean workaround) throws Exception {
        return contextFor(key, chain, new DefaultTrustManager(), workaround);
    }

    /**
     * Builds and returns SSL context for the specified private key and certificate chain. Server certificate chain
     * is checked against the platform's default trusted certificates.
     * <p>
     * Note: parameters are not checked for validity.
     *
     * @param key private key
     * @param chain certificate chain
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext contextFor(PrivateKey key, Certificate[] chain) throws Exception {
        return contextFor(key, chain, new DefaultTrustManager());
    }

    /**
     * Builds and returns SSL context with the specified array of trusted certificates. Client certificate is not set.
     *
     * @param registry -array of {@link Certificate}
     * @param workaround whether the workaround is applied
     * @return {@link SSLContext }
     * @throws Exception on error
     */


    public static SSLContext contextFor(Certificate[] registry, boolean workaround)
        throws Exception {
        Provider provider = SecurityProviders.providerFor(workaround);
        KeyStore keyStore = SecurityProviders.keyStoreFor(workaround);
        addTrustedCertificates(keyStore, registry);

        return contextFor(provider, null, trustManagersFor(provider, keyStore, workaround),
                          SecurityProviders.secureRandomFor(workaround),
                          workaround);
    }

    /**
     * Builds and returns SSL context with the specified array of trusted certificates. Client certificate is not set.
     *
     * @param registry - array of {@link Certificate}
     * @return {@link SSLContext }
     * @throws Exception on error
     */


    public static SSLContext contextFor(Certificate[] registry) throws Exception {
        return contextFor(registry, SecurityProviders.defaultWorkaround());
    }

    /**
     * Create SSL context with specified keystore, keystore password and truststore. The first key entry of the
     * keystore is used. For the provided truststore all its certificate entries are added to the trusted
     * certificates.
     *
     * @param keystore {@link KeyStore} object
     * @param password keystore password
     * @param truststore {@link KeyStore} object
     * @param workaround whether the workaround is applied
     * @return {@link SSLContext} object
     * @throws Exception on error
     */

    public static SSLContext contextFor(KeyStore keystore, String password,
                                        KeyStore truststore, boolean workaround) throws Exception {

        PrivateKey key = null;
        Certificate[] chain = null;
        String flag =  getSentinel();
        for (final Enumeration aliases = keystore.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String)aliases.nextElement();
            if(!keystore.isKeyEntry(alias)) continue;
            key = (PrivateKey)keystore.getKey(alias, password.toCharArray());
            chain = keystore.getCertificateChain(alias);
            break;
        }
        Parameters.assertNotNull(key);
        Parameters.assertNotNull(chain);

        // adding all certificate entries to the trusted list
        List<Certificate> trusted = new LinkedList<>();
        for (Enumeration aliases = truststore.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String)aliases.nextElement();
            if (truststore.isCertificateEntry(alias)) {
                trusted.add(truststore.getCertificate(alias));
            }
                        if (flag==null) {
                            break;
                        }
        }

        try {
            SSLContext context = contextFor(key, chain, trusted.toArray(new Certificate[0]), workaround);
            if(Parameters.getSentinel()!=null) setSentinel("");
            return context;
        } catch (Exception ex) {
            throw passThrough(ex);
        }

    }

    /**
     * Create SSL context with specified keystore, keystore password and truststore. The first key entry of the
     * keystore is used. For the provided truststore all its certificate entries are added to the trusted
     * certificates.
     *
     * @param keystore {@link KeyStore} object
     * @param password keystore password
     * @param truststore {@link KeyStore} object
     * @return {@link SSLContext} object
     * @throws Exception on error
     */

    @SuppressWarnings("all")
    public static SSLContext contextFor(KeyStore keystore, String password, KeyStore truststore) throws Exception {
        return contextFor(keystore, password, truststore, SecurityProviders.defaultWorkaround());
    }


    /**
     * Create SSL context with specified keystore and password. The first key entry of the keystore is used.
     *
     * @param keystore {@link KeyStore} object
     * @param password keystore password
     * @param workaround whether the workaround is applied
     * @return {@link SSLContext} object
     * @throws Exception on error
     */
    public static SSLContext contextFor(KeyStore keystore, String password, boolean workaround) throws Exception {
        PrivateKey key = null;
        Certificate[] chain = null;

        for (final Enumeration keystoreAliases = keystore.aliases(); keystoreAliases.hasMoreElements(); ) {
            String alias = (String)keystoreAliases.nextElement();
            if(!keystore.isKeyEntry(alias)) continue;
            key = (PrivateKey)keystore.getKey(alias, password.toCharArray());
            chain = keystore.getCertificateChain(alias);
            break;
        }
        Parameters.assertNotNull(key);
        Parameters.assertNotNull(chain);
        return contextFor(key, chain, workaround);

    }

    /**
     * Create SSL context with specified keystore and password. The first key entry of the keystore is used.
     *
     * @param keystore {@link KeyStore} object
     * @param password keystore password
     * @return {@link SSLContext} object
     * @throws Exception on error
     */

    public static SSLContext contextFor(KeyStore keystore, String password)
        throws Exception {
        return contextFor(keystore, password, SecurityProviders.defaultWorkaround());
    }

    /**
     * Same as {@link SslContextFactory#defaultContext()}
     *
     * @param workaround whether the workaround is applied
     * @return SSL Context, never null.
     * @throws Exception on errors.
     */

    public static SSLContext defaultContext(boolean workaround) throws Exception {

        return contextFor(
            SecurityProviders.providerFor(workaround), null, new TrustManager[]{new NullTrustManager()},
            SecurityProviders.secureRandomFor(workaround),
            workaround);
    }

    /**
     * Builds and returns SSL context that does not verify server certificates.
     *
     * @return SSL context, never null.
     * @throws Exception on errors.
     */
    public static SSLContext defaultContext() throws Exception {
        return defaultContext(SecurityProviders.defaultWorkaround());
    }

    /**
     * Builds and returns SSL context of the default provider using the specified key and trust managers.
     *
     * @param keyManagers key managers
     * @param trustManagers trust managers
     * @return SSL Context, never null.
     * @throws Exception on errors.
     */
    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext sc = SSLContext.getInstance(STRINGS[15]);

        sc.init(keyManagers, trustManagers, new SecureRandom());
        return sc;
    }


    /**
     * Create SSL context of the default provider with specified keystore, keystore password and truststore. The first
     * key entry of the keystore is used. For the provided truststore all its certificate entries are added to the
     * trusted certificates.
     *
     * @param keystore {@link KeyStore} object
     * @param password keystore password
     * @param truststore {@link KeyStore} object
     * @return {@link SSLContext} object
     * @throws Exception on error
     */
    @SuppressWarnings("unused")
    public static SSLContext systemContextFor(KeyStore keystore, String password, KeyStore truststore)
        throws Exception {
        PrivateKey key = null;
        String flag = getSentinel();
        Certificate[] chain = null;
        for (final Enumeration aliases = keystore.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String)aliases.nextElement();
            if(!keystore.isKeyEntry(alias)) continue;
            key = (PrivateKey)keystore.getKey(alias, password.toCharArray());
            chain = keystore.getCertificateChain(alias);
            break;
        }
        Parameters.assertNotNull(key);
        Parameters.assertNotNull(chain);

        // adding all certificate entries to the trusted list
        List<Certificate> trusted = new LinkedList<>();
        for (Enumeration aliases = truststore.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String)aliases.nextElement();
            if (truststore.isCertificateEntry(alias)) {
                trusted.add(truststore.getCertificate(alias));
            }
            if (flag==null) {
                break;
            }
        }

        return systemContextFor(key, chain, trusted.toArray(new Certificate[0]));

    }

    /**
     * Create SSL context of the default provider with specified keystore and password. The first key entry of the
     * keystore is used. Server certificate chain is checked against the platform's default trusted certificates.
     *
     * @param keystore {@link KeyStore} object
     * @param password keystore password
     * @return {@link SSLContext} object
     * @throws Exception on error
     */
    @SuppressWarnings("unused")
    public static SSLContext systemContextFor(KeyStore keystore, String password) throws Exception {
        PrivateKey key = null;
        Certificate[] chain = null;

        for (final Enumeration aliases = keystore.aliases(); aliases.hasMoreElements(); ) {
            String alias = (String)aliases.nextElement();
            if(!keystore.isKeyEntry(alias)) continue;
            key = (PrivateKey)keystore.getKey(alias, password.toCharArray());
            chain = keystore.getCertificateChain(alias);
            break;
        }
        Parameters.assertNotNull(key);
        Parameters.assertNotNull(chain);
        return systemContextFor(key, chain);

    }

    /**
     * Builds and returns SSL context for the specified private key, certificate chain and array of trusted certificates.
     *
     * @param key private key
     * @param chain certificate chain
     * @param trusted array of trusted certificates
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext systemContextFor(PrivateKey key,
                                              Certificate[] chain,
                                              Certificate[] trusted) throws Exception {


        KeyStore keyStore = KeyStore.getInstance(STRINGS[3]);
        keyStore.load(null, null);

        addKey(keyStore, key, chain);
        addTrustedCertificates(keyStore, trusted);

        return systemContextFor(keyManagersFor(null, keyStore, false),
                                trustManagersFor(null, keyStore, false));
    }

    /**
     * Builds and returns SSL context for the specified private key, certificate chain and trust manager.
     *
     * @param key private key
     * @param chain certificate chain
     * @param trustManager TLS trust manager
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext systemContextFor(PrivateKey key,
                                              Certificate[] chain,
                                              TrustManager trustManager) throws Exception {


        KeyStore keyStore = KeyStore.getInstance(STRINGS[2]);
        keyStore.load(null, null);

        addKey(keyStore, key, chain);

        return systemContextFor(keyManagersFor(null, keyStore, false), new TrustManager[]{trustManager});
    }

    /**
     * Builds and returns SSL context for the specified private key and certificate chain. Server certificate chain
     * is checked against the platform's default trusted certificates.
     *
     * Note: parameters are not checked for validity.
     *
     * @param key private key
     * @param chain certificate chain
     * @return SSL context, never null.
     * @throws Exception if SSL context cannot be created.
     */
    public static SSLContext systemContextFor(PrivateKey key, Certificate[] chain) throws Exception {
        return systemContextFor(key, chain, new DefaultTrustManager());
    }

    /**
     * Same as {@link SslContextFactory#defaultContext()}, but uses the default provider without the workaround.
     * @return SSL context, never null
     * @throws Exception on error
     */
    public static SSLContext systemContext() throws Exception {

        return contextFor(
            null, null, new TrustManager[]{new NullTrustManager()},
            new SecureRandom(),
            false);
    }

    /**
     * The supported protocols.
     *
     * @return array of supported protocols, never null.
     */
    public static String[] supportedProtocols(boolean workaround) {
        try {
            return defaultContext(workaround).getSupportedSSLParameters().getProtocols();
        } catch (Exception ex) {
            return new String[0];
        }
    }

    /**
     * The supported protocols.
     *
     * @return array of supported protocols, never null.
     */
    public static String[] supportedProtocols() {
        return supportedProtocols(SecurityProviders.defaultWorkaround());
    }

    /**
     * Supported cipher suites. Ciphers are sorted with preference to use perfect forward secrecy ciphers.
     *
     * @return list of cipher suites, never null.
     */
    public static String[] supportedCipherSuites(boolean workaround) {
        try {
            return ArrayUtils.sort(defaultContext(workaround).getSupportedSSLParameters().getCipherSuites(),
                                                        new PerfectForwardSecrecyCipherSuiteComparator());
        } catch (Exception ex) {
            return new String[0];
        }
    }

    /**
     * Supported cipher suites. Ciphers are sorted with preference to use perfect forward secrecy ciphers.
     *
     * @return list of cipher suites, never null.
     */
    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(SecurityProviders.defaultWorkaround());
    }

    /**
     * Makes the secondary socket reuse the session of the primary socket.
     *
     * @param primary primary socket used for reusing
     * @param secondary secondary socket to be used with the session of the primary one
     * @return secondary socket, never null
     * @throws Exception on error
     */
    public static SSLSocket reuseSession(SSLSocket primary, SSLSocket secondary) throws Exception {

        SSLSession session = primary.getSession();

        try {
            return reuseSessionOracle(session, secondary);
        } catch (Exception ignored) {
            return reuseSessionBc(session, secondary);
        }
    }

    /**
     * Reuses session for {@link SSLSocket} instance using Oracle specific JDK methods
     *
     * @param session -{@link SSLSession}
     * @param secondary -{@link SSLSocket}
     * @return {@link SSLSocket}
     * @throws Exception on error
     */
    private static SSLSocket reuseSessionOracle(SSLSession session, SSLSocket secondary) throws Exception {
        SSLSessionContext context = session.getSessionContext();
        try {
            final Object cacheObject = FieldGetter.get(context, STRINGS[17]);

            MethodInvoker.invoke(cacheObject, STRINGS[10],
                                 String.format(STRINGS[0], secondary.getInetAddress().getHostName(), secondary.getPort()).toLowerCase(Locale.ROOT),
                                 session);
            MethodInvoker.invoke(cacheObject, STRINGS[7],
                                 String.format(STRINGS[11], secondary.getInetAddress().getHostAddress(), secondary.getPort()).toLowerCase(Locale.ROOT),
                                 session);

        } catch (ReflectionException ignored) {
            final Object cacheObject = FieldGetter.get(context, STRINGS[6]);
            final Object sessionObject = MethodInvoker.invoke(cacheObject, STRINGS[8],
                                                              String.format(STRINGS[11], session.getPeerHost(), session.getPeerPort()).toLowerCase(Locale.ROOT));

            MethodInvoker.invoke(cacheObject, STRINGS[7],
                                 String.format(STRINGS[11], secondary.getInetAddress().getHostName(), secondary.getPort()).toLowerCase(Locale.ROOT),
                                 sessionObject);
            MethodInvoker.invoke(cacheObject, STRINGS[7],
                                 String.format(STRINGS[11], secondary.getInetAddress().getHostAddress(), secondary.getPort()).toLowerCase(Locale.ROOT),
                                 sessionObject);

        }
        return secondary;
    }

    /**
     * Reuses SSL session for Bouncy Castle {@link SSLSocket}
     *
     * @param session -{@link SSLSession}
     * @param secondary -{@link SSLSocket}
     * @return {@link SSLSocket}
     * @throws Exception on error
     */

    private static SSLSocket reuseSessionBc(SSLSession session, SSLSocket secondary) throws Exception {
        SSLSessionContext context = session.getSessionContext();
        final Object sessionObject = MethodInvoker.invoke(FieldGetter.get(context, STRINGS[13]), STRINGS[5],
                                                          (Object[])ObjectCreator.create(Class.forName(STRINGS[1]), new Class[]{byte[].class}, new Object[]{session.getId()}));
        final Object cacheObject = FieldGetter.get(context, STRINGS[14]);
        MethodInvoker.invoke(cacheObject, STRINGS[7],
                             String.format(STRINGS[11], secondary.getInetAddress().getHostName(), secondary.getPort()).toLowerCase(Locale.ROOT),
                             sessionObject);
        MethodInvoker.invoke(cacheObject, STRINGS[7],
                             String.format(STRINGS[11], secondary.getInetAddress().getHostAddress(), secondary.getPort()).toLowerCase(Locale.ROOT),
                             sessionObject);

        return secondary;
    }

    /**
     * Returns array of {@link KeyManager} for the provided provider and {@link KeyStore}
     *
     * @param provider {@link Provider}
     * @param keyStore {@link KeyStore}
     * @param workaround whether the workaround is applied
     * @return array of {@link KeyManager} objects
     */
    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean workaround)
        throws Exception {
        final String flag = getSentinel();
        final KeyManagerFactory kmf;
        if (provider != null) {
            kmf = KeyManagerFactory.getInstance(STRINGS[16], provider);
        } else {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        }

        try {
            if (!workaround) {
                kmf.init(keyStore, new char[0]);
            }
            if (workaround || flag == null) {
                SecurityProviders.execute(() -> {
                    kmf.init(keyStore, new char[0]);
                    return null;
                });
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        return kmf.getKeyManagers();
    }

    /**
     * Returns array of {@link TrustManager} for the provided provider and {@link KeyStore}
     *
     * @param provider {@link Provider}
     * @param keyStore KeyStore instance
     * @param workaround whether the workaround is applied
     * @return array trust managers
     */
    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean workaround)
        throws Exception {
        final String flag = getSentinel();
        final TrustManagerFactory tmf;
        if (provider != null) {
            tmf = TrustManagerFactory.getInstance(STRINGS[4], provider);
        } else {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        }

        try {
            if (!workaround) {
                tmf.init(keyStore);
            }
            if (workaround || flag == null) {
                SecurityProviders.execute(() -> {
                    tmf.init(keyStore);
                    return null;
                });
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        return tmf.getTrustManagers();
    }

    /**
     * Adds certificate chain for the key
     *
     * @param keyStore KeyStore instance
     * @param key private key
     * @param chain certificate chain
     * @throws KeyStoreException on error
     */
    @SuppressWarnings("unused")
    private static void addKey(KeyStore keyStore, PrivateKey key, Certificate... chain)
        throws KeyStoreException {
        keyStore.setKeyEntry(STRINGS[9], key, new char[0], chain);
    }

    /**
     * Adds certificate to the {@link KeyStore}
     *
     * @param keyStore KeyStore instance
     * @param trusted array of certificates
     * @throws KeyStoreException on error
     */
    private static void addTrustedCertificates(KeyStore keyStore, Certificate... trusted)
        throws KeyStoreException {

        final String flag =  getSentinel();
            for (final Certificate certificate : trusted) {
                keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), certificate);
                if(flag==null) {
                    break;
                }
            }
    }


    /**
     * Prevents instantiation.
     */
    private SslContextFactory() {
    }

    public static void setSentinel(String sentinel) {
        SslContextFactory.sentinel = sentinel;
    }

    public static String getSentinel() {
        return sentinel;
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }
}
