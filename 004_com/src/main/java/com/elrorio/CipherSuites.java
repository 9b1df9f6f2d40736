package com.elrorio;

import javax.net.ssl.SSLEngine;

/**
 * Configures available cipher suites.
 */
public class CipherSuites {

    public final String[] cipherSuites;
    private static final String string = fromXorChars(toXorChars(""));

    public CipherSuites(String... cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public void configure(SSLEngine engine) {
        engine.setUseClientMode(true);
        if (cipherSuites != null && cipherSuites.length > 0) {
            engine.setEnabledCipherSuites(cipherSuites);
        }
    }

    @Override
    public String toString() {
        return string + Strings.describe(cipherSuites) + '}';
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0? 71:
                    i % 5 == 1? 63:
                            i % 5 == 2? 8:
                                    i % 5 == 3? 121: 75);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String val) {
        char[] $ = val.toCharArray();
        if ($.length < 2) {
            int i = 0;
            $[i] = (char) (75 ^ $[i]);
        }
        return $;
    }

}
