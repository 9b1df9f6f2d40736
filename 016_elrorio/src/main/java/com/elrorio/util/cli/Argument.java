package com.elrorio.util.cli;

import com.elrorio.util.Parameters;

public class Argument {

    public final String value;
    public boolean parsed;

    public Argument(String value) {
        Parameters.assertNotNull(value);
        this.value = value;
        parsed = false;
    }

    public String toString() {
        return messages[1] + value + '\'' + messages[0] + parsed + '}';
    }
    private static final String[] messages = {
            decodeXor(xorChars("")),
            decodeXor(xorChars(""))
    };

    private static char[] xorChars(String init) {
        char[] chars = init.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, length; (length = chars.length) > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x4d;
                    break;
                case 1:
                    c ^= 0x67;
                    break;
                case 2:
                    c ^= 0x6a;
                    break;
                case 3:
                    c ^= 0x8;
                    break;
                default:
                    c ^= 0x68;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
