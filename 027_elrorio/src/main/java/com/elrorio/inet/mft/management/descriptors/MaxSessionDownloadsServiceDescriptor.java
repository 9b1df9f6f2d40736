package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionDownloadsServiceDescriptor implements ServiceDescriptor {
    public static final int DEFAULT_VALUE = 1000;

    private int value;

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public MaxSessionDownloadsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxSessionDownloadsServiceDescriptor() {
        this(DEFAULT_VALUE);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, strings[1]);
        this.value = value;
    }

    @Override
    public String toString() {
        return strings[0] + value + '}';
    }

    // Flips the single character of a one-char encoded string.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x78);
        }
        return chars;
    }

    // Decodes an encoded string constant with a five-byte repeating XOR key.
    private static String decodeString(char[] chars) {
        char[] decodeString = chars;
        for (int i = 0, length = decodeString.length; i < length; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 120;
            }

            decodeString[i] = (char) (decodeString[i] ^ mask);
        }

        return new String(decodeString).intern();
    }
}
