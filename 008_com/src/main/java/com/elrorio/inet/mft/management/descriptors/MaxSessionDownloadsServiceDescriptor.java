package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionDownloadsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1_000;

    private int value;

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
        Assert.greater(value, 0L, strings[0]);

        this.value = value;
    }

    @Override
    public String toString() {
        return strings[1] + value + '}';
    }

    private static final String[] strings;
    static {
        strings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars("")),
        };
    }

    private static char[] toXorChars(String s) {
        char[] header = s.toCharArray();
        if (header.length < 2) {
            header[0] ^= (char) 45;
        }
        return header;
    }

    private static String decode(final char[] str) {
        char[] header = str;
        for (int i = 0, n = header.length; i < n; i++) {
            header[i] ^= (char) ((i % 5 == 0) ? 127
                    : ((i % 5 == 1) ? 75
                    : ((i % 5 == 2) ? 2
                    : ((i % 5 == 3) ? 86
                    : 45))));
        }
        return new String(header).intern();
    }
}
