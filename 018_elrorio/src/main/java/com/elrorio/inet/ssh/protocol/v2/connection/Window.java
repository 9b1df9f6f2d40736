package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Preconditions;

public class Window {

    private final long initialSize;
    private volatile long currentSize;

    public Window(long initialSize) {
        Preconditions.requireGreaterOrEqual(initialSize, 0L, strings[1]);
        this.initialSize = initialSize;
        currentSize = initialSize;
    }

    public void increase(long bytesToAdd) {
        currentSize += bytesToAdd;
    }

    public void decrease(int bytesToSubstract) {
        currentSize -= Math.min(currentSize, bytesToSubstract);
    }

    public long size() {
        return currentSize;
    }

    public long space() {
        return Math.max(initialSize - currentSize, 0L);
    }

    @Override
    public String toString() {
        return strings[2] + initialSize + strings[0] + currentSize + '}';
    }
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String string = "";
        int length = string.length();
        char s = '\u0007';
        int i = -1;
        String[] decoded = new String[3];
        int j = 0;

        while (true) {
            decoded[j++] = decode(60, toChars(string.substring(++i, i + s)));
            i += s;
            if (i >= length) {
                break;
            }
            s = string.charAt(i);
        }

        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decode(int magic, char[] str) {
        int maskLength;
        switch (magic) {
        default:
            maskLength = 7;
        }

        int k = str.length;
        int keyIdx = 0;
        int maskIdx = 0;
        char[] keyBytes = str;
        char[] maskBytes = {95, 82, 15, 76, 89, 4, 23};
        char maskByte;

        while (k > keyIdx) {
            maskByte = maskBytes[maskIdx];
            maskIdx = (maskIdx + 1) % maskLength;
            keyBytes[keyIdx] ^= (magic ^ maskByte);
            keyIdx += 1;
        }

        return new String(str).intern();
    }
}
