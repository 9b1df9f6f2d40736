package com.elrorio.util.net.ssl;

import com.elrorio.util.Assert;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL context specification holding the algorithm and provider used to create
 * key manager factories, trust manager factories and SSL contexts.
 */
public class SslContextSpec {
    public static String defaultAlgorithm = decryptString(decryptChars(""));
    public static String defaultProvider = decryptString(decryptChars(""));
    public static String defaultKeyStore = null;

    private static final String[] strings = {
            decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
    };

    public final String algorithm;
    public final String provider;
    public final String keyStore;

    public static SslContextSpec createDefault() {
        return new SslContextSpec(defaultAlgorithm, defaultProvider, defaultKeyStore);
    }

    public SslContextSpec(String algorithm, String provider, String keyStore) {
        Assert.isValidString(provider);
        this.provider = provider;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        this.keyStore = keyStore;
    }

    public KeyManagerFactory createKeyManagerFactory() throws Exception {
        return
                KeyManagerFactory.getInstance(algorithm, provider);
    }

    public TrustManagerFactory createTrustManagerFactory() throws Exception {
        return
                TrustManagerFactory.getInstance(algorithm, provider);
    }

    public SSLContext createSslContext(String protocol) throws Exception {
        return
                SSLContext.getInstance(protocol, provider);
    }

    @Override
    public String toString() {
        return strings[0] +
                algorithm + '\'' + strings[2] +
                provider + '\'' + strings[1] +
                keyStore + '\'' +
                '}';
    }

    private static char[] decryptChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\\';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int type;

            switch (i % 5) {
                case 0:
                    type = 49;
                    break;
                case 1:
                    type = 7;
                    break;
                case 2:
                    type = 102;
                    break;
                case 3:
                    type = 60;
                    break;
                default:
                    type = 92;
                    break;
            }

            chars[i] = (char) (chars[i] ^ type);
        }

        return new String(chars).intern();
    }
}
