package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import java.security.Provider;

public class Signers {

    private static final String[] algorithmNames;

    static {
        // Two packed tables, decoded with different keys; each chunk is prefixed by its length.
        String[] algorithms = new String[12];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 60;
        boolean secondTable = false;

        while (true) {
            position++;
            String decoded = decode(key, decodeChars(encoded.substring(position, position + chunkLength)));
            algorithms[index++] = decoded;

            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }

            if (secondTable) {
                break;
            }

            encoded = "";
            length = "".length();
            chunkLength = '\u0006';
            position = -1;
            key = 116;
            secondTable = true;
        }

        algorithmNames = algorithms;
    }

    public static ComponentSigner initSha1(ComponentSigner $, String provider) {
        $.set(new ComponentSigner.Entry(algorithmNames[1], JceRsaSigner.signerFor(algorithmNames[6], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[11], JceDsaSigner.signerFor(algorithmNames[3], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[2], new JceEcSigner(provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[9], new JceEcSigner(provider)));
        return $;
    }

    public static ComponentSigner initSha1(ComponentSigner $, Provider provider) {
        $.set(new ComponentSigner.Entry(algorithmNames[8], JceRsaSigner.signerFor(algorithmNames[3], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[7], JceDsaSigner.signerFor(algorithmNames[3], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[0], new JceEcSigner(provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[5], new JceEcSigner(provider)));
        return $;
    }

    public static ComponentSigner initSha256(ComponentSigner $, String provider) {
        $.set(new ComponentSigner.Entry(algorithmNames[8], JceRsaSigner.signerFor(algorithmNames[4], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[7], JceDsaSigner.signerFor(algorithmNames[4], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[0], new JceEcSigner(provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[5], new JceEcSigner(provider)));
        return $;
    }

    public static ComponentSigner initSha256(ComponentSigner $, Provider provider) {
        $.set(new ComponentSigner.Entry(algorithmNames[8], JceRsaSigner.signerFor(algorithmNames[10], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[7], JceDsaSigner.signerFor(algorithmNames[4], provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[0], new JceEcSigner(provider)));
        $.set(new ComponentSigner.Entry(algorithmNames[5], new JceEcSigner(provider)));
        return $;
    }

    private Signers() {
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (23 ^ chars[0]);
        }
        return chars;
    }

    private static String decode(int key, char[] data) {
        for (int i = 0; i < data.length; ++i) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 101;
                    break;
                case 1:
                    k = 3;
                    break;
                case 2:
                    k = 120;
                    break;
                case 3:
                    k = 125;
                    break;
                case 4:
                    k = 10;
                    break;
                case 5:
                    k = 95;
                    break;
                default:
                    k = 23;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ k));
        }
        return new String(data).intern();
    }
}
