/*
 * Holds an optional cipher-suite list and applies it to an SSLEngine: setup always puts the engine
 * in client mode, then enables the listed suites only when some are given; toString prints a fixed
 * prefix followed by the list.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayUtils;

import javax.net.ssl.SSLEngine;

/**
 * <p>Encapsulates parameters used to configure an SSL client.</p>
 */
public class SslEngineClientParameters {

    public final String[] enabledCipherSuites;

    public SslEngineClientParameters(String... enabledCipherSuites) {
        this.enabledCipherSuites = enabledCipherSuites;
    }

    public void setup(SSLEngine engine) {
        engine.setUseClientMode(true);

        // A null or zero-length list, as from calling the constructor with no arguments, leaves
        // the engine's current enabled suites untouched.
        if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
            engine.setEnabledCipherSuites(enabledCipherSuites);
        }
    }

    @Override
    public String toString() {
        // The prefix is built once in the static initializer below, before any instance exists.
        return toStringPrefix + ArrayUtils.asString(enabledCipherSuites) + '}';
    }
    private static final String toStringPrefix;

    static {
        // decodes the packed prefix with key 79
        char[] chars = "".toCharArray();
        int[] mask = {55, 124, 9, 107, 115, 32, 88};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (79 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        toStringPrefix = new String(chars).intern();
    }
}
