package com.elrorio.util.net.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.InvocationException;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ProviderRegistry;
import com.elrorio.util.FieldAccessor;
import com.elrorio.util.MethodInvoker;
import com.elrorio.util.InstanceFactory;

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

@Internal
public class SslContextFactory {

    private static String marker;
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setMarker("");
        char chunkLength = '\u0004';
        int position = -1;
        int key = 75;
        boolean secondTable = false;
        while (true) {
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 102;
                        break;
                    case 1:
                        salt = 22;
                        break;
                    case 2:
                        salt = 101;
                        break;
                    case 3:
                        salt = 67;
                        break;
                    case 4:
                        salt = 79;
                        break;
                    case 5:
                        salt = 17;
                        break;
                    default:
                        salt = 78;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 109;
            secondTable = true;
        }
        strings = decoded;
    }

    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random, boolean registryMode) throws Exception {
        try {
            SSLContext instance;
            if (provider != null) {
                instance = SSLContext.getInstance(strings[7], provider);
            } else {
                instance = SSLContext.getInstance(strings[7]);
            }
            SSLContext context = instance;
            if (registryMode) {
                ProviderRegistry.callInRegistryMode(() -> {
                    context.init(keyManagers, trustManagers, random);
                    return null;
                });
            } else {
                context.init(keyManagers, trustManagers, random);
            }
            return context;
        } catch (Exception cause) {
            throw passThrough(cause);
        }
    }

    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean registryMode) throws Exception {
        return contextFor(
            ProviderRegistry.providerFor(registryMode),
            keyManagers,
            trustManagers,
            ProviderRegistry.secureRandomFor(registryMode),
            registryMode
        );
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] chain, Certificate[] trustedCertificates, boolean registryMode) throws Exception {
        Provider provider = ProviderRegistry.providerFor(registryMode);
        KeyStore ks = ProviderRegistry.keyStoreFor(registryMode);
        addKey(ks, privateKey, chain);
        addTrustedCertificates(ks, trustedCertificates);
        return contextFor(
            provider,
            keyManagersFor(provider, ks, registryMode),
            trustManagersFor(provider, ks, registryMode),
            ProviderRegistry.secureRandomFor(registryMode),
            registryMode
        );
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyCertificateChain, Certificate[] trustedCertificates) throws Exception {
        return contextFor(privateKey, privateKeyCertificateChain, trustedCertificates, ProviderRegistry.defaultRegistryMode());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] keyCertChain, TrustManager trustManager, boolean registryMode) throws Exception {
        Provider provider = ProviderRegistry.providerFor(registryMode);
        KeyStore ks = ProviderRegistry.keyStoreFor(registryMode);
        addKey(ks, privateKey, keyCertChain);
        return contextFor(
            provider,
            keyManagersFor(provider, ks, registryMode),
            new TrustManager[] {trustManager},
            ProviderRegistry.secureRandomFor(registryMode),
            registryMode
        );
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyCertificateChain, TrustManager trustManager) throws Exception {
        return contextFor(privateKey, privateKeyCertificateChain, trustManager, ProviderRegistry.defaultRegistryMode());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyCertificateChain, boolean registryMode) throws Exception {
        return contextFor(privateKey, privateKeyCertificateChain, new DefaultTrustManager(), registryMode);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyCertificateChain) throws Exception {
        return contextFor(privateKey, privateKeyCertificateChain, new DefaultTrustManager());
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates, boolean registryMode) throws Exception {
        Provider provider = ProviderRegistry.providerFor(registryMode);
        KeyStore ks = ProviderRegistry.keyStoreFor(registryMode);
        addTrustedCertificates(ks, trustedCertificates);
        return contextFor(
            provider,
            null,
            trustManagersFor(provider, ks, registryMode),
            ProviderRegistry.secureRandomFor(registryMode),
            registryMode
        );
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates) throws Exception {
        return contextFor(
            trustedCertificates,
            ProviderRegistry.defaultRegistryMode()
        );
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore, boolean registryMode) throws Exception {
        PrivateKey privateKey = null;
        String currentMarker = getMarker();
        Certificate[] certificates = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                certificates = keyStore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(certificates);
        List<Certificate> trustedCertificates = new LinkedList<>();
        Enumeration<String> trustAliases = trustStore.aliases();
        while (trustAliases.hasMoreElements()) {
            String alias = trustAliases.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCertificates.add(trustStore.getCertificate(alias));
            }
            if (currentMarker != null) {
                continue;
            }
            Preconditions.setEnabled(Preconditions.isDisabled());
            break;
        }
        return contextFor(privateKey, certificates, trustedCertificates.toArray(new Certificate[0]), registryMode);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore) throws Exception {
        return contextFor(
            keyStore,
            keyPassword,
            trustStore,
            ProviderRegistry.defaultRegistryMode()
        );
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, boolean registryMode) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                certificates = keyStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(certificates);
        return contextFor(
            privateKey,
            certificates,
            registryMode
        );
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword) throws Exception {
        return contextFor(keyStore, keyPassword, ProviderRegistry.defaultRegistryMode());
    }

    public static SSLContext defaultContext(boolean registryMode) throws Exception {
        return contextFor(
            ProviderRegistry.providerFor(registryMode),
            null,
            new TrustManager[] {new NullTrustManager()},
            ProviderRegistry.secureRandomFor(registryMode),
            registryMode
        );
    }

    public static SSLContext defaultContext() throws Exception {
        return defaultContext(
            ProviderRegistry.defaultRegistryMode()
        );
    }

    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext context = SSLContext.getInstance(strings[16]);
        context.init(keyManagers, trustManagers, new SecureRandom());
        return context;
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore) throws Exception {
        PrivateKey privateKey = null;
        String currentMarker = getMarker();
        Certificate[] keyCertChain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                keyCertChain = keyStore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(keyCertChain);
        List<Certificate> trustedCertificates = new LinkedList<>();
        Enumeration<String> trustAliases = trustStore.aliases();
        while (trustAliases.hasMoreElements()) {
            String alias = trustAliases.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCertificates.add(trustStore.getCertificate(alias));
            }
            if (currentMarker == null) {
                break;
            }
        }
        try {
            SSLContext context = systemContextFor(privateKey, keyCertChain, trustedCertificates.toArray(new Certificate[0]));
            if (!Preconditions.isEnabled()) {
                setMarker("");
            }
            return context;
        } catch (Exception cause) {
            throw passThrough(cause);
        }
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassword) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                certificates = keyStore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.checkNotNull(privateKey);
        Preconditions.checkNotNull(certificates);
        return systemContextFor(
            privateKey,
            certificates
        );
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] keyCertChain, Certificate[] trustedCertificates) throws Exception {
        KeyStore ks = KeyStore.getInstance(strings[6]);
        ks.load(null, null);
        addKey(ks, privateKey, keyCertChain);
        addTrustedCertificates(ks, trustedCertificates);
        return systemContextFor(
            keyManagersFor(null, ks, false),
            trustManagersFor(null, ks, false)
        );
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] keyCertChain, TrustManager trustManager) throws Exception {
        KeyStore ks = KeyStore.getInstance(strings[15]);
        ks.load(null, null);
        addKey(ks, privateKey, keyCertChain);
        return systemContextFor(
            keyManagersFor(null, ks, false),
            new TrustManager[] {trustManager}
        );
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] privateKeyCertificateChain) throws Exception {
        return systemContextFor(privateKey, privateKeyCertificateChain, new DefaultTrustManager());
    }

    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, new TrustManager[] {new NullTrustManager()}, new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean registryMode) {
        try {
            return defaultContext(registryMode).getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(
            ProviderRegistry.defaultRegistryMode()
        );
    }

    public static String[] supportedCipherSuites(boolean registryMode) {
        try {
            return ArrayUtils.sort(
                defaultContext(registryMode).getSupportedSSLParameters().getCipherSuites(),
                new PerfectForwardSecrecyCipherSuiteComparator()
            );
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(ProviderRegistry.defaultRegistryMode());
    }

    public static SSLSocket reuseSession(SSLSocket socketWithSession, SSLSocket targetSocket) throws Exception {
        SSLSession session = socketWithSession.getSession();
        try {
            return reuseSessionOracle(session, targetSocket);
        } catch (Exception e) {
            return reuseSessionBc(session, targetSocket);
        }
    }

    private static SSLSocket reuseSessionOracle(SSLSession session, SSLSocket targetSocket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();
        try {
            Object cache = FieldAccessor.get(sessionContext, strings[4]);
            // Registers the session under both the host name and the host address of the target socket
            MethodInvoker.invokeByName(cache, strings[3],
                String.format(strings[8], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT), session
            );
            MethodInvoker.invokeByName(cache, strings[3],
                String.format(strings[8], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT), session
            );
        } catch (InvocationException ignored) {
            Object cache = FieldAccessor.get(sessionContext, strings[9]);
            Object sslSession = MethodInvoker.invokeByName(cache, strings[17], String.format(strings[8], session.getPeerHost(), session.getPeerPort()).toLowerCase(Locale.ROOT));
            MethodInvoker.invokeByName(cache, strings[3], String.format(strings[8], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT), sslSession);
            MethodInvoker.invokeByName(cache, strings[3], String.format(strings[8], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT), sslSession);
        }
        return targetSocket;
    }

    private static SSLSocket reuseSessionBc(SSLSession session, SSLSocket targetSocket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();

        Object bcSession = MethodInvoker.invokeByName(
            FieldAccessor.get(sessionContext, strings[2]),
            strings[1],
            (Object[]) InstanceFactory.create(
                Class.forName(strings[12]),
                new Class[] {byte[].class},
                new Object[] {session.getId()}
            )
        );

        Object cache = FieldAccessor.get(sessionContext, strings[13]);
        MethodInvoker.invokeByName(cache, strings[10],
            String.format(strings[14], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT), bcSession
        );

        MethodInvoker.invokeByName(cache, strings[3],
            String.format(strings[8], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT), bcSession
        );

        return targetSocket;
    }

    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean registryMode) throws Exception {
        String currentMarker = getMarker();
        KeyManagerFactory factory;
        if (provider != null) {
            factory = KeyManagerFactory.getInstance(strings[0], provider);
        } else {
            factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        }
        if (!registryMode) {
            factory.init(keyStore, new char[0]);
        }
        if (registryMode || currentMarker == null) {
            ProviderRegistry.callInRegistryMode(() -> {
                factory.init(keyStore, new char[0]);
                return null;
            });
        }
        return factory.getKeyManagers();
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean registryMode) throws Exception {
        String currentMarker = getMarker();
        TrustManagerFactory factory;
        if (provider != null) {
            factory = TrustManagerFactory.getInstance(strings[5], provider);
        } else {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        }
        if (!registryMode) {
            factory.init(keyStore);
        }
        if (registryMode || currentMarker == null) {
            ProviderRegistry.callInRegistryMode(() -> {
                factory.init(keyStore);
                return null;
            });
        }
        return factory.getTrustManagers();
    }

    private static void addKey(KeyStore keyStore, PrivateKey privateKey, Certificate... privateKeyCertificateChain) throws KeyStoreException {
        keyStore.setKeyEntry(strings[11], privateKey, new char[0], privateKeyCertificateChain);
    }

    private static void addTrustedCertificates(KeyStore keyStore, Certificate... certificates) throws KeyStoreException {
        String currentMarker = getMarker();
        for (Certificate certificate : certificates) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), certificate);
            if (currentMarker == null) {
                break;
            }
        }
    }

    private SslContextFactory() {
    }

    public static void setMarker(String marker) {
        SslContextFactory.marker = marker;
    }

    public static String getMarker() {
        return SslContextFactory.marker;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }
}
