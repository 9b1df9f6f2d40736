/*
 * Holds the algorithm and provider names used to obtain KeyManagerFactory, TrustManagerFactory and
 * SSLContext instances, plus an optional keystore provider. The no-argument constructor copies the
 * mutable static DEFAULT_* fields at call time, so changing a default affects only instances built
 * afterwards.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLParameters {
    public static String DEFAULT_ALGORITHM = SSLParameters.xorToString(SSLParameters.xorToChars(""));
    public static String DEFAULT_PROVIDER = SSLParameters.xorToString(SSLParameters.xorToChars(""));
    /**
     * Null is allowed here: unlike the other two fields, keystoreProvider is not checked by the
     * constructor.
     */
    public static String DEFAULT_KEYSTORE_PROVIDER = null;
    public final String algorithm;
    public final String provider;
    public final String keystoreProvider;
    private static final String[] encodedStrings = {SSLParameters.xorToString(SSLParameters.xorToChars("")), SSLParameters.xorToString(SSLParameters.xorToChars("")), SSLParameters.xorToString(SSLParameters.xorToChars(""))};

    /**
     * Algorithm and provider must pass Assert.isValidString; keystoreProvider is stored as given,
     * null included.
     */
    public SSLParameters(String algorithm, String provider, String keystoreProvider) {
        Assert.isValidString(provider);
        this.provider = provider;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        this.keystoreProvider = keystoreProvider;
    }

    public SSLParameters() {
        this(DEFAULT_ALGORITHM, DEFAULT_PROVIDER, DEFAULT_KEYSTORE_PROVIDER);
    }

    public KeyManagerFactory getKeyManagerFactory() throws Exception {
        // The same algorithm name serves both the key and the trust manager factory, always from
        // the named provider. An unknown name or provider throws from getInstance.
        return KeyManagerFactory.getInstance(algorithm, provider);
    }

    public TrustManagerFactory getTrustManagerFactory() throws Exception {
        return TrustManagerFactory.getInstance(algorithm, provider);
    }

    public SSLContext getContext(String protocol) throws Exception {
        // The protocol comes from the caller, while the provider stays fixed per instance.
        return SSLContext.getInstance(protocol, provider);
    }

    @Override
    public String toString() {
        // Fixed labels joined with the three fields; each value is followed by a quote and the
        // whole ends with '}'.
        return encodedStrings[1] + algorithm + '\'' + encodedStrings[2] + provider + '\'' + encodedStrings[0] + keystoreProvider + '\'' + '}';
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 45;
        return chars;
    }

    private static String xorToString(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; ) {
            // Each character is XORed with a key chosen by its index mod 5.
            chars[i] ^= (i % 5 == 0 ? 30 : i % 5 == 1 ? 101 : i % 5 == 2 ? 94 : i % 5 == 3 ? 24 : 45);
            i++;
        }
        return new String(chars).intern();
    }
}
