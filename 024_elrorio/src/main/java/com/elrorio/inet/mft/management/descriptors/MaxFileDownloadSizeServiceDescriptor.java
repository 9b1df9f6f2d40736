package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxFileDownloadSizeServiceDescriptor implements ServiceDescriptor {

    public static final long DEFAULT_VALUE = 10 * 1024 * 1024; // 10 Mb

    private long value;

    public MaxFileDownloadSizeServiceDescriptor(long value) {
        setValue(value);
    }

    public MaxFileDownloadSizeServiceDescriptor() {
        this(DEFAULT_VALUE);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        Assert.greater(value, 0L, encodedStrings[0]);
        this.value = value;
    }

    @Override
    public String toString() {
        return encodedStrings[1] + value + '}';
    }
    private static char[] encodedChars(String s){
        char[] val = s.toCharArray();
        if(val.length < 2){
            val[0]^=98;
        }
        return val;
    }
    private static String decryptToString(char[] b) {
        int k = b.length;
        int count = k;
        char[] d = b;
        for (int i = 0; count > i; ++i) {
            d[i] ^= (char) ((i % 5) != 0 ? (((i % 5) != 1 ? (((i % 5) != 2 ? (((i % 5) != 3 ? 98 : 78)) : 78)) : 20)) : 116);
        }
        return new String(d).intern();
    }

    private static final String[] encodedStrings = {
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) )};
}
