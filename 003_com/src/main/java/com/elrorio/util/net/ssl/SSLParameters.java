/*
 * Holds the algorithm name used for both the KeyManagerFactory and the TrustManagerFactory. It
 * also holds the JCA provider used for those factories and for SSLContext, plus an optional
 * keystore provider that SSLContextTools passes on when it builds key stores. The no-argument
 * constructor copies the static defaults as they stand at that moment, so later changes to them
 * affect only objects built afterwards. Field labels and defaults are decoded at class load.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLParameters {

    private static final String[] labels = new String[]{
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars(""))
    };

    /**
     * These defaults are mutable statics. DEFAULT_KEYSTORE_PROVIDER starts as null and is passed
     * unchanged through getKeystoreProvider.
     */
    public static String DEFAULT_ALGORITHM = decode(prepareChars("")),
            DEFAULT_PROVIDER = decode(prepareChars("")),
            DEFAULT_KEYSTORE_PROVIDER = null;

    private String algorithm;
    private String provider;
    private String keystoreProvider;

    public SSLParameters(String algorithm, String provider, String keystoreProvider) {
        // Provider and algorithm must pass Assert.isValidString, while keystoreProvider is not
        // checked and may be null.
        Assert.isValidString(provider);
        this.provider = provider;

        Assert.isValidString(algorithm);
        this.algorithm = algorithm;

        this.keystoreProvider = keystoreProvider;
    }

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

    public KeyManagerFactory getKeyManagerFactory() throws Exception {
        // JCA getInstance returns a new factory on each call, so every caller initialises its own;
        // a provider that lacks the algorithm throws here.
        return KeyManagerFactory.getInstance(algorithm, provider);
    }

    public TrustManagerFactory getTrustManagerFactory() throws Exception {
        return TrustManagerFactory.getInstance(algorithm, provider);
    }

    public SSLContext getContext(String protocol) throws Exception {
        // The protocol comes from the caller, but the provider is always this object's provider.
        return SSLContext.getInstance(protocol, provider);
    }

    @Override
    public String toString() {
        int counter = SSLContextTools.counter;
        // Each labelled value is closed by a quote and the whole string ends with '}'; a null
        // keystoreProvider is printed as null by StringBuilder.
        String result = new StringBuilder()
                .append(labels[2]).append(algorithm).append('\'')
                .append(labels[0]).append(provider).append('\'')
                .append(labels[1]).append(keystoreProvider).append('\'')
                .append('}').toString();
        // This is the only place counter grows, one step per call made while AbstractEvent.flag is
        // set.
        if (AbstractEvent.flag) {
            counter++;
            SSLContextTools.counter = counter;
        }
        return result;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // A single-char array gets its first char XORed with 63, the value decode uses at
            // position 4.
            chars[0] = (char) (((int) chars[0]) ^ 63);
        }
        return chars;
    }

    // Decodes a string masked by XOR with a repeating five-value key.
    private static String decode(final char[] chars) {
        char[] results = chars;
        for (int i = 0, len = results.length; i < len; ++i) {
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 14;
                    break;
                case 1:
                    offset = 72;
                    break;
                case 2:
                    offset = 1;
                    break;
                case 3:
                    offset = 14;
                    break;
                default:
                    offset = 63;
                    break;
            }
            // Position modulo 5 picks the key value, so positions 0 and 3 both use 14; the array
            // is changed in place and the interned result is returned.
            results[i] = (char) (((int) results[i]) ^ offset);
        }
        return new String(results).intern();
    }
}
