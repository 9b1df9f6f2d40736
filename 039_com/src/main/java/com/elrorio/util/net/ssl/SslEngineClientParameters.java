/*
 * Stores an optional list of cipher suites and applies it to an SSLEngine that is always put into
 * client mode.
 */
package com.elrorio.util.net.ssl;

import com.elrorio.util.ArrayUtils;

import javax.net.ssl.SSLEngine;

public class SslEngineClientParameters {

    
    /**
     * Holds the caller's array itself, not a copy; it may be null or empty.
     */
    public final String[] enabledCipherSuites;

    public SslEngineClientParameters(String... enabledCipherSuites) {
        this.enabledCipherSuites = enabledCipherSuites;
    }

    /**
     * Client mode is always set; the suites are applied only when the array is non-null and
     * non-empty, and otherwise the engine keeps its defaults.
     */
    public void setup(SSLEngine engine) {
        engine.setUseClientMode(true);
        if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
            engine.setEnabledCipherSuites(enabledCipherSuites);
        }
    }

    @Override
    public String toString() {
        return toStringPrefix + ArrayUtils.arrayToString(enabledCipherSuites) + '}';
    }

    // Decodes the prefix used by toString
    static { char[] c=("").toCharArray(); int i=0; do { int d=(107 ); switch(i%7) { case 0: d^=100; break; case 1: d^=69; break; case 2: d^=32; break; case 3: d^=11; break; case 4: d^=1; break; case 5: d^=116; break; default:d^=97; break; } c[i]^=d; i++; } while (i<c.length); toStringPrefix = new String(c).intern(); }
    /**
     * Set once by the static initializer above and put in front of the suite list in toString.
     */
    private static final String toStringPrefix;
}
