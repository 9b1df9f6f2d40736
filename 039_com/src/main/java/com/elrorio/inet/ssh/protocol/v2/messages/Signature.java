package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.ByteArrayFormatter;

public class Signature {
    public final String identifier;
    public final byte[] blob;
    private static final String[] labels;

    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (88 ^ mask));
            } while (++j < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                // each following segment is prefixed by its length
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        labels = strings;
    }

    public Signature(String identifier, byte[] blob) {
        Parameters.assertNotNull(identifier);
        this.identifier = identifier;
        Parameters.assertNotNull(blob);
        this.blob = blob;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[0]).append(identifier).append('\'');
        sb.append(labels[1]).append(ByteArrayFormatter.format(blob));
        sb.append('}');
        return sb.toString();
    }
}
