package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;

public class Signatures {

    private static final String[] algorithmNames;

    static {
        // Each chunk is prefixed by its length; the first chunk length is fixed.
        String[] algorithms = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;

        while (true) {
            position++;
            String decoded = decode(59, decodeChars(encoded.substring(position, position + chunkLength)));
            algorithms[index++] = decoded;

            if ((position += chunkLength) >= length) {
                break;
            }

            chunkLength = encoded.charAt(position);
        }

        algorithmNames = algorithms;
    }

    public static SignatureCodec init(SignatureCodec $) {
        for (KeyType type : KeyType.values()) {
            String algorithm = type.algorithm;
            int kind = -1;

            switch (algorithm.hashCode()) {
                case 2206:
                    if (algorithm.equals(algorithmNames[0])) {
                        kind = 2;
                    }
                    break;
                case 67986:
                    if (algorithm.equals(algorithmNames[2])) {
                        kind = 1;
                    }
                    break;
                case 81440:
                    if (algorithm.equals(algorithmNames[1])) {
                        kind = 0;
                    }
                    break;
                default:
                    break;
            }

            switch (kind) {
                case 0:
                    $.set(new SignatureCodec.Entry(type.identifier, new RsaSignatureCodec()));
                    break;
                case 1:
                    $.set(new SignatureCodec.Entry(type.identifier, new DsaSignatureCodec()));
                    break;
                case 2:
                    $.set(new SignatureCodec.Entry(type.identifier, new EcSignatureCodec()));
                    break;
                default:
                    break;
            }
        }
        return $;
    }

    private Signatures() {
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ('d' ^ chars[0]);
        }
        return chars;
    }

    private static String decode(int key, char[] data) {
        for (int i = 0; i < data.length; ++i) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 62;
                    break;
                case 1:
                    k = 125;
                    break;
                case 2:
                    k = 37;
                    break;
                case 3:
                    k = 48;
                    break;
                case 4:
                    k = 61;
                    break;
                case 5:
                    k = 37;
                    break;
                default:
                    k = 100;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ k));
        }
        return new String(data).intern();
    }
}
