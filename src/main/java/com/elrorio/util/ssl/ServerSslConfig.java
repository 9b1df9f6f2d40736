/*
 * Holds server-side TLS settings and applies them to an SSLEngine. It always puts the engine in
 * server mode and sets the client-auth flags, and only when SecureChannel's mode flag is 0 does it
 * also set the enabled cipher suites and protocols. protocols must be non-null, while a null or
 * empty cipherSuites leaves the engine's defaults in place. toString builds a summary from four
 * labels decoded once at class load.
 */
package com.elrorio.util.ssl;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Checks;

import javax.net.ssl.SSLEngine;

public class ServerSslConfig {

    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    public final String[] cipherSuites;
    public final String[] protocols;
    private static final String[] labels;

    public ServerSslConfig(boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites, String[] protocols) {
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.cipherSuites = cipherSuites;
        Checks.notNull(protocols);
        this.protocols = protocols;
    }

    public void configure(SSLEngine engine) {
        engine.setUseClientMode(false);
        engine.setNeedClientAuth(needClientAuth);
        // On an SSLEngine, calling setWantClientAuth clears the need setting, so it is applied
        // only when client authentication is not required.
        if (!needClientAuth) {
            engine.setWantClientAuth(wantClientAuth);
        }

        if (SecureChannel.getModeFlag() == 0) {
            if (cipherSuites != null && cipherSuites.length > 0) {
                engine.setEnabledCipherSuites(cipherSuites);
            }
            engine.setEnabledProtocols(protocols);
        }
    }

    public String toString() {
        // labels[3] opens the text, labels 0 to 2 come between the four fields, and a brace closes
        // it.
        StringBuilder builder = (new StringBuilder())
                .append(labels[3]);
        builder = builder.append(needClientAuth).append(labels[0])
                .append(wantClientAuth).append(labels[1])
                .append(ArrayUtils.arrayToString(cipherSuites)).append(labels[2])
                .append(ArrayUtils.arrayToString(protocols)).append('}');
        return builder.toString();
    }

    // labels are stored encoded in two packed strings and decoded when the class loads
    static {
        // Each label is one chunk of a packed string; the first chunk's length is the starting
        // chunkLength, and each later chunk is preceded by one char giving its length.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        int index = -1;
        int base = 93;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 33;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 31;
                        break;
                    default:
                        key = 69;
                        break;
                }
                // Each char is XORed with base ^ key, where key cycles through seven values by the
                // char's position in its chunk and base differs between the two packed strings.
                chars[j] = (char) (chars[j] ^ (base ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            // Once the first string is used up, the loop restarts on the second with a new first
            // chunk length and base; running out of the second ends it.
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0013';
            index = -1;
            base = 41;
        }
        labels = decoded;
    }

}
