package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileUploadSizeServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 10L * 1024 * 1024;

    private long value;

    public MaxFileUploadSizeServiceDescriptor(long value) {
        setValue(value);
    }

    public MaxFileUploadSizeServiceDescriptor() {
        this(DEFAULT_VALUE);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, strings[1]);

        this.value = value;
    }

    @Override
    public String toString() {
        return strings[0] + value + '}';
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
            header[0] ^= (char) 13;
        }
        return header;
    }

    private static String decode(final char[] str) {
        char[] header = str;
        for (int i = 0, n = header.length; i < n; i++) {
            header[i] ^= (char) ((i % 5 == 0) ? 45
                    : ((i % 5 == 1) ? 4
                    : ((i % 5 == 2) ? 77
                    : ((i % 5 == 3) ? 4
                    : 13))));
        }
        return new String(header).intern();
    }
}
