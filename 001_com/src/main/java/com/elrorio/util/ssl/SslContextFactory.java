package com.elrorio.util.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.Internal;
import com.elrorio.util.security.ProviderRegistry;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import static com.elrorio.util.Guard.require;
import static com.elrorio.util.Guard.status;
import static com.elrorio.util.reflect.ConstructorInvoker.newInstance;
import static com.elrorio.util.reflect.FieldAccessor.getFieldValueByName;
import static com.elrorio.util.reflect.MethodInvoker.invoke;
import static java.lang.String.format;
import static java.util.Locale.ROOT;

@Internal
public class SslContextFactory {

    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random, boolean sync) throws Exception {
        SSLContext context = (provider != null) ? SSLContext.getInstance(strings[5], provider) : SSLContext.getInstance(strings[5]);

        if (sync) {
            ProviderRegistry.runInDaemonThread(new SslContextInitTask(context, keyManagers, trustManagers, random));
        } else {
            context.init(keyManagers, trustManagers, random);
        }

        return context;
    }

    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean sync) throws Exception {
        return contextFor(ProviderRegistry.createProvider(sync), keyManagers, trustManagers, ProviderRegistry.getSecureRandom(sync), sync);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] keyCertificates, Certificate[] trustedCertificates, boolean sync) throws Exception {
        Provider provider = ProviderRegistry.createProvider(sync);
        KeyStore keyStore = ProviderRegistry.getKeyStore(sync);

        addKey(keyStore, privateKey, keyCertificates);
        addTrustedCertificates(keyStore, trustedCertificates);

        return contextFor(provider, keyManagersFor(provider, keyStore, sync), trustManagersFor(provider, keyStore, sync), ProviderRegistry.getSecureRandom(sync), sync);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] keyCertificates, Certificate[] trustedCertificates) throws Exception {
        return contextFor(privateKey, keyCertificates, trustedCertificates, ProviderRegistry.isAvailable());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] keyCertificates, TrustManager trustManager, boolean sync) throws Exception {
        Provider provider = ProviderRegistry.createProvider(sync);
        KeyStore keyStore = ProviderRegistry.getKeyStore(sync);

        addKey(keyStore, privateKey, keyCertificates);

        return contextFor(provider, keyManagersFor(provider, keyStore, sync), new TrustManager[]{trustManager},
                ProviderRegistry.getSecureRandom(sync), sync);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] keyCertificates, TrustManager trustManager) throws Exception {
        return contextFor(privateKey, keyCertificates, trustManager, ProviderRegistry.isAvailable());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] keyCertificates, boolean sync) throws Exception {
        return contextFor(privateKey, keyCertificates, new DefaultTrustManager(), sync);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] keyCertificates) throws Exception {
        return contextFor(privateKey, keyCertificates, new DefaultTrustManager());
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates, boolean sync) throws Exception {
        Provider provider = ProviderRegistry.createProvider(sync);
        KeyStore keyStore = ProviderRegistry.getKeyStore(sync);

        addTrustedCertificates(keyStore, trustedCertificates);

        return contextFor(provider, null, trustManagersFor(provider, keyStore, sync), ProviderRegistry.getSecureRandom(sync), sync);
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates) throws Exception {
        return contextFor(trustedCertificates, ProviderRegistry.isAvailable());
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore, boolean sync) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                certificates = keyStore.getCertificateChain(alias);
                break;
            }
        }

        require(privateKey);
        require(certificates);

        List<Certificate> trustedCerts = new LinkedList<Certificate>();
        aliases = trustStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCerts.add(trustStore.getCertificate(alias));
            }
        }

        SSLContext context = contextFor(privateKey, certificates, trustedCerts.toArray(new Certificate[0]), sync);
        if (status() == 0) {
            SslEngineWrapper.setSharedStrings(new String[5]);
        }
        return context;
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore) throws Exception {
        return contextFor(keyStore, keyPassword, trustStore, ProviderRegistry.isAvailable());
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, boolean sync) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                certificates = keyStore.getCertificateChain(alias);
                break;
            }
        }

        require(privateKey);
        require(certificates);

        return contextFor(privateKey, certificates, sync);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword) throws Exception {
        return contextFor(keyStore, keyPassword, ProviderRegistry.isAvailable());
    }

    public static SSLContext defaultContext(boolean sync) throws Exception {
        return contextFor(ProviderRegistry.createProvider(sync), null, null, ProviderRegistry.getSecureRandom(sync), sync);
    }

    public static SSLContext defaultContext() throws Exception {
        return defaultContext(ProviderRegistry.isAvailable());
    }

    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext sslContext = SSLContext.getInstance(strings[10]);
        sslContext.init(keyManagers, trustManagers, new SecureRandom());
        return sslContext;
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                certificates = keyStore.getCertificateChain(alias);
                break;
            }
        }

        require(privateKey);
        require(certificates);

        List<Certificate> trustedCerts = new LinkedList<Certificate>();
        aliases = trustStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCerts.add(trustStore.getCertificate(alias));
            }
        }

        return systemContextFor(privateKey, certificates, trustedCerts.toArray(new Certificate[0]));
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassword) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] certificates = null;
        Enumeration aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = (String) aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                certificates = keyStore.getCertificateChain(alias);
                break;
            }
        }

        require(privateKey);
        require(certificates);

        return systemContextFor(privateKey, certificates);
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] keyCertificates, Certificate[] trustedCertificates) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(strings[6]);
        keyStore.load(null, null);

        addKey(keyStore, privateKey, keyCertificates);
        addTrustedCertificates(keyStore, trustedCertificates);

        return systemContextFor(keyManagersFor(null, keyStore, false), trustManagersFor(null, keyStore, false));
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] keyCertificates, TrustManager trustManager) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(strings[2]);
        keyStore.load(null, null);

        addKey(keyStore, privateKey, keyCertificates);

        return systemContextFor(keyManagersFor(null, keyStore, false), new TrustManager[]{trustManager});
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] keyCertificates) throws Exception {
        return systemContextFor(privateKey, keyCertificates, new DefaultTrustManager());
    }

    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, null, new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean sync) {
        try {
            return defaultContext(sync).getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(ProviderRegistry.isAvailable());
    }

    public static String[] supportedCipherSuites(boolean sync) {
        try {
            return ArrayFormatter.sorted(defaultContext(sync).getSupportedSSLParameters().getCipherSuites(), new CipherSuiteComparator());
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(ProviderRegistry.isAvailable());
    }

    public static SSLSocket reuseSession(SSLSocket source, SSLSocket destination) throws Exception {
        SSLSession sslSession = source.getSession();
        // Tries the Oracle JSSE session cache layout first, then the Bouncy Castle one.
        try {
            return reuseSessionOracle(sslSession, destination);
        } catch (Exception e) {
            return reuseSessionBc(sslSession, destination);
        }
    }

    private static SSLSocket reuseSessionOracle(SSLSession sslSession, SSLSocket destination) throws Exception {
        SSLSessionContext sslSessionContext = sslSession.getSessionContext();
        Object sslSessionCache = getFieldValueByName(sslSessionContext, strings[1]);
        invoke(sslSessionCache, strings[7], format(strings[4], destination.getInetAddress().getHostName(), destination.getPort()).toLowerCase(ROOT), sslSession);
        invoke(sslSessionCache, strings[7], format(strings[4], destination.getInetAddress().getHostAddress(), destination.getPort()).toLowerCase(ROOT), sslSession);

        return destination;
    }

    private static SSLSocket reuseSessionBc(SSLSession sslSession, SSLSocket destination) throws Exception {
        SSLSessionContext sslSessionContext = sslSession.getSessionContext();
        Object originalSessionWrapper = getFieldValueByName(sslSessionContext, strings[9]);
        Class keyClass = Class.forName(strings[13]);
        Object key = newInstance(keyClass, new Class[]{byte[].class}, new Object[]{sslSession.getId()});
        Object sessionData = invoke(originalSessionWrapper, strings[11], new Object[]{key});
        Object sessionCache = getFieldValueByName(sslSessionContext, strings[14]);
        invoke(sessionCache, strings[0], format(strings[3], destination.getInetAddress().getHostName(), destination.getPort()).toLowerCase(ROOT), sessionData);
        invoke(sessionCache, strings[7], format(strings[4], destination.getInetAddress().getHostAddress(), destination.getPort()).toLowerCase(ROOT), sessionData);

        return destination;
    }

    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean sync) throws Exception {
        KeyManager[] keyManagers;
        KeyManagerFactory keyManagerFactory = (provider != null) ? KeyManagerFactory.getInstance(strings[8], provider) : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());

        if (sync) {
            ProviderRegistry.runInDaemonThread(new KeyManagerInitTask(keyManagerFactory, keyStore));
        } else {
            keyManagerFactory.init(keyStore, new char[0]);
        }

        keyManagers = keyManagerFactory.getKeyManagers();

        return keyManagers;
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean sync) throws Exception {
        TrustManager[] trustManagers;
        TrustManagerFactory trustManagerFactory = (provider != null) ? TrustManagerFactory.getInstance(strings[15], provider) : TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

        if (sync) {
            ProviderRegistry.runInDaemonThread(new TrustManagerInitTask(trustManagerFactory, keyStore));
        } else {
            trustManagerFactory.init(keyStore);
        }

        trustManagers = trustManagerFactory.getTrustManagers();

        return trustManagers;
    }

    private static void addKey(KeyStore keyStore, PrivateKey privateKey, Certificate... certificates) throws KeyStoreException {
        keyStore.setKeyEntry(strings[12], privateKey, new char[0], certificates);
    }

    private static void addTrustedCertificates(KeyStore keyStore, Certificate... certificates) throws KeyStoreException {
        for (Certificate trustedCertificate : certificates) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), trustedCertificate);
        }
    }

    private SslContextFactory() {
    }

    private static final String[] strings = new String[16];

    // Decodes the encoded string table: two data blocks of length-prefixed chunks, each chunk XOR-ed with a block key.
    static {
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunk = '\u0003';
        int offset = -1;
        int key = 84;
        boolean secondBlock = false;

        while (true) {
            offset++;
            char[] charArray = data.substring(offset, offset + chunk).toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int cipherPart;
                switch (i % 7) {
                    case 0:
                        cipherPart = 17;
                        break;
                    case 1:
                        cipherPart = 8;
                        break;
                    case 2:
                        cipherPart = 7;
                        break;
                    case 3:
                        cipherPart = 21;
                        break;
                    case 4:
                        cipherPart = 80;
                        break;
                    case 5:
                        cipherPart = 10;
                        break;
                    default:
                        cipherPart = 25;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (key ^ cipherPart));
            }

            strings[index++] = new String(charArray).intern();
            offset += chunk;

            if (offset < dataLength) {
                chunk = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            chunk = '\u000e';
            offset = -1;
            key = 87;
            secondBlock = true;
        }
    }
}
