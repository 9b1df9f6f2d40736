package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionDownloadsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1000;

    private int value;

    public MaxSessionDownloadsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxSessionDownloadsServiceDescriptor() {
    }

    public int getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, strings[1]);
        this.value = value;
    }

    @Override
    public String toString() {
        return strings[0];
    }
    private static final String[] strings = {
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'X';
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask on the string table entries.
    private static String decodeToString(char[] obfuscated) {
        for (int i = 0; i < obfuscated.length; i++) {
            obfuscated[i] ^= switch (i % 5) {
                case 0 -> '.';
                case 1 -> '>';
                case 2 -> '#';
                case 3 -> '\u0012';
                default -> 'X';
            };
        }
        return new String(obfuscated).intern();
    }
}
