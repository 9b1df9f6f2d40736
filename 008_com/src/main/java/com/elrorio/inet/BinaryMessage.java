package com.elrorio.inet;

import com.elrorio.util.Assert;

public class BinaryMessage extends Value {

    private static final String TEXT;

    public final byte[] data;

    public BinaryMessage(byte[] val) {
        Assert.notNull(val);
        data = val;
    }

    @Override
    public String toString() {
        return TEXT;
    }

    static {
        TEXT = decode(toChars(""));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 33;
        }

        return chars;
    }

    // Reverses the XOR masking of the string constants
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 33;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
