/*
 * Builds javax.net.ssl SSLContext objects from a private key and chain, trusted certificates,
 * whole keystores, explicit managers, or nothing at all. The key-material overloads put their
 * entries into one keystore, build key and trust managers from it through KeyManagerFactory and
 * TrustManagerFactory, and hand everything to the five-argument contextFor. That method picks the
 * provider and runs init either directly or through CipherProvider.runPrivileged. The "system"
 * variants skip CipherProvider and use platform defaults instead. Further helpers report supported
 * protocols and cipher suites, and copy one socket's session into the session cache of another
 * through reflection. Algorithm names, keystore types and reflective member names all come from
 * the static strings table, so the static initializer must finish before any method here can run.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.net.ssl.DefaultTrustManager;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ManagedComponent;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.Fields;
import com.elrorio.util.Methods;
import com.elrorio.util.Constructors;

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

@ManagedComponent
public class SslContextFactory {

    /**
     * Every provider-aware overload ends here. The protocol name is strings[7], looked up on the
     * given provider, or across the installed providers when provider is null. Null managers or a
     * null random are passed straight to SSLContext.init, which then falls back to its JSSE
     * defaults.
     */
    public static SSLContext contextFor(final Provider provider, final KeyManager[] keyManagers, final TrustManager[] trustManagers, final SecureRandom secureRandom, boolean privileged) throws Exception {
        SSLContext context = null;
        if (provider != null) {
            context = SSLContext.getInstance(strings[7], provider);
        } else {
            context = SSLContext.getInstance(strings[7]);
        }
        if (!privileged) {
            context.init(keyManagers, trustManagers, secureRandom);
        } else {
            // context is assigned twice above, so it is not effectively final and the anonymous
            // Callable cannot capture it; ctx is the final copy it reads.
            final SSLContext ctx = context;
            CipherProvider.runPrivileged(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ctx.init(keyManagers, trustManagers, secureRandom);
                    return null;
                }
            });
        }
        return context;
    }

    /**
     * The provider and the SecureRandom both come from CipherProvider for the same flag, so
     * privileged and unprivileged calls each get a matching pair.
     */
    public static SSLContext contextFor(KeyManager[] keyManagers, TrustManager[] trustManagers, boolean privileged) throws Exception {
        return contextFor(CipherProvider.provider(privileged), keyManagers, trustManagers, CipherProvider.secureRandom(privileged), privileged);
    }

    /**
     * The key entry and every trusted certificate go into the same CipherProvider keystore, and
     * both factories read that one store. A null trustedCertificates array makes the for-each in
     * addTrustedCertificates throw NullPointerException. An empty array adds no trust entries.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] chain, Certificate[] trustedCertificates, boolean privileged) throws Exception {
        Provider provider = CipherProvider.provider(privileged);
        KeyStore keystore = CipherProvider.keyStore(privileged);
        addKey(keystore, privateKey, chain);
        addTrustedCertificates(keystore, trustedCertificates);
        return contextFor(provider, keyManagersFor(provider, keystore, privileged), trustManagersFor(provider, keystore, privileged), CipherProvider.secureRandom(privileged), privileged);
    }

    /**
     * CipherProvider.defaultFlag() picks privileged or unprivileged mode for every overload that
     * takes no flag.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] chain, Certificate[] trustedCertificates) throws Exception {
        return contextFor(privateKey, chain, trustedCertificates, CipherProvider.defaultFlag());
    }

    /**
     * The supplied trust manager is wrapped in a one-element array and used as is, so no
     * TrustManagerFactory is built on this path.
     */
    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] chain, TrustManager trustManager, boolean privileged) throws Exception {
        Provider provider = CipherProvider.provider(privileged);
        KeyStore keystore = CipherProvider.keyStore(privileged);
        addKey(keystore, privateKey, chain);
        return contextFor(provider, keyManagersFor(provider, keystore, privileged), new TrustManager[]{trustManager}, CipherProvider.secureRandom(privileged), privileged);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] chain, TrustManager trustManager) throws Exception {
        return contextFor(privateKey, chain, trustManager, CipherProvider.defaultFlag());
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] chain, boolean privileged) throws Exception {
        // Builds a new DefaultTrustManager on each call and delegates to the TrustManager overload
        // above.
        return contextFor(privateKey, chain, new DefaultTrustManager(), privileged);
    }

    public static SSLContext contextFor(PrivateKey privateKey, Certificate[] chain) throws Exception {
        return contextFor(privateKey, chain, new DefaultTrustManager());
    }

    /**
     * Trust-only context: key managers are null, so SSLContext.init uses its default key-manager
     * lookup rather than a key from this class.
     */
    public static SSLContext contextFor(Certificate[] trustedCertificates, boolean privileged) throws Exception {
        Provider provider = CipherProvider.provider(privileged);
        KeyStore keystore = CipherProvider.keyStore(privileged);
        addTrustedCertificates(keystore, trustedCertificates);
        return contextFor(provider, null, trustManagersFor(provider, keystore, privileged), CipherProvider.secureRandom(privileged), privileged);
    }

    public static SSLContext contextFor(Certificate[] trustedCertificates) throws Exception {
        return contextFor(trustedCertificates, CipherProvider.defaultFlag());
    }

    /**
     * @param keystore   private key keystore.
     * @param password   keystore password.  Note: this value is assumed to be the same for all private keys in the
     *                   keystore.
     * @param truststore contains trusted certificates.
     */
    public static SSLContext contextFor(KeyStore keystore, String password, KeyStore truststore, boolean privileged) throws Exception {
        // Only the first key entry in the keystore's alias enumeration is used, and the loop stops
        // there. Every key is read with the one password given. isKeyEntry is also true for
        // secret-key entries, and for those the cast to PrivateKey throws ClassCastException. With
        // no key entry, both values stay null and requireNonNull rejects the call.
        PrivateKey privateKey = null;
        Certificate[] chain = null;
        for (Enumeration<String> aliases = keystore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keystore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keystore.getKey(alias, password.toCharArray());
                chain = keystore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.requireNonNull(privateKey);
        Preconditions.requireNonNull(chain);

        // Only certificate entries are taken from the truststore, so any key entries in it are
        // ignored. An empty truststore yields an empty array, and the new keystore then holds just
        // the key entry.
        List<Certificate> trustedCerts = new LinkedList<>();
        for (Enumeration<String> aliases = truststore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (truststore.isCertificateEntry(alias)) {
                trustedCerts.add(truststore.getCertificate(alias));
            }
        }
        return contextFor(privateKey, chain, trustedCerts.toArray(new Certificate[0]), privileged);
    }

    /**
     * @param keystore   private key keystore.
     * @param password   keystore password.  Note: this value is assumed to be the same for all private keys in the
     *                   keystore.
     * @param truststore contains trusted certificates.
     */
    public static SSLContext contextFor(KeyStore keystore, String password, KeyStore truststore) throws Exception {
        return contextFor(keystore, password, truststore, CipherProvider.defaultFlag());
    }

    /**
     * Same first-key scan as above. Trust then falls to a new DefaultTrustManager through the
     * overload at the PrivateKey/chain/flag signature.
     */
    public static SSLContext contextFor(KeyStore keystore, String password, boolean privileged) throws Exception {
        PrivateKey privateKey = null;
        Certificate[] chain = null;
        for (Enumeration<String> aliases = keystore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keystore.isKeyEntry(alias)) {
                privateKey = (PrivateKey) keystore.getKey(alias, password.toCharArray());
                chain = keystore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.requireNonNull(privateKey);
        Preconditions.requireNonNull(chain);
        return contextFor(privateKey, chain, privileged);
    }

    public static SSLContext contextFor(KeyStore keystore, String password) throws Exception {
        return contextFor(keystore, password, CipherProvider.defaultFlag());
    }

    /**
     * No key or trust managers are given, so SSLContext.init chooses defaults. Only the provider
     * and the random come from CipherProvider.
     */
    public static SSLContext defaultContext(boolean privileged) throws Exception {
        return contextFor(CipherProvider.provider(privileged), null, null, CipherProvider.secureRandom(privileged), privileged);
    }

    public static SSLContext defaultContext() throws Exception {
        return defaultContext(CipherProvider.defaultFlag());
    }

    /**
     * Protocol name is strings[9]. Lookup goes across the installed providers, a fresh
     * SecureRandom is made per call, and there is no privileged path.
     */
    public static SSLContext systemContextFor(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext context = SSLContext.getInstance(strings[9]);
        context.init(keyManagers, trustManagers, new SecureRandom());
        return context;
    }

    /**
     * Same first-key and certificate-entry scans as contextFor. Any exception from the key/cert
     * overload passes through wrapException, which returns the exception it was given, so callers
     * see the original type.
     */
    public static SSLContext systemContextFor(KeyStore keyStore, String password, KeyStore trustKeyStore) throws Exception {
        PrivateKey key = null;
        Certificate[] chain = null;
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                key = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                chain = keyStore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.requireNonNull(key);
        Preconditions.requireNonNull(chain);

        List<Certificate> trustCerts = new LinkedList<>();
        for (Enumeration<String> aliases = trustKeyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (trustKeyStore.isCertificateEntry(alias)) {
                trustCerts.add(trustKeyStore.getCertificate(alias));
            }
        }

        try {
            return systemContextFor(key, chain, trustCerts.toArray(new Certificate[0]));
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Keystore version without a truststore: trust falls to a new DefaultTrustManager through
     * systemContextFor(PrivateKey, Certificate[]).
     */
    public static SSLContext systemContextFor(KeyStore keyStore, String password) throws Exception {
        PrivateKey key = null;
        Certificate[] chain = null;
        for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
            String alias = aliases.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                key = (PrivateKey) keyStore.getKey(alias, password.toCharArray());
                chain = keyStore.getCertificateChain(alias);
                break;
            }
        }
        Preconditions.requireNonNull(key);
        Preconditions.requireNonNull(chain);
        return systemContextFor(key, chain);
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] chain, Certificate[] trustedCertificates) throws Exception {
        // The keystore type is strings[12]. load(null, null) turns it into an empty, initialized
        // store; without it, setKeyEntry throws KeyStoreException because the store is not loaded.
        KeyStore keystore = KeyStore.getInstance(strings[12]);
        keystore.load(null, null);

        addKey(keystore, privateKey, chain);
        addTrustedCertificates(keystore, trustedCertificates);
        // A null provider makes both factory helpers use their platform default algorithms, with
        // privileged false.
        return systemContextFor(keyManagersFor(null, keystore, false), trustManagersFor(null, keystore, false));
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] chain, TrustManager trustManager) throws Exception {
        // The keystore type here is strings[4], not the strings[12] used above. It is again loaded
        // empty before the key is added.
        KeyStore keystore = KeyStore.getInstance(strings[4]);
        keystore.load(null, null);
        addKey(keystore, privateKey, chain);
        return systemContextFor(keyManagersFor(null, keystore, false), new TrustManager[]{trustManager});
    }

    public static SSLContext systemContextFor(PrivateKey privateKey, Certificate[] chain) throws Exception {
        return systemContextFor(privateKey, chain, new DefaultTrustManager());
    }

    public static SSLContext systemContext() throws Exception {
        // Unlike systemContextFor, this goes through contextFor. So the protocol name is
        // strings[7], from the installed providers, with no managers, a new SecureRandom and no
        // privileged wrapper.
        return contextFor(null, null, null, new SecureRandom(), false);
    }

    public static String[] supportedProtocols(boolean privileged) {
        try {
            // A throwaway default context is built only to read its SSLParameters. Any failure
            // returns an empty array, so callers cannot tell an error apart from "no protocols".
            return defaultContext(privileged).getSupportedSSLParameters().getProtocols();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedProtocols() {
        return supportedProtocols(CipherProvider.defaultFlag());
    }

    public static String[] supportedCipherSuites(boolean privileged) {
        try {
            // The cipher suite list is put through ArrayUtil.sortedCopy using
            // PerfectForwardSecrecyCipherSuiteComparator, so the order comes from that comparator.
            // Failure again gives an empty array.
            return ArrayUtil.sortedCopy(defaultContext(privileged).getSupportedSSLParameters().getCipherSuites(), new PerfectForwardSecrecyCipherSuiteComparator());
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static String[] supportedCipherSuites() {
        return supportedCipherSuites(CipherProvider.defaultFlag());
    }

    public static SSLSocket reuseSession(SSLSocket src, SSLSocket dest) throws Exception {
        // SSLSocket.getSession starts src's handshake if it has not happened yet.
        SSLSession session = src.getSession();
        try {
            // The first strategy is tried; any exception switches to the second, and an exception
            // from the second reaches the caller. dest itself is returned unchanged.
            return reuseSessionOracle(session, dest);
        } catch (Exception e) {
            return reuseSessionBc(session, dest);
        }
    }

    private static SSLSocket reuseSessionOracle(SSLSession session, SSLSocket dest) throws Exception {
        SSLSessionContext context = session.getSessionContext();

        // Reads the field named strings[6] from the session context, then calls the method
        // strings[5] on it twice. The key is built from format strings[3] with the host name and
        // port, then with the host address and port. Storing both forms means a lookup by name or
        // by address finds the session. Locale.ROOT keeps the lowercasing free of locale rules
        // such as Turkish dotless i.
        Object o = Fields.getField(context, strings[6]);
        Methods.invoke(o, strings[5], String.format(strings[3], dest.getInetAddress().getHostName(), dest.getPort()).toLowerCase(Locale.ROOT), session);
        Methods.invoke(o, strings[5], String.format(strings[3], dest.getInetAddress().getHostAddress(), dest.getPort()).toLowerCase(Locale.ROOT), session);
        return dest;
    }

    private static SSLSocket reuseSessionBc(SSLSession session, SSLSocket dest) throws Exception {
        SSLSessionContext context = session.getSessionContext();
        // Builds an instance of class strings[1] from the session id bytes and passes it to method
        // strings[10] on field strings[14]. The result o is what is then stored under two
        // host/port keys in field strings[13].
        Object o = Methods.invoke(Fields.getField(context, strings[14]), strings[10], (Object[]) Constructors.newInstance(Class.forName(strings[1]), new Class[]{byte[].class}, new Object[]{session.getId()}));
        Object o1 = Fields.getField(context, strings[13]);
        // The host-name key uses format strings[15] and method strings[0]. The address key on the
        // next line uses strings[3] and strings[5], as in the first strategy.
        Methods.invoke(o1, strings[0], String.format(strings[15], dest.getInetAddress().getHostName(), dest.getPort()).toLowerCase(Locale.ROOT), o);
        Methods.invoke(o1, strings[5], String.format(strings[3], dest.getInetAddress().getHostAddress(), dest.getPort()).toLowerCase(Locale.ROOT), o);
        return dest;
    }

    /**
     * With a provider, the factory algorithm is strings[2] on that provider; otherwise the
     * platform default algorithm is used. The empty password must match the one addKey stores the
     * key with, or key recovery fails during init.
     */
    private static KeyManager[] keyManagersFor(final Provider provider, final KeyStore keyStore, boolean privileged) throws Exception {
        KeyManagerFactory factory = null;
        if (provider != null) {
            factory = KeyManagerFactory.getInstance(strings[2], provider);
        } else {
            factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        }
        if (!privileged) {
            final KeyManagerFactory managerFactory = factory;
            managerFactory.init(keyStore, new char[0]);
        } else {
            final KeyManagerFactory managerFactory = factory;
            CipherProvider.runPrivileged(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    managerFactory.init(keyStore, new char[0]);
                    return null;
                }
            });
        }
        return factory.getKeyManagers();
    }

    /**
     * Same provider rule, with algorithm strings[8]. init(keyStore) takes the store's certificate
     * entries as trust anchors.
     */
    private static TrustManager[] trustManagersFor(final Provider provider, final KeyStore keyStore, boolean privileged) throws Exception {
        TrustManagerFactory factory = null;
        if (provider != null) {
            factory = TrustManagerFactory.getInstance(strings[8], provider);
        } else {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        }
        if (!privileged) {
            final TrustManagerFactory managerFactory = factory;
            managerFactory.init(keyStore);
        } else {
            final TrustManagerFactory managerFactory = factory;
            CipherProvider.runPrivileged(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    managerFactory.init(keyStore);
                    return null;
                }
            });
        }
        return factory.getTrustManagers();
    }

    private static void addKey(KeyStore keystore, PrivateKey privateKey, Certificate... chain) throws KeyStoreException {
        // One fixed alias, strings[11], is used, so a second call replaces the earlier key. The
        // empty password is the one keyManagersFor passes. KeyStore requires a chain when the key
        // is a PrivateKey.
        keystore.setKeyEntry(strings[11], privateKey, new char[0], chain);
    }

    private static void addTrustedCertificates(KeyStore keystore, Certificate... trustedCertificates) throws KeyStoreException {
        for (Certificate cert : trustedCertificates) {
            // Each certificate gets a random UUID alias so entries never overwrite one another. A
            // certificate passed twice is stored twice.
            String alias = UUID.randomUUID().toString().replace("", "");
            keystore.setCertificateEntry(alias, cert);
        }
    }

    /**
     * The private constructor stops instantiation; every member is static.
     */
    private SslContextFactory() {
    }

    /**
     * Filled once by the static initializer and read by index throughout for algorithm names,
     * keystore types and reflective names.
     */
    private static final String[] strings;

    private static Exception wrapException(Exception e) {
        return e;
    }

    // Decodes the obfuscated string table: length-prefixed segments, each XORed with a per-part key and a 7-step mask.
    static {
        // Holds up to 16 entries; count moves on by one for each segment decoded.
        String[] decoded = new String[16];
        int count = 0;
        // Clears the public stringTable, which is separate from strings.
        setStringTable(null);
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 3;
        // Starts at -1 because the loop increments position before reading, and the first segment
        // length, 3, is preset.
        int position = -1;
        int key = 89;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index mod 7, and each char is XORed with
                // key ^ mask. Example: in the first part, index 8 gives 8 % 7 = 1, so mask 30, and
                // 89 ^ 30 = 71.
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern makes equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            // position now points at the next length char. Its char code becomes the next segment
            // length, and the increment at the top of the loop then skips past it.
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            // Stops after the second part runs out. Otherwise it switches to the second part with
            // key 34 and a first segment length of 12, starting again from position -1.
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 12;
            position = -1;
            key = 34;
            lastPart = true;
        }
        // strings is assigned only once both parts are decoded. An exception earlier in the block
        // surfaces as ExceptionInInitializerError, and later uses of the class fail with
        // NoClassDefFoundError.
        strings = decoded;
    }

    /**
     * Stores the caller's array reference as given; getStringTable returns that same reference.
     */
    public static void setStringTable(String[] stringTable) {
        SslContextFactory.stringTable = stringTable;
    }

    public static String[] getStringTable() {
        return SslContextFactory.stringTable;
    }

    private static String[] stringTable;
}
