package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class DescriptorPersistenceDelegate extends DefaultPersistenceDelegate {

    public DescriptorPersistenceDelegate() {
        super(new String[] {strings[2], strings[3], strings[1], strings[0], strings[4]});
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
            chars[0] = (char)(chars[0] ^ '+');
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ '`');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ '\u0001');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ '}');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ '>');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ '+');
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
    };
}
