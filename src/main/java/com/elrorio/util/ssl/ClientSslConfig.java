package com.elrorio.util.ssl;

import com.elrorio.util.ArrayUtils;

import javax.net.ssl.SSLEngine;

public class ClientSslConfig {

    public final String[] cipherSuites;
    private static final String toStringPrefix;

    public ClientSslConfig(String... cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public void configure(SSLEngine engine) {
        int mode = SecureChannel.getMode();
        engine.setUseClientMode(true);

        if (mode != 0 && cipherSuites == null) {
            return;
        }
        if (cipherSuites.length > 0) {
            engine.setEnabledCipherSuites(cipherSuites);
        }
    }

    public String toString() {
        return toStringPrefix + ArrayUtils.arrayToString(cipherSuites) + '}';
    }

    // the prefix is stored encoded and decoded when the class loads
    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 88;
                    break;
                case 4:
                    key = 113;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (56 ^ key));
        }
        toStringPrefix = new String(chars).intern();
    }

}
