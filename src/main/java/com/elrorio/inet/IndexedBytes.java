package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

public class IndexedBytes extends Attribute2 {

    public final int size;
    public final byte[] payload;

    public IndexedBytes(int size, byte[] payload) {
        this.size = size;
        Parameters.assertNotNull(payload);
        this.payload = payload;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(labels[0]).append(size).append(labels[1])
                .append(Arrays.toString(payload)).append('}').toString();
    }

    private static final String[] labels;

    // decodes the packed toString labels; each segment is preceded by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0019';
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (28 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
            offset++;
        }
        labels = decoded;
    }
}
