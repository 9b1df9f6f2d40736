package com.elrorio.util.net.ssl;

import com.elrorio.util.reflection.ReflectionException;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.ProviderSource;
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
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@Internal
public class SslContextFactory {

    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom, boolean useXti) throws Exception {
        SSLContext context;
        try {
            context = provider != null ? SSLContext.getInstance(strings[11], provider) : SSLContext.getInstance(strings[14]);
            if (!useXti) {
                context.init(keyManagers, trustManagers, secureRandom);
            } else {
                ProviderSource.execute(() -> {
                    context.init(keyManagers, trustManagers, secureRandom);
                    return null;
                });
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        return context;
    }

    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean useXti) throws Exception {
        Provider provider = ProviderSource.providerFor(useXti);
        SecureRandom secureRandom = ProviderSource.secureRandomFor(useXti);
        return contextFor(provider, keyManagers, trustManagers, secureRandom, useXti);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] certs, Certificate[] trustedCerts, boolean useXti) throws Exception {
        Provider provider = ProviderSource.providerFor(useXti);
        KeyStore keyStore = ProviderSource.keyStoreFor(useXti);
        addKey(keyStore, key, certs);
        addTrustedCertificates(keyStore, trustedCerts);
        KeyManager[] keyManagers = keyManagersFor(provider, keyStore, useXti);
        TrustManager[] trustManagers = trustManagersFor(provider, keyStore, useXti);
        SecureRandom secureRandom = ProviderSource.secureRandomFor(useXti);
        return contextFor(provider, keyManagers, trustManagers, secureRandom, useXti);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] certs, TrustManager trustManager, boolean useXti, boolean useBC) throws Exception {
        int guardValue = getGuard();
        Provider provider;
        try {
            provider = !useBC || useXti ? ProviderSource.providerFor(useXti) : (Provider) Class.forName(strings[12]).newInstance();
        } catch (Exception ex) {
            throw passThrough(ex);
        }
        // with the guard cleared the reflectively created provider is replaced by the default one
        if (useBC && !useXti && guardValue == 0) {
            Preconditions.setState(new int[2]);
            provider = ProviderSource.providerFor(useXti);
        }
        KeyStore keyStore = ProviderSource.keyStoreFor(useXti);
        addKey(keyStore, key, certs);
        KeyManager[] keyManagers = keyManagersFor(provider, keyStore, useXti);
        TrustManager[] trustManagers = {trustManager};
        SecureRandom secureRandom = ProviderSource.secureRandomFor(useXti);
        return contextFor(provider, keyManagers, trustManagers, secureRandom, useXti);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] certs, Certificate[] trustedCerts) throws Exception {
        boolean useXti = ProviderSource.isXtiEnabled();
        return contextFor(key, certs, trustedCerts, useXti);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] certs, TrustManager trustManager, boolean useXti) throws Exception {
        Provider provider = ProviderSource.providerFor(useXti);
        KeyStore keyStore = ProviderSource.keyStoreFor(useXti);
        addKey(keyStore, key, certs);
        KeyManager[] keyManagers = keyManagersFor(provider, keyStore, useXti);
        TrustManager[] trustManagers = {trustManager};
        SecureRandom secureRandom = ProviderSource.secureRandomFor(useXti);
        return contextFor(provider, keyManagers, trustManagers, secureRandom, useXti);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] certs, TrustManager trustManager) throws Exception {
        boolean useXti = ProviderSource.isXtiEnabled();
        return contextFor(key, certs, trustManager, useXti);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] certs, boolean useXti) throws Exception {
        Provider provider = ProviderSource.providerFor(useXti);
        KeyStore keyStore = ProviderSource.keyStoreFor(useXti);
        addKey(keyStore, key, certs);
        KeyManager[] keyManagers = keyManagersFor(provider, keyStore, useXti);
        TrustManager[] trustManagers = null;
        SecureRandom secureRandom = ProviderSource.secureRandomFor(useXti);
        return contextFor(provider, keyManagers, trustManagers, secureRandom, useXti);
    }

    public static SSLContext contextFor(PrivateKey key, Certificate[] certs) throws Exception {
        boolean useXti = ProviderSource.isXtiEnabled();
        return contextFor(key, certs, useXti);
    }

    public static SSLContext contextFor(Certificate[] trustedCerts, boolean useXti) throws Exception {
        Provider provider = ProviderSource.providerFor(useXti);
        KeyStore keyStore = ProviderSource.keyStoreFor(useXti);
        addTrustedCertificates(keyStore, trustedCerts);
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = trustManagersFor(provider, keyStore, useXti);
        SecureRandom secureRandom = ProviderSource.secureRandomFor(useXti);
        return contextFor(provider, keyManagers, trustManagers, secureRandom, useXti);
    }

    public static SSLContext contextFor(Certificate[] trustedCerts) throws Exception {
        boolean useXti = ProviderSource.isXtiEnabled();
        return contextFor(trustedCerts, useXti);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore, boolean useXti) throws Exception {
        PrivateKey key = null;
        int guardFlag = invertedGuard();
        Certificate[] chain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                key = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                chain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(chain);
        List<Certificate> trustCerts = new LinkedList<>();
        Enumeration<String> aliases2 = trustStore.aliases();
        while (aliases2.hasMoreElements()) {
            String alias = aliases2.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustCerts.add(trustStore.getCertificate(alias));
            }
            if (guardFlag != 0) {
                break;
            }
        }

        try {
            SSLContext context = contextFor(key, chain, trustCerts.toArray(new Certificate[0]), useXti);
            if (Preconditions.getState() != null) {
                guardFlag++;
                setGuard(guardFlag);
            }
            return context;
        } catch (Exception ex) {
            throw passThrough(ex);
        }
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore) throws Exception {
        boolean useXti = ProviderSource.isXtiEnabled();
        return contextFor(keyStore, keyPassword, trustStore, useXti);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword, boolean useXti) throws Exception {
        PrivateKey key = null;
        Certificate[] chain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                key = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                chain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(chain);
        return contextFor(key, chain, useXti);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyPassword) throws Exception {
        boolean useXti = ProviderSource.isXtiEnabled();
        return contextFor(keyStore, keyPassword, useXti);
    }

    public static SSLContext defaultContext(boolean useXti) throws Exception {
        Provider provider = ProviderSource.providerFor(useXti);
        KeyManager[] keyManagers = null;
        TrustManager[] trustManagers = null;
        SecureRandom secureRandom = ProviderSource.secureRandomFor(useXti);
        return contextFor(provider, keyManagers, trustManagers, secureRandom, useXti);
    }

    public static SSLContext defaultContext() throws Exception {
        boolean useXti = ProviderSource.isXtiEnabled();
        return defaultContext(useXti);
    }

    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext context = SSLContext.getInstance(strings[14]);
        SecureRandom secureRandom = new SecureRandom();
        context.init(keyManagers, trustManagers, secureRandom);
        return context;
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassword, KeyStore trustStore) throws Exception {
        PrivateKey key = null;
        int guardFlag = invertedGuard();
        Certificate[] chain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                key = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                chain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(chain);
        List<Certificate> trustCerts = new LinkedList<>();
        Enumeration<String> aliases2 = trustStore.aliases();
        while (aliases2.hasMoreElements()) {
            String alias2 = aliases2.nextElement();
            if (trustStore.isCertificateEntry(alias2)) {
                trustCerts.add(trustStore.getCertificate(alias2));
            }
            if (guardFlag != 0) {
                break;
            }
        }

        return systemContextFor(key, chain, trustCerts.toArray(new Certificate[0]));
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyPassword) throws Exception {
        PrivateKey key = null;
        Certificate[] chain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                key = (PrivateKey) keyStore.getKey(alias, keyPassword.toCharArray());
                chain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(chain);
        return systemContextFor(key, chain);
    }

    public static SSLContext systemContextFor(PrivateKey key, Certificate[] certs, Certificate[] trustedCerts) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(strings[6]);
        keyStore.load(null, null);
        addKey(keyStore, key, certs);
        addTrustedCertificates(keyStore, trustedCerts);
        KeyManager[] keyManagers = keyManagersFor(null, keyStore, false);
        TrustManager[] trustManagers = trustManagersFor(null, keyStore, false);
        return systemContextFor(keyManagers, trustManagers);
    }

    public static SSLContext systemContextFor(PrivateKey key, Certificate[] certs, TrustManager trustManager) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(strings[2]);
        keyStore.load(null, null);
        addKey(keyStore, key, certs);
        KeyManager[] keyManagers = keyManagersFor(null, keyStore, false);
        TrustManager[] trustManagers = {trustManager};
        return systemContextFor(keyManagers, trustManagers);
    }

    public static SSLContext systemContextFor(PrivateKey key, Certificate[] certs) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(strings[2]);
        keyStore.load(null, null);
        addKey(keyStore, key, certs);
        KeyManager[] keyManagers = keyManagersFor(null, keyStore, false);
        TrustManager[] trustManagers = null;
        return systemContextFor(keyManagers, trustManagers);
    }

    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, (TrustManager[]) null, new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean useXti) {
        try {
            SSLContext context = defaultContext(useXti);
            SSLParameters supportedSSLParameters = context.getSupportedSSLParameters();
            return supportedSSLParameters.getProtocols();
        } catch (Exception ignored) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        boolean useXti = ProviderSource.isXtiEnabled();
        return supportedProtocols(useXti);
    }

    public static String[] supportedCipherSuites(boolean useXti) {
        try {
            SSLContext context = defaultContext(useXti);
            SSLParameters supportedSSLParameters = context.getSupportedSSLParameters();
            return ArrayUtil.sort(supportedSSLParameters.getCipherSuites(), new PerfectForwardSecrecyCipherSuiteComparator());
        } catch (Exception ignored) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        boolean useXti = ProviderSource.isXtiEnabled();
        return supportedCipherSuites(useXti);
    }

    public static SSLSocket reuseSession(SSLSocket source, SSLSocket target) throws Exception {
        SSLSession session = source.getSession();
        try {
            return reuseSessionOracle(session, target);
        } catch (Exception ex) {
            return reuseSessionBc(session, target);
        }
    }

    private static SSLSocket reuseSessionOracle(SSLSession session, SSLSocket target) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();

        try {
            Object sslSessionCache = FieldReader.getFieldValueByName(sessionContext, strings[1]);
            MethodInvoker.setProperty(sslSessionCache, strings[3], String.format(strings[7], target.getInetAddress().getHostName(), target.getPort()).toLowerCase(Locale.ROOT), session);
            MethodInvoker.setProperty(sslSessionCache, strings[3], String.format(strings[7], target.getInetAddress().getHostAddress(), target.getPort()).toLowerCase(Locale.ROOT), session);
        } catch (ReflectionException ignored) {
            Object sslSessionCache = FieldReader.getFieldValueByName(sessionContext, strings[0]);
            Object cachedSession = MethodInvoker.invokeMatching(sslSessionCache, strings[15], new Object[]{String.format(strings[7], session.getPeerHost(), session.getPeerPort()).toLowerCase(Locale.ROOT)});
            MethodInvoker.setProperty(sslSessionCache, strings[3], String.format(strings[7], target.getInetAddress().getHostName(), target.getPort()).toLowerCase(Locale.ROOT), cachedSession);
            MethodInvoker.setProperty(sslSessionCache, strings[3], String.format(strings[7], target.getInetAddress().getHostAddress(), target.getPort()).toLowerCase(Locale.ROOT), cachedSession);
        }

        return target;
    }

    private static SSLSocket reuseSessionBc(SSLSession session, SSLSocket target) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();
        Object sslSessionCache = FieldReader.getFieldValueByName(sessionContext, strings[9]);
        Object sessionID = MethodInvoker.invokeMatching(sslSessionCache, strings[4], (Object[]) ConstructorInvoker.newInstance(Class.forName(strings[16]), new Class[]{byte[].class}, new Object[]{session.getId()}));
        Object sessionMap = FieldReader.getFieldValueByName(sessionContext, strings[18]);
        MethodInvoker.setProperty(sessionMap, strings[17], String.format(strings[8], target.getInetAddress().getHostName(), target.getPort()).toLowerCase(Locale.ROOT), sessionID);
        MethodInvoker.setProperty(sessionMap, strings[3], String.format(strings[7], target.getInetAddress().getHostAddress(), target.getPort()).toLowerCase(Locale.ROOT), sessionID);
        return target;
    }

    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean useXti) throws Exception {
        int guardValue = getGuard();
        KeyManagerFactory keyManagerFactory;
        try {
            keyManagerFactory = provider != null ? KeyManagerFactory.getInstance(strings[13], provider) : KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            if (!useXti) {
                keyManagerFactory.init(keyStore, null);
            }
            if (useXti || guardValue == 0) {
                ProviderSource.execute(() -> {
                    keyManagerFactory.init(keyStore, null);
                    return null;
                });
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        return keyManagerFactory.getKeyManagers();
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean useXti) throws Exception {
        int guardFlag = invertedGuard();
        TrustManagerFactory trustManagerFactory;
        try {
            trustManagerFactory = provider != null ? TrustManagerFactory.getInstance(strings[10], provider) : TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            if (!useXti) {
                trustManagerFactory.init(keyStore);
            }
            if (useXti || guardFlag != 0) {
                ProviderSource.execute(() -> {
                    trustManagerFactory.init(keyStore);
                    return null;
                });
            }
        } catch (Exception ex) {
            throw passThrough(ex);
        }

        return trustManagerFactory.getTrustManagers();
    }

    private static void addKey(KeyStore keyStore, PrivateKey key, Certificate[] certs) throws KeyStoreException {
        Certificate[] certificates = certs;
        String defaultAlias = strings[5];
        keyStore.setKeyEntry(defaultAlias, key, null, certificates);
    }

    private static void addTrustedCertificates(KeyStore keyStore, Certificate[] certs) throws KeyStoreException {
        int len = certs.length;
        int guardFlag = invertedGuard();
        for (int i = 0; i < len; i++) {
            Certificate cert = certs[i];
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), cert);
            if (guardFlag != 0) {
                break;
            }
        }
    }

    private static int guard;
    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks in two parts, each character XOR-masked by position and part.
    static {
        String[] raw = new String[19];
        int n = 0;
        String t = "";
        int l = t.length();
        char q = 14;
        setGuard(16);
        int partKey = 18;
        boolean lastPart = false;

        for (int o = -1; ; ) {

            String subSequence = t.substring(++o, o + q);

            char[] ascii = subSequence.toCharArray();

            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                ascii[i] = (char) (ascii[i] ^ (partKey ^ mask));
                i++;
            } while (i < ascii.length);

            subSequence = new String(ascii).intern();
            raw[n++] = subSequence;

            if ((o += q) < l) {
                q = t.charAt(o);
                continue;
            }
            if (lastPart) {
                break;
            }
            t = "";
            l = t.length();
            q = 3;
            o = -1;
            partKey = 5;
            lastPart = true;
        }
        strings = raw;
    }

    public static void setGuard(int value) {
        guard = value;
    }

    public static int getGuard() {
        return guard;
    }

    public static int invertedGuard() {
        return getGuard() == 0x0 ? 0x1 : 0x0;
    }

    private SslContextFactory() {
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }
}
