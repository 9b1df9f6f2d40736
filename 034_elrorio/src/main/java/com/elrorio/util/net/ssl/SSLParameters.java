/*
 * Holds the names used to look up JSSE objects: one algorithm for both key and trust manager
 * factories, one JCA provider for all three lookups, and an optional key store provider that
 * SSLContextTools passes to KeyStoreTools. The no-argument constructor copies the static DEFAULT_*
 * fields when it runs, so later changes to them only affect instances created afterwards. Each
 * getter call performs a new lookup and returns a fresh, uninitialised factory or context.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLParameters {

    /**
     * Public and mutable; used as a fallback by the no-argument constructor and by
     * SSLParametersFile.read at the moment they run.
     */
    public static String DEFAULT_ALGORITHM = decodeText(toChars(""));
    public static String DEFAULT_PROVIDER = decodeText(toChars(""));
    /**
     * Null means no particular key store provider is requested.
     */
    public static String DEFAULT_KEYSTORE_PROVIDER = null;

    private String algorithm;
    private String provider;
    private String keystoreProvider;
    
    private static final String[] labels = new String[]{
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars(""))
    };

    /**
     * provider and algorithm must pass Assert.isValidString before being stored; keystoreProvider
     * is stored unchecked and may be null.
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
        // The same algorithm name is used for the trust manager factory below; an unknown
        // algorithm or provider throws from getInstance to the caller.
        return KeyManagerFactory.getInstance(algorithm, provider);
    }

    public TrustManagerFactory getTrustManagerFactory() throws Exception {
        return TrustManagerFactory.getInstance(algorithm, provider);
    }

    public SSLContext getContext(String protocol) throws Exception {
        // The protocol is supplied on each call instead of being stored, so one parameters object
        // can serve several protocols.
        return SSLContext.getInstance(protocol, provider);
    }

    public String toString() {
        int toggle = SSLContextTools.toggleFlag;
        // A null keystoreProvider is written as the text "null" by StringBuilder.append.
        String result = new StringBuilder().append(labels[1]).append(algorithm).append('\'').append(labels[2]).append(provider).append('\'').append(labels[0]).append(keystoreProvider).append('\'').append('}').toString();
        if (AbstractEvent.swapPending) {
            toggle++;
            SSLContextTools.toggleFlag = toggle;
        }
        return result;
    }

    private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= 0x11;
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? 0x55 : (i % 5 == 1 ? 0x31 : (i % 5 == 2 ? 0xd : (i % 5 == 3 ? 0x72 : 0x11))));

        return new String(source).intern();
    }
}
