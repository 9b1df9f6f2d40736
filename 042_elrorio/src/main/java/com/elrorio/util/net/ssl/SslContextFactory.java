package com.elrorio.util.net.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.ReflectionException;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.FieldValue;
import com.elrorio.util.MethodInvoker;
import com.elrorio.util.Instantiator2;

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

@EntryPointMarker
public class SslContextFactory {

    private static final String[] STRINGS;

    private static String state;

    // Decodes the length-prefixed string table.
    static {
        String[] strings = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0005';
        setState("");
        int position = -1;
        int key = 28;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\f';
            position = -1;
            key = 88;
            lastPart = true;
        }
        STRINGS = strings;
    }

    private static SSLSocket reuseSessionBc(SSLSession sslSession, SSLSocket sslSocket) throws Exception {
        SSLSessionContext sslSessionContext = sslSession.getSessionContext();
        Object object = FieldValue.getFieldValue(sslSessionContext, STRINGS[16]);
        Object value = MethodInvoker.invoke(object, STRINGS[3], (Object[]) Instantiator2.newInstance(Class.forName(STRINGS[14]), new Class[]{byte[].class}, new Object[]{sslSession.getId()}));
        Object hostNamesCache = FieldValue.getFieldValue(sslSessionContext, STRINGS[11]);
        MethodInvoker.invoke(hostNamesCache, STRINGS[4], String.format(STRINGS[17], sslSocket.getInetAddress().getHostName(), sslSocket.getPort()).toLowerCase(Locale.ROOT), value);
        MethodInvoker.invoke(hostNamesCache, STRINGS[15], String.format(STRINGS[0], sslSocket.getInetAddress().getHostAddress(), sslSocket.getPort()).toLowerCase(Locale.ROOT), value);

        return sslSocket;
    }

    private static SSLSocket reuseSessionOracle(SSLSession sslSession, SSLSocket sslSocket) throws Exception {
        SSLSessionContext sslSessionContext = sslSession.getSessionContext();
        try {
            Object sessionCache = FieldValue.getFieldValue(sslSessionContext, STRINGS[12]);
            MethodInvoker.invoke(sessionCache, STRINGS[15], String.format(STRINGS[0], sslSocket.getInetAddress().getHostName(), sslSocket.getPort()).toLowerCase(Locale.ROOT), sslSession);
            MethodInvoker.invoke(sessionCache, STRINGS[15], String.format(STRINGS[0], sslSocket.getInetAddress().getHostAddress(), sslSocket.getPort()).toLowerCase(Locale.ROOT), sslSession);
        } catch (ReflectionException ignored) {
            Object sessionCache = FieldValue.getFieldValue(sslSessionContext, STRINGS[1]);
            Object cachedSession = MethodInvoker.invoke(sessionCache, STRINGS[2], new Object[]{String.format(STRINGS[0], sslSession.getPeerHost(), sslSession.getPeerPort()).toLowerCase(Locale.ROOT)});
            MethodInvoker.invoke(sessionCache, STRINGS[15], String.format(STRINGS[0], sslSocket.getInetAddress().getHostName(), sslSocket.getPort()).toLowerCase(Locale.ROOT), cachedSession);
            MethodInvoker.invoke(sessionCache, STRINGS[15], String.format(STRINGS[0], sslSocket.getInetAddress().getHostAddress(), sslSocket.getPort()).toLowerCase(Locale.ROOT), cachedSession);
        }

        return sslSocket;
    }

    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom, boolean fipsCompliant) throws Exception {
        String pf = getState();
        SSLContext context;
		if (provider != null) {
			context = SSLContext.getInstance(STRINGS[6], provider);
		} else {
			context = SSLContext.getInstance(STRINGS[6]);
		}
        if (!fipsCompliant) {
            context.init(keyManagers, trustManagers, secureRandom);
            if (pf != null) {
                return context;
            }
        }
        CipherProvider.execute(() -> {
            context.init(keyManagers, trustManagers, secureRandom);
            return null;
        });
        return context;
    }

    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean fipsCompliant) throws Exception {
        return contextFor(CipherProvider.getProvider(fipsCompliant), keyManagers, trustManagers, CipherProvider.getRandom(fipsCompliant), fipsCompliant);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, Certificate[] trustedCertificates, boolean fipsCompliant) throws Exception {
        Provider provider = CipherProvider.getProvider(fipsCompliant);
        KeyStore keyStore = CipherProvider.getKeyStore(fipsCompliant);

        addKey(keyStore, privateKey, privateKeyChain);
        addTrustedCertificates(keyStore, trustedCertificates);

        return contextFor(provider, keyManagersFor(provider, keyStore, fipsCompliant), trustManagersFor(provider, keyStore, fipsCompliant), CipherProvider.getRandom(fipsCompliant), fipsCompliant);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, Certificate[] trustedCertificates) throws Exception {
        return contextFor(privateKey, privateKeyChain, trustedCertificates, CipherProvider.isLegacy());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, TrustManager trustManager, boolean fipsCompliant) throws Exception {
        Provider provider = CipherProvider.getProvider(fipsCompliant);
        KeyStore keyStore = CipherProvider.getKeyStore(fipsCompliant);

        addKey(keyStore, privateKey, privateKeyChain);

        return contextFor(provider, keyManagersFor(provider, keyStore, fipsCompliant), new TrustManager[]{trustManager}, CipherProvider.getRandom(fipsCompliant), fipsCompliant);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, TrustManager trustManager) throws Exception {
        return contextFor(privateKey, privateKeyChain, trustManager, CipherProvider.isLegacy());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, boolean fipsCompliant) throws Exception {
        return contextFor(privateKey, privateKeyChain, new DefaultTrustManager(), fipsCompliant);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain) throws Exception {
        return contextFor(privateKey, privateKeyChain, new DefaultTrustManager());
    }

    public static SSLContext contextFor(Certificate[] peerCertificates, boolean fipsCompliant) throws Exception {
        Provider provider = CipherProvider.getProvider(fipsCompliant);
        KeyStore keyStore = CipherProvider.getKeyStore(fipsCompliant);

        addTrustedCertificates(keyStore, peerCertificates);

        return contextFor(provider, null, trustManagersFor(provider, keyStore, fipsCompliant), CipherProvider.getRandom(fipsCompliant), fipsCompliant);
    }

    public static SSLContext contextFor(Certificate[] peerCertificates) throws Exception {
        return contextFor(peerCertificates, CipherProvider.isLegacy());
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyStorePassword, KeyStore trustStore, boolean fipsCompliant) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;
        String pf = getState();
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyStorePassword.toCharArray());
                privateKeyChain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.requireNonNull(privateKey);
        Preconditions.requireNonNull(privateKeyChain);

        List<Certificate> trustedCertificates = new LinkedList<>();
        aliases = trustStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCertificates.add(trustStore.getCertificate(alias));
            }
            if (pf == null) {
                Preconditions.setMessage("");
                break;
            }
        }

        return contextFor(privateKey, privateKeyChain, trustedCertificates.toArray(new Certificate[0]), fipsCompliant);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyStorePassword, KeyStore trustStore) throws Exception {
        return contextFor(keyStore, keyStorePassword, trustStore, CipherProvider.isLegacy());
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyStorePassword, boolean fipsCompliant) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyStorePassword.toCharArray());
                privateKeyChain = keyStore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.requireNonNull(privateKey);
        Preconditions.requireNonNull(privateKeyChain);
        return contextFor(privateKey, privateKeyChain, fipsCompliant);
    }

    public static SSLContext contextFor(KeyStore keyStore, String keyStorePassword) throws Exception {
        return contextFor(keyStore, keyStorePassword, CipherProvider.isLegacy());
    }

    public static SSLContext defaultContext(boolean fipsCompliant) throws Exception {
        return contextFor(CipherProvider.getProvider(fipsCompliant), null, null, CipherProvider.getRandom(fipsCompliant), fipsCompliant);
    }

    public static SSLContext defaultContext() throws Exception {
        return defaultContext(CipherProvider.isLegacy());
    }

    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext context = SSLContext.getInstance(STRINGS[10]);
        context.init(keyManagers, trustManagers, new SecureRandom());
        return context;
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyStorePassword, KeyStore trustStore) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;

        String pf = getState();
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyStorePassword.toCharArray());
                privateKeyChain = keyStore.getCertificateChain(alias);
                break;
            }
        }

        Preconditions.requireNonNull(privateKey);
        Preconditions.requireNonNull(privateKeyChain);

        List<Certificate> trustedCertificates = new LinkedList<>();

        aliases = trustStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (trustStore.isCertificateEntry(alias)) {
                trustedCertificates.add(trustStore.getCertificate(alias));
            }
            if (pf == null) break;
        }

        try {
            SSLContext sslContext = systemContextFor(privateKey, privateKeyChain, trustedCertificates.toArray(new Certificate[0]));

            if (Preconditions.getMessage() != null) setState("");

            return sslContext;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static SSLContext systemContextFor(KeyStore keyStore, String keyStorePassword) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;

        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStore.getKey(alias, keyStorePassword.toCharArray());
                privateKeyChain = keyStore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.requireNonNull(privateKey);
        Preconditions.requireNonNull(privateKeyChain);

        return systemContextFor(privateKey, privateKeyChain);
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] privateKeyChain, Certificate[] trustedCertificates) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(STRINGS[5]);
        keyStore.load(null, null);

        addKey(keyStore, privateKey, privateKeyChain);
        addTrustedCertificates(keyStore, trustedCertificates);

        return systemContextFor(keyManagersFor(null, keyStore, false), trustManagersFor(null, keyStore, false));
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] privateKeyChain, TrustManager trustManager) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(STRINGS[8]);
        keyStore.load(null, null);

        addKey(keyStore, privateKey, privateKeyChain);

        return systemContextFor(keyManagersFor(null, keyStore, false), new TrustManager[]{trustManager});
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] privateKeyChain) throws Exception {
        return systemContextFor(privateKey, privateKeyChain, new DefaultTrustManager());
    }

    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, null, new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean fipsCompliant) {
        String[] supportedProtocols;
        try {
            supportedProtocols = defaultContext(fipsCompliant).getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            supportedProtocols = new String[0];
        }
        return supportedProtocols;
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(CipherProvider.isLegacy());
    }

    public static String[] supportedCipherSuites(boolean fipsCompliant) {
        String[] supportedCipherSuites;
        try {
            supportedCipherSuites = ArrayUtils.sort(defaultContext(fipsCompliant).getSupportedSSLParameters().getCipherSuites(), new PerfectForwardSecrecyCipherSuiteComparator());
        } catch (Exception e) {
            supportedCipherSuites = new String[0];
        }
        return supportedCipherSuites;
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(CipherProvider.isLegacy());
    }

    public static SSLSocket reuseSession(SSLSocket fromSslSocket, SSLSocket toSslSocket) throws Exception {
        SSLSession sslSession = fromSslSocket.getSession();
        try {
            return reuseSessionOracle(sslSession, toSslSocket);
        } catch (Exception e) {
            return reuseSessionBc(sslSession, toSslSocket);
        }
    }

    private static KeyManager[] keyManagersFor(Provider provider, KeyStore keyStore, boolean fipsCompliant) throws Exception {
        KeyManagerFactory keyManagerFactory;
        String pf = getState();
		if (provider != null) {
			keyManagerFactory = KeyManagerFactory.getInstance(STRINGS[7], provider);
		} else {
			keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		}
        if (!fipsCompliant) {
            keyManagerFactory.init(keyStore, new char[0]);
            if (pf != null) {
                return keyManagerFactory.getKeyManagers();
            }
        }
        CipherProvider.execute(() -> {
            keyManagerFactory.init(keyStore, new char[0]);
            return null;
        });
        return keyManagerFactory.getKeyManagers();
    }

    private static TrustManager[] trustManagersFor(Provider provider, KeyStore keyStore, boolean fipsCompliant) throws Exception {
        TrustManagerFactory trustManagerFactory;
        String pf = getState();
		if (provider != null) {
			trustManagerFactory = TrustManagerFactory.getInstance(STRINGS[13], provider);
		} else {
			trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		}

        if (!fipsCompliant) {
            trustManagerFactory.init(keyStore);
            if (pf != null) {
                return trustManagerFactory.getTrustManagers();
            }
        }
        CipherProvider.execute(() -> {
            trustManagerFactory.init(keyStore);
            return null;
        });

        return trustManagerFactory.getTrustManagers();
    }

    private static void addKey(KeyStore keyStore, PrivateKey privateKey, Certificate... privateKeyChain) throws KeyStoreException {
        keyStore.setKeyEntry(STRINGS[9], privateKey, new char[0], privateKeyChain);
    }

    private static void addTrustedCertificates(KeyStore keyStore, Certificate... trustedCertificates) throws KeyStoreException {
        String pf = getState();
        for (Certificate trustedCertificate : trustedCertificates) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), trustedCertificate);
            if (pf == null)
                break;
        }
    }

    private SslContextFactory() {
    }

    public static void setState(String state) {
        SslContextFactory.state = state;
    }

    public static String getState() {
        return state;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
