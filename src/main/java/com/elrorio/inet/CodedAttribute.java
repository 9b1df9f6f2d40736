package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.Arrays;

public class CodedAttribute extends Attribute2 {

    public final int code;
    public final byte[] payload;
    private static final String[] labels;

    static {
        // Decode the obfuscated label texts at class load; each segment after the first is preceded by its length.
        String[] texts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 8;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 67;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (99 ^ key));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        labels = texts;
    }

    public CodedAttribute(int code, byte[] payload) {
        this.code = code;

        Parameters.assertNotNull(payload);

        this.payload = payload;
    }

    @Override
    public String toString() {
        return labels[1] + code +
                labels[0] + Arrays.toString(payload) +
                '}';
    }
}
