package com.elrorio.inet;

import com.elrorio.util.Assert;

public class TextValue extends Message2 {

    public final String text;

    public TextValue(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    @Override
    public String toString() {
        return label + text + '\'' + '}';
    }

    //region Decoder
    private static final String label = decodeString(toChars(""));
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 15;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 115;
                case 1 -> 4;
                case 2 -> 19;
                case 3 -> 37;
                default -> 15;
            };
        }
        return new String(chars).intern();
    }
    //endregion

}
