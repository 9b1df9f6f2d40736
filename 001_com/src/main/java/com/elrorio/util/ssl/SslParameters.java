package com.elrorio.util.ssl;

import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.Guard;

import javax.net.ssl.SSLEngine;

public class SslParameters {

    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    public final String[] cipherSuites;
    public final String[] protocols;


    public SslParameters(boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites, String[] protocols) {
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.cipherSuites = cipherSuites;
        Guard.notNull(protocols);
        this.protocols = protocols;
    }


    public void configure(SSLEngine engine) {
        engine.setUseClientMode(false);

        engine.setNeedClientAuth(needClientAuth);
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
        return new StringBuilder()
                .append(labels[1])
                .append(needClientAuth)
                .append(labels[3])
                .append(wantClientAuth)
                .append(labels[2])
                .append(ArrayFormatter.format(cipherSuites))
                .append(labels[0])
                .append(ArrayFormatter.format(protocols))
                .append('}').toString();
    }

    private static final String[] labels;

    // Decodes the packed label table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstChunkLengths = {'\u0013', '\u0016'};
        int[] seeds = {1, 8};
        int[] keys = {43, 98, 8, 84, 47, 106, 92};
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int chunkLength = firstChunkLengths[part];
            int index = -1;
            while (true) {
                index++;
                char[] chars = source.substring(index, index + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (seeds[part] ^ keys[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                index += chunkLength;
                if (index >= source.length()) {
                    break;
                }
                chunkLength = source.charAt(index);
            }
        }
        labels = decoded;
    }
}
