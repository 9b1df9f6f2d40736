package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.HexCodec;
import com.elrorio.util.Parameters;

public class Signature {

    public final String identifier;
    public final byte[] blob;
    private static final String[] LABELS;

    static {
        String[] labels = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0017';
        int position = 0;
        while (true) {
            labels[count++] = decode(packed.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        LABELS = labels;
    }

    public Signature(String identifier, byte[] blob) {
        super();
        Parameters.assertNotNull(identifier);
        this.identifier = identifier;
        Parameters.assertNotNull(blob);
        this.blob = blob;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] labels = LABELS;

        return builder.append(labels[0])
                .append(identifier)
                .append('\'')
                .append(labels[1])
                .append(HexCodec.toHex(blob))
                .append('}')
                .toString();
    }

    // String constants are stored XOR-masked; this restores one of them.
    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ mask));
        } while (++index < chars.length);
        return new String(chars).intern();
    }
}
