package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class MaxSessionDownloadsServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_VALUE = 1000;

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
            val[0]^=23;
        }
        return val;
    }
    private static String decryptToString(char[] b) {
        int k = b.length;
        int count = k;
        char[] d = b;
        for (int i = 0; count > i; ++i) {
            d[i] ^= (char) ((i % 5) != 0 ? (((i % 5) != 1 ? (((i % 5) != 2 ? (((i % 5) != 3 ? 23 : 57)) : 43)) : 70)) : 106);
        }
        return new String(d).intern();
    }

    private static final String[] encodedStrings = {
    decryptToString( encodedChars( "" ) ),
    decryptToString( encodedChars( "" ) )};
}
