package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileDownloadSizeServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 10 * 1024 * 1024L;

    private long value;

    private static final String[] strings = new String[]{
            decodeString(toXorCharArray("")),
            decodeString(toXorCharArray("")),
    };

    public MaxFileDownloadSizeServiceDescriptor(long value) {
        setValue(value);
    }

    public MaxFileDownloadSizeServiceDescriptor() {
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
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 98;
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
