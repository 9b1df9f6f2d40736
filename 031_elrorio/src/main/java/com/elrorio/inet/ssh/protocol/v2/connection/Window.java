package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.Preconditions;

public class Window {

    private final long maxSize;
    private volatile long currentSize;

    public Window(long maxSize) {
        Preconditions.checkAbove(maxSize, 0L, s[0]);
        this.maxSize = maxSize;
        this.currentSize = maxSize;
    }

    public void increase(long delta) {
        currentSize += delta;
    }

    public void decrease(int delta) {
        currentSize -= Math.min(currentSize, delta);
    }

    public long size() {
        return currentSize;
    }

    public long space() {
        return Math.max(maxSize - currentSize, 0L);
    }

    @Override
    public String toString() {
        return s[1] + maxSize + s[2] + currentSize + '}';
    }


    private static final String[] s = {unscramble(seedChars("")), unscramble(seedChars("")),
            unscramble(seedChars(""))};

    // First step of decoding a string constant: short strings get their first character masked.
    private static char[] seedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x36;
        return chars;
    }

    // Second step of decoding a string constant: XOR with a repeating five-value key.
    private static String unscramble(char[] chars) {
        for (int j = 0, n = chars.length; j < n; ++j) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[j] ^= key;
        }
        return new String(chars).intern();
    }

}
