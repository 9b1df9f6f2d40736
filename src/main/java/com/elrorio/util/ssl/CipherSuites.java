package com.elrorio.util.ssl;

import com.elrorio.util.ArrayUtil;

import javax.net.ssl.SSLEngine;

/**
 * Client-side cipher suite settings applied to an {@link SSLEngine}.
 */
public class CipherSuites {

    public final String[] cipherSuites;

    public CipherSuites(String... cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public void applyTo(SSLEngine engine) {
        engine.setUseClientMode(true);
        if (cipherSuites != null && cipherSuites.length > 0)
            engine.setEnabledCipherSuites(this.cipherSuites);
    }

    @Override
    public String toString() {
        StringBuilder that = new StringBuilder();
        that.append(prefix);
        that.append(ArrayUtil.format(cipherSuites));
        that.append('}');
        return that.toString();
    }

    private static final String prefix;

    // decodes the string constant
    static {
        char[] encoded = "".toCharArray();
        for (int i = 0; i < encoded.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 49;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ (124 ^ mask));
        }
        prefix = new String(encoded).intern();
    }

}
