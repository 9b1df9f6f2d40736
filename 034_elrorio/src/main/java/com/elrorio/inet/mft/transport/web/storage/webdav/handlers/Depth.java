package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.util.Assert;

public class Depth {

    public static final Depth ZERO = new Depth("");
    public static final Depth ONE = new Depth("");
    public static final Depth INFINITY = new Depth(xorDecode(stringToChars("")));

    private final String value;

    private static final String messagePrefix = xorDecode(stringToChars(""));

    public static Depth valueOf(String value) {
        if (!(value == null) && !(INFINITY.value.equalsIgnoreCase(value))) {
            try {
                int depth = Integer.parseInt(value);
                return depth < 0 ? INFINITY : new Depth(depth);
            } catch (NumberFormatException e) {
                return INFINITY;
            }
        } else {
            return INFINITY;
        }
    }

    public Depth(int value) {
        Assert.greaterOrEqual(value, 0L, new StringBuilder().append(messagePrefix).append(value).toString());
        this.value = String.valueOf(value);
    }

    public int getValue() {
        return ((this == INFINITY) ? -1 : Integer.parseInt(value));
    }

    public String toString() {
        return value;
    }

    public boolean equals(Object o) {
        if ((this == o)) {
            return true;
        }
        if (!(null == o) && !(!(getClass() == o.getClass()))) {
            Depth depth = (Depth) o;
            return value.equals(depth.value);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return value.hashCode();
    }

    private Depth(String value) {
        Assert.isValidString(value);
        this.value = value;
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if ((chars.length < 2)) {
            chars[0] = (char) (chars[0] ^ 34);
        }
        return chars;
    }

    // Reverses the XOR masking applied to string constants.
    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0; (i < result.length); i++) {
            result[i] = (char) (result[i] ^ ((i % 5) == 0 ? 56 : (i % 5) == 1 ? 102 : (i % 5) == 2 ? 120
                    : (i % 5) == 3 ? 59 : 34));
        }
        return new String(result).intern();
    }


}
