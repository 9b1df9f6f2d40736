package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Provides a means with which to identify the service provider
 * instance description required by the framework to provide
 * eventual instances of <code>SSLContext</code>.
 *
 * @see java.security.Security
 * @see java.security.Provider
 */
public class SSLParameters {
    public static String DEFAULT_ALGORITHM = decodeString(encodeChars(""));
    public static String DEFAULT_PROVIDER = decodeString(encodeChars(""));
    public static String DEFAULT_KEYSTORE_PROVIDER = null;
    private static final String[] strings = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    private String algorithm;
    private String provider;
    private String keystoreProvider;

    /**
     * Creates an <code>SSLParameters</code> instance
     * using the values provided.
     *
     * @param algorithm        the standard algorithm name
     * @param provider         the provider name
     * @param keystoreProvider the keystore provider name
     */
    public SSLParameters(String algorithm, String provider, String keystoreProvider) {
        Assert.isValidString(provider);
        this.provider = provider;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;

        this.keystoreProvider = keystoreProvider;
    }

    /**
     * Creates an <code>SSLParameters</code> based on values
     * provided by {@link #DEFAULT_ALGORITHM},
     * {@link #DEFAULT_PROVIDER} and {@link #DEFAULT_KEYSTORE_PROVIDER}.
     */
    public SSLParameters() {
        this(DEFAULT_ALGORITHM, DEFAULT_PROVIDER, DEFAULT_KEYSTORE_PROVIDER);
    }

    public String getProvider() {
        return provider;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getKeystoreProvider() {
        return keystoreProvider;
    }

    /**
     * Returns an instance of <code>KeyManagerFactory</code>
     * fitting the requirements of the service provider
     * instance description.
     *
     * @return <code>KeyManagerFactory</code> instance
     * @throws Exception if factory cannot be instantiated
     */
    public KeyManagerFactory getKeyManagerFactory() throws Exception {
        return KeyManagerFactory.getInstance(algorithm, provider);
    }

    /**
     * Returns an instance of <code>TrustManagerFactory</code>
     * fitting the requirements of the service provider
     * instance description.
     *
     * @return <code>TrustManagerFactory</code> instance
     * @throws Exception when error occurs while creating factory
     */
    public TrustManagerFactory getTrustManagerFactory() throws Exception {
        return TrustManagerFactory.getInstance(algorithm, provider);
    }

    /**
     * Returns an instance of <code>SSLContext</code>.
     *
     * @param protocol the context type
     * @return an instance of <code>SSLContext</code>
     * @throws Exception if context cannot be instantiated
     */
    public SSLContext getContext(String protocol) throws Exception {
        return SSLContext.getInstance(protocol, provider);
    }

    @Override
    public String toString() {
        int localInt = SSLContextTools.toggle;

        StringBuilder sb = new StringBuilder();
        sb.append(strings[2]).append(algorithm).append('\'').append(strings[0]).append(provider).append('\'');
        sb.append(strings[1]).append(keystoreProvider).append('\'').append('}');

        if (AbstractEvent.toggleCounter != 0) {
            localInt += 1;
            SSLContextTools.toggle = localInt;
        }
        return sb.toString();
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 73);
        return chars;
    }

    // restores a string constant by XOR-ing each char with a position-dependent key
    private static String decodeString(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            char localChar = chars[i];

            if (i % 5 == 0)
                localChar = (char) (localChar ^ 10);
            else if (i % 5 == 1)
                localChar = (char) (localChar ^ 55);
            else if (i % 5 == 2)
                localChar = (char) (localChar ^ 87);
            else if (i % 5 == 3)
                localChar = (char) (localChar ^ 1);
            else localChar = (char) (localChar ^ 73);
            sb.append(localChar);
        }
        return sb.toString().intern();
    }
}
