package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class VfsPersistenceDelegate extends DefaultPersistenceDelegate {

    private static final String[] CONSTRUCTOR_PROPERTIES = {
        decryptString(stringToChars("")), decryptString(stringToChars(""))
    };

    public VfsPersistenceDelegate() {
        super(new String[] { CONSTRUCTOR_PROPERTIES[0], CONSTRUCTOR_PROPERTIES[1] });
    }

    private static char[] stringToChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 93;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 93;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
