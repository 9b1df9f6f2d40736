package com.elrorio.util;

public class Limit {
    private final long value;
    private long counter;

    public Limit(long value) {
        Assert.greaterOrEqual(value, 0L, limitMessages[0]);
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public long getCounter() {
        return counter;
    }

    public long remained() {
        return value - counter;
    }

    public Limit increment() {
        return increment(1L);
    }

    public Limit increment(long delta) {
        Assert.greaterOrEqual(delta, 0L, limitMessages[3]);
        long increase = Math.min(remained(), delta);
        counter += increase;
        return this;
    }

    public Limit reset() {
        counter = 0L;
        return this;
    }

    public boolean isExceeded() {
        return value <= counter;
    }

    @Override
    public String toString() {
        return limitMessages[1] + value + limitMessages[2] + counter + '}';
    }


    private static final String[] limitMessages = {

   /*0*/                                                               decryptToString(stringToChars("")),
   /*1*/                                                               decryptToString(stringToChars("")),
   /*2*/                                                               decryptToString(stringToChars("")),
   /*3*/                                                               decryptToString(stringToChars(""))
    };
    private static char[] stringToChars(String value) {
        final int m = 31;
        char[] chars = value.toCharArray();
        if(chars.length < 2) chars[0] ^= m;
        return chars;
    }
    private static String decryptToString(char[] chars) {
        final int[] keys = {13,105,72,116,31};
        final int k = keys.length;

        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= keys[i%k];
        }
        return new String(chars).intern();
    }
}
