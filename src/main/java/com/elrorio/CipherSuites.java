package com.elrorio;

import javax.net.ssl.SSLEngine;

public class CipherSuites {

    public final String[] cipherSuites;
    private final static String prefix = decode(35, toChars(""));

    public CipherSuites(final String... cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public void configureClient(final SSLEngine engine) {
        engine.setUseClientMode(true);
        if (cipherSuites != null && cipherSuites.length > 0) {
            engine.setEnabledCipherSuites(cipherSuites);
        }
    }

    @Override
    public String toString() {
        return prefix
                + ArrayUtils.arrayToString(cipherSuites)
                + '}';
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
