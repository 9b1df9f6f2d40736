package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileUploadSizeServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 10 * 1024 * 1024L;

    private long value;

    private static final String[] strings = new String[]{
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
    };

    public MaxFileUploadSizeServiceDescriptor(long value) {
        setValue(value);
    }

    public MaxFileUploadSizeServiceDescriptor() {
        super();
    }

    public long getValue() {
        return value > 0
                ? value
                : DEFAULT_VALUE;
    }

    public void setValue(long value) {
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
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
