/*
 * Holds server-side SSL settings and applies them to an SSLEngine. The settings are the
 * client-auth mode, optional cipher suites and the required protocols. configure always puts the
 * engine in server mode. toString lists the four values with labels from the strings table.
 */
package com.elrorio;

import javax.net.ssl.SSLEngine;

public class SslParameters {

    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    /**
     * May be null or empty, meaning the engine's default suites are kept.
     */
    public final String[] cipherSuites;
    public final String[] protocols;

    private static final String[] strings = { decode(xorChars("")),
                                              decode(xorChars("")),
                                              decode(xorChars("")),
                                              decode(xorChars("")) };

    public SslParameters (boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites, String[] protocols) {
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.cipherSuites = cipherSuites;

        Preconditions.checkNotNull(protocols);
        this.protocols = protocols;
    }

    /**
     * Server mode is set first, before the client-auth settings are applied.
     */
    public void configure (SSLEngine engine) {
        engine.setUseClientMode(false);
        engine.setNeedClientAuth(needClientAuth);
        // Under the SSLEngine API, setWantClientAuth replaces any need setting. Calling it when
        // needClientAuth is true would therefore downgrade required authentication to optional.
        if (!needClientAuth) {
            engine.setWantClientAuth(wantClientAuth);
        }

        if (cipherSuites != null && cipherSuites.length > 0)
            engine.setEnabledCipherSuites(cipherSuites);

        // Applied unconditionally. The constructor checks protocols for null, but an empty array
        // still reaches the engine.
        engine.setEnabledProtocols(protocols);
    }

    public String toString () {
        StringBuilder builder = new StringBuilder(512);
        builder.append(strings[2]).append(needClientAuth);
        builder.append(strings[3]).append(wantClientAuth);
        // Strings.describe renders the arrays, so a null cipherSuites is passed to it directly.
        builder.append(strings[1]).append(Strings.describe(cipherSuites));
        builder.append(strings[0]).append(Strings.describe(protocols));
        builder.append('}');
        return builder.toString();
    }

    /**
     * For input shorter than two chars, XORs the first char with decode's constant for positions 4
     * mod 5.
     */
    private static char[] xorChars (String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x1D;

        return chars;
    }

    /**
     * XORs each char in place with one of five constants chosen by its index mod 5, then interns
     * the result.
     */
    private static String decode (char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '.';
                    break;
                case 1:
                    chars[i] ^= ' ';
                    break;
                case 2:
                    chars[i] ^= 'E';
                    break;
                case 3:
                    chars[i] ^= 0x0D;
                    break;
                default:
                    chars[i] ^= 0x1D;
                    break;
            }
        }

        return new String(chars).intern();
    }
}
