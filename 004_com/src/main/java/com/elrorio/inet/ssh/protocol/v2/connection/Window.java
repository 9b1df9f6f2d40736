package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Preconditions2;

public class Window {

    private static final String[] strings = {unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};

    private final long capacity;
    private volatile long remaining;

    public Window(long capacity) {
        Preconditions2.checkGreaterOrEqual(capacity, 0L, strings[0]);
        this.capacity = capacity;
        remaining = capacity;
    }

    public void increase(long inc) {
        remaining += inc;
    }

    public void decrease(int dec) {
        remaining -= Math.min(remaining, dec);
    }

    public long size() {
        return remaining;
    }

    public long space() {
        return Math.max(capacity - remaining, 0);
    }

    @Override
    public String toString() {
        return strings[1] + capacity + strings[2] + remaining + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '`';
        }
        return chars;
    }

    private static String unscrambleString(char chars[]) {
        for (int n = 0, charslen = chars.length; n < charslen; n++) {
            chars[n] ^= n % 5 == 0 ? (char) 25 : n % 5 == 1 ? (char) 54 : n % 5 == 2 ? (char) 55 : n % 5 == 3 ? (char) 125 : (char) 96;
        }
        return new String(chars).intern();
    }

}
