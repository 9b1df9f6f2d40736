package com.elrorio.inet;

import com.elrorio.util.Assert;

public class StringValue extends Value {

    public final String value;

    private static final String PREFIX;

    static {
        String str = "";
        PREFIX = xorDecode(toXorChars(str));
    }

    public StringValue(String value) {
        Assert.notNull(value);

        this.value = value;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(StringValue.PREFIX)
                .append(value)
                .append('\'')
                .append('}')
                .toString();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "UNC9z".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
