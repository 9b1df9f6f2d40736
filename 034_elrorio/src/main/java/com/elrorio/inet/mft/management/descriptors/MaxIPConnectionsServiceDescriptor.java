package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxIPConnectionsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1000;

    private int value;

    private static final String[] strings = new String[]{
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
    };

    public MaxIPConnectionsServiceDescriptor(int value) {
        setValue(value);
    }

    public MaxIPConnectionsServiceDescriptor() {
        super();
    }

    public int getValue() {
        return value > 0
                ? value
                : DEFAULT_VALUE;
    }

    public void setValue(int value) {
        Assert.greater(value, 0L, strings[0]);

        this.value = value;
    }

    @Override
    public String toString() {
        return strings[1];
    }

    // Strings are stored XOR-encoded and decoded once at class load.
    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
