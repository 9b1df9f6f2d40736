package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

/**
 * Persistence delegate which recreates instances through a constructor
 * taking the listed properties.
 *
 */
public final class AccessPermissionsPersistenceDelegate extends DefaultPersistenceDelegate {

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public AccessPermissionsPersistenceDelegate() {
        super(new String[]{strings[1], strings[0]});
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String decodeString(char[] encoded) {
        for (int i = 0, encodedLength = encoded.length; i < encodedLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 13;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
