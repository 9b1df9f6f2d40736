/*
 * Holds server-side settings for an SSL handshake and applies them to an SSLEngine. The
 * constructor stores the client-auth flags and an optional cipher-suite list. setup switches the
 * engine to server mode and pushes those settings onto it. toString prints the same values between
 * entries of the static labels table.
 */
package com.elrorio.util.net.ssl;

import java.util.Arrays;

import javax.net.ssl.SSLEngine;

public class SslEngineServerParameters {
    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    /**
     * The varargs array is stored as passed. If a caller passes an explicit array and later
     * changes it, that changes what setup applies.
     */
    public final String[] enabledCipherSuites;

    public SslEngineServerParameters(boolean needClientAuth, boolean wantClientAuth, String... enabledCipherSuites) {
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.enabledCipherSuites = enabledCipherSuites;
    }

    public void setup(SSLEngine engine) {
        // Server mode has to be chosen before the handshake starts, because SSLEngine rejects a
        // mode change after that.
        engine.setUseClientMode(false);
        engine.setNeedClientAuth(needClientAuth);
        // On SSLEngine, setWantClientAuth overrides setNeedClientAuth. Skipping it when auth is
        // needed keeps a required client certificate from being downgraded to an optional one.
        if (!needClientAuth) {
            engine.setWantClientAuth(wantClientAuth);
        }
        // A null or empty list leaves the engine's default suites in place. For example,
        // constructing with no suite arguments gives a zero-length array, so this call is skipped.
        if (enabledCipherSuites != null && enabledCipherSuites.length > 0) {
            engine.setEnabledCipherSuites(enabledCipherSuites);
        }
    }

    @Override
    public String toString() {
        return labels[2] + needClientAuth + labels[0] + wantClientAuth + labels[1] + Arrays.toString(enabledCipherSuites) + '}';
    }

    private static final String[] labels = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // Reverses the XOR masking applied to the string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5, so the key pattern repeats every
     * five characters. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
