package com.elrorio.util.cli;

import com.elrorio.util.Assert;

public class CombinedOption extends SingleOption {

    public CombinedOption(String name, int position) {
        super(name, true, position);
    }

    // Every character of the value must be one of the name's characters.
    protected boolean found(String value) {
        boolean leq = AbstractOption.loopBreak;
        for (int i = 0; i < value.length(); i++) {
            Assert.isTrue(name.indexOf(value.charAt(i)) >= 0, message);
            if (leq) {
                break;
            }
        }
        return true;
    }
    private static final String message =
            decodeXor(xorChars(""));

    private static char[] xorChars(String init) {
        char[] chars = init.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {
        for (int i = 0, length; (length = chars.length) > i; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x3;
                    break;
                case 1:
                    c ^= 0x35;
                    break;
                case 2:
                    c ^= 0x45;
                    break;
                case 3:
                    c ^= 0x62;
                    break;
                default:
                    c ^= 0x2d;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
