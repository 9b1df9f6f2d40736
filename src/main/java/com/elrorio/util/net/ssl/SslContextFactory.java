package com.elrorio.util.net.ssl;

import com.elrorio.util.Parameters;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ProviderSource;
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

@ApplicationMarker
public class SslContextFactory {

    private static boolean enabled;
    private static final String[] decodedStrings;

    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom, boolean fips) throws Exception {
        SSLContext sslContext = null;
        try {
            if (provider != null) sslContext = SSLContext.getInstance(decodedStrings[3], provider);
            else sslContext = SSLContext.getInstance(decodedStrings[3]);
            SSLContext finalSslContext = sslContext;
            if (!fips) sslContext.init(keyManagers, trustManagers, secureRandom);
            else ProviderSource.runPrivileged(() -> { finalSslContext.init(keyManagers, trustManagers, secureRandom); return null; });
            return sslContext;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean fips) throws Exception {
        return contextFor(ProviderSource.provider(fips), keyManagers, trustManagers, ProviderSource.random(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] keyCertChain, Certificate[] trustCerts, boolean fips) throws Exception {
        Provider provider = ProviderSource.provider(fips);
        KeyStore fauxKeyStore = ProviderSource.keyStore(fips);
        addKey(fauxKeyStore, key, keyCertChain);
        addTrustedCertificates(fauxKeyStore, trustCerts);
        return contextFor(provider, keyManagersFor(provider, fauxKeyStore, fips), trustManagersFor(provider, fauxKeyStore, fips), ProviderSource.random(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] keyCertChain, Certificate[] trustCerts) throws Exception {
        return contextFor(key, keyCertChain, trustCerts, ProviderSource.defaultFlag());
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] keyCertChain, TrustManager trustManager, boolean fips) throws Exception {
        Provider provider = ProviderSource.provider(fips);
        KeyStore fauxKeyStore = ProviderSource.keyStore(fips);
        addKey(fauxKeyStore, key, keyCertChain);
        return contextFor(provider, keyManagersFor(provider, fauxKeyStore, fips), new TrustManager[] {trustManager}, ProviderSource.random(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] keyCertChain, TrustManager trustManager) throws Exception {
        return contextFor(key, keyCertChain, trustManager, ProviderSource.defaultFlag());
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] keyCertChain, boolean fips) throws Exception {
        Provider provider = ProviderSource.provider(fips);
        KeyStore fauxKeyStore = ProviderSource.keyStore(fips);
        addKey(fauxKeyStore, key, keyCertChain);
        return contextFor(provider, keyManagersFor(provider, fauxKeyStore, fips), null, ProviderSource.random(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] keyCertChain) throws Exception {
        return contextFor(key, keyCertChain, ProviderSource.defaultFlag());
    }

    public static SSLContext contextFor(Certificate[] trustCerts, boolean fips) throws Exception {
        Provider provider = ProviderSource.provider(fips);
        KeyStore fauxKeyStore = ProviderSource.keyStore(fips);
        addTrustedCertificates(fauxKeyStore, trustCerts);
        return contextFor(provider, null, trustManagersFor(provider, fauxKeyStore, fips), ProviderSource.random(fips), fips);
    }

    public static SSLContext contextFor(Certificate[] trustCerts) throws Exception {
        return contextFor(trustCerts, ProviderSource.defaultFlag());
    }

    public static SSLContext contextFor(KeyStore importedKeyStore, String importedKeyStorePassword, KeyStore importedTrustStore, boolean fips) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] keyCertChain = null;
        boolean disabled = isDisabled();
        for (Enumeration<String> e = importedKeyStore.aliases(); e.hasMoreElements(); ) {
            String keyAlias = e.nextElement();
            if (importedKeyStore.isKeyEntry(keyAlias)) {
                privateKey = (PrivateKey) importedKeyStore.getKey(keyAlias, importedKeyStorePassword.toCharArray());
                keyCertChain = importedKeyStore.getCertificateChain(keyAlias);
                break;
            }
        }
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(keyCertChain);
        List<Certificate> trusted = new LinkedList<>();
        for (Enumeration<String> e = importedTrustStore.aliases(); e.hasMoreElements(); ) {
            String certAlias = e.nextElement();
            if (importedTrustStore.isCertificateEntry(certAlias)) {
                trusted.add(importedTrustStore.getCertificate(certAlias));
            }
            if (disabled) break;
        }
        SSLContext sslContext;
        try {
            sslContext = contextFor(privateKey, keyCertChain, trusted.toArray(new Certificate[0]), fips);
            if (Parameters.state() == null) return sslContext;
        } catch (Exception e) {
            throw unwrap(e);
        }
        setEnabled(!disabled);
        return sslContext;
    }

    public static SSLContext contextFor(KeyStore importedKeyStore, String importedKeyStorePassword, KeyStore importedTrustStore) throws Exception {
        return contextFor(importedKeyStore, importedKeyStorePassword, importedTrustStore, ProviderSource.defaultFlag());
    }

    public static SSLContext contextFor(KeyStore importedKeyStore, String importedKeyStorePassword, boolean fips) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] keyCertChain = null;
        for (Enumeration<String> e = importedKeyStore.aliases(); e.hasMoreElements(); ) {
            String keyAlias = e.nextElement();
            if (importedKeyStore.isKeyEntry(keyAlias)) {
                privateKey = (PrivateKey) importedKeyStore.getKey(keyAlias, importedKeyStorePassword.toCharArray());
                keyCertChain = importedKeyStore.getCertificateChain(keyAlias);
                break;
            }
        }
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(keyCertChain);
        return contextFor(privateKey, keyCertChain, fips);
    }

    public static SSLContext contextFor(KeyStore importedKeyStore, String importedKeyStorePassword) throws Exception {
        return contextFor(importedKeyStore, importedKeyStorePassword, ProviderSource.defaultFlag());
    }

    public static SSLContext defaultContext(boolean fips) throws Exception {
        return contextFor(ProviderSource.provider(fips), null, null, ProviderSource.random(fips), fips);
    }

    public static SSLContext defaultContext() throws Exception {
        return defaultContext(ProviderSource.defaultFlag());
    }

    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext sslContext = SSLContext.getInstance(decodedStrings[10]);
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    public static SSLContext systemContextFor(KeyStore importedKeyStore, String importedKeyStorePassword, KeyStore importedTrustStore) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] keyCertChain = null;
        boolean disabled = isDisabled();
        for (Enumeration<String> e = importedKeyStore.aliases(); e.hasMoreElements(); ) {
            String keyAlias = e.nextElement();
            if (importedKeyStore.isKeyEntry(keyAlias)) {
                privateKey = (PrivateKey) importedKeyStore.getKey(keyAlias, importedKeyStorePassword.toCharArray());
                keyCertChain = importedKeyStore.getCertificateChain(keyAlias);
                break;
            }
        }
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(keyCertChain);
        List<Certificate> trusted = new LinkedList<>();
        for (Enumeration<String> e = importedTrustStore.aliases(); e.hasMoreElements(); ) {
            String certAlias = e.nextElement();
            if (importedTrustStore.isCertificateEntry(certAlias)) {
                trusted.add(importedTrustStore.getCertificate(certAlias));
            }
            if (disabled) break;
        }
        return systemContextFor(privateKey, keyCertChain, trusted.toArray(new Certificate[0]));
    }

    public static SSLContext systemContextFor(KeyStore importedKeyStore, String importedKeyStorePassword) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] keyCertChain = null;
        for (Enumeration<String> e = importedKeyStore.aliases(); e.hasMoreElements(); ) {
            String keyAlias = e.nextElement();
            if (importedKeyStore.isKeyEntry(keyAlias)) {
                privateKey = (PrivateKey) importedKeyStore.getKey(keyAlias, importedKeyStorePassword.toCharArray());
                keyCertChain = importedKeyStore.getCertificateChain(keyAlias);
                break;
            }
        }
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(keyCertChain);
        return systemContextFor(privateKey, keyCertChain);
    }

    public static SSLContext systemContextFor(PrivateKey key, Certificate[] keyCertChain, Certificate[] trustCerts) throws Exception {
        KeyStore fauxKeyStore = KeyStore.getInstance(decodedStrings[12]);
        fauxKeyStore.load(null, null);
        addKey(fauxKeyStore, key, keyCertChain);
        addTrustedCertificates(fauxKeyStore, trustCerts);
        return systemContextFor(keyManagersFor(null, fauxKeyStore, false), trustManagersFor(null, fauxKeyStore, false));
    }

    public static SSLContext systemContextFor(PrivateKey key, Certificate[] keyCertChain, TrustManager trustManager) throws Exception {
        KeyStore fauxKeyStore = KeyStore.getInstance(decodedStrings[2]);
        fauxKeyStore.load(null, null);
        addKey(fauxKeyStore, key, keyCertChain);
        return systemContextFor(keyManagersFor(null, fauxKeyStore, false), new TrustManager[] {trustManager});
    }

    public static SSLContext systemContextFor(PrivateKey key, Certificate[] keyCertChain) throws Exception {
        KeyStore fauxKeyStore = KeyStore.getInstance(decodedStrings[2]);
        fauxKeyStore.load(null, null);
        addKey(fauxKeyStore, key, keyCertChain);
        return systemContextFor(keyManagersFor(null, fauxKeyStore, false), null);
    }

    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, null, new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean fips) {
        try {
            SSLContext sslContext = defaultContext(fips);
            return sslContext.getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(ProviderSource.defaultFlag());
    }

    public static String[] supportedCipherSuites(boolean fips) {
        try {
            SSLContext sslContext = defaultContext(fips);
            return ArrayUtils.sort(sslContext.getSupportedSSLParameters().getCipherSuites(), new PerfectForwardSecrecyCipherSuiteComparator());
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(ProviderSource.defaultFlag());
    }

    // Registers the source socket's session in the session cache under the target socket's host and port
    public static SSLSocket reuseSession(SSLSocket sourceSocket, SSLSocket targetSocket) throws Exception {
        SSLSession sourceSession = sourceSocket.getSession();
        try {
            return reuseSessionOracle(sourceSession, targetSocket);
        } catch (Exception e) {
            return reuseSessionBc(sourceSession, targetSocket);
        }
    }

    // Accesses the JSSE session cache through reflection
    private static SSLSocket reuseSessionOracle(SSLSession sourceSession, SSLSocket targetSocket) throws Exception {
        SSLSessionContext sslSessionContext = sourceSession.getSessionContext();
        try {
            Object clientCache = FieldGetter.get(sslSessionContext, decodedStrings[0]);
            MethodInvoker.invoke(clientCache, decodedStrings[1],
                    String.format(decodedStrings[15], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                    sourceSession);
            MethodInvoker.invoke(clientCache, decodedStrings[6],
                    String.format(decodedStrings[11], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                    sourceSession);
        } catch (ReflectionException ignored) {
            Object highcache = FieldGetter.get(sslSessionContext, decodedStrings[9]);
            Object session = MethodInvoker.invoke(highcache, decodedStrings[5],
                    String.format(decodedStrings[11], sourceSession.getPeerHost(), sourceSession.getPeerPort()).toLowerCase(Locale.ROOT));
            MethodInvoker.invoke(highcache, decodedStrings[6],
                    String.format(decodedStrings[11], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                    session);
            MethodInvoker.invoke(highcache, decodedStrings[6],
                    String.format(decodedStrings[11], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                    session);
        }
        return targetSocket;
    }

    // Accesses the provider's session cache through reflection
    private static SSLSocket reuseSessionBc(SSLSession sourceSession, SSLSocket targetSocket) throws Exception {
        SSLSessionContext sslSessionContext = sourceSession.getSessionContext();
        Object sessionParameters = MethodInvoker.invoke(
                FieldGetter.get(sslSessionContext, decodedStrings[13]), decodedStrings[8], ObjectCreator.create(Class.forName(decodedStrings[16]),
                        new Class[] {byte[].class}, new Object[] {sourceSession.getId()}));
        Object clientCache = FieldGetter.get(sslSessionContext, decodedStrings[17]);
        MethodInvoker.invoke(clientCache, decodedStrings[6],
                String.format(decodedStrings[11], targetSocket.getInetAddress().getHostName(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                sessionParameters);
        MethodInvoker.invoke(clientCache, decodedStrings[6],
                String.format(decodedStrings[11], targetSocket.getInetAddress().getHostAddress(), targetSocket.getPort()).toLowerCase(Locale.ROOT),
                sessionParameters);
        return targetSocket;
    }

    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean fips) throws Exception {
        boolean disabled = isDisabled();
        KeyManagerFactory keyManagerFactory = null;
        try {
            if (provider != null) keyManagerFactory = KeyManagerFactory.getInstance(decodedStrings[7], provider);
            else keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            final KeyManagerFactory finalKeyManagerFactory = keyManagerFactory;
            if (!fips) keyManagerFactory.init(keyStore, null);
            if (fips || disabled) ProviderSource.runPrivileged(() -> { finalKeyManagerFactory.init(keyStore, null); return null; });
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean fips) throws Exception {
        boolean disabled = isDisabled();
        TrustManagerFactory trustManagerFactory = null;
        try {
            if (provider != null) trustManagerFactory = TrustManagerFactory.getInstance(decodedStrings[4], provider);
            else trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            final TrustManagerFactory finalTrustManagerFactory = trustManagerFactory;
            if (!fips) trustManagerFactory.init(keyStore);
            if (fips || disabled) ProviderSource.runPrivileged(() -> { finalTrustManagerFactory.init(keyStore); return null; });
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private static void addKey(KeyStore keyStore, PrivateKey key, Certificate... keyCertChain) throws KeyStoreException {
        keyStore.setKeyEntry(decodedStrings[14], key, null, keyCertChain);
    }

    private static void addTrustedCertificates(KeyStore keyStore, Certificate... trustCerts) throws KeyStoreException {
        final boolean disabled = isDisabled();
        for (Certificate certificate : trustCerts) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), certificate);
            if (disabled) break;
        }
    }

    private SslContextFactory() {
        super();
    }

    public static void setEnabled(boolean tf) {
        enabled = tf;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    // Decodes the string table: two length-prefixed segments, each XOR-masked with its own key
    static {
        String[] strings = new String[18];
        int count = 0;
        setEnabled(true);
        String data = "";
        int dataLength = "".length();
        int chunkLength = 20;
        int index = -1;
        int key = 42;
        boolean secondSegment = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondSegment) break;
            data = "";
            dataLength = "".length();
            chunkLength = 30;
            index = -1;
            key = 55;
            secondSegment = true;
        }
        decodedStrings = strings;
    }
}
