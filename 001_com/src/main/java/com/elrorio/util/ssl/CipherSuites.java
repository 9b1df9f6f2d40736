package com.elrorio.util.ssl;

import com.elrorio.util.ArrayFormatter;

import javax.net.ssl.SSLEngine;

public class CipherSuites {

    public final String[] suites;

    public CipherSuites(String... suites) {
        this.suites = suites;
    }

    public void configure(SSLEngine engine) {
        engine.setUseClientMode(true);

        if (suites == null || suites.length <= 0) {
            return;
        }

        engine.setEnabledCipherSuites(suites);
    }

    @Override
    public String toString() {
        return label + ArrayFormatter.format(suites) + '}';
    }

    private static final String label;

    // Decodes the packed label.
    static {
        char[] chars = "".toCharArray();
        int[] keys = {64, 18, 7, 15, 112, 121, 54};
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (49 ^ keys[j % 7]));
        }
        label = new String(chars).intern();
    }


}
