package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionUploadsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1000;

    private int value;

    public MaxSessionUploadsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxSessionUploadsServiceDescriptor() {
    }

    public int getValue() {
        return value > 0 ? value : DEFAULT_VALUE;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, strings[0]);
        this.value = value;
    }

    @Override
    public String toString() {
        return strings[1];
    }
    private static final String[] strings = {
            decodeToString(toXorChars("")),
            decodeToString(toXorChars("")),
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '@';
        }
        return chars;
    }

    // Reverses the repeating five-key XOR mask on the string table entries.
    private static String decodeToString(char[] obfuscated) {
        for (int i = 0; i < obfuscated.length; i++) {
            obfuscated[i] ^= switch (i % 5) {
                case 0 -> '\t';
                case 1 -> ',';
                case 2 -> '2';
                case 3 -> '\u001A';
                default -> '@';
            };
        }
        return new String(obfuscated).intern();
    }
}
