package com.elrorio.inet;

import com.elrorio.ArgumentChecks;

public class ByteArrayData extends Data {

    public final byte[] data;

    public ByteArrayData(byte[] data) {
        super();
        ArgumentChecks.requireNonNull(data);
        this.data = data;
    }

    @Override
    public String toString() {
        return DATA;
    }

    private static final String DATA = decode(toChars(""));

    // Prepares a masked string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Removes the XOR mask from a string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
