/*
 * Immutable holder of an algorithm name, a provider name and an optional keystore provider name.
 * It looks up KeyManagerFactory, TrustManagerFactory and SSLContext instances from the named
 * provider. The mutable static defaults feed defaultParameters(), and SSLParametersFile falls back
 * on them when a key is missing from its properties.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLParameters {
    
    /**
     * These statics are public and non-final. defaultParameters reads them on each call, so a
     * change affects only instances created afterwards.
     */
    public static String DEFAULT_ALGORITHM = xorDecode(prepareKey(""));
    public static String DEFAULT_PROVIDER = xorDecode(prepareKey(""));
    public static String DEFAULT_KEYSTORE_PROVIDER = null;
    private static final String[] labels = {
        xorDecode(prepareKey("")), 
        xorDecode(prepareKey("")), 
        xorDecode(prepareKey(""))
    };
    
    public final String algorithm;
    public final String provider;
    public final String keystoreProvider;
    
    public static SSLParameters defaultParameters() {
        return new SSLParameters(DEFAULT_ALGORITHM, DEFAULT_PROVIDER, DEFAULT_KEYSTORE_PROVIDER);
    }
    
    /**
     * Provider and algorithm are passed to Assert.isValidString before assignment.
     * keystoreProvider is not checked and may be null, which is its default.
     */
    public SSLParameters(String algorithm, String provider, String keystoreProvider) {         
        Assert.isValidString(provider);
        this.provider = provider;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        this.keystoreProvider = keystoreProvider;
    }

    public KeyManagerFactory getKeyManagerFactory() throws Exception {
        // The same algorithm name serves both the key and trust manager factories, so the provider
        // must offer both under that name. Otherwise getInstance throws NoSuchAlgorithmException
        // or NoSuchProviderException.
        return KeyManagerFactory.getInstance(algorithm, provider);
    }
    
    public TrustManagerFactory getTrustManagerFactory() throws Exception {
        return TrustManagerFactory.getInstance(algorithm, provider);
    }
    
    public SSLContext getContext(String qProtocol) throws Exception {
        // The protocol comes from the caller, and only the provider comes from these parameters.
        return SSLContext.getInstance(qProtocol, provider);
    }
    
    @Override
    public String toString() {
        boolean reverse = SSLContextTools.reverseToggle;
        // The fields are appended between quote characters and labels. A null keystoreProvider
        // appears as the text "null".
        StringBuilder res = new StringBuilder(labels[2]);
        
        res.append(algorithm).append('\'').append(labels[1]).append(provider).append('\'').append(labels[0]);
        res.append(keystoreProvider).append('\'').append('}');
        
        // switch op toggles
        if (Message.enabled) {
            SSLContextTools.reverseToggle = !reverse;
        }
        
        return res.toString();
    }
    
    private static char[] prepareKey(String key) {
        char[] ca = key.toCharArray();

        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ 0x75);
        }
        return ca;
    }

    /**
     * Same position-cycling XOR scheme as in SSLContextTools, but with different constants.
     */
    private static String xorDecode(char[] ca) {
        for (int i = 0, l = ca.length; i < l; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 0x63;
                case 1 -> 0x61;
                case 2 -> 0x22;
                case 3 -> 0x36;
                default -> 0x75;
            });
        }
        return new String(ca).intern();
    }
    
}
