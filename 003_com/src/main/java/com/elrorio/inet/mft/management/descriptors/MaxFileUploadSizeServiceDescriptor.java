package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileUploadSizeServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 10 * 1024 * 1024;

    private long value;

    private static final String[] messages = new String[]{
        xorDecode(prepareChars("")),
        xorDecode(prepareChars("")),
    };

    public MaxFileUploadSizeServiceDescriptor(long value) {
        setValue(value);
    }

    public MaxFileUploadSizeServiceDescriptor() {
    }

    public long getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, messages[0]);
        this.value = value;
    }

    @Override
    public String toString() {
        return messages[1];
    }

    // Single-character strings get an extra mask before the rolling XOR.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Undoes the rolling five-byte XOR mask.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
