/*
 * Holds server-side TLS settings and applies them to an SSLEngine through configureServer: server
 * mode, client-auth policy, optional cipher suites and the required protocols. The static
 * initializer builds the labels used by toString by splitting packed strings into chunks and
 * XOR-decoding each one. The second decode call continues at the index the first one returned.
 */
package com.elrorio;

import javax.net.ssl.SSLEngine;

public class SslServerParams {
    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    public final String[] cipherSuites;
    public final String[] protocols;

    /**
     * Written once by the static initializer; toString reads the entries in the order 0, 3, 1, 2.
     */
    private final static String[] labels;

    static {
        final String[] decoded = new String[4];
        int count = decodeChunks("", '*', 74, decoded, 0);
        decodeChunks("", '\u0013', 52, decoded, count);
        labels = decoded;
    }

    public SslServerParams(final boolean needClientAuth, final boolean wantClientAuth,
                           final String[] cipherSuites, final String[] protocols) {
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.cipherSuites = cipherSuites;
        // Only protocols must be non-null; a null or empty cipherSuites leaves the engine's own
        // suites enabled.
        Preconditions.requireNonNull(protocols);
        this.protocols = protocols;
    }

    public void configureServer(final SSLEngine engine) {
        engine.setUseClientMode(false);
        engine.setNeedClientAuth(needClientAuth);
        // On an SSLEngine, setWantClientAuth replaces the need setting, so calling it while
        // needClientAuth is true would clear that requirement.
        if (!needClientAuth) {
            engine.setWantClientAuth(wantClientAuth);
        }
        if (cipherSuites != null && cipherSuites.length > 0) {
            engine.setEnabledCipherSuites(cipherSuites);
        }
        engine.setEnabledProtocols(protocols);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[0])
                .append(needClientAuth)
                .append(labels[3])
                .append(wantClientAuth)
                .append(labels[1])
                .append(ArrayUtils.arrayToString(cipherSuites))
                .append(labels[2])
                .append(ArrayUtils.arrayToString(protocols))
                .append('}').toString();
    }

    // Splits a packed string into length-prefixed chunks and decodes each one.
    private static int decodeChunks(final String packed, final int firstLength, final int key,
                                    final String[] out, int index) {
        // The first length comes from the caller, and each later length is the char just before
        // its chunk; the method returns the next free slot in out.
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            out[index++] = decode(key, toChars(packed.substring(offset, offset + chunkLength)));
            offset += chunkLength;
            if (offset >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char chunk gets an extra XOR with 0x7b before decode applies its mask.
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Masks repeat every seven chars and are combined with the key; for key 74 at index 8,
            // i % 7 is 1, so the char is XORed with 74 ^ 81 = 27.
            switch (i % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
