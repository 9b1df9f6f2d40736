package com.elrorio.inet;

public class IntValue extends Value {

    public final int value;

    private static final String PREFIX;

    static {
        String str = "";
        PREFIX = xorDecode(toXorChars(str));
    }

    public IntValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return IntValue.PREFIX +
                value +
                '}';
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u0002Y~V5".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
