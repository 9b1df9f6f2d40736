package com.elrorio.util.ssl;

import com.elrorio.util.Checks;
import com.elrorio.util.Experimental;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.provider.SecurityProviders;
import com.elrorio.util.reflect.ConstructorInvoker;
import com.elrorio.util.reflect.FieldValueReader;
import com.elrorio.util.reflect.MethodInvoker;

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

@Experimental
public class SslContextFactory {

    private static final String[] STRINGS;

    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom, boolean fips) throws Exception {
        final SSLContext sslContext = provider != null ? SSLContext.getInstance(STRINGS[3], provider) : SSLContext.getInstance(STRINGS[4]);

        if(!fips) {
            sslContext.init(keyManagers, trustManagers, secureRandom);
        }
        else {
            SecurityProviders.runInTask(new SslContextInitTask(sslContext, keyManagers, trustManagers, secureRandom));
        }

        return sslContext;
    }

    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean fips) throws Exception {
        return contextFor(SecurityProviders.createProvider(fips), keyManagers, trustManagers, SecurityProviders.createSecureRandom(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] certificates, Certificate[] trustedCertificates, boolean fips) throws Exception {
        Provider provider = SecurityProviders.createProvider(fips);
        KeyStore keyStore = SecurityProviders.createKeyStore(fips);
        addKey(keyStore, privateKey, certificates);
        addTrustedCertificates(keyStore, trustedCertificates);

        return contextFor(provider, keyManagersFor(provider, keyStore, fips), trustManagersFor(provider, keyStore, fips),
                SecurityProviders.createSecureRandom(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] certificates, Certificate[] trustedCertificates) throws Exception {
        return contextFor(privateKey, certificates, trustedCertificates, SecurityProviders.isFipsAvailable());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] certificates, TrustManager trustManager, boolean fips) throws Exception {
        Provider provider = SecurityProviders.createProvider(fips);
        KeyStore keyStore = SecurityProviders.createKeyStore(fips);
        addKey(keyStore, privateKey, certificates);

        return contextFor(provider, keyManagersFor(provider, keyStore, fips), new TrustManager[]{trustManager},
                SecurityProviders.createSecureRandom(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] certificates, TrustManager trustManager) throws Exception {
        return contextFor(privateKey, certificates, trustManager, SecurityProviders.isFipsAvailable());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] certificates, boolean fips) throws Exception {
        Provider provider = SecurityProviders.createProvider(fips);
        KeyStore keyStore = SecurityProviders.createKeyStore(fips);
        addKey(keyStore, privateKey, certificates);

        return contextFor(provider, keyManagersFor(provider, keyStore, fips), trustManagersFor(provider, null, fips),
                SecurityProviders.createSecureRandom(fips), fips);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] certificates) throws Exception {
        return contextFor(privateKey, certificates, SecurityProviders.isFipsAvailable());
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates, boolean fips) throws Exception {
        Provider provider = SecurityProviders.createProvider(fips);
        KeyStore keyStore = SecurityProviders.createKeyStore(fips);
        addTrustedCertificates(keyStore, trustedCertificates);

        return contextFor(provider, null, trustManagersFor(provider, keyStore, fips),
                SecurityProviders.createSecureRandom(fips), fips);
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates) throws Exception {
        return contextFor(trustedCertificates, SecurityProviders.isFipsAvailable());
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassphrase, KeyStore trustStore, boolean fips) throws Exception {

        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration<String> enumeration = keyStore.aliases();
        while (enumeration.hasMoreElements()) {
            String nextElement = enumeration.nextElement();
            if (keyStore.isKeyEntry(nextElement)) {
                privateKey = (PrivateKey) keyStore.getKey(nextElement, keyPassphrase.toCharArray());
                certificates = keyStore.getCertificateChain(nextElement);
                break;
            }
        }

        Checks.checkNotNull(privateKey);
        Checks.checkNotNull(certificates);

        List<Certificate> certificateList = new LinkedList<Certificate>();
        enumeration = trustStore.aliases();
        while (enumeration.hasMoreElements()) {
            String nextElement = enumeration.nextElement();
            if (trustStore.isCertificateEntry(nextElement)) {
                certificateList.add(trustStore.getCertificate(nextElement));
            }
        }

        SSLContext sslContext = contextFor(privateKey, certificates, certificateList.toArray(new Certificate[0]), fips);

        return sslContext;
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassphrase, KeyStore trustStore) throws Exception {
        return contextFor(keyStore, keyPassphrase, trustStore, SecurityProviders.isFipsAvailable());
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassphrase, boolean fips) throws Exception {

        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration<String> enumeration = keyStore.aliases();
        while (enumeration.hasMoreElements()) {
            String nextElement = enumeration.nextElement();
            if (keyStore.isKeyEntry(nextElement)) {
                privateKey = (PrivateKey) keyStore.getKey(nextElement, keyPassphrase.toCharArray());
                certificates = keyStore.getCertificateChain(nextElement);
                break;
            }
        }

        Checks.checkNotNull(privateKey);
        Checks.checkNotNull(certificates);

        return contextFor(privateKey, certificates, fips);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassphrase) throws Exception {
        return contextFor(keyStore, keyPassphrase, SecurityProviders.isFipsAvailable());
    }

    public static SSLContext defaultContext(boolean fips) throws Exception {
        Provider provider = SecurityProviders.createProvider(fips);
        return contextFor(provider, null, trustManagersFor(provider, null, fips),
                SecurityProviders.createSecureRandom(fips), fips);
    }

    public static SSLContext defaultContext() throws Exception {
        return defaultContext(SecurityProviders.isFipsAvailable());
    }

    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext instance = SSLContext.getInstance(STRINGS[4]);

        instance.init(keyManagers, trustManagers, new SecureRandom());

        return instance;
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassphrase, KeyStore trustedStore) throws Exception {

        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration<String> enumeration = keyStore.aliases();
        while (enumeration.hasMoreElements()) {
            String nextElement = enumeration.nextElement();
            if (keyStore.isKeyEntry(nextElement)) {
                privateKey = (PrivateKey) keyStore.getKey(nextElement, keyPassphrase.toCharArray());
                certificates = keyStore.getCertificateChain(nextElement);
                break;
            }
        }

        Checks.checkNotNull(privateKey);
        Checks.checkNotNull(certificates);

        List<Certificate> certificateList = new LinkedList<Certificate>();
        enumeration = trustedStore.aliases();
        while (enumeration.hasMoreElements()) {
            String nextElement = enumeration.nextElement();
            if (trustedStore.isCertificateEntry(nextElement)) {
                certificateList.add(trustedStore.getCertificate(nextElement));
            }
        }

        return systemContextFor(privateKey, certificates, certificateList.toArray(new Certificate[0]));
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassphrase) throws Exception {

        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration<String> enumeration = keyStore.aliases();
        while (enumeration.hasMoreElements()) {
            String nextElement = enumeration.nextElement();
            if (keyStore.isKeyEntry(nextElement)) {
                privateKey = (PrivateKey) keyStore.getKey(nextElement, keyPassphrase.toCharArray());
                certificates = keyStore.getCertificateChain(nextElement);
                break;
            }
        }

        Checks.checkNotNull(privateKey);
        Checks.checkNotNull(certificates);

        return systemContextFor(privateKey, certificates);
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] certificates, Certificate[] trustedCertificates) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(STRINGS[15]);
        keyStore.load(null, null);
        addKey(keyStore, privateKey, certificates);
        addTrustedCertificates(keyStore, trustedCertificates);

        return systemContextFor(keyManagersFor(null, keyStore,false), trustManagersFor(null, keyStore,false));
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] certificates, TrustManager trustManager) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(STRINGS[14]);
        keyStore.load(null, null);
        addKey(keyStore, privateKey, certificates);

        return systemContextFor(keyManagersFor(null, keyStore,false), new TrustManager[]{trustManager});
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] certificates) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(STRINGS[14]);
        keyStore.load(null, null);
        addKey(keyStore, privateKey, certificates);

        return systemContextFor(keyManagersFor(null, keyStore,false), trustManagersFor(null, null,false));
    }

    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, trustManagersFor(null, null, false),
                new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean fips) {
        try {
            return defaultContext(fips).getSupportedSSLParameters().getProtocols();
        }
        catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(SecurityProviders.isFipsAvailable());
    }

    public static String[] supportedCipherSuites(boolean fips) {
        try {
            return ArrayUtils.sort(defaultContext(fips).getSupportedSSLParameters().getCipherSuites(),
                    new CipherSuiteComparator());
        }
        catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(SecurityProviders.isFipsAvailable());
    }

    //copy session from masterSocket
    public static SSLSocket reuseSession(SSLSocket masterSocket, SSLSocket socket) throws Exception {
        SSLSession session = masterSocket.getSession();
        try {
            return reuseSessionOracle(session, socket);
        }
        catch (Exception e) {
            return reuseSessionBc(session, socket);
        }
    }

    private static SSLSocket reuseSessionOracle(SSLSession session,SSLSocket socket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();
        Object sslClientSessionCache = FieldValueReader.getFieldValueByName(sessionContext, STRINGS[9]);
        MethodInvoker.invoke(sslClientSessionCache, STRINGS[7], String.format(STRINGS[11], socket.getInetAddress().getHostName(), socket.getPort()).toLowerCase(Locale.ROOT), session);
        MethodInvoker.invoke(sslClientSessionCache, STRINGS[7], String.format(STRINGS[11], socket.getInetAddress().getHostAddress(), socket.getPort()).toLowerCase(Locale.ROOT), session);
        return socket;
    }

    private static SSLSocket reuseSessionBc(SSLSession session,SSLSocket socket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();
        Object sslClientSessionCache = FieldValueReader.getFieldValueByName(sessionContext, STRINGS[2]);
        Object idData = MethodInvoker.invoke(sslClientSessionCache, STRINGS[1],
                (Object[]) ConstructorInvoker.newInstance(Class.forName(STRINGS[6]), new Class[]{byte[].class},
                        new Object[]{session.getId()}));
        Object clientSessionCache = FieldValueReader.getFieldValueByName(sessionContext, STRINGS[12]);
        MethodInvoker.invoke(clientSessionCache, STRINGS[10], String.format(STRINGS[0], socket.getInetAddress().getHostName(), socket.getPort()).toLowerCase(Locale.ROOT), idData);
        MethodInvoker.invoke(clientSessionCache, STRINGS[7], String.format(STRINGS[11], socket.getInetAddress().getHostAddress(), socket.getPort()).toLowerCase(Locale.ROOT), idData);

        return socket;
    }

    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean fips) throws Exception {
        KeyManagerFactory keyManagerFactory = provider != null ?  KeyManagerFactory.getInstance(STRINGS[13], provider) :
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        if(!fips) {
            keyManagerFactory.init(keyStore, new char[0]);
        }
        else {
            SecurityProviders.runInTask(new KeyManagerInitTask(keyManagerFactory, keyStore));
        }
        return keyManagerFactory.getKeyManagers();
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean fips) throws Exception {
        TrustManagerFactory trustManagerFactory = provider != null ? TrustManagerFactory.getInstance(STRINGS[8], provider) :
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        if(!fips) {
            trustManagerFactory.init(keyStore);
        }
        else {
            SecurityProviders.runInTask(new TrustManagerInitTask(trustManagerFactory, keyStore));
        }
        return trustManagerFactory.getTrustManagers();
    }

    private static void addKey(KeyStore keyStore, PrivateKey privateKey, Certificate... certificates) throws KeyStoreException {
        keyStore.setKeyEntry(STRINGS[5], privateKey, new char[0], certificates);
    }

    private static void addTrustedCertificates(KeyStore keyStore, Certificate... certificates) throws KeyStoreException {
        for (Certificate certificate : certificates) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("",""), certificate);
        }
    }

    private SslContextFactory() {

    }

    static {
        // unpacks the xor-masked string table, stored as two length-prefixed chunk sequences
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 5;
        int position = -1;
        int key = 74;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            }
            else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = 3;
                position = -1;
                key = 78;
                secondPart = true;
            }
            else {
                break;
            }
        }
        STRINGS = decoded;
    }

}
