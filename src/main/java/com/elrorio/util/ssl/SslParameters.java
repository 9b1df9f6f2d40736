package com.elrorio.util.ssl;

import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Checks;

import javax.net.ssl.SSLEngine;

/**
 * Server-side settings applied to an {@link SSLEngine}.
 *
 * @see SSLEngine
 */
public class SslParameters {

    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    public final String[] cipherSuites;
    public final String[] protocols;

    public SslParameters(boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites, String[] protocols) {
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.cipherSuites = cipherSuites;
        Checks.checkNotNull(protocols);
        this.protocols = protocols;
    }

    public void applyTo(SSLEngine engine) {
        engine.setUseClientMode(false);
        engine.setNeedClientAuth(needClientAuth);
        if (!needClientAuth) {
            engine.setWantClientAuth(wantClientAuth);
        }
        if (cipherSuites != null && cipherSuites.length > 0)
            engine.setEnabledCipherSuites(cipherSuites);
        engine.setEnabledProtocols(protocols);
    }

    @Override
    public String toString() {
        StringBuilder that = new StringBuilder();
        that.append(labels[1]);
        that.append(needClientAuth);
        that.append(labels[0]);
        that.append(wantClientAuth);
        that.append(labels[2]);
        that.append(ArrayUtil.format(cipherSuites));
        that.append(labels[3]);
        that.append(ArrayUtil.format(protocols));
        that.append('}');
        return that.toString();
    }

    private static final String[] labels;

    // decodes the string constants
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0011';
        int offset = -1;
        int key = 18;
        boolean second = false;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (second)
                break;
            encoded = "";
            length = encoded.length();
            partLength = '\u0016';
            offset = -1;
            key = 58;
            second = true;
        }
        labels = decoded;
    }

}
