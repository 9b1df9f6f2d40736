/*
 * Builds javax.net.ssl SSLContext objects from a provider and key/trust managers, from a private
 * key with its chain, from trusted certificates, or from key stores; it can also list supported
 * protocols and cipher suites and make one socket reuse another's session. Most overloads pass
 * their input down to the five-argument contextFor: key material goes into a fresh in-memory
 * KeyStore, which feeds keyManagersFor and trustManagersFor. The "system" variants use the
 * platform's default algorithms and skip the FIPS-aware SecurityProviders helpers. The algorithm,
 * store, field and method names all come from the static strings table, so the static initializer
 * must have filled it first.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.reflection.FieldGetter;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ObjectCreator;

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
import java.util.concurrent.Callable;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@SourceMarker
public class SslContextFactory {

    /**
     * Shared static value read through getFlag by several builders here; the static initializer
     * sets it, and because setFlag is public any caller can change it for the whole class.
     */
    private static int flag;

    /**
     * Central builder: takes the SSLContext from the given provider, or from the default provider
     * when provider is null, then initialises it; with useFips the init call runs inside
     * SecurityProviders.callWithProvider rather than directly.
     */
    public static SSLContext contextFor(Provider provider, KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom secureRandom, boolean useFips) throws Exception {
        SSLContext context;
        if (provider != null) {
            context = SSLContext.getInstance(strings[15], provider);
        } else {
            context = SSLContext.getInstance(strings[0]);
        }
        if (!useFips) {
            context.init(keyManagers, trustManagers, secureRandom);
        } else {
            final SSLContext temp = context;
            SecurityProviders.callWithProvider(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    temp.init(keyManagers, trustManagers, secureRandom);
                    return null;
                }
            });
        }
        return context;
    }

    /**
     * Gets both the provider and the SecureRandom from SecurityProviders, so the useFips setting
     * decides all of the crypto sources together.
     */
    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean useFips) throws Exception {
        return contextFor(SecurityProviders.createProvider(useFips), keyManagers, trustManagers, SecurityProviders.createSecureRandom(useFips), useFips);
    }

    /**
     * The key and the trusted certificates share one fresh key store, which feeds both the key
     * manager factory and the trust manager factory.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, Certificate[] trustedCertificates, boolean useFips) throws Exception {
        Provider provider = SecurityProviders.createProvider(useFips);
        KeyStore keyStore = SecurityProviders.createKeyStore(useFips);
        addKey(keyStore, privateKey, privateKeyChain);
        addTrustedCertificates(keyStore, trustedCertificates);
        return contextFor(provider, keyManagersFor(provider, keyStore, useFips), trustManagersFor(provider, keyStore, useFips), SecurityProviders.createSecureRandom(useFips), useFips);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, Certificate[] trustedCertificates) throws Exception {
        return contextFor(privateKey, privateKeyChain, trustedCertificates, SecurityProviders.isFips());
    }

    /**
     * Uses the caller's single TrustManager as-is, so only the key side goes through a key store.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, TrustManager trustedCertificates, boolean useFips) throws Exception {
        Provider provider = SecurityProviders.createProvider(useFips);
        KeyStore keyStore = SecurityProviders.createKeyStore(useFips);
        addKey(keyStore, privateKey, privateKeyChain);
        return contextFor(provider, keyManagersFor(provider, keyStore, useFips), new TrustManager[] { trustedCertificates }, SecurityProviders.createSecureRandom(useFips), useFips);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, TrustManager trustedCertificates) throws Exception {
        return contextFor(privateKey, privateKeyChain, trustedCertificates, SecurityProviders.isFips());
    }

    /**
     * Passes a new DefaultTrustManager as the trust side.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain, boolean useFips) throws Exception {
        return contextFor(privateKey, privateKeyChain, new DefaultTrustManager(), useFips);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] privateKeyChain) throws Exception {
        return contextFor(privateKey, privateKeyChain, new DefaultTrustManager());
    }

    /**
     * Trust-only context: passing null key managers means the context presents no certificate of
     * its own.
     */
    public static SSLContext contextFor(Certificate[] trustedCertificates, boolean useFips) throws Exception {
        Provider provider = SecurityProviders.createProvider(useFips);
        KeyStore keyStore = SecurityProviders.createKeyStore(useFips);
        addTrustedCertificates(keyStore, trustedCertificates);
        return contextFor(provider, null, trustManagersFor(provider, keyStore, useFips), SecurityProviders.createSecureRandom(useFips), useFips);
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates) throws Exception {
        return contextFor(trustedCertificates, SecurityProviders.isFips());
    }

    /**
     * Takes the first alias that holds a key entry and reads it with the given password (a null
     * password throws NullPointerException). The cast fails if that entry is not a private key.
     * Only certificate entries of the trust store are collected.
     */
    public static SSLContext contextFor(KeyStore keyStoreFile, String password, KeyStore trustStoreFile, boolean useFips) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;
        int flagValue = getFlag();
        for (Enumeration<String> aliases = keyStoreFile.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (keyStoreFile.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStoreFile.getKey(alias, password.toCharArray());
                privateKeyChain = keyStoreFile.getCertificateChain(alias);
                break;
            }
        }
        // If no key entry was found, both values are still null when they reach these checks.
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(privateKeyChain);

        List<Certificate> certificates = new LinkedList<Certificate>();
        for (Enumeration<String> aliases = trustStoreFile.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (trustStoreFile.isCertificateEntry(alias))
                certificates.add(trustStoreFile.getCertificate(alias));
            if (flagValue == 0) { break; }
        }

        // passThrough returns its argument unchanged, so the catch rethrows the original
        // exception.
        try {
            SSLContext xResult = contextFor(privateKey, privateKeyChain, certificates.toArray(new Certificate[0]), useFips);
            if (Parameters.getFlags() != null) {
                flagValue++;
                setFlag(flagValue);
            }
            return xResult;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static SSLContext contextFor(KeyStore keyStoreFile, String password, KeyStore trustStoreFile) throws Exception {
        return contextFor(keyStoreFile, password, trustStoreFile, SecurityProviders.isFips());
    }

    /**
     * Reads the first key entry as the other key-store overload does, then trusts through
     * DefaultTrustManager via the overload below.
     */
    public static SSLContext contextFor(KeyStore keyStoreFile, String password, boolean useFips) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;
        for (Enumeration<String> aliases = keyStoreFile.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (keyStoreFile.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStoreFile.getKey(alias, password.toCharArray());
                privateKeyChain = keyStoreFile.getCertificateChain(alias);
                break;
            }
        }
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(privateKeyChain);

        return contextFor(privateKey, privateKeyChain, useFips);
    }

    public static SSLContext contextFor(KeyStore keyStoreFile, String password) throws Exception {
        return contextFor(keyStoreFile, password, SecurityProviders.isFips());
    }

    /**
     * Trust comes from a NullTrustManager and no key managers are given; supportedProtocols and
     * supportedCipherSuites build their contexts here.
     */
    public static SSLContext defaultContext(boolean useFips) throws Exception {
        return contextFor(SecurityProviders.createProvider(useFips), null, new TrustManager[] { new NullTrustManager() }, SecurityProviders.createSecureRandom(useFips), useFips);
    }

    public static SSLContext defaultContext() throws Exception {
        return defaultContext(SecurityProviders.isFips());
    }

    /**
     * Uses the default provider and a new SecureRandom and never consults SecurityProviders,
     * whatever the FIPS setting is.
     */
    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext context = SSLContext.getInstance(strings[0]);

        context.init(keyManagers, trustManagers, new SecureRandom());
        return context;
    }

    /**
     * Same key and trust-store scan as the four-argument contextFor, but it finishes through the
     * system builders, not the FIPS-aware ones.
     */
    public static SSLContext systemContextFor(KeyStore keyStoreFile, String password, KeyStore trustStoreFile) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;
        int flagValue = getFlag();
        for (Enumeration<String> aliases = keyStoreFile.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (keyStoreFile.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStoreFile.getKey(alias, password.toCharArray());
                privateKeyChain = keyStoreFile.getCertificateChain(alias);
                break;
            }
        }
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(privateKeyChain);

        List<Certificate> certificates = new LinkedList<Certificate>();
        for (Enumeration<String> aliases = trustStoreFile.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (trustStoreFile.isCertificateEntry(alias))
                certificates.add(trustStoreFile.getCertificate(alias));
            if (flagValue == 0) { break; }
        }

        return systemContextFor(privateKey, privateKeyChain, certificates.toArray(new Certificate[0]));
    }

    public static SSLContext systemContextFor(KeyStore keyStoreFile, String password) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] privateKeyChain = null;
        for (Enumeration<String> aliases = keyStoreFile.aliases(); aliases.hasMoreElements();) {
            String alias = aliases.nextElement();
            if (keyStoreFile.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keyStoreFile.getKey(alias, password.toCharArray());
                privateKeyChain = keyStoreFile.getCertificateChain(alias);
                break;
            }
        }
        Parameters.assertNotNull(privateKey);
        Parameters.assertNotNull(privateKeyChain);

        return systemContextFor(privateKey, privateKeyChain);
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] privateKeyChain, Certificate[] trustedCertificates) throws Exception {
        // load(null, null) gives an empty store; without it setKeyEntry would throw
        // KeyStoreException.
        KeyStore keyStore = KeyStore.getInstance(strings[7]);
        keyStore.load(null, null);
        addKey(keyStore, privateKey, privateKeyChain);
        addTrustedCertificates(keyStore, trustedCertificates);

        // A null provider makes both factories use their default algorithms, and false keeps
        // initialisation outside callWithProvider.
        return systemContextFor(keyManagersFor(null, keyStore, false), trustManagersFor(null, keyStore, false));
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] privateKeyChain, TrustManager trustedCertificates) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(strings[3]);
        keyStore.load(null, null);
        addKey(keyStore, privateKey, privateKeyChain);

        return systemContextFor(keyManagersFor(null, keyStore, false), new TrustManager[]{ trustedCertificates });
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] privateKeyChain) throws Exception {
        return systemContextFor(privateKey, privateKeyChain, new DefaultTrustManager());
    }

    /**
     * Calling the central builder with a null provider and false gets a default-provider context
     * trusting through NullTrustManager.
     */
    public static SSLContext systemContext() throws Exception {
        return contextFor(null, null, new TrustManager[] { new NullTrustManager() }, new SecureRandom(), false);
    }

    /**
     * Any failure while building the context gives an empty array, so callers never see an
     * exception from here.
     */
    public static String[] supportedProtocols(boolean useFips) {
        try {
            return defaultContext(useFips).getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(SecurityProviders.isFips());
    }

    public static String[] supportedCipherSuites(boolean useFips) {
        try {
            String[] cipherSuites = defaultContext(useFips).getSupportedSSLParameters().getCipherSuites();
            // Sorts the supported suites with PerfectForwardSecrecyCipherSuiteComparator before
            // returning them.
            return ArrayUtils.sortWith(cipherSuites, new PerfectForwardSecrecyCipherSuiteComparator());
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(SecurityProviders.isFips());
    }

    /**
     * getSession on the first socket may start its handshake. If the first reflective path throws
     * anything, the second one is tried, and an exception from that one reaches the caller.
     */
    public static SSLSocket reuseSession(SSLSocket reusableSocket, SSLSocket reuseSocket) throws Exception {
        SSLSession session = reusableSocket.getSession();
        try {
            return reuseSessionOracle(session, reuseSocket);
        } catch (Exception e) {
            return reuseSessionBc(session, reuseSocket);
        }
    }

    /**
     * Gets an internal cache object from the session context by reflection and stores the session
     * in it twice: once under the host name and once under the IP address, each joined with the
     * port by a table format string.
     */
    private static SSLSocket reuseSessionOracle(SSLSession session, SSLSocket reuseSocket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();
        Object cache = FieldGetter.get(sessionContext, strings[13]);
        String otherHost = reuseSocket.getInetAddress().getHostName();
        int otherPort = reuseSocket.getPort();
        // Lowercasing with Locale.ROOT keeps the key the same under any default locale; a Turkish
        // locale, for example, would change how 'I' is lowercased.
        MethodInvoker.invoke(cache, strings[4], String.format(strings[9], otherHost, otherPort).toLowerCase(Locale.ROOT), session);
        String otherHostIp = reuseSocket.getInetAddress().getHostAddress();
        int otherIpPort = reuseSocket.getPort();
        MethodInvoker.invoke(cache, strings[4], String.format(strings[9], otherHostIp, otherIpPort).toLowerCase(Locale.ROOT), session);
        return reuseSocket;
    }

    private static SSLSocket reuseSessionBc(SSLSession session, SSLSocket reuseSocket) throws Exception {
        SSLSessionContext sessionContext = session.getSessionContext();
        Object cache = FieldGetter.get(sessionContext, strings[12]);
        // Builds a lookup object from the session ID bytes with a class named in the table, and
        // uses it to fetch the cached entry from the first cache.
        Object element = MethodInvoker.invoke(cache, strings[2], (Object[]) ObjectCreator.create(Class.forName(strings[14]), new Class[]{byte[].class}, new Object[]{session.getId()}));

        // The fetched entry, not the SSLSession, is stored in a second cache under the host-name
        // key and the IP-address key.
        cache = FieldGetter.get(sessionContext, strings[1]);
        String otherHost = reuseSocket.getInetAddress().getHostName();
        int otherPort = reuseSocket.getPort();
        MethodInvoker.invoke(cache, strings[8], String.format(strings[6], otherHost, otherPort).toLowerCase(Locale.ROOT), element);
        String otherHostIp = reuseSocket.getInetAddress().getHostAddress();
        int otherIpPort = reuseSocket.getPort();
        MethodInvoker.invoke(cache, strings[4], String.format(strings[9], otherHostIp, otherIpPort).toLowerCase(Locale.ROOT), element);
        return reuseSocket;
    }

    /**
     * Initialises the factory with an empty password, the same one addKey uses for its entry, so
     * the two must stay equal. With FIPS on, initialisation goes through
     * SecurityProviders.callWithProvider.
     */
    private static KeyManager[] keyManagersFor(Provider provider, final KeyStore keyStore, boolean useFips) throws Exception {
        int flagValue = getFlag();
        KeyManagerFactory managerFactory;
        if (provider != null) {
            managerFactory = KeyManagerFactory.getInstance(strings[10], provider);
        } else {
            managerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        }
        if (!useFips) {
            managerFactory.init(keyStore, new char[0]);
            if (flagValue != 0) { return managerFactory.getKeyManagers(); }
        }

        final KeyManagerFactory temp = managerFactory;
        SecurityProviders.callWithProvider(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                temp.init(keyStore, new char[0]);
                return null;
            }
        });
        return managerFactory.getKeyManagers();
    }

    /**
     * The non-FIPS branch returns early only when getFlagCode gives 0; otherwise it goes on to the
     * callWithProvider path below.
     */
    private static TrustManager[] trustManagersFor(Provider provider, final KeyStore keyStore, boolean useFips) throws Exception {
        int flagCode = getFlagCode();
        TrustManagerFactory managerFactory;
        if (provider != null) {
            managerFactory = TrustManagerFactory.getInstance(strings[5], provider);
        } else {
            managerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        }
        if (!useFips) {
            managerFactory.init(keyStore);
            if (flagCode == 0) { return managerFactory.getTrustManagers(); }
        }

        final TrustManagerFactory temp = managerFactory;
        SecurityProviders.callWithProvider(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                temp.init(keyStore);
                return null;
            }
        });
        return managerFactory.getTrustManagers();
    }

    /**
     * Every call writes under the same table alias, so a second key added to the same store
     * replaces the first.
     */
    private static void addKey(KeyStore keyStore, PrivateKey privateKey, Certificate... privateKeyChain) throws KeyStoreException {
        keyStore.setKeyEntry(strings[11], privateKey, new char[0], privateKeyChain);
    }

    /**
     * Each certificate gets a random UUID alias, so certificates in the same store do not
     * overwrite each other.
     */
    private static void addTrustedCertificates(KeyStore keyStore, Certificate... trustedCertificates) throws KeyStoreException {
        int flagValue = getFlag();
        for (Certificate certificate : trustedCertificates) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString().replace("", ""), certificate);
            if (flagValue == 0) { break; }
        }
    }

    /**
     * Private constructor: the class only has static methods.
     */
    private SslContextFactory() {
     }

    static public void setFlag(int flag)  { SslContextFactory.flag = flag; }

    static public int getFlag()  { return SslContextFactory.flag; }

    /**
     * Maps the flag to a code: 0 gives 45, and any other value gives 0, so the starting value of
     * 46 gives 0.
     */
    static public int getFlagCode()  { return getFlag() == 0? 45 : 0; }

    private static Exception passThrough(Exception e)  { return e; }

    /**
     * Holds the names the methods index: protocols, factory algorithms, key store types, alias,
     * reflected field, method and class names, and format strings.
     */
    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks of two encoded blocks, each XOR-ed with its own key
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Runs before any static method can, so getFlag returns 46 unless setFlag is called.
        setFlag(46);
        int chunkLength = 7;
        int key = 1;
        int offset = -1;
        while (true) {
            offset++;
            char[] cs = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 44; break;
                    case 1: mask = 83; break;
                    case 2: mask = 19; break;
                    case 3: mask = 22; break;
                    case 4: mask = 122; break;
                    case 5: mask = 14; break;
                    default: mask = 14; break;
                }
                // Each char is XOR-ed with the block key combined with a constant that depends on
                // its position modulo 7.
                cs[index] = (char) (cs[index] ^ (key ^ mask));
                index++;
            } while (index < cs.length);
            decoded[count++] = new String(cs).intern();
            offset += chunkLength;
            // Within a block, the char that follows a chunk gives the next chunk's length; when
            // the first block ends, decoding moves to the second block with key 124 and a first
            // length of 30, and the loop stops after that block.
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else if (key == 1) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = 30;
                offset = -1;
                key = 124;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
