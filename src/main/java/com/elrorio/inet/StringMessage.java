package com.elrorio.inet;

import com.elrorio.util.Assert;

public class StringMessage extends Message2 {
    public final String value;
    private static final String valuePrefix = xorDecode(toXorChars(""));

    public StringMessage(String value) {
        Assert.notNull(value);
        this.value = value;
    }

    public String toString() {
        return new StringBuilder().append(valuePrefix).append(value).append('\'').append('}').toString();
    }

    private static char[] toXorChars(String startValue) {
        char result[] = startValue.toCharArray();
        if (result.length < 2)
            result[0] = (char)(result[0] ^ 0x4e);
        return result;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char xorChars[]) {
        int len = xorChars.length;
        for (int idx = 0; idx < len; idx++) {
            char xorKey;
            switch (idx % 5) {
                case 0:
                    xorKey = 53;
                    break;
                case 1:
                    xorKey = 2;
                    break;
                case 2:
                    xorKey = 30;
                    break;
                case 3:
                    xorKey = 83;
                    break;
                default:
                    xorKey = 78;
                    break;
            }
            xorChars[idx] = (char)(xorChars[idx] ^ xorKey);
        }
        return (new String(xorChars)).intern();
    }
}
