package com.elrorio.inet;

import com.elrorio.util.Assert;

public class TextMessage2 extends Value {

    public final String text;

    public TextMessage2(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    @Override
    public String toString() {
        return TextMessage2.ERROR_MESSAGES[0x0]+text+'\''+'}';
    }

    private static final String[] ERROR_MESSAGES = new String[]{
            decodeString(toChars(""))
    };


    private static char[] toChars(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x38;
        }
        return data;
    }

    private static String decodeString(char[] data) {
        int n = data.length;
        for (int i = 0; n > i; ++i) {
            switch (i % 5) {
                case 0:
                    data[i] ^= 0x69;
                    break;
                case 1:
                    data[i] ^= 0x29;
                    break;
                case 2:
                    data[i] ^= 0x60;
                    break;
                case 3:
                    data[i] ^= 0x57;
                    break;
                default:
                    data[i] ^= 0x38;
            }
        }
        return new String(data).intern();
    }
}
