package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.util.Assert;

public class Depth {

    public final static Depth ZERO = new Depth("");
    public final static Depth ONE = new Depth("");
    public final static Depth INFINITY = new Depth(decode(unmask("")));

    private final String value;
    private static final String MESSAGE_PREFIX = decode(unmask(""));

    public static Depth valueOf(String value) {
        if (value == null || INFINITY.value.equalsIgnoreCase(value)) {
            return INFINITY;
        }

        try {
            int depth = Integer.parseInt(value);
            return depth < 0 ? INFINITY : new Depth(depth);
        } catch (NumberFormatException nfe) {
            return INFINITY;
        }
    }

    public Depth(int value) {
        Assert.greaterOrEqual(value, 0L, MESSAGE_PREFIX + value);
        this.value = String.valueOf(value);
    }

    public int getValue() {
        return this == INFINITY ? -1 : Integer.parseInt(value);
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Depth depth = (Depth) o;

        return value.equals(depth.value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    private Depth(String value) {
        Assert.isValidString(value);
        this.value = value;
    }

    // string decoding
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
