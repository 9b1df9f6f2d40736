package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayUtils;

import javax.net.ssl.SSLEngine;

public class SslEngineClientParameters {

    public final String[] enabledCipherSuites;

    public SslEngineClientParameters(String... enabledCipherSuites) {
        super();
        this.enabledCipherSuites = enabledCipherSuites;
    }

    public void setup(SSLEngine sslEngine) {
        sslEngine.setUseClientMode(true);
        if (enabledCipherSuites != null && enabledCipherSuites.length > 0) sslEngine.setEnabledCipherSuites(enabledCipherSuites);
    }

    @Override
    public String toString() {
        return toStringPrefix + ArrayUtils.arrayToString(enabledCipherSuites) + '}';
    }

    private static final String toStringPrefix;

    // Decodes the XOR-masked prefix used by toString
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (59 ^ mask));
            index++;
        } while (index < chars.length);
        toStringPrefix = new String(chars).intern();
    }
}
