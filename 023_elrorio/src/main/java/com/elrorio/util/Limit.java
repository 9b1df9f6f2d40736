package com.elrorio.util;

public class Limit {

    private final long value;
    private long counter;

    private static final String message = decodeString(toCharBuffer(""));

    public Limit(long value) {
        Assert.greaterOrEqual(value, 0L, message);
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public long getCounter() {
        return counter;
    }

    public void increment() {
        counter++;
    }

    public void reset() {
        counter = 0L;
    }

    public boolean isExceeded() {
        return value <= counter;
    }

    private static char[] toCharBuffer(String val) {
        char[] buf = val.toCharArray();
        if(buf.length < 2) {
            buf[0] = (char)(buf[0] ^ 96);
        }
        return buf;
    }

    private static String decodeString(char[] buf) {
        for(int i = 0, size = buf.length; i < size; i++) {
            buf[i] = (char)(buf[i] ^ ((i % 5 == 0) ? 83 : ((i % 5 == 1) ? 1 : ((i % 5 == 2) ? 52 : ((i % 5 == 3) ? 11 : 96)))));
        }
        return new String(buf).intern();
    }
}
