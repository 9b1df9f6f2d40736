package com.elrorio.net.ssl;

import com.elrorio.util.Checks;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Ssl settings
 *
 * @see #keyStore
 * @see #provider
 * @see #algorithm
 * @see #defaultAlgorithm
 * @see #defaultProvider
 */
public class SslSettings {

    public static String defaultAlgorithm;

    public static String defaultProvider;

    public static String defaultKeyStore;

    public final String algorithm;

    public final String provider;

    public final String keyStore;

    private static final String[] INSTANCES;

    static {
        INSTANCES =
                new String[]
                        {
                                decode(toChars("")),
                                decode(toChars("")),
                                decode(toChars(""))
                        };
        defaultAlgorithm = decode(toChars(""));
        defaultProvider = decode(toChars(""));
        defaultKeyStore = null;
    }

    public SslSettings(String algorithm, String provider, String keyStore) {
        Checks.checkNotNull(provider);
        this.provider = provider;
        Checks.checkNotNull(algorithm);
        this.algorithm = algorithm;
        this.keyStore = keyStore;
    }

    public SslSettings() {
        this(defaultAlgorithm, defaultProvider, defaultKeyStore);
    }

    /**
     * Creates KeyManagerFactory
     *
     * @return KeyManagerFactory
     * @throws Exception if new KeyManagerFactory instance is not found
     */
    public KeyManagerFactory createKeyManagerFactory() throws Exception {
        return KeyManagerFactory.getInstance(algorithm, provider);
    }

    /**
     * Creates TrustManagerFactory
     *
     * @return TrustManagerFactory
     * @throws Exception if new TrustManagerFactory instance is not found
     */
    public TrustManagerFactory createTrustManagerFactory() throws Exception {
        return TrustManagerFactory.getInstance(algorithm, provider);
    }

    /**
     * Creates SSLContext
     *
     * @param protocol protocol to be passed to {@link SSLContext#getInstance(String, String)}
     * @return SSLContext
     * @throws Exception if new SSLContext instance is not found
     */
    public SSLContext createSslContext(String protocol) throws Exception {
        return SSLContext.getInstance(protocol, provider);
    }

    @Override
    public String toString() {
        return SslSettings.INSTANCES[2] + algorithm + '\'' + INSTANCES[0] + provider + '\'' + SslSettings.INSTANCES[1] + keyStore + '\'' + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x7d);
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++)
            chars[i] = (char) (chars[i] ^ key(i));
        return new String(chars).intern();
    }

    private static char key(int index) {
        switch (index % 5) {
            case 0:
                return '\u0073';
            case 1:
                return '\u005B';
            case 2:
                return '\u0047';
            case 3:
                return '\u007A';
            default:
                return '\u007D';
        }
    }
}
